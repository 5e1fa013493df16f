/*
 * Marker interface with no methods, implemented by StringCache.
 */
package com.lanrario.g.jm2.map.cache;

public interface StringLookup {

}
