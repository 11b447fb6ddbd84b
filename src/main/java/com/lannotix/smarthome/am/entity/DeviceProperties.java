/*
 * Mutable holder for three device settings: a pir flag, a pir sensitivity int and a preRolling
 * flag. DeviceSettingInfo fills it with fastjson's parseObject, which builds the object through
 * the no-argument constructor and the bean setters.
 */
package com.lannotix.smarthome.am.entity;

public class DeviceProperties {

    boolean pir;
    int pirSensitivity;
    boolean preRolling;

    /**
     * Leaves pir and preRolling false and pirSensitivity 0 until setters run or fields are
     * assigned.
     */
    public DeviceProperties() {
    }

    public DeviceProperties(boolean pir, int pirSensitivity, boolean preRolling) {
        this.pir = pir;
        this.pirSensitivity = pirSensitivity;
        this.preRolling = preRolling;
    }

    public boolean isPir() {
        return pir;
    }

    public void setPir(boolean pir) {
        this.pir = pir;
    }

    public int getPirSensitivity() {
        return pirSensitivity;
    }

    public void setPirSensitivity(int pirSensitivity) {
        this.pirSensitivity = pirSensitivity;
    }

    public boolean isPreRolling() {
        return preRolling;
    }

    public void setPreRolling(boolean preRolling) {
        this.preRolling = preRolling;
    }
}
