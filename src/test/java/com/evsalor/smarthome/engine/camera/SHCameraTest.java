/*
 * Tests SHCamera against the LitePal database and the SimCameras device simulator. One test saves
 * cameras, makes CameraManager drop its in-memory list, and expects everything the setters wrote
 * to load back. Another connects to a simulated device, reads and writes a setting, lists today's
 * playback files and disconnects. A third checks which SDK exceptions an unknown uid and a wrong
 * password raise, and tearDown resets the simulator between tests.
 */
package com.evsalor.smarthome.engine.camera;

import android.content.Context;

import com.evsalor.smarthome.engine.setting.CameraSettingProperty;
import com.lannotix.smarthome.exception.IchInvalidPasswdException;
import com.lannotix.smarthome.exception.IchTutkCannotFindDeviceException;
import com.lannotix.smarthome.type.ICatchFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

import standin.device.SimCameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class SHCameraTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        SimCameras.reset();
    }

    /**
     * Cameras saved in the database come back after a restart, through CameraManager as the
     * screens reach them, with what the setters wrote.
     */
    @Test
    public void savedCamerasComeBackAfterARestart() {
        // The manager needs the context before getInstance is first used here.
        CameraManager.setContext(context);
        SHCamera porch = new SHCamera(context, "CAM1", "Porch", "pw1");
        porch.setRemoteCamId("remote1");
        porch.setAdmin(true);
        // This camera is never passed to addCamera, yet it comes back after the restart, so the
        // test relies on construction alone saving it.
        new SHCamera(context, "CAM2", "Garden", "pw2");

        // Releasing drops the manager's in-memory state, so the next getCameras must load the
        // cameras from the database.
        CameraManager.getInstance().release();
        List<SHCamera> cameras = CameraManager.getInstance().getCameras();
        assertEquals(2, cameras.size());
        SHCamera back = CameraManager.getInstance().getCamera("CAM1");
        assertEquals("Porch", back.getCamName());
        assertEquals("pw1", back.getPassword());
        assertEquals("remote1", back.getRemoteCamId());
        assertTrue(back.isAdmin());
        assertEquals("Garden", CameraManager.getInstance().getCamera("CAM2").getCamName());
    }

    @Test
    public void cameraConnectsReadsAndSetsAPropertyListsADayAndDisconnects() throws Exception {
        // Registers a simulated device whose uid and password the camera below must present to
        // connect.
        SimCameras.add("CAM3", "pw3");
        SHCamera camera = new SHCamera(context, "CAM3", "Hall", "pw3");

        assertTrue(camera.connect("CAM3"));
        assertTrue(camera.isConnected());
        CameraSettingProperty settings = camera.getSettingPropertys();
        settings.initSettingProperties(context);
        // The freshly initialised setting reads 1, the value the simulated device starts with.
        assertEquals(1, settings.getMicVolume());
        assertTrue(settings.setMicVolume(40));
        // The value written through setMicVolume must be readable as property 52996 from the same
        // camera.
        assertEquals(40, camera.getProperties().getPropertyValueInt(52996));
        List<ICatchFile> today = camera.getPlayback().listFiles(new Date());
        // The simulator reports three playback files for today's date.
        assertEquals(3, today.size());

        camera.exit();
        assertFalse(camera.isConnected());
    }

    @Test
    public void unknownUidAndWrongPasswordFailWithTheSdkExceptions() throws Exception {
        SimCameras.add("CAM4", "right");
        try {
            // A uid not registered in the simulator must raise the device-not-found exception, not
            // return false.
            new SHCamera(context, "NOSUCH", "Nowhere", "pw").connect("NOSUCH");
            fail();
        } catch (IchTutkCannotFindDeviceException expected) {
        }
        SHCamera camera = new SHCamera(context, "CAM4", "Door", "wrong");
        try {
            camera.connect("CAM4");
            fail();
        } catch (IchInvalidPasswdException expected) {
        }
        // A connect refused for a wrong password must leave the camera disconnected.
        assertFalse(camera.isConnected());
    }
}
