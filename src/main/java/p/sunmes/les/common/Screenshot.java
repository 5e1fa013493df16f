/*
 * Reads the current framebuffer into a pixmap and flips its rows top to bottom. It then writes the
 * result as a PNG named by timestamp into a screenshots directory resolved through
 * GameAssets.resolve2, which is created if missing.
 */
package p.sunmes.les.common;

import android.support.graphics.drawable.Helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.Buffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import p.sunmes.les.resources.GameAssets;

public final class Screenshot {

	private static String screenshotDir = "../screenshots";
	/**
	 * Milliseconds in the name give two shots in the same second different files.
	 */
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy_MM_dd HH_mm_ss SSS", Locale.ENGLISH);

	public static void saveScreenshot() {
		FileHandle dir = GameAssets.resolve2(screenshotDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Pixmap p = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// Four bytes per pixel matches the RGBA8888 pixmap that the framebuffer read returns.
		byte[] pixels = new byte[p.getWidth() * p.getHeight() * 4];
		final int numBytes = p.getWidth() * 4;
		// 上下翻转像素行
		for (int i = 0; i < p.getHeight(); i++) {
			// Each get advances the buffer's position, so rows are read in order. Row i goes into
			// slot height-1-i, because OpenGL returns the bottom row first. With a height of 3,
			// row 0 lands in slot 2.
			int y = p.getHeight() - i - 1;
			p.getPixels().get(pixels, y * numBytes, numBytes);
		}
		((Buffer) p.getPixels()).clear();
		p.getPixels().put(pixels);

		FileHandle file = GameAssets.resolve2(screenshotDir + "/" + Helpers.format("%s_sp.png", timestampFormat.format(new Date())));
		try {
			PixmapIO.writePNG(file, p);
			System.out.println("Save screenshots to :" + file.file().getAbsolutePath());
		} finally {
			// The pixmap is native memory and is freed after writing, or after a failed write.
			p.dispose();
		}
	}
}
