/*
 * A mutable placement of a map element config: its position plus width and height.
 */
package com.lanrario.g.jm2.data.elements;

import com.lanrario.g.jm2.data.config.MapElemConfig;

public final class MapElementInstance {
    public float x, y;
    public MapElemConfig element;
    public float width;
    public float height;
}
