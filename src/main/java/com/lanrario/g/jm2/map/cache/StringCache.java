/*
 * StringLookup implementation that holds a static empty string array and a per-instance
 * string-to-string map, with no methods.
 */
package com.lanrario.g.jm2.map.cache;

import java.util.HashMap;
import java.util.Map;

public final class StringCache implements StringLookup {
	private static final String[] EMPTY_STRINGS = new String[0];

	private Map<String, String> entries = new HashMap<String, String>();

}
