/*
 * Checks the AppLog-backed services inside Robolectric. Analytics events, given as a Bundle or as
 * a JSONObject, must show up as AppLog log lines, and the Device service must appear whether
 * AppLog gets its did after OneKit starts or before it. Every test first clears the shared static
 * state with HostApp.reset, and uses HostApp.waitFor wherever a background registration thread has
 * to deliver the ids.
 */
package com.volcengine.onekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.volcengine.onekit.service.Analytics;
import com.volcengine.onekit.service.Device;
import com.volcengine.onekit.service.wrapper.ComponentInfoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The Analytics and Device services, which AppLog backs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLogServicesTest {

    @Before
    public void setUp() {
        // Clears the OneKitApp instance, the AppLog ids and the observers an earlier test left
        // behind, so they don't carry over into this one.
        HostApp.reset();
    }

    @Test
    public void eventsOfBothFormsReachAppLog() throws Exception {
        HostApp.start();
        Analytics analytics = OneKitApp.getInstance().get(Analytics.class);
        Bundle bundle = new Bundle();
        bundle.putString("page", "home");

        analytics.onEventV3("launch", bundle);
        analytics.onEventV3("click", new JSONObject().put("button", "ok"));

        List<String> messages = new ArrayList<>();
        // Each event AppLog receives is logged under AppLog.TAG. The Bundle's printed form is
        // checked only for its prefix and its page entry, while the JSON line must match exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppLog.TAG)) {
            messages.add(item.msg);
        }
        assertEquals(2, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("onEventV3 launch") && messages.get(0).contains("page=home"));
        assertEquals("onEventV3 click {\"button\":\"ok\"}", messages.get(1));
    }

    @Test
    public void deviceArrivesWhenAppLogRegistersAfterOneKit() throws Exception {
        final Application app = HostApp.start();
        assertNull(OneKitApp.getInstance().get(Device.class));
        // Before AppLog starts there is no did, so no Device exists yet and didReady is still
        // false.
        assertFalse(AppLogState.didReady);

        AppLog.start("10001");
        // Setting the Device stores its did through the listener that DefaultComponents registered.
        HostApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The stored did reads "0" until the Device listener writes the real one, so this
                // waits for that write and not only for AppLog.
                return !"0".equals(ComponentInfoProvider.getLocalDid(app));
            }
        });

        Device device = OneKitApp.getInstance().get(Device.class);
        assertFalse(AppLog.getDid().isEmpty());
        assertEquals(AppLog.getDid(), device.getDeviceID());
        assertEquals(AppLog.getIid(), device.getInstallID());
        assertEquals(AppLog.getSsid(), device.getSsID());
        assertTrue(AppLogState.didReady);
        assertEquals(AppLog.getDid(), ComponentInfoProvider.getLocalDid(app));
        // DeviceObserver detaches itself once it has built the Device, so no observer stays
        // attached.
        assertTrue(AppLog.observers.isEmpty());
    }

    @Test
    public void deviceIsThereAtOnceWhenAppLogRegisteredFirst() throws Exception {
        AppLog.start("10001");
        HostApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppLog.getDid().isEmpty();
            }
        });
        // OneKit starts only after AppLog already has a did, so the Device must be present at
        // once, with no waiting.
        HostApp.start();

        Device device = OneKitApp.getInstance().get(Device.class);
        assertNotNull(device);
        assertEquals(AppLog.getDid(), device.getDeviceID());
    }
}
