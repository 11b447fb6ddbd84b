package com.pelnotix.odlive.album;

import com.evsalor.baseutil.imageloader.ImageLoaderConfig;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.imageloader.EvsaLorImageDownloader;

import org.junit.After;
import org.junit.Before;

import standin.device.SimCameras;
import support.AppTest;

/**
 * Base of the album tests: a camera on the device stand-in (3 files today, 2 yesterday), known to
 * the app and connected, as it is when its settings open the album; the image loader set up as the
 * camera list sets it up at start.
 */
public abstract class AlbumTest extends AppTest {
    protected static final String UID = "ALBUMCAM1";
    protected SimCameras.Cam device;
    protected SHCamera camera;

    @Before
    public void camera() throws Exception {
        ImageLoaderConfig.initImageLoader(context(), new EvsaLorImageDownloader(context()));
        device = SimCameras.add(UID, "1234");
        camera = new SHCamera(context(), UID, "Porch", "1234");
        camera.connect();
        CameraManager.getInstance().addCamera(camera);
    }

    @After
    public void release() {
        CameraManager.getInstance().removeCamera(camera);
        camera.exit();
    }
}
