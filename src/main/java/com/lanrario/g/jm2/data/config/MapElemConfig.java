package com.lanrario.g.jm2.data.config;

import android.support.graphics.drawable.Helpers;
import com.lanrario.g.jm2.data.types.MapElementType;

import p.sunmes.les.data.ConfigData;

import java.util.Map;

public class MapElemConfig implements ConfigData {
    private int tiledId;
    private MapElementType elementType;
    private int width;
    private int height;
    private int param1;

    @Override
    public final boolean parse(Map<String, String> attributes) {
        tiledId = Helpers.parseInt(attributes.get("tiledId"), 0);
        // "size" is either "w,h" or a single value used for both sides
        int sizes[] = Helpers.parseInts(attributes.get("size"), ",");
        // Any other count, including zero, leaves width and height as they were before this call.
        if (sizes.length == 2) {
            width = sizes[0];
            height = sizes[1];
        } else if (sizes.length == 1) {
            width = height = sizes[0];
        }
        // elemId is 1-based and must lie in 1..5; getElementTypeById throws for anything else.
        elementType = MapElementType.getElementTypeById(Helpers.parseInt(attributes.get("elemId"), 0));
        param1 = Helpers.parseInt(attributes.get("param1"), 0);
        // param2 is parsed but not kept
        Helpers.parseInt(attributes.get("param2"), 0);
        return true;
    }

    /**
     * Returns tiledId, so the tile id, not elemId, is this config's id.
     */
    @Override
    public final int getId() {
        return tiledId;
    }

    public final MapElementType getElementType() {
        return elementType;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getParam1() {
        return param1;
    }
}
