/*
 * Favorite-tag selectors: 0 selects all files, 1 untagged ones and 2 favorites.
 */
package com.lannotix.smarthome.type;

//根据媒体文件标签过滤文件
//文件分类：用户标签为收藏的、用户标签没有类型的文件
public class ICatchFileTag {
    public static final int ICH_FILE_TAG_ALL = 0;
    public static final int ICH_FILE_TAG_NULL = 1;
    public static final int ICH_FILE_TAG_FAVORITE = 1 << 1;
}
