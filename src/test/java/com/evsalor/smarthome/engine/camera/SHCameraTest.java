package com.evsalor.smarthome.engine.camera;

import android.content.Context;

import com.evsalor.smarthome.engine.setting.CameraSettingProperty;
import com.evsalor.smarthome.shdb.api.CameraDB;
import com.evsalor.smarthome.shdb.api.CameraDBHelper;
import com.evsalor.smarthome.shdb.model.Camera;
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
     * The rows CameraManager reloads from at start (it is not compiled yet: its message-center
     * chain waits for the AWS classes), oldest first, with what the setters wrote.
     */
    @Test
    public void savedCamerasComeBackOldestFirst() {
        SHCamera porch = new SHCamera(context, "CAM1", "Porch", "pw1");
        porch.setRemoteCamId("remote1");
        porch.setAddTime(new Date(2000));
        porch.setAdmin(true);
        SHCamera garden = new SHCamera(context, "CAM2", "Garden", "pw2");
        garden.setAddTime(new Date(1000));

        List<CameraDB> rows = CameraDBHelper.getCameras();
        assertEquals(2, rows.size());
        assertEquals("Garden", rows.get(0).getCamera().getCamName());
        Camera back = rows.get(1).getCamera();
        assertEquals("CAM1", back.getUid());
        assertEquals("pw1", back.getPassword());
        assertEquals("remote1", back.getRemoteCamId());
        assertTrue(back.getIsAdmin());
    }

    @Test
    public void cameraConnectsReadsAndSetsAPropertyListsADayAndDisconnects() throws Exception {
        SimCameras.add("CAM3", "pw3");
        SHCamera camera = new SHCamera(context, "CAM3", "Hall", "pw3");

        assertTrue(camera.connect("CAM3"));
        assertTrue(camera.isConnected());
        CameraSettingProperty settings = camera.getSettingPropertys();
        settings.initSettingProperties(context);
        assertEquals(1, settings.getMicVolume());
        assertTrue(settings.setMicVolume(40));
        assertEquals(40, camera.getProperties().getPropertyValueInt(52996));
        List<ICatchFile> today = camera.getPlayback().listFiles(new Date());
        assertEquals(3, today.size());

        camera.exit();
        assertFalse(camera.isConnected());
    }

    @Test
    public void unknownUidAndWrongPasswordFailWithTheSdkExceptions() throws Exception {
        SimCameras.add("CAM4", "right");
        try {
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
        assertFalse(camera.isConnected());
    }
}
