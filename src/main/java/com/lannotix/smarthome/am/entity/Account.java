/*
 * An immutable user record of id, nickname and e-mail, as Gson fills it from the server's reply.
 */
package com.lannotix.smarthome.am.entity;

/**
 * A user of the account server, as v1/users/account returns it. name is the nickname.
 */
public class Account {
    private final String id;
    private final String name;
    private final String email;

    public Account(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Used for logging; it includes the e-mail address.
     */
    @Override
    public String toString() {
        return "Account{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
