// Stand-in account server: sharing a device. v1/devices/invitation (the owner registers an
// invitation code with its expiry) and v1/devices/subscription (another user subscribes with the
// code, the owner lists or removes subscribers, a subscriber unsubscribes).
package standin.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ShareEndpoints extends Endpoints {
    public static final String[] PATHS = {"/v1/devices/invitation", "/v1/devices/subscription"};

    public ShareEndpoints(ServerState state) {
        super(state);
    }

    @Override
    protected Object serve(Request request) throws ApiError, IOException {
        switch (request.method + " " + request.path) {
            case "POST /v1/devices/invitation":
                return invite(request.user(), request.json());
            case "GET /v1/devices/subscription":
                return subscribers(owned(request.user(), request.query("id")));
            case "POST /v1/devices/subscription":
                return subscribe(request.user(), request.json());
            case "DELETE /v1/devices/subscription":
                return unsubscribe(request.user(), request.query("id"), request.query("userid"));
        }
        throw notFound();
    }

    private Object invite(ServerState.User user, JsonObject body) throws ApiError {
        String id = owned(user, str(body, "id"));
        String code = str(body, "code");
        long expires;
        try {
            expires = serverTime().parse(str(body, "expires")).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new ApiError(400, 40043, "invalid_request", "The expiry time is missing or invalid.");
        }
        if (code == null || code.isEmpty()) {
            throw new ApiError(400, 40043, "invalid_request", "The code is missing.");
        }
        state.invitations.put(id + ":" + code, new ServerState.Invitation(id, code, expires));
        return null;
    }

    private Object subscribers(String id) {
        JsonArray list = new JsonArray();
        for (ServerState.Subscription subscription : state.subscriptions) {
            if (subscription.deviceId.equals(id)) {
                JsonObject json = new JsonObject();
                json.addProperty("userid", subscription.userId);
                json.addProperty("access", 0);
                json.addProperty("stauts", 1);
                json.addProperty("time", subscription.time);
                json.addProperty("method", 0);
                list.add(json);
            }
        }
        return list;
    }

    private Object subscribe(ServerState.User user, JsonObject body) throws ApiError {
        String id = str(body, "id");
        if (id == null || !state.devices.containsKey(id)) {
            throw noDevice();
        }
        if (state.deviceFor(user, id) != null) {
            throw new ApiError(400, 50023, "already_subscribed", "You already own or subscribe to this device.");
        }
        ServerState.Invitation invitation = state.invitations.get(id + ":" + str(body, "code"));
        if (invitation == null) {
            throw new ApiError(400, 50021, "invalid_code", "The invitation code is invalid.");
        }
        if (invitation.expires < System.currentTimeMillis()) {
            throw new ApiError(400, 50022, "code_expired", "The invitation code has expired.");
        }
        String name = str(body, "message");
        String time = serverTime().format(new Date());
        state.subscriptions.add(new ServerState.Subscription(id, user.id, name == null ? str(state.devices.get(id), "name") : name, time));
        return null;
    }

    /** With a userid the owner removes that subscriber; without one the user unsubscribes. */
    private Object unsubscribe(ServerState.User user, String id, String userId) throws ApiError {
        if (userId != null) {
            owned(user, id);
        }
        ServerState.Subscription subscription = state.subscription(String.valueOf(id), userId != null ? userId : user.id);
        if (subscription == null) {
            throw new ApiError(400, 50004, "not_subscribed", "The device is not subscribed.");
        }
        state.subscriptions.remove(subscription);
        return null;
    }

    /** The id of a device this user owns. */
    private String owned(ServerState.User user, String id) throws ApiError {
        JsonObject device = id == null ? null : state.devices.get(id);
        if (device == null || !user.id.equals(str(device, "ownerid"))) {
            throw noDevice();
        }
        return id;
    }

    private static ApiError noDevice() {
        return new ApiError(400, 50002, "device_not_exist", "There is no such device of yours.");
    }

    static SimpleDateFormat serverTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
