package p.sunmes.les.data;

import java.util.Map;

/**
 * One row of a config table, read from its cells by column name; getId() is its key in the table.
 */
public interface ConfigData {

	public boolean parse(Map<String, String> values);

	public int getId();
}
