/*
 * Describes one selectable filter entry that pairs a group and type with a resource id; it starts
 * unchecked, and its group decides the section.
 */
package com.pelnotix.odlive.entity;

import com.pelnotix.odlive.engine.album.MediaFilterGroup;

public class MediaFilterInfoItem {
    public int resourceId;
    public MediaFilterGroup mediaFilterGroup;
    public boolean isItemChecked;
    public int filterType;
    public int section = 0;

    public MediaFilterInfoItem(MediaFilterGroup mediaFilterGroup, int filterType, int resourceId)
    {
        this.resourceId = resourceId;
        this.mediaFilterGroup = mediaFilterGroup;
        isItemChecked = false;
        this.filterType = filterType;
        // Monitor, file-type and favorite groups map to sections 0, 1 and 2, and any other group
        // keeps the default of 0.
        if (mediaFilterGroup == MediaFilterGroup.FILTER_GROUP_MONITOR){
            section = 0;
        }
        if (mediaFilterGroup == MediaFilterGroup.FILTER_GROUP_FILE_TYPE){
            section = 1;
        }
        if (mediaFilterGroup == MediaFilterGroup.FILTER_GROUP_TYPE_FAVORITE){
            section = 2;
        }
    }
}
