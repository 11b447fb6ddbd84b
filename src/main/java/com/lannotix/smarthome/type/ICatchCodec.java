/*
 * Plain int codec identifiers with no instances or methods, grouped by kind in declaration order
 * rather than by value. Callers compare raw ints against these names.
 */
package com.lannotix.smarthome.type;

public class ICatchCodec {
    /**
     * This group runs consecutively from 1 to 9, and the values 10 to 15 are unused here.
     */
    public static final int ICH_CODEC_QCELP = 1;
    public static final int ICH_CODEC_AMR = 2;
    public static final int ICH_CODEC_AMR_WB = 3;
    public static final int ICH_CODEC_MPA = 4;
    public static final int ICH_CODEC_MPA_ROBUST = 5;
    public static final int ICH_CODEC_X_MP3_DRAFT_00 = 6;
    public static final int ICH_CODEC_MP4A_LATM = 7;
    public static final int ICH_CODEC_VORBIS = 8;
    public static final int ICH_CODEC_VP8 = 9;

    /**
     * The G726 variants take 98 to 101, ILBC and OPUS take 103 and 104, and SPEEX, declared last,
     * fills 102.
     */
    public static final int ICH_CODEC_G726_16 = 98;
    public static final int ICH_CODEC_G726_24 = 99;
    public static final int ICH_CODEC_G726_32 = 100;
    public static final int ICH_CODEC_G726_40 = 101;
    public static final int ICH_CODEC_ILBC = 103;
    public static final int ICH_CODEC_OPUS = 104;
    public static final int ICH_CODEC_SPEEX = 102;

    public static final int ICH_CODEC_AC3 = 16;

    /**
     * These run consecutively from 33 to 41 and sit between AC3 at 16 and DV at 48.
     */
    public static final int ICH_CODEC_EAC3 = 33;
    public static final int ICH_CODEC_MP4V_ES = 34;
    public static final int ICH_CODEC_MPEG4_GENERIC = 35;
    public static final int ICH_CODEC_MPV = 36;
    public static final int ICH_CODEC_MP2T = 37;
    public static final int ICH_CODEC_H261 = 38;
    public static final int ICH_CODEC_H263_1998 = 39;
    public static final int ICH_CODEC_H263_2000 = 40;
    public static final int ICH_CODEC_H264 = 41;

    /**
     * Values 67 to 73 run consecutively, then L16 jumps to 80, and L20 and L24 take 96 and 97,
     * just below the G726 group.
     */
    public static final int ICH_CODEC_PCMU = 67;    //G711 U
    public static final int ICH_CODEC_GSM = 68;     //GSM 全速率
    public static final int ICH_CODEC_DVI4 = 69;
    public static final int ICH_CODEC_PCMA = 70;    //G711 A
    public static final int ICH_CODEC_MP1S = 71;
    public static final int ICH_CODEC_MP2P = 72;
    public static final int ICH_CODEC_L8 = 73;
    public static final int ICH_CODEC_L16 = 80;
    public static final int ICH_CODEC_L20 = 96;
    public static final int ICH_CODEC_L24 = 97;

    public static final int ICH_CODEC_VND_ONVIF_METADATA = 129;

    /**
     * JPEG at 64 sits directly below X_QT at 65, while DV at 48 has no neighbouring value in this
     * class.
     */
    public static final int ICH_CODEC_JPEG = 64;
    public static final int ICH_CODEC_DV = 48;

    /**
     * DAT12 at 112 and ADPCM at 113 are adjacent values declared apart, and 130 to 134 run
     * consecutively.
     */
    public static final int ICH_CODEC_DAT12 = 112;
    public static final int ICH_CODEC_PCM = 129;
    public static final int ICH_CODEC_RGB565 = 130;
    public static final int ICH_CODEC_RGB888 = 131;
    public static final int ICH_CODEC_BGR888 = 132;
    public static final int ICH_CODEC_ARGB_8888 = 133;
    public static final int ICH_CODEC_RGBA_8888 = 134;


    public static final int ICH_CODEC_ADPCM = 113;

    /**
     * 144 is the largest value in the class.
     */
    public static final int ICH_CODEC_UNKNOWN = 144;

    /**
     * These fill 65 and 66, between JPEG at 64 and PCMU at 67.
     */
    public static final int ICH_CODEC_X_QT = 65;
    public static final int ICH_CODEC_X_QT_QUICKTIME = 66;

    /**
     * 105 follows OPUS at 104.
     */
    public static final int ICH_CODEC_T140 = 105;

}
