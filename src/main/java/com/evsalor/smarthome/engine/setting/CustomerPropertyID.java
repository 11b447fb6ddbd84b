/*
 * Named integer property ids, numbered consecutively from 0xCF00 (52992) to 0xCF08 (53000).
 */
package com.evsalor.smarthome.engine.setting;

public class CustomerPropertyID{
    /**
     * These sit below 65280 (0xFF00), the lowest id listed in the getter and setter switches of
     * this package, so requests for them take those switches' default branches.
     */
    public static final int CUSTOMER_PROPERTY_ID_CAPTURE_SIZE = 0xCF00;
    public static final int CUSTOMER_PROPERTY_ID_EXPOSURE_VALUE = 0xCF01;
    public static final int CUSTOMER_PROPERTY_ID_SEAMLESS_VIDEO_RECORDING_SWITCH=0xCF02;
    public static final int CUSTOMER_PROPERTY_ID_AUDIO_RECORDING_SWITCH=0xCF03;
    public static final int CUSTOMER_PROPERTY_ID_MIC_VOLUME = 0xCF04;
    public static final int CUSTOMER_PROPERTY_ID_SPEAKER_VOLUME = 0xCF05;
    public static final int CUSTOMER_PROPERTY_ID_VIDEO_RECORDING_STATUS = 0xCF06;
    public static final int CUSTOMER_PROPERTY_ID_TIMESTAMP_SWITCH = 0xCF07;
	public static final int CUSTOMER_PROPERTY_ID_VIDEO_SIZE = 0xCF08;
}
