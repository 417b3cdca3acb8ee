/*
 * Checks ApplicationUtil under Robolectric against the test Application, which setUp hands to
 * ContextFactory before each test. One test registers a package in the shadow package manager and
 * expects only that name to be reported available. The other expects the uninstall call to start
 * an ACTION_DELETE intent for the package com.talmeria.pdp.
 */
package com.dorvitor.tools.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dorvitor.tools.lib.ContextFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplicationUtilTest {

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        ContextFactory.setContext(application, false);
    }

    @Test
    public void installedPackagesAreFound() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.mail";
        // The shadow package manager knows only the packages installed this way, so the positive
        // lookup depends on this registration.
        shadowOf(application.getPackageManager()).installPackage(installed);
        assertTrue(ApplicationUtil.applicationIsAvailable("com.example.mail"));
        assertFalse(ApplicationUtil.applicationIsAvailable("com.example.missing"));
    }

    @Test
    public void uninstallAsksToDeleteTheOwnPackage() {
        ApplicationUtil.uninstallApplication();
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:com.talmeria.pdp", started.getDataString());
        // Starting an activity outside an Activity context needs FLAG_ACTIVITY_NEW_TASK; the mask
        // checks that this bit is set and allows other flags.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
