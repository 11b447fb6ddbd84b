/*
 * Stream parameter that passes a caller-given resolution string straight through as its
 * command-line parameter and reports no fixed width or height.
 */
package com.lannotix.smarthome.type;

public class ICatchCustomerStreamParam implements ICatchStreamParam {
    private String param;

    /**
     * The int argument is not stored; only the string is kept.
     */
    public ICatchCustomerStreamParam(int pvResolution, String resolution) {
        this.param = resolution;
    }

    @Override
    public String toString() {
        // A resolution of "X" yields "/X", and a null one yields "/null".
        return "/" + param;
    }

    @Override
    public int getVideoWidth() {
        return -1;
    }

    @Override
    public int getVideoHeight() {

        return -1;
    }

    @Override
    public String getCmdLineParam() {
        return toString();
    }
}
