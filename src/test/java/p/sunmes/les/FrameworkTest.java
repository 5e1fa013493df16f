/*
 * Tests two framework pieces on a headless libGDX app. ConfigLoader reads an LZMA-packed,
 * tab-separated table into typed rows looked up by id, and DataMaps turns a map of Data into JSON
 * and back.
 */
package p.sunmes.les;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.compression.Lzma;

import p.sunmes.les.data.ConfigData;
import p.sunmes.les.data.Data;
import p.sunmes.les.data.DataMaps;
import p.sunmes.les.resources.ConfigLoader;
import p.sunmes.les.resources.GameAssets;

public class FrameworkTest {

	/**
	 * One table row, filled from a line's columns by their header names; getId gives the id that
	 * loader.get looks the row up by.
	 */
	public static final class Row implements ConfigData {
		int id;
		String name;

		@Override
		public boolean parse(Map<String, String> values) {
			id = Integer.parseInt(values.get("id"));
			name = values.get("name");
			return true;
		}

		@Override
		public int getId() {
			return id;
		}
	}

	@BeforeClass
	public static void startHeadless() {
		// Gdx.files is already set when another test class in the same JVM started an application,
		// so only one headless application is made.
		if (Gdx.files == null) new HeadlessApplication(new ApplicationAdapter() {});
	}

	@Test
	public void configLoaderReadsAnLzmaTable() throws Exception {
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		// A header line, two rows and a blank line between them; the two expected rows mean the
		// blank line is not counted.
		Lzma.compress(new ByteArrayInputStream("id\tname\n1\tbanana\n\n2\tvine\n".getBytes(StandardCharsets.UTF_8)), packed);
		new FileHandle(GameAssets.resolve2("target/frameworktest/rows.txte").file()).writeBytes(packed.toByteArray(), false);

		// A static flag, so it stays set for any later test in the same JVM.
		ConfigLoader.encrypted = true;
		ConfigLoader loader = new ConfigLoader();
		loader.register("target/frameworktest/rows.txt", Row.class);
		loader.loadAll();

		assertEquals(2, loader.getTable(Row.class).size());
		assertEquals("vine", loader.get(Row.class, 2).name);
	}

	@Test
	public void dataSurvivesASaveAndReadBack() {
		Map<Integer, Data> saved = new HashMap<Integer, Data>();
		// 200 entries with keys 0 to 199 and values 600 to 799, each checked by its key after the
		// round trip.
		for (int i = 0; i < 200; i++) {
			saved.put(i, new Data(600 + i));
		}
		JsonValue json = DataMaps.toJsonValue(saved);
		Map<Integer, Data> read = DataMaps.toDataMap(json.child);
		for (int i = 0; i < 200; i++) {
			assertEquals(600 + i, read.get(i).getIntValue());
		}
	}
}
