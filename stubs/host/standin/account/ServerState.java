// Stand-in account server: the state it holds in memory (users, tokens, codes, devices).
package standin.account;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ServerState {
    public static final long TOKEN_LIFETIME_SECONDS = 3600;

    public static class User {
        public final String id;
        public final String email;
        public volatile String name;
        public volatile String password;
        public volatile String info;
        public volatile String extensions;
        public volatile byte[] portrait;
        public volatile JsonObject clientInfo;

        User(String id, String email, String name, String password) {
            this.id = id;
            this.email = email;
            this.name = name;
            this.password = password;
        }

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("name", name);
            json.addProperty("email", email);
            return json;
        }
    }

    /** Users by e-mail. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Access token to user id, and its expiry in ms. */
    public final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    public final Map<String, Long> accessExpiry = new ConcurrentHashMap<>();
    /** Refresh token to user id. */
    public final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** Pending verification codes by "type:email". */
    public final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    /** Devices by id, in the JSON form of the Camera entity (with "ownerid"). */
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

    private final AtomicInteger nextUserId = new AtomicInteger(10001);
    private final SecureRandom random = new SecureRandom();

    public User addUser(String email, String name, String password) {
        User user = new User(String.valueOf(nextUserId.getAndIncrement()), email, name, password);
        users.put(email, user);
        return user;
    }

    public User userById(String id) {
        for (User user : users.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose access token is valid now, or null. */
    public User userByAccessToken(String token) {
        Long expiry = token == null ? null : accessExpiry.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return null;
        }
        return userById(accessTokens.get(token));
    }

    /** A new access token, and a new refresh token when refreshToken is null, as the token JSON. */
    public JsonObject issueToken(User user, String refreshToken) {
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, user.id);
        accessExpiry.put(access, System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000);
        if (refreshToken == null) {
            refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, user.id);
        }
        JsonObject json = new JsonObject();
        json.addProperty("access_token", access);
        json.addProperty("refresh_token", refreshToken);
        json.addProperty("token_type", "Bearer");
        json.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        return json;
    }

    public String newVerifyCode(String type, String email) {
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(type + ":" + email, code);
        return code;
    }

    /** True, and the code is used up, when it is the one last sent for type and email. */
    public boolean useVerifyCode(String type, String email, String code) {
        return code != null && verifyCodes.remove(type + ":" + email, code);
    }

    // ---- Device messages, message files, faces and stranger pictures (messages area) ----

    /** One device message: its server time, the push JSON, and the picture (a JPEG) it names. */
    public static class DeviceMsg {
        public final java.util.Date time;
        public final String msg;
        public final byte[] picture;

        DeviceMsg(java.util.Date time, String msg, byte[] picture) {
            this.time = time;
            this.msg = msg;
            this.picture = picture;
        }
    }

    /** Messages by device id, oldest first. */
    public final Map<String, java.util.List<DeviceMsg>> messages = new ConcurrentHashMap<>();
    /** The latest stranger picture of each device: its time ("yyyy-MM-dd HH:mm:ss") and JPEG. */
    public final Map<String, Object[]> strangers = new ConcurrentHashMap<>();
    /** The faces each user registered (by user id): faceid, name and picture. */
    public final Map<String, java.util.List<Object[]>> faces = new ConcurrentHashMap<>();
    private final AtomicInteger nextMsgId = new AtomicInteger(1);

    /**
     * Adds a message of the given type at the given time for the device (its uid is the device id),
     * as the camera would report it, and returns its push JSON (what the push service delivers under
     * "alert"). A stranger face (301, result 0) also becomes the device's stranger picture.
     */
    public synchronized String addMessage(String deviceId, int msgType, java.util.Date time, JsonObject extra) {
        long seconds = time.getTime() / 1000;
        String local = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
        JsonObject push = new JsonObject();
        push.addProperty("msgID", nextMsgId.getAndIncrement());
        push.addProperty("devID", deviceId);
        push.addProperty("deviceId", deviceId);
        push.addProperty("time", local);
        push.addProperty("msgType", msgType);
        push.addProperty("timeInSecs", seconds);
        if (extra != null) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : extra.entrySet()) {
                push.add(e.getKey(), e.getValue());
            }
        }
        byte[] picture = standin.device.SimCameras.jpeg(320, 180, (int) (seconds % 997));
        messages.computeIfAbsent(deviceId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(new DeviceMsg(new java.util.Date(seconds * 1000), push.toString(), picture));
        if (msgType == 301 && (extra == null || !extra.has("result") || extra.get("result").getAsInt() == 0)) {
            strangers.put(deviceId, new Object[]{local, picture});
        }
        return push.toString();
    }

    /** Registers a face for the user with the e-mail; pushes of type 301 name it by faceid. */
    public void addFace(String email, String faceId, String name) {
        faces.computeIfAbsent(users.get(email).id, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(new Object[]{faceId, name, standin.device.SimCameras.jpeg(120, 120, Math.abs(faceId.hashCode() % 997))});
    }

    // ---- devices (DeviceEndpoints): firmware on offer and cover pictures ----

    /** The firmware v1/devices/upgrades/info offers (null: none, 10051); tests set a newer one. */
    public volatile String firmwareVersion = "1.0.0";
    public volatile int firmwareSize = 4 * 1024 * 1024;
    /** Cover pictures (JPEG) by device id, and when each was set (server form). */
    public final Map<String, byte[]> covers = new ConcurrentHashMap<>();
    public final Map<String, String> coverTimes = new ConcurrentHashMap<>();

    // ---- sharing (ShareEndpoints): invitation codes and subscriptions ----

    /** An invitation code of a device, valid until expires (ms). */
    public static class Invitation {
        public final String deviceId;
        public final String code;
        public final long expires;

        public Invitation(String deviceId, String code, long expires) {
            this.deviceId = deviceId;
            this.code = code;
            this.expires = expires;
        }
    }

    /** A user subscribed to a device, under the name the user gave it, since time (server form). */
    public static class Subscription {
        public final String deviceId;
        public final String userId;
        public final String name;
        public final String time;

        public Subscription(String deviceId, String userId, String name, String time) {
            this.deviceId = deviceId;
            this.userId = userId;
            this.name = name;
            this.time = time;
        }
    }

    /** Invitations by "deviceId:code". */
    public final Map<String, Invitation> invitations = new ConcurrentHashMap<>();
    public final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    public Subscription subscription(String deviceId, String userId) {
        for (Subscription subscription : subscriptions) {
            if (subscription.deviceId.equals(deviceId) && subscription.userId.equals(userId)) {
                return subscription;
            }
        }
        return null;
    }

    /**
     * The device as this user sees it: the owner gets it as it is, a subscriber under its own name
     * and subscription time; anyone else gets null.
     */
    public JsonObject deviceFor(User user, String deviceId) {
        JsonObject device = deviceId == null ? null : devices.get(deviceId);
        if (device == null || user.id.equals(device.has("ownerid") ? device.get("ownerid").getAsString() : null)) {
            return device;
        }
        Subscription subscription = subscription(deviceId, user.id);
        if (subscription == null) {
            return null;
        }
        JsonObject copy = device.deepCopy();
        copy.addProperty("name", subscription.name);
        copy.addProperty("time", subscription.time);
        return copy;
    }
}
