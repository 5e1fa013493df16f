package p.sunmes.les.data;

import java.util.Map;

/**
 * A test over a string map; getType() meaning is set by implementations.
 */
public interface ConfigData {

	public boolean matches(Map<String, String> values);

	public int getType();
}
