package com.lannotix.smarthome.type;

/**
 * Values for ICatchTransProperty.dataType. Codes run from 0 to 5, and TYPE_NULL stands apart at
 * 255.
 */
public class ICatchTransDataType {
    /**
     * Int type.
     */
    public static final int TYPE_INT= 0;

    /**
     * Double type.
     */
    public static final int TYPE_DOUBLE =1;

    /**
     * Long type.
     */
    public static final int TYPE_LONG = 2;

    /**
     * String type.
     */
    public static final int TYPE_STRING = 3;

    /**
     * Data type.
     */
    public static final int TYPE_DATA = 4;

    /**
     * List type.
     */
    public static final int TYPE_LIST = 5;

    /**
     * Null Type.
     */
    public static final int TYPE_NULL = 255;

}
