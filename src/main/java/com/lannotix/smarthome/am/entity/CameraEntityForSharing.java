/*
 * Carries the data for sharing a camera id in two shapes. The code-based constructors set code and
 * leave userid and name null; the userid-based ones set userid and name and leave code null.
 * Optional trailing byte arguments override access and users_limits, and toString lists every
 * field. The RxJava NonNull and Nullable annotations only mark parameters; nothing here checks
 * them at runtime.
 */
package com.lannotix.smarthome.am.entity;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;


public class CameraEntityForSharing {

    private final String id;

    private String name;

    private String code;

    private String userid;

    /**
     * Keeps -1 unless a constructor taking an access byte is used.
     */
    private byte access = -1;

    /**
     * Defaults to 10. Only the code-based constructors with a users_limits argument replace it, so
     * every userid-based instance keeps 10.
     */
    private byte users_limits = 10;

    private String expires;

    public CameraEntityForSharing(@NonNull String id, @NonNull String code, @NonNull String expires) {
        this.id = id;
        this.code = code;
        this.expires = expires;
    }

    public CameraEntityForSharing(@NonNull String id, @NonNull String code, @NonNull String expires, byte users_limits) {
        this.id = id;
        this.code = code;
        this.expires = expires;
        this.users_limits = users_limits;
    }

    public CameraEntityForSharing(@NonNull String id, @NonNull String code, @NonNull String expires, byte users_limits, byte access) {
        this.id = id;
        this.code = code;
        this.expires = expires;
        this.users_limits = users_limits;
        this.access = access;
    }

    /**
     * Overload resolution separates this from the code-based constructor only by argument count.
     * Four Strings select this form, while three Strings select the code form.
     */
    public CameraEntityForSharing(@NonNull String id, @NonNull String userid, @Nullable String name, @NonNull String expires) {
        this.id = id;
        this.userid = userid;
        this.name = name;
        this.expires = expires;
    }

    public CameraEntityForSharing(@NonNull String id, @NonNull String userid, @Nullable String name, @NonNull String expires, byte access) {
        this.id = id;
        this.userid = userid;
        this.name = name;
        this.expires = expires;
        this.access = access;
    }


    @Override
    public String toString() {
        return "CameraEntityForSharing{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", userid='" + userid + '\'' +
                ", access=" + access +
                ", users_limits=" + users_limits +
                ", expires='" + expires + '\'' +
                '}';
    }
}
