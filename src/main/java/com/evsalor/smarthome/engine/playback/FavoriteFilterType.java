/*
 * Integer constants for favorite filtering; FileFilter's default favorite flag 3 equals ALL.
 */
package com.evsalor.smarthome.engine.playback;

public class FavoriteFilterType {
    public static final int NONE = 0;
    public static final int UNFAVORITE = 1;
    public static final int FAVORITE = 2;
    public static final int ALL = 3;

    public FavoriteFilterType() {
    }
}
