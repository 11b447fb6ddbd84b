package standin.device;

import com.lannotix.smarthome.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in for the SDK's log settings: they are accepted (the setters keep Robolectric's
 * no-op natives) and logging starts.
 */
@Implements(Log.class)
public class ShadowSdkLog {

    @Implementation
    protected boolean nativeLogStart() {
        return true;
    }
}
