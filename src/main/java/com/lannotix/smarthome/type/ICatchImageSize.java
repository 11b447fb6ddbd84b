/*
 * Image-size codes: VGA is 0, each megapixel constant holds the number in its name, and 255 marks
 * an undefined size.
 */
package com.lannotix.smarthome.type;

public class ICatchImageSize {

	public static final int ICH_IMAGE_SIZE_UNDEFINED = 255;
	public static final int ICH_IMAGE_SIZE_VGA = 0;
	public static final int ICH_IMAGE_SIZE_2M = 2;
	public static final int ICH_IMAGE_SIZE_3M = 3;
	public static final int ICH_IMAGE_SIZE_5M = 5;
	public static final int ICH_IMAGE_SIZE_6M = 6;
	public static final int ICH_IMAGE_SIZE_8M = 8;
	public static final int ICH_IMAGE_SIZE_10M = 10;
}
