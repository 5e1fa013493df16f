/*
 * A mutable rectangle (position and size) tagged with a stage-zone type; toString prints each
 * number with two decimals.
 */
package com.lanrario.g.jm2.data.elements;

import android.support.graphics.drawable.Helpers;
import com.lanrario.g.jm2.data.types.MapElemStageZoneType;

public final class MapElement {
    public float x, y;

    public float height, width;

    public MapElemStageZoneType zoneType;

    @Override
    public final String toString() {
        // Width is printed before height.
        return Helpers.format("LandElem{XY[%.2f,%.2f] WH[%.2f,%.2f] type[%s]}", x, y, width, height, zoneType);
    }
}
