/*
 * Built-in icon and full ad list strings that restoreAdLists falls back to; both start empty.
 */
package com.evvebex.oldad;

public final class DefaultAdLists
{
    static public String defaultIconAds = "";
    static public String defaultFullAds = "";
}
