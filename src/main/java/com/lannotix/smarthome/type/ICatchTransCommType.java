package com.lannotix.smarthome.type;

/**
 * Values for ICatchTransProperty.commType. Code 4 is not assigned. Only COMMTYPE_GET_SUPPORTED
 * makes parseString decode a range or enum.
 */
public class ICatchTransCommType {
    /**
     * Operation property, don't use the property value.
     */
    public static final int COMMTYPE_OPERATION = 0;

    /**
     * Set property value.
     */
    public static final int COMMTYPE_SET = 1;

    /**
     * Get property value.
     */
    public static final int COMMTYPE_GET = 2;

    /**
     * Get chunked data.
     */
    public static final int COMMTYPE_GET_CHUNK_DATA = 3;

    /**
     * Get property value range or enum.
     */
    public static final int COMMTYPE_GET_SUPPORTED = 5;
}
