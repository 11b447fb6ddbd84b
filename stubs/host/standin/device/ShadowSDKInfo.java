/*
 * Always returns the fixed SimCameras.SDK_VERSION.
 */
package standin.device;

import com.lannotix.smarthome.SDKInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in for the SDK version.
 */
@Implements(SDKInfo.class)
public class ShadowSDKInfo {

    @Implementation
    protected String nativeGetSDKVersion() {
        return SimCameras.str(SimCameras.SDK_VERSION);
    }
}
