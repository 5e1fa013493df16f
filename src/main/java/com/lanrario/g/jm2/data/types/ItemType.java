/*
 * Item kinds, each with an icon path and a 1-based id taken from its declaration order.
 */
package com.lanrario.g.jm2.data.types;

public enum ItemType {

    Banana("dialog/xiangjiao-icon.png"),
    Magnet("dialog/citie-icon.png"),
    Shield("dialog/dunpai-icon.png"),
    Double("dialog/double-icon.png"),
    ColorBanana("dialog/color-banana.png");
    private String iconPath;
    private ItemType(String iconPath) {
        this.iconPath = iconPath;
    }
    public final String getIconPath() {
        return iconPath;
    }
    public final int getItemId() {
        // Ids follow declaration order, so reordering the constants changes every id.
        return ordinal() + 1;
    }
    public static ItemType getItemTypeByID(int id) {
        // Ids outside 1 to 5 give null; for example, 2 gives Magnet and 6 gives null.
        if (id <= 0 || id > values().length)
            return null;
        return values()[id- 1];
    }
}
