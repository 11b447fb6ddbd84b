/*
 * Turns an image Uri into a file-system path by looking at the form of the Uri. Document Uris are
 * split by the authority of their provider. Plain content: Uris are queried for the media store's
 * DATA column, and file: Uris give their own path. getImageAbsolutePath picks the branch, and
 * getDataColumn runs the single query that each content-backed branch ends in.
 */
package com.evsalor;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class ImageUtil {

    /**
     * The file path behind an image Uri from the gallery or a document picker: file: URIs,
     * content: URIs of the media store, and documents of external storage, downloads and media.
     * Null when no path is known.
     */
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        // A null context or Uri returns null at once, before any call could fail on it.
        if (context == null || imageUri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);
            String authority = imageUri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // A document id here has the form volume:relative path, so "primary:DCIM/a.jpg"
                // becomes the external storage directory plus "/DCIM/a.jpg". Any volume other than
                // primary falls through to the final null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already carries the path after its four-character prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                long id;
                try {
                    // Any other download id must be numeric so it can be appended to the public
                    // downloads Uri. A non-numeric one gives null instead of throwing.
                    id = Long.parseLong(docId);
                } catch (NumberFormatException e) {
                    return null;
                }
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id);
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The part after the colon is the row id, matched against _ID in the chosen
                // collection. A type other than image, video or audio leaves contentUri null, and
                // getDataColumn then returns null.
                return getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            return getDataColumn(context, imageUri, null, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        String column = MediaStore.Images.Media.DATA;
        // Only the DATA column is requested, and try-with-resources closes the cursor on every
        // path, including the early return inside.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The first row's value is the answer. A null cursor or an empty result falls
                // through to null.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        }
        return null;
    }
}
