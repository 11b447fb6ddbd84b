/*
 * Fetches a URL over HttpURLConnection and gathers the whole body in memory, with a 10-second
 * limit on connecting and on reading.
 */
package com.evsalor.baseutil.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadUtils {

    /**
     * Applied to connecting and to each wait for data, so a slow but steady download is not cut
     * off by it.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * The body of a GET of url, or null when the server does not answer 200.
     */
    public ByteArrayOutputStream downloadFile(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // getResponseCode sends the request; any status other than 200 ends the call with
            // null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return out;
        } finally {
            // Runs on every path, including the null return and an IOException while reading.
            connection.disconnect();
        }
    }
}
