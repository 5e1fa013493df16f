/*
 * Keeps ad images as files in a local-storage subfolder and as TextureRegions in a static map
 * keyed by file path. Files come either from bundled assets, copied synchronously, or from an HTTP
 * download on a background thread. Both store the caller's version number under the caller's
 * settings key after the file is written. loadTexture turns a cached file into a region and
 * registers its Texture with GameAssets.
 */
package com.evvebex.oldad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.StreamUtils;
import p.sunmes.les.resources.GameAssets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 广告图片，可以从网络或本地加载
 *
 */
public final class AdImageLoader {

	/**
	 * Keyed by full cache path, not ad id; this class never removes entries.
	 */
	public static HashMap<String, TextureRegion> textures = new HashMap<String, TextureRegion>();
	
	/**
	 * 图片保存的路径
	 */
	private static String cachePath(String adId, AdType adType) {
		// The ad type is part of the file name, so one id can have separate full-ad and other
		// files.
		String path = Gdx.files.getLocalStoragePath();
		return path + "/.studiogamedata/" + fileName(adId, adType);
	}
	
	/**
	 * Dots become underscores; for example, id a.b of a non-full type gives a_b.png. Full ads also
	 * carry AdSettings.fxCode and a .jpg ending.
	 */
	public static String fileName(String adId, AdType adType) {
		if (adId == null)
			return "";
		else if (adType == AdType.fullAd)
			return adId.replace(".", "_") + "_full_" + AdSettings.fxCode + ".jpg";
		else
			return adId.replace(".", "_") + ".png";
	}
	
	/**
	 * 图片是否在本地缓存了
	 */
	public static boolean isCached(String adId, AdType adType) {
		// A region already in memory counts as cached; on disk, a zero-length file counts as not
		// cached.
		String path = cachePath(adId, adType);
		if (textures.containsKey(path)) {
			return true;
		} else {
			File file = new File(path);
			if (file.exists() && file.length() > 0)
				return true;
			return false;
		}
	}

	/**
	 * 从网络下载广告图片
	 */
	public static void download(final String adId, final String versionKey, final int newVer, final AdType adType) {
		// The old file is deleted before the thread starts, so isCached turns false at once unless
		// the texture is still in the map.
		final String path = cachePath(adId, adType);

		final File localF = new File(path);
		if ( localF.exists() ) {
			localF.delete();
		}
		
		// Runs detached and notifies no one; its only results are the file and the stored version.
		new Thread(
				new Runnable() {
					public void run() {
						InputStream in = null;
						URL url;
						HttpURLConnection conn = null;
						String httpUrl = "";
						try {
							// 将网址传入URL对象
							httpUrl = "http://images.example/adpics/" + fileName(adId, adType);

							// On iOS the request uses https and a different image folder.
							if (Gdx.app.getType() == Application.ApplicationType.iOS) {
								httpUrl = httpUrl.replace("http://", "https://");
								httpUrl = httpUrl.replace("adpics", "adiospics");
							}

							url = new URL(httpUrl);
							conn = (HttpURLConnection) url.openConnection(); // 通过Url打开连接
							// 设置连接超时为10秒
							conn.setConnectTimeout(10 * 1000);
							// 设置读取超时为10秒
							conn.setReadTimeout(10 * 1000);
							// 连接网络
							int code = conn.getResponseCode();
							if (code == HttpURLConnection.HTTP_OK) {
								// HTTP请求实例成功，HTTP响应码200
								in = conn.getInputStream();

								Preferences pres = AdLoader.getSettings();
								// getContentLength gives -1 when the length is unknown, so the
								// skip check below never matches and the file is always written.
								long size = conn.getContentLength();
								
								File file = new File(path);
								//It should re-download if file length changed.
								if (file.exists() && file.length() == size)
									return;
								// 如果不存在文件夹就新建一个
								File toFile = new File(path);
								File parent = toFile.getParentFile();
								if (!parent.exists())
									parent.mkdirs();
								toFile.createNewFile();

								// The whole body is buffered in memory by readAll before it is
								// written.
								FileOutputStream fos = new FileOutputStream(path);
								try {
									fos.write(readAll(in));
									fos.flush();
									fos.close();

									// The version is stored under versionKey only after the file
									// is written, so a failed write keeps the old version and the
									// next check downloads again.
									pres.putInteger(versionKey, newVer);
									pres.flush();

									Gdx.app.log("AdImageLoader", "save okay " + path + " len:" + size);
								} catch (Exception e) {
									// The partial file is removed so that isCached does not report
									// it.
									StreamUtils.closeQuietly(fos);
									new File(path).delete();
									Gdx.app.error("AdImageLoader", "save fail " + path, e);
								}
							} else {
								Gdx.app.log("AdImageLoader", "down fail " + httpUrl + " " + code);
								// 没有就什么也不做
							}
						} catch (Exception e) {
							// Any failure before or during the request deletes whatever is at the
							// path.
							new File(path).delete();
							Gdx.app.error("AdImageLoader", "down fail " + httpUrl + e.getMessage(), e);
						} finally {
							// Errors while closing are swallowed.
							try {
								// 关闭输入流
								if (conn != null && conn.getInputStream() != null)
									conn.getInputStream().close();
							} catch (Exception e) {
							}
						}
					}
				}).start();
	}

