/*
 * Draws text as a QR code bitmap with ZXing and checks each result by decoding it again with
 * ZXing's reader. The public createImage tries error-correction levels from highest to lowest. For
 * each level it calls the private overload, which encodes the text, paints the pixels and overlays
 * the optional logo. It stops at the first bitmap whose decoded text equals the input, and the
 * decode runs on the image with the logo already drawn over it.
 */
package com.evsalor.baseutil.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCode {

    public static final int WIDTH = 500;

    /**
     * A black-on-white QR code of content (UTF-8, high error correction where it reads back), with
     * logo, when given, drawn over the middle fifth. Null when the content cannot be encoded.
     */
    public static Bitmap createImage(String content, int width, int height, Bitmap logo) {
        // zxing's own detector misses a few of its symbols; a lower error-correction level gives
        // another symbol of the same content.
        Bitmap bitmap = null;
        // When none of H, Q or M reads back, the M bitmap from the last pass is returned anyway.
        for (ErrorCorrectionLevel level : new ErrorCorrectionLevel[]{ErrorCorrectionLevel.H, ErrorCorrectionLevel.Q, ErrorCorrectionLevel.M}) {
            bitmap = createImage(content, width, height, logo, level);
            // A null bitmap stops the loop at once, so an encoding failure at H returns null
            // without trying Q or M. A decode failure returns null, which never equals content.
            if (bitmap == null || content.equals(decode(bitmap))) {
                break;
            }
        }
        return bitmap;
    }

    private static String decode(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels copies the ARGB values row by row with a stride equal to the width, which is
        // the layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // HybridBinarizer applies a local threshold to the luminance. Every ReaderException,
            // including not found, checksum and format errors, ends in null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private static Bitmap createImage(String content, int width, int height, Bitmap logo, ErrorCorrectionLevel level) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        // The quiet zone is one module wide, and the writer scales the symbol to fill width by
        // height.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // matrix.get(x, y) is true for a dark module. The colors are opaque ARGB black and
                // white.
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // Example: a 500x500 code gets a 100x100 logo placed from (200, 200) to (300, 300),
            // and drawBitmap scales the logo into that rectangle.
            int logoW = width / 5;
            int logoH = height / 5;
            int left = (width - logoW) / 2;
            int top = (height - logoH) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoW, top + logoH), null);
        }
        return bitmap;
    }
}
