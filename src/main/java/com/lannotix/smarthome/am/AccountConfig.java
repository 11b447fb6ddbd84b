/*
 * Stores one account's token on disk through Gson, wrapped with its absolute expiry in a private
 * Saved record. The shared directory must be set with setConfigDir before any instance is built,
 * because the constructor fixes the file path. saveToken writes the whole record. readToken and
 * getAbsExpiresIn each parse the file again. I/O errors are only printed, and a missing or
 * unreadable file shows up as a null token or an expiry of 0.
 */
package com.lannotix.smarthome.am;

import com.google.gson.Gson;
import com.lannotix.smarthome.am.entity.Token;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * The token file of one account: the token and its absolute expiry (epoch seconds), kept as JSON
 * in the config directory under the account's name. The directory is set once by AccountClient.
 */
public class AccountConfig {
    /**
     * Static, so every account's file sits in the one directory set last.
     */
    private static File configDir;
    private final File file;

    static void setConfigDir(File dir) {
        configDir = dir;
    }

    public AccountConfig(String accountName) {
        // One file per account name, for example "alice" gives "alice.token".
        file = new File(configDir, accountName + ".token");
    }

    public void saveToken(Token token, long absExpiresIn) {
        // Creates the directory on first save, so the writer below can open the file.
        configDir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            new Gson().toJson(new Saved(token, absExpiresIn), writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Token readToken() {
        Saved saved = read();
        return saved != null ? saved.token : null;
    }

    public long getAbsExpiresIn() {
        Saved saved = read();
        return saved != null ? saved.abs_expire : 0;
    }

    public boolean hasConfigFile() {
        return file.exists();
    }

    public void removeConfigFile() {
        file.delete();
    }

    /**
     * A missing file throws FileNotFoundException, an IOException, so this returns null and the
     * getters return null and 0.
     */
    private Saved read() {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return new Gson().fromJson(reader, Saved.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gson uses these field names as the JSON keys "token" and "abs_expire".
     */
    private static class Saved {
        private final Token token;
        private final long abs_expire;

        Saved(Token token, long abs_expire) {
            this.token = token;
            this.abs_expire = abs_expire;
        }
    }
}
