package com.lannotix.smarthome.am.aws;

/**
 * Builds and parses the app's S3 uris: "s3://user/&lt;id&gt;/&lt;key&gt;" and "s3://device/&lt;id&gt;/&lt;key&gt;".
 * A null id is written as an empty segment and read back as null.
 */
public class S3UriUtil {
    private static final String SCHEME = "s3://";

    public static String getS3Uri(S3FileType type, String key, String id) {
        return SCHEME + type.name().toLowerCase() + "/" + (id == null ? "" : id) + "/" + key;
    }

    /**
     * Null when the uri is not one of ours.
     */
    public static S3Info getS3InfoOfUri(String uri) {
        if (uri == null || !uri.startsWith(SCHEME)) {
            return null;
        }
        String[] parts = uri.substring(SCHEME.length()).split("/", 3);
        if (parts.length < 3) {
            return null;
        }
        S3FileType type;
        if (parts[0].equals("user")) {
            type = S3FileType.USER;
        } else if (parts[0].equals("device")) {
            type = S3FileType.DEVICE;
        } else {
            return null;
        }
        return new S3Info(type, parts[1].isEmpty() ? null : parts[1], parts[2]);
    }
}
