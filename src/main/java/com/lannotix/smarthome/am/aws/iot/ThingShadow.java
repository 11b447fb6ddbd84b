/*
 * Pairs a thing name with its parsed AwsIotShadow; GetThingShadow builds one per successful fetch.
 */
package com.lannotix.smarthome.am.aws.iot;

public class ThingShadow {

    private String name;
    private AwsIotShadow shadow;

    public ThingShadow() {
    }

    public ThingShadow(String name, AwsIotShadow shadow) {
        setName(name);
        setState(shadow);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AwsIotShadow getShadow() {
        return shadow;
    }

    /**
     * Sets the shadow field despite its name; the two-argument constructor goes through it.
     */
    public void setState(AwsIotShadow shadow) {
        this.shadow = shadow;
    }
}
