/*
 * Exercises OneKitApp's startup and its get(Class) lookup under Robolectric: each test resets
 * HostApp, starts it, then reads the singleton from OneKitApp.getInstance and checks what it
 * serves. Components come from the start settings (Context, InitOptions), from registrars and app
 * info named in manifest meta-data, and from built-in services such as UniDevice, AppInfo,
 * SoLoader and Log. Privacy mode holds some components back until initializePrivacyComponent is
 * called.
 */
package com.volcengine.onekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.volcengine.onekit.component.Component;
import com.volcengine.onekit.component.ComponentRegistrar;
import com.volcengine.onekit.model.InitOptions;
import com.volcengine.onekit.service.AbsAppInfo;
import com.volcengine.onekit.service.AppInfo;
import com.volcengine.onekit.service.SoLoader;
import com.volcengine.onekit.service.UniDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneKitAppTest {

    /**
     * Registrar found through discovery meta-data; its single component answers
     * get(CharSequence.class) with the string "from registrar".
     */
    public static class HostRegistrar implements ComponentRegistrar {
        @Override
        public List<Component> getComponents() {
            return Collections.<Component>singletonList(Component.of("from registrar", CharSequence.class));
        }
    }

    /**
     * Overrides only the region, so the other AppInfo getters still come from AbsAppInfo; the
     * discovery test checks that getAppName still returns the package name.
     */
    public static class HostAppInfo extends AbsAppInfo {
        @Override
        public Region getRegion() {
            return Region.SINGAPORE;
        }
    }

    /**
     * Named in the meta-data as a ComponentRegistrar although it implements nothing, so discovery
     * has to skip it and log a warning rather than fail the start.
     */
    public static class NotARegistrar {
    }

    /**
     * Resetting before each test is what lets getInstance throw again in the first test and lets
     * each test start from its own settings.
     */
    @Before
    public void setUp() {
        HostApp.reset();
    }

    @Test
    public void providerStartsOneKitWithTheHostSettings() throws Exception {
        try {
            OneKitApp.getInstance();
            fail("getInstance before any start");
        } catch (IllegalStateException expected) {
        }
        Application app = HostApp.start();

        OneKitApp oneKit = OneKitApp.getInstance();
        assertSame(app, oneKit.get(Context.class));
        InitOptions options = oneKit.get(InitOptions.class);
        assertEquals("10001", options.appId);
        assertEquals("test-secret-key", options.secretKey);
        assertNotNull(oneKit.get(UniDevice.class));
    }

    @Test
    public void explicitStartFirstCallWins() {
        Application app = RuntimeEnvironment.getApplication();
        InitOptions first = new InitOptions();
        first.appId = "20002";
        // The first initialize fixes the instance; later calls with other options or none return
        // that same instance and keep the first options.
        OneKitApp oneKit = OneKitApp.initialize(app, first);

        assertSame(oneKit, OneKitApp.initialize(app, new InitOptions()));
        assertSame(oneKit, OneKitApp.initialize(app));
        assertSame(first, OneKitApp.getInstance().get(InitOptions.class));
        assertSame(app, oneKit.get(Context.class));
    }

    @Test
    public void discoveredRegistrarsAndAppInfoAreServedAndWrongTypesSkipped() throws Exception {
        // Each meta-data key is a class name and its value the interface it is served as; the
        // third entry pairs a class with an interface it does not implement.
        Bundle metaData = new Bundle();
        metaData.putString(HostRegistrar.class.getName(), ComponentRegistrar.class.getName());
        metaData.putString(HostAppInfo.class.getName(), AppInfo.class.getName());
        metaData.putString(NotARegistrar.class.getName(), ComponentRegistrar.class.getName());
        HostApp.serveDiscoveryMetaData(metaData);
        Application app = HostApp.start();

        OneKitApp oneKit = OneKitApp.getInstance();
        assertEquals("from registrar", oneKit.get(CharSequence.class));
        AppInfo appInfo = oneKit.get(AppInfo.class);
        assertTrue(appInfo instanceof HostAppInfo);
        assertEquals(AppInfo.Region.SINGAPORE, appInfo.getRegion());
        assertEquals(app.getPackageName(), appInfo.getAppName());
        boolean warned = false;
        // Scans every log line under the discovery tag for a warning that names the skipped class;
        // one match is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ComponentDiscovery")) {
            warned |= item.type == Log.WARN && item.msg.contains(NotARegistrar.class.getName());
        }
        assertTrue(warned);
    }

    @Test
    public void privacyComponentsWaitForInitializePrivacyComponent() throws Exception {
        // Turns privacy_mode on in the settings read at start; InitOptions.privacyMode is then
        // true and UniDevice stays null until initializePrivacyComponent runs.
        HostApp.setEnv("mars_info_privacy", "privacy_mode", "true");
        HostApp.start();

        OneKitApp oneKit = OneKitApp.getInstance();
        assertTrue(oneKit.get(InitOptions.class).privacyMode);
        assertNull(oneKit.get(UniDevice.class));
        oneKit.initializePrivacyComponent();
        assertNotNull(oneKit.get(UniDevice.class));
    }

    @Test
    public void defaultAppInfoReadsThePackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The default AppInfo reads this PackageInfo from Robolectric's package manager, so the
        // version fields set here come back through getVersionName and getVersionCode.
        PackageInfo packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        packageInfo.versionName = "2.1";
        packageInfo.versionCode = 21;
        HostApp.start();

        AppInfo appInfo = OneKitApp.getInstance().get(AppInfo.class);
        assertEquals(app.getPackageName(), appInfo.getAppName());
        assertEquals("2.1", appInfo.getVersionName());
        assertEquals(21, appInfo.getVersionCode());
        assertEquals("release", appInfo.getChannel());
        assertEquals(AppInfo.Region.CN, appInfo.getRegion());

        // Reset, mark the app debuggable and start again, so a fresh start reads the flag; the
        // channel then changes from "release" to "local_test".
        HostApp.reset();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        HostApp.start();
        assertEquals("local_test", OneKitApp.getInstance().get(AppInfo.class).getChannel());
    }

    @Test
    public void soLoaderLoadsLibrariesOnTheMachine() throws Exception {
        HostApp.start();
        SoLoader soLoader = OneKitApp.getInstance().get(SoLoader.class);

        // j2pkcs11 is a native library present on the machine running the test, so it loads; a
        // made-up name fails with UnsatisfiedLinkError, which reaches the caller.
        soLoader.loadLibrary("j2pkcs11");
        try {
            soLoader.loadLibrary("no-such-library");
            fail("loaded a library that does not exist");
        } catch (UnsatisfiedLinkError expected) {
        }
    }

    @Test
    public void logServiceWritesToLogcat() throws Exception {
        HostApp.start();
        // The OneKit Log service, written out in full because android.util.Log is imported for the
        // level constants.
        com.volcengine.onekit.service.Log log = OneKitApp.getInstance().get(com.volcengine.onekit.service.Log.class);
        Throwable failure = new IllegalStateException("boom");

        log.d("OneKitAppTest", "debug line");
        log.e("OneKitAppTest", "error line", failure);

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("OneKitAppTest");
        // Exactly two entries under the tag: d maps to DEBUG, while e maps to ERROR and keeps the
        // very Throwable passed in.
        assertEquals(2, items.size());
        assertEquals(Log.DEBUG, items.get(0).type);
        assertEquals("debug line", items.get(0).msg);
        assertEquals(Log.ERROR, items.get(1).type);
        assertSame(failure, items.get(1).throwable);
    }
}
