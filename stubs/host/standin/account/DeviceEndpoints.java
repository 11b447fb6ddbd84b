// Stand-in account server: one device of the signed-in user. v1/devices/information (bind, get by
// id or by the uid header, rename/version report, delete), the TUTK service info (the uuid to
// connect with), v1/devices/covers (upload, get, and the picture itself), v1/devices/upgrades/info
// (the firmware on offer: ServerState.firmwareVersion), and oauth2/authorize2 (an add-device code).
// A bound device's id is the camera's uid.
package standin.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceEndpoints extends Endpoints {
    public static final String[] PATHS = {"/v1/devices/information", "/v1/devices/services/information",
            "/v1/devices/covers", "/v1/devices/upgrades/info", "/oauth2/authorize2"};

    public DeviceEndpoints(ServerState state) {
        super(state);
    }

    /** Now in the server's time form. */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    @Override
    protected Object serve(Request request) throws ApiError, IOException {
        if (request.path.equals("/v1/devices/covers/file")) {
            byte[] cover = state.covers.get(String.valueOf(request.query("id")));
            if (cover == null) {
                throw notFound();
            }
            return cover;
        }
        ServerState.User user = request.user();
        switch (request.method + " " + request.path) {
            case "POST /v1/devices/information":
                return bind(user, request.json());
            case "GET /v1/devices/information":
                return request.query("id") != null ? seen(user, request.query("id")) : byUid(user, request.header("uid"));
            case "PUT /v1/devices/information":
                return update(user, request.json());
            case "DELETE /v1/devices/information":
                owned(user, request.query("id"));
                state.devices.remove(request.query("id"));
                state.covers.remove(request.query("id"));
                return null;
            case "GET /v1/devices/services/information":
                if (!"TUTK".equals(request.query("service"))) {
                    throw notFound();
                }
                JsonObject info = new JsonObject();
                info.addProperty("uuid", str(seen(user, request.query("id")), "id"));
                JsonObject service = new JsonObject();
                service.addProperty("service", "TUTK");
                service.add("info", info);
                return service;
            case "PUT /v1/devices/covers":
                owned(user, request.header("id"));
                state.covers.put(request.header("id"), request.bytes());
                state.coverTimes.put(request.header("id"), now());
                return cover(request, request.header("id"));
            case "GET /v1/devices/covers":
                seen(user, request.query("id"));
                if (!state.covers.containsKey(request.query("id"))) {
                    throw new ApiError(404, 50005, "not_found", "The device has no cover.");
                }
                return cover(request, request.query("id"));
            case "GET /v1/devices/upgrades/info":
                return version(request, owned(user, request.query("id")));
            case "POST /oauth2/authorize2":
                JsonObject code = new JsonObject();
                code.addProperty("code", UUID.randomUUID().toString());
                code.addProperty("expires", String.valueOf(600));
                code.addProperty("scope", str(request.json(), "scope"));
                return code;
            default:
                throw notFound();
        }
    }

    private JsonObject bind(ServerState.User user, JsonObject body) throws ApiError {
        String uid = str(body, "uid");
        if (uid == null || uid.isEmpty()) {
            throw new ApiError(400, 10002, "invalid_request", "The uid is missing.");
        }
        JsonObject device = state.devices.get(uid);
        if (device != null && !user.id.equals(str(device, "ownerid"))) {
            throw registeredByOthers();
        }
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", uid);
            device.addProperty("ownerid", user.id);
            device.addProperty("time", now());
            device.addProperty("type", 0);
            device.addProperty("status", 1);
        }
        device.addProperty("name", str(body, "name"));
        device.addProperty("hwversionid", str(body, "hwversionid"));
        device.addProperty("versionid", str(body, "versionid"));
        state.devices.put(uid, device);
        return device;
    }

    /** isRegister: the device of that uid, or 50002 when none is bound, 50001 when another user's. */
    private JsonObject byUid(ServerState.User user, String uid) throws ApiError {
        JsonObject device = uid == null ? null : state.devices.get(uid);
        if (device == null) {
            throw new ApiError(404, 50002, "not_found", "The device does not exist.");
        }
        if (!user.id.equals(str(device, "ownerid"))) {
            throw registeredByOthers();
        }
        return device;
    }

    private JsonObject update(ServerState.User user, JsonObject body) throws ApiError {
        JsonObject device = owned(user, str(body, "id"));
        for (String field : new String[]{"name", "info", "password", "versionid", "hwversionid"}) {
            if (str(body, field) != null) {
                device.addProperty(field, str(body, field));
            }
        }
        return null;
    }

    private JsonObject owned(ServerState.User user, String id) throws ApiError {
        JsonObject device = id == null ? null : state.devices.get(id);
        if (device == null) {
            throw new ApiError(404, 50002, "not_found", "The device does not exist.");
        }
        if (!user.id.equals(str(device, "ownerid"))) {
            throw new ApiError(403, 50004, "access_denied", "The device is not yours.");
        }
        return device;
    }

    /** A device the user owns or subscribes to (ShareEndpoints), as that user sees it. */
    private JsonObject seen(ServerState.User user, String id) throws ApiError {
        JsonObject device = id == null ? null : state.deviceFor(user, id);
        return device != null ? device : owned(user, id);
    }

    private static ApiError registeredByOthers() {
        return new ApiError(403, 50001, "access_denied", "The device is bound to another user.");
    }

    private JsonObject cover(Request request, String id) {
        JsonObject cover = new JsonObject();
        cover.addProperty("id", id);
        cover.addProperty("url", base(request) + "v1/devices/covers/file?id=" + id);
        cover.addProperty("time", state.coverTimes.get(id));
        cover.addProperty("path", "covers/" + id + ".jpg");
        cover.addProperty("expires", 3600);
        return cover;
    }

    /** The firmware on offer, or 10051 when there is none. */
    private JsonObject version(Request request, JsonObject device) throws ApiError {
        String firmware = state.firmwareVersion;
        if (firmware == null) {
            throw new ApiError(404, 10051, "not_found", "No firmware for this device.");
        }
        JsonArray urls = new JsonArray();
        urls.add(base(request) + "v1/devices/upgrades/package/" + firmware + ".bin");
        JsonObject version = new JsonObject();
        version.addProperty("versionid", firmware);
        version.addProperty("time", now());
        version.addProperty("description", "Firmware " + firmware);
        version.addProperty("size", state.firmwareSize);
        version.add("url", urls);
        return version;
    }

    private static String base(Request request) {
        return "http://" + request.header("Host") + "/";
    }
}
