package standin.device;

import com.lannotix.smarthome.util.EventDispatcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in for the event receive: waits up to a second for the next queued event of the
 * simulated cameras and gives it as "RET_STRING::eventID=..;sessionID=..;...", or null.
 */
@Implements(EventDispatcher.class)
public class ShadowEventDispatcher {

    @Implementation
    protected String nativeReceiveOneNativeEvent() {
        String event = SimCameras.nextEvent();
        return event == null ? null : SimCameras.str(event);
    }
}
