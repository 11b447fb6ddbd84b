package com.pelnotix.odlive.album;

import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.baseutil.imageloader.ImageLoaderConfig;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.engine.album.download.DownloadManager;
import com.pelnotix.odlive.imageloader.EvsaLorImageDownloader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowStatFs;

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
        // FileProvider keeps each authority's roots for the process; each test's phone has new ones
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // the phone's storage has room for downloads
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ImageLoaderConfig.initImageLoader(context(), new EvsaLorImageDownloader(context()));
        device = SimCameras.add(UID, "1234");
        // saved as adding it does; the camera list then loads it from the database
        new SHCamera(context(), UID, "Porch", "1234").setRemoteCamId("RC-" + UID);
        CameraManager.getInstance().release();
        camera = CameraManager.getInstance().getCamera(UID);
        camera.connect();
    }

    @After
    public void release() {
        MyProgressDialog.closeProgressDialog();
        DownloadManager.getInstance().cancelAll();
        DownloadManager.getInstance().cleanCompletedfiles();
        camera.exit();
        CameraManager.getInstance().release();
    }
}
