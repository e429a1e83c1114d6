/*
 * Tests UniDevice against AppLog, which after init waits REGISTER_DELAY_MILLIS (300 ms) on its own
 * thread, then sets a generated device id and tells its observers. Until then getUniDeviceID
 * returns the stored id, "0" when none is stored; afterwards it returns the AppLog did, which is
 * also saved through ComponentInfoProvider so a later start reads it back.
 */
package com.volcengine.onekit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.apm.applog.AppLog;
import com.apm.applog.UriConfig;
import com.volcengine.onekit.service.UniDevice;
import com.volcengine.onekit.service.UniDeviceCallback;
import com.volcengine.onekit.service.wrapper.ComponentInfoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UniDeviceTest {
    /**
     * Copy-on-write because the callback can run on AppLog's registration thread while the test
     * thread reads the list.
     */
    private final List<String> delivered = new CopyOnWriteArrayList<>();
    private final UniDeviceCallback callback = new UniDeviceCallback() {
        @Override
        public void onUniDeviceID(String uniDid) {
            delivered.add(uniDid);
        }
    };

    @Before
    public void setUp() {
        HostApp.reset();
    }

    private static AppLog appLog() {
        // The instance AppLog.init stored under app id "10001", the appId the start settings
        // carry.
        return AppLog.getInstance("10001");
    }

    private static void waitForRegistration(final Application app) throws Exception {
        HostApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Registration counts as done only when AppLog has a non-empty did and the stored
                // uni did has moved off "0"; waiting on both avoids reading between the two
                // updates.
                return !appLog().getDid().isEmpty() && !"0".equals(ComponentInfoProvider.getLocalUniDid(app));
            }
        });
    }

    @Test
    public void uniDeviceIdIsTheStoredOneUntilAppLogRegisters() throws Exception {
        Application app = HostApp.start();
        UniDevice uniDevice = OneKitApp.getInstance().get(UniDevice.class);
        assertEquals("0", uniDevice.getUniDeviceID());

        waitForRegistration(app);
        String did = appLog().getDid();
        assertEquals(did, uniDevice.getUniDeviceID());
        assertEquals(did, ComponentInfoProvider.getLocalUniDid(app));

        // Storing an id before the next start makes the new UniDevice report it at once, before
        // any registration.
        HostApp.reset();
        ComponentInfoProvider.setLocalUniDid(app, "stored-id");
        HostApp.start();
        assertEquals("stored-id", OneKitApp.getInstance().get(UniDevice.class).getUniDeviceID());
    }

    @Test
    public void asyncUniDeviceIdIsDeliveredOnceBeforeAndAfterRegistration() throws Exception {
        Application app = HostApp.start();
        UniDevice uniDevice = OneKitApp.getInstance().get(UniDevice.class);

        // Before registration nothing is delivered, not even "0"; the callback gets the did once
        // registration ends.
        uniDevice.getAsyncUniDeviceID(callback);
        assertTrue(delivered.isEmpty());
        waitForRegistration(app);
        HostApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !delivered.isEmpty();
            }
        });
        String did = appLog().getDid();
        assertEquals(Collections.singletonList(did), delivered);

        delivered.clear();
        // After registration the callback fires at once with the did exactly once, and AppLog's
        // observer list still has a single entry.
        uniDevice.getAsyncUniDeviceID(callback);
        assertEquals(Collections.singletonList(did), delivered);
        assertEquals(1, appLog().observers.size());
    }

    @Test
    public void deviceHostFormsTheRegisterAndSendUris() throws Exception {
        HostApp.start();
        UriConfig uris = appLog().config.uriConfig;
        // The register URI is the device host plus /apm/device_register and the send URI the host
        // plus /monitor/collect/c/session; the channel given to AppLog is "onekit".
        assertEquals("http://127.0.0.1:8123/apm/device_register", uris.registerUri);
        assertArrayEquals(new String[]{"http://127.0.0.1:8123/monitor/collect/c/session"}, uris.sendUris);
        assertEquals("onekit", appLog().config.channel);

        HostApp.reset();
        // With device_host empty no UriConfig is set, so config.uriConfig stays null.
        HostApp.setEnv("mars_info_no_host", "device_host", "");
        HostApp.start();
        assertNull(appLog().config.uriConfig);
    }
}
