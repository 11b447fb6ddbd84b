/*
 * Labels which flag a filter row's bits are OR-ed into.
 */
package com.pelnotix.odlive.engine.album;

public enum MediaFilterGroup {
	FILTER_GROUP_MONITOR,
	FILTER_GROUP_TYPE_FAVORITE,
	FILTER_GROUP_FILE_TYPE
}
