/*
 * Static helpers shared by the game: Locale.US formatting, literal splitting, lenient number
 * parsing, a blocking HTTP GET, argument and state checks, and builders for non-touchable scene2d
 * text actors drawn with the GameAssets font. The parsers build on one another: parsePairs splits
 * on semicolons and passes each part to parseInts, which splits again and sends every piece
 * through parseInt, so a bad number becomes 0 instead of an error.
 */
package android.support.graphics.drawable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.resources.GameAssets;

/**
 * The project's shared static helpers: formatting, parsing, HTTP, checks and small actor utilities.
 */
public final class Helpers {

	/** Digits and signs the glyph texts show. */
	private static final String GLYPHS = "0123456789x/$.";

	/**
	 * With Locale.US the decimal separator stays a dot, so "$%.2f" with 0.99 gives "$0.99" even
	 * when the default locale is German.
	 */
	public static String format(String fmt, Object... args) {
		return String.format(Locale.US, fmt, args);
	}

	/** Splits on the literal separator; trailing empty parts are dropped. */
	public static String[] split(String s, String sep) {
		// Pattern.quote makes sep match literally; unquoted, "." would match any character and
		// "****" would not compile as a pattern.
		return s.split(Pattern.quote(sep));
	}

	public static int parseInt(String s, int def) {
		if (s == null) return def;
		try {
			// Trimming lets " 42 " parse as 42; an empty or partly numeric string such as "4x2",
			// or a value beyond int range, throws NumberFormatException and yields def.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static float parseFloat(String s, float def) {
		if (s == null) return def;
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int[] parseInts(String s, String sep) {
		// Blank input returns an empty array because splitting it would give one empty part, which
		// parseInt would turn into a lone 0.
		if (s == null || s.trim().isEmpty()) return new int[0];
		String[] parts = split(s, sep);
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// Each unparsable piece becomes 0 in its own slot, so "2,x" gives {2, 0} and the array
			// keeps one slot per piece.
			values[i] = parseInt(parts[i], 0);
		}
		return values;
	}

	/** Parses "type,count;type,count" into {type, count} pairs. */
	public static List<int[]> parsePairs(String s) {
		List<int[]> pairs = new ArrayList<int[]>();
		if (s == null) return pairs;
		for (String pair : split(s, ";")) {
			// Blank segments are skipped, so "3,5;;3,10" still gives two pairs.
			if (!pair.trim().isEmpty()) pairs.add(parseInts(pair, ","));
		}
		return pairs;
	}

	/** HTTP GET; returns the body decoded with the given encoding. */
	public static String httpGet(String url, String enc) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and each read wait at most 10 seconds before throwing SocketTimeoutException.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		// getInputStream throws IOException for an error status; either way the stream is closed
		// by try-with-resources and the connection released in finally.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString(enc);
		} finally {
			connection.disconnect();
		}
	}

	public static void checkArgument(boolean argument) {
		if (!argument) throw new IllegalArgumentException();
	}

	public static void checkState(boolean state) {
		if (!state) throw new IllegalStateException();
	}

	/** A glyph text for digits and signs, cut from the game font. */
	public static GlyphText createGlyphText() {
		GlyphText text = new GlyphText();
		BitmapFont font = GameAssets.getInstance().getFont();
		for (int i = 0; i < GLYPHS.length(); i++) {
			// Characters the font lacks are skipped, so the glyph text has no image for them.
			BitmapFont.Glyph g = font.getData().getGlyph(GLYPHS.charAt(i));
			if (g != null) {
				TextureRegion page = font.getRegion(g.page);
				text.addGlyph(GLYPHS.charAt(i), new TextureRegion(page.getTexture(), g.srcX, g.srcY, g.width, g.height));
			}
		}
		text.setTouchable(Touchable.disabled);
		return text;
	}

	public static Label createLabel(String text) {
		Label label = new Label(text, new Label.LabelStyle(GameAssets.getInstance().getFont(), Color.WHITE));
		label.setTouchable(Touchable.disabled);
		return label;
	}

	/** Centres moved on anchor. */
	public static void centerOn(Actor moved, Actor anchor) {
		// Both positions are in each actor's parent coordinates, so the centres only line up when
		// the two actors share a parent.
		moved.setPosition(anchor.getX(Align.center), anchor.getY(Align.center), Align.center);
	}

	public static void setColorRecursive(Actor t, float r, float g, float b, float alpha) {
		t.setColor(r, g, b, alpha);
		if (t instanceof Group) {
			for (Actor child : ((Group) t).getChildren()) {
				setColorRecursive(child, r, g, b, alpha);
			}
		}
	}

	public static void setColorRecursive(Actor t, Color color) {
		setColorRecursive(t, color.r, color.g, color.b, color.a);
	}
}
