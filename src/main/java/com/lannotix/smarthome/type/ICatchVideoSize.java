package com.lannotix.smarthome.type;

 /**
  * There are no explicit codes, so any numeric mapping rests on ordinal(). UNDEFINED is 0, and
  * adding or reordering constants shifts every later value.
  */
 public enum ICatchVideoSize {
	ICH_VIDEO_SIZE_UNDEFINED,             /**< undefined size. */
	ICH_VIDEO_SIZE_720P_WITH_30FPS,       /**< 720p size. 30fps. */
	ICH_VIDEO_SIZE_720P_WITH_60FPS,        /**< 720p size. 60fps. */
	ICH_VIDEO_SIZE_1080P_WITH_30FPS,      /**< 1080p size. 30fps. */
	ICH_VIDEO_SIZE_1080P_WITH_60FPS,      /**< 1080p size. 60fps. */
	ICH_VIDEO_SIZE_720P_120FPS,           /**< 720p size. 120fps. */
	ICH_VIDEO_SIZE_1440P_30FPS,           /**< 1440p size. 30fps. */
	ICH_VIDEO_SIZE_960P_60FPS,            /**< 960p size. 60fps. */
	ICH_VIDEO_SIZE_VGA_120FPS,            /**< VGA size. 120fps. */
	ICH_VIDEO_SIZE_QVGA_240FPS,           /**< QVGA size. 240fps */
	ICH_VIDEO_SIZE_FULL_30FPS,
	ICH_VIDEO_SIZE_640_360_240FPS
}
