package p.sunmes.les.resources;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.compression.Lzma;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import p.sunmes.les.common.Log;
import p.sunmes.les.data.ConfigData;

/**
 * Load data from files
 *
 */
public final class ConfigLoader 
{
	
	/**
	 * Enable debug info in console standard output
	 */
	public static boolean debug = true;
	
	/**
	 * Loads LZMA-compressed files (file name suffixed with "e")
	 */
	public static boolean encrypted = false;
	/**
	 * UTF-8 byte order mark, skipped by bomOpener when a file starts with it.
	 */
	public static final byte[] bom = new byte[]{(byte)0xEF,(byte)0xBB,(byte)0xBF};
	
	/**
	 * Returns a stream over a file's content, or null if it cannot be read.
	 */
	public interface ResourceOpener {
		public InputStream open(FileHandle f) throws IOException;
	}
	
	/**
	 * Decompresses the whole file into memory; any failure is printed and turned into a null
	 * return, which loadAll skips.
	 */
	private static ResourceOpener lzmaOpener = new ResourceOpener() {
		@Override
		public InputStream open(FileHandle f) throws IOException {
			InputStream in = f.read();
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				Lzma.decompress(in, os);
				return new ByteArrayInputStream(os.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				in.close();
			}
			return null;
		}
	};
	
	/**
	 * Reads the first three bytes and keeps the stream only if they match the BOM. Otherwise it
	 * reopens the file so no bytes are lost. A file shorter than three bytes leaves zeros in flags
	 * and is reopened.
	 */
	private static ResourceOpener bomOpener = new ResourceOpener() {

		@Override
		public InputStream open(FileHandle f) throws IOException {
			InputStream in = f.read();
			byte[] flags = new byte[3];
			in.read(flags, 0, 3);
			boolean bom = true;
			for (int i = 0; i < 3; i++)
				if (flags[i] != ConfigLoader.bom[i])
					bom = false;
			if (!bom) {
				in.close();
				in = f.read();
			} else {
				if (debug)
					Log.log("[" + f.name() + "]获取到Bom头,舍弃BOM字节.");
			}
			return in;
		}
	};
			
	/**
	 * Rows per data class, keyed by ConfigData.getId(); a later row with the same id replaces
	 * an earlier one.
	 */
	private final Map<Class<? extends ConfigData>, 
	Map<Integer, ConfigData>> tables = new HashMap<Class<? extends ConfigData>, Map<Integer, ConfigData>>();
	private final Map<String, Class<? extends ConfigData>> registry = new HashMap<String, Class<? extends ConfigData>>();

	/**
	 * Loads all registered files
	 */
	public final void loadAll()
	{
		// Each file is loaded on its own, so a failure in one is printed and the rest still load;
		// a failed file leaves no table, and get then throws for it.
		for(Map.Entry<String, Class<? extends ConfigData>> entry : registry.entrySet())
		{
			InputStream in = null;
			BufferedReader reader = null;
			try {
				
				//obtain
				if(debug) Log.log("Load Config:" + entry.getKey());
				
				// In encrypted mode the file name gets an "e" suffix and is read through LZMA
				// instead of the BOM check.
				FileHandle f = encrypted ? GameAssets.resolve2(entry.getKey() + "e")
						: GameAssets.resolve2(entry.getKey());
				in = encrypted ? lzmaOpener.open(f) : bomOpener.open(f);
				if(in == null) {
					Log.log("ConfigLoader.getInputStream return null!!.");
					continue;
				}
				reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				
				//parse fields
				String header = reader.readLine();
				if(debug) Log.log("Fields:");
				// The first line is the tab-separated header whose names become the row keys; an
				// empty file makes header null and throws here.
				String[] fields = header.split("\t");
				for(int i = 0 ; i < fields.length; i++){
					fields[i] = fields[i].trim();
				}
				if(debug) Log.log(Arrays.toString(fields));
				// At least two columns are required.
				if(fields.length < 2)
					throw new IllegalArgumentException("Unknow Config!");
				Map<Integer, ConfigData> map = new HashMap<Integer, ConfigData>();

				//parse content
				String line;
				while((line = reader.readLine()) != null){
					// Blank lines are skipped, but a line holding only tabs or spaces is still
					// parsed as a row.
					if(line.isEmpty()) continue;
					Map<String,String> row = parseRow(line,fields);
					// Each data class needs an accessible no-argument constructor, or the rest of
					// this file is abandoned.
					ConfigData data = entry.getValue().newInstance();
					data.parse(row);
					map.put(data.getId(), data);
					if(debug) Log.log("ID:" + data.getId() + " : " + row);
				}
				tables.put(entry.getValue(), map);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}  catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}  catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// an empty file or a header of one column
				e.printStackTrace();
			} finally{
				if(in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if(reader != null)
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
					}
			}
		}	
	}
	
	/**
	 * Maps each header name to the trimmed cell in the same column. Missing trailing cells become
	 * "", and cells beyond the header are dropped.
	 */
	private static Map<String, String> parseRow(String line, String[] fields){
		String[] cols = line.split("\t");
		Map<String,String> map = new HashMap<String,String>();
		for(int i = 0 ; i < fields.length; i++){
			 if(cols.length <= i){
				 map.put(fields[i], "");
			 }else
				map.put(fields[i], cols[i].trim());
		}
		return map;
	}

	/**
	 * Registers resources
	 * @param key Resource name
	 * @param clazz The meta info of the data structure
	 */
	public final void register(String key, Class<? extends ConfigData> clazz){
		// Registering the same key again replaces its class; files load only when loadAll runs.
		registry.put(key,clazz);
	}
	
	/**
	 * Obtains a resource by data type and id
	 * @param dType The data type of resource
	 * @param id The id of the data
	 * @return instance
	 */
	public final <T> T get(Class<T> dType,int id){
		// Throws only when the whole table is missing; an unknown id within a loaded table returns
		// null.
		if(!tables.containsKey(dType))
			throw new InvalidParameterException("没有找到配置项[" + dType.getName() + "] ID[" + id + "]");
		return (T) tables.get(dType).get(id);
	}
	
	/**
	 * Obtains a whole table
	 * @param dType The data type of resource
	 * @return The table in whole
	 */
	public final Map<Integer, ConfigData> getTable(Class<? extends ConfigData> dType){
		// Returns null for a class whose file was never loaded.
		return tables.get(dType);
	}
	
	private static ConfigLoader instance;
	/**
	 * Get singleton
	 * @return instance
	 */
	public static ConfigLoader getInstance(){
		// Lazily created, with no synchronization, so the first call should come from a single
		// thread.
		if(instance == null) 
			instance = new ConfigLoader();
		return instance;
	}
}
