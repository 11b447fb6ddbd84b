// Stand-in account server: the device messages (v1/devices/messages, v1/devices/messagefile), the
// user's faces (v1/users/faces/info) and a device's latest stranger picture (v1/devices/faceimage).
// Pictures are served without a token under .../image, as the real server hands out file URLs.
package standin.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MessageEndpoints extends Endpoints {
    public static final String[] PATHS = {"/v1/devices/messages", "/v1/devices/messagefile", "/v1/users/faces/info", "/v1/devices/faceimage"};

    public MessageEndpoints(ServerState state) {
        super(state);
    }

    @Override
    protected Object serve(Request request) throws ApiError, IOException {
        String path = request.path;
        if (path.endsWith("/image") && request.method.equals("GET")) {
            return picture(request);
        }
        ServerState.User user = request.user();
        if (path.equals("/v1/users/faces/info") && request.method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (Object[] face : state.faces.getOrDefault(user.id, new ArrayList<>())) {
                JsonObject json = new JsonObject();
                json.addProperty("faceid", (String) face[0]);
                json.addProperty("name", (String) face[1]);
                json.addProperty("url", url(request, "/v1/users/faces/info/image?faceid=" + face[0]));
                json.addProperty("expires", 3600);
                json.addProperty("facesnum", 1);
                list.add(json);
            }
            return list;
        }
        String id = request.query("id");
        JsonObject camera = id == null ? null : state.devices.get(id);
        if (camera == null || !user.id.equals(str(camera, "ownerid"))) {
            throw new ApiError(404, 30004, "device_not_found", "No such device.");
        }
        List<ServerState.DeviceMsg> all = state.messages.getOrDefault(id, new ArrayList<>());
        if (path.equals("/v1/devices/messages") && request.method.equals("GET")) {
            return list(all, Integer.parseInt(request.query("count")), parse(request.query("enddate")), parse(request.query("sinceid")));
        }
        if (path.equals("/v1/devices/messages") && request.method.equals("DELETE")) {
            Date start = parse(request.query("startdate"));
            Date end = parse(request.query("enddate"));
            all.removeIf(m -> (start == null || !m.time.before(start)) && (end == null || !m.time.after(end)));
            return null;
        }
        if (path.equals("/v1/devices/messagefile") && request.method.equals("GET")) {
            String filename = request.query("filename");
            for (ServerState.DeviceMsg m : all) {
                if ((m.time.getTime() / 1000 + ".jpg").equals(filename)) {
                    JsonObject json = new JsonObject();
                    json.addProperty("filename", filename);
                    json.addProperty("url", url(request, "/v1/devices/messagefile/image?id=" + id + "&filename=" + filename));
                    json.addProperty("expires", 3600);
                    return json;
                }
            }
            throw new ApiError(404, 30005, "file_not_found", "No such message file.");
        }
        if (path.equals("/v1/devices/faceimage") && request.method.equals("GET")) {
            Object[] stranger = state.strangers.get(id);
            if (stranger == null) {
                throw new ApiError(404, 30005, "file_not_found", "No stranger picture.");
            }
            JsonObject json = new JsonObject();
            json.addProperty("time", (String) stranger[0]);
            json.addProperty("url", url(request, "/v1/devices/faceimage/image?id=" + id));
            return json;
        }
        throw notFound();
    }

    /** Newest first: messages after enddate and, when sinceid (a message time) is given, before it. */
    private static JsonObject list(List<ServerState.DeviceMsg> all, int count, Date after, Date before) {
        List<ServerState.DeviceMsg> found = new ArrayList<>();
        for (ServerState.DeviceMsg m : all) {
            if ((after == null || m.time.after(after)) && (before == null || m.time.before(before))) {
                found.add(m);
            }
        }
        found.sort((a, b) -> b.time.compareTo(a.time));
        JsonArray messages = new JsonArray();
        for (ServerState.DeviceMsg m : found.subList(0, Math.min(count, found.size()))) {
            JsonObject json = new JsonObject();
            json.addProperty("time", format(m.time));
            json.addProperty("msg", m.msg);
            messages.add(json);
        }
        JsonObject result = new JsonObject();
        result.add("messages", messages);
        result.addProperty("count", messages.size());
        if (found.size() > count) {
            result.addProperty("lastquerykey", format(found.get(count - 1).time));
        }
        return result;
    }

    private byte[] picture(Request request) throws ApiError {
        String id = request.query("id");
        if (request.path.startsWith("/v1/users/faces/info")) {
            for (List<Object[]> faces : state.faces.values()) {
                for (Object[] face : faces) {
                    if (face[0].equals(request.query("faceid"))) {
                        return (byte[]) face[2];
                    }
                }
            }
        } else if (request.path.startsWith("/v1/devices/faceimage") && state.strangers.containsKey(id)) {
            return (byte[]) state.strangers.get(id)[1];
        } else {
            for (ServerState.DeviceMsg m : state.messages.getOrDefault(id, new ArrayList<>())) {
                if ((m.time.getTime() / 1000 + ".jpg").equals(request.query("filename"))) {
                    return m.picture;
                }
            }
        }
        throw new ApiError(404, 30005, "file_not_found", "No such file.");
    }

    private static String url(Request request, String path) {
        return "http://" + request.header("Host") + path;
    }

    private static SimpleDateFormat gmt() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    private static String format(Date date) {
        return gmt().format(date);
    }

    private static Date parse(String time) throws ApiError {
        try {
            return time == null ? null : gmt().parse(time);
        } catch (java.text.ParseException e) {
            throw new ApiError(400, 10001, "invalid_request", "Bad time: " + time);
        }
    }
}
