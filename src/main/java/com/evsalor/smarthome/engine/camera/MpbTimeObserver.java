/*
 * Observer that casts each payload to Date and stores it on its camera through setMpbTime; a
 * payload of another type throws ClassCastException.
 */
package com.evsalor.smarthome.engine.camera;

import java.util.Date;

public class MpbTimeObserver implements ICameraObserver {
    private SHCamera camera;

    public MpbTimeObserver(SHCamera camera) {
        this.camera = camera;
    }

    @Override
    public void notify(Object obj) {
        Date date = (Date) obj;
        camera.setMpbTime(date);
    }
}
