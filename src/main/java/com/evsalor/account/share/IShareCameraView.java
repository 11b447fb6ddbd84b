/*
 * Callback through which a presenter hands a generated QR code bitmap to its screen.
 */
package com.evsalor.account.share;

import android.graphics.Bitmap;

public interface IShareCameraView {
    void setShareQrCode(Bitmap bitmap);
}