	/**
	 * Reads in 1 KB chunks until end of stream; the input stream is left open for the caller.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
		return out.toByteArray();
	}
	
	/**
	 * Looks up the memory map first, then a Texture GameAssets already holds, then loads the file
	 * and registers it. It returns null for a missing file or for GameAssets' pixel texture, and
	 * such results are not stored, so later calls try again. Any Throwable is logged and also
	 * gives null.
	 */
	public static TextureRegion loadTexture(String adId, AdType adType) {
		String path = cachePath(adId, adType);
		TextureRegion region = null;
		try {
			if (textures.containsKey(path)) {
				return textures.get(path);
			} else {
				Texture texture = (Texture) GameAssets.getInstance().getDisposable(path);
				if (texture == null) {
					if (Gdx.files.absolute(path).exists() == false)
						return null;
					
					texture = new Texture(Gdx.files.absolute(path));
					GameAssets.getInstance().register(path, texture);
				}
				region = new TextureRegion(texture);
				if (region.getTexture() == GameAssets.getInstance().getPixelTexture())
					return null;

				textures.put(path, region);
			}
		} catch (Throwable e) {
			Gdx.app.error("AdImageLoader", "getTextureFromAsset error " + path, e);
			region = null;
		}
		return region;
	}

	/**
	 * Runs on the caller's thread. If a file of the same length already exists, it returns without
	 * updating the version. A missing asset is only logged.
	 */
	public static void copyFromAssets(String imageName, String versionKey, int newVer, AdType adType) {
		Preferences pres = AdLoader.getSettings();
		try {
			FileHandle adImageResource = Gdx.files.internal("adimages/" + fileName(imageName, adType));

			if (adImageResource.exists()) {
				File file = new File(cachePath(imageName, adType));
				if (file.exists() && file.length() == adImageResource.length()) {
					Gdx.app.log("AdImageLoader", "copyed " + imageName + " " + adType);
					return;
				}

				File parentFile = file.getParentFile();
				if (parentFile.exists() == false)
					parentFile.mkdirs();
				file.createNewFile();
				FileHandle destination = new FileHandle(file);
				adImageResource.copyTo(destination);
				pres.putInteger(versionKey, newVer);
				pres.flush();
			} else {
				Gdx.app.log("AdImageLoader", "copyAdImg error " + imageName + " " + adType + " // File not in assets.");
			}
		} catch (Exception e) {
			Gdx.app.error("AdImageLoader", "copyAdImg error " + imageName + " " + adType, e);
		}
	}
}
