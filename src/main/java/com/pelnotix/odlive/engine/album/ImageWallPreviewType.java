/*
 * Names the two image preview layouts, a list or a grid.
 */
package com.pelnotix.odlive.engine.album;

public enum ImageWallPreviewType {
	PREVIEW_TYPE_LIST,
	PREVIEW_TYPE_GRID,
}
