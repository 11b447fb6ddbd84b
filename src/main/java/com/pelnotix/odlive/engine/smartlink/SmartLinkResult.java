/*
 * Holds the id and key that Gson fills from a smart-link JSON result.
 */
package com.pelnotix.odlive.engine.smartlink;

import java.io.Serializable;

public class SmartLinkResult implements Serializable {

    public String id;
    public String key;
}
