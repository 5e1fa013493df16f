/*
 * Converts between libGDX JsonValue trees and Java maps. toJsonValue writes each entry as a string
 * child and stores a Data as its combined value. The readers walk the sibling chain through next,
 * starting at the node passed in, so callers pass the first child. A null node gives an empty map.
 */
package p.sunmes.les.data;

import android.support.graphics.drawable.Helpers;

import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.Map;

public abstract class DataMaps {

	public static JsonValue toJsonValue(Map<?, ?> map) {
		JsonValue value = new JsonValue(JsonValue.ValueType.object);
		for (Map.Entry<?, ?> e : map.entrySet()) {
			if (e.getValue() instanceof Data) {
				// A Data is written as its combined value, for example "12.0", and never as its
				// num and off fields.
				value.addChild(e.getKey().toString(), new JsonValue(String.valueOf(((Data) e.getValue()).getValue())));
				continue;
			}
			// A null key or value throws a NullPointerException here.
			value.addChild(e.getKey().toString(), new JsonValue(e.getValue().toString()));
		}
		return value;
	}

	public static Map<Integer, Integer> toIntMap(JsonValue value) {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		// The passed node's own name is read, so passing the parent object instead of its first
		// child would read the wrong entry.
		if (value != null) {
			while (value != null) {
				// Keys and values are parsed via Helpers.parseInt with default 0; entries that map to the
				// same key overwrite earlier ones.
				int key = Helpers.parseInt(value.name, 0);
				int val = Helpers.parseInt(value.asString(), 0);
				map.put(key, val);
				value = value.next;
			}
		}
		return map;
	}

	public static Map<Integer, Data> toDataMap(JsonValue value) {
		Map<Integer, Data> map = new HashMap<Integer, Data>();
		if (value != null) {
			while (value != null) {
				int key = Helpers.parseInt(value.name, 0);
				// Each parsed value becomes a new Data with a fresh random offset.
				Data data = new Data(Helpers.parseFloat(value.asString(), 0f));
				map.put(key, data);
				value = value.next;
			}
		}
		return map;
	}

	public static Map<String, Integer> toStringIntMap(JsonValue value) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		if (value != null) {
			while (value != null) {
				// Unlike the Helpers-based readers, there is no default here: asInt converts the
				// value itself, and a non-numeric string fails.
				map.put(value.name(), value.asInt());
				value = value.next;
			}
		}
		return map;
	}

	public static Map<String, String> toStringMap(JsonValue value) {
		Map<String, String> map = new HashMap<String, String>();
		if (value != null) {
			while (value != null) {
				map.put(value.name, value.asString());
				value = value.next;
			}
		}
		return map;
	}
}
