/*
 * Media-type selectors for filtering: 0 means all, and video, audio, image, text and unknown take
 * the single bits 1, 2, 4, 8 and 16.
 */
package com.lannotix.smarthome.type;

//根据媒体文件类型过滤文件
//文件分类：视频文件、音频文件、图片文件。
public class ICatchFileType {
    public static final int ICH_TYPE_ALL = 0;
    public static final int ICH_TYPE_VIDEO = 1;
    public static final int ICH_TYPE_AUDIO = 1 << 1;
    public static final int ICH_TYPE_IMAGE = 1 << 2;
    public static final int ICH_TYPE_TEXT = 1 << 3;
    public static final int ICH_TYPE_UNKNOWN = 1 << 4;
}
