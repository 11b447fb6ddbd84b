package support;

import android.content.Context;

import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.google.gson.JsonObject;

import java.util.Date;

import standin.account.AccountServer;
import standin.device.SimCameras;

/**
 * A simulated camera bound on the server to the signed-in user and in the app's camera list, as
 * adding it would leave it (its device id on the server is its uid).
 */
public final class BoundCamera {
    private BoundCamera() {
    }

    public static SHCamera add(Context context, AccountServer server, String ownerEmail, String uid, String name, String password) {
        SimCameras.add(uid, password);
        JsonObject device = new JsonObject();
        device.addProperty("id", uid);
        device.addProperty("ownerid", server.getState().users.get(ownerEmail).id);
        device.addProperty("name", name);
        device.addProperty("time", "2026-01-01T00:00:00.000Z");
        device.addProperty("type", 0);
        device.addProperty("status", 1);
        server.getState().devices.put(uid, device);
        SHCamera camera = new SHCamera(context, uid, name, password);
        camera.setRemoteCamId(uid);
        camera.setAdmin(true);
        camera.setAddTime(new Date());
        CameraManager.getInstance().addCamera(camera);
        return CameraManager.getInstance().getCamera(uid); // the list may hold the one it loaded from the database

    }
}
