/*
 * Checks that an event raised by a simulated device reaches a listener registered for that event
 * id on the session's control client. The event must carry the session's id and the device's first
 * int value. Registering the same listener again for the same id and session must be refused.
 */
package com.lannotix.smarthome.util;

import com.lannotix.smarthome.Control;
import com.lannotix.smarthome.Session;
import com.lannotix.smarthome.exception.IchListenerExistsException;
import com.lannotix.smarthome.type.ICatchEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.device.SimCameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventDispatcherTest {

    @After
    public void tearDown() {
        SimCameras.reset();
    }

    @Test
    public void deviceEventReachesTheListenerOfItsSession() throws Exception {
        SimCameras.Cam cam = SimCameras.add("EVT1", "pw");
        Session session = new Session();
        // The uid and password match the simulated device added above, so the session can be
        // prepared against it.
        session.enableTutk("EVT1", "pw");
        session.prepareSession();
        Control control = session.getControlClient();
        final LinkedBlockingQueue<ICatchEvent> received = new LinkedBlockingQueue<>();
        // Events arrive off the test thread, so the listener queues them and the test blocks on
        // the queue.
        EventListener listener = new EventListener() {
            @Override
            public void eventNotify(ICatchEvent event) {
                received.add(event);
            }
        };
        control.addEventListener(57091, listener);

        SimCameras.event(cam, 57091, 35, 0);

        // poll returns null after five seconds, so a lost event fails the null check instead of
        // hanging the test.
        ICatchEvent event = received.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals(57091, event.getEventID());
        assertEquals(session.getSessionID(), event.getSessionID());
        assertEquals(35, event.getIntValue1());
        try {
            // The earlier addEventListener call registered this listener for this id and session,
            // so a second registration must throw.
            EventDispatcher.getInstance().addStandardEventListener(57091, session.getSessionID(), listener);
            fail();
        } catch (IchListenerExistsException expected) {
        }
    }
}
