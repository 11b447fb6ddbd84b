/*
 * Tells the two media kinds apart: video files and photo files.
 */
package com.pelnotix.odlive.engine.album;

public enum FileType {
	FILE_VIDEO,
	FILE_PHOTO
}
