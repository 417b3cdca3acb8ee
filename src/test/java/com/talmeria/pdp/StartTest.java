/*
 * Checks where the app routes from its launcher activity at start. A first start reaches the
 * tutorial with a config stored. A stopped server, or a newer version set through api.appVersion,
 * shows a dialog message and starts no further screen. A stored session leads to Home. Tests that
 * stop the server or set a system property restore them in finally, so the next test starts from
 * the usual fresh server.
 */
package com.talmeria.pdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.talmeria.pdp.home.HomeActivity;
import com.talmeria.pdp.login.TutorialActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

public class StartTest extends AppTestCase {

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returning null while no dialog exists lets waitFor poll until the first one appears.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void firstStartReachesTheTutorial() throws Exception {
        startApp();
        follow(TutorialActivity.class);
        assertTrue(ATSessionHolder.getInstance().getConfig() != null);
    }

    @Test
    public void serverDownWithoutStoredConfigShowsTheErrorPopup() throws Exception {
        ApiServer.stop();
        try {
            startApp();
            waitFor(() -> shownMessage() != null);
            assertEquals("Unable to reach the server, please check your connection.", shownMessage());
            // 3 s of looper time passes before checking that no screen was started behind the
            // error dialog.
            advance(3000);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            startServer();
        }
    }

    @Test
    public void newerAppVersionBlocksRoutingWithTheUpdateMessage() throws Exception {
        // Sets api.appVersion to 2.1 for this test only; finally clears it so later tests run
        // without it.
        System.setProperty("api.appVersion", "2.1");
        try {
            startApp();
            waitFor(() -> shownMessage() != null);
            // The expected text is taken from the config the app stored, so the test does not fix
            // its wording.
            assertEquals(ATSessionHolder.getInstance().getConfig().getForceUpdateMessage(), shownMessage());
            advance(3000);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            System.clearProperty("api.appVersion");
        }
    }

    @Test
    public void storedSessionGoesToHome() throws Exception {
        startApp();
        follow(TutorialActivity.class);
        ATUserAction.signIn("alice@example.com", "Alice-2024").blockingGet();
        // Dropping the holder's instance makes the relaunch below load the stored session rather
        // than reuse the one in memory.
        dropInstance(ATSessionHolder.class);

        startApp();
        // Advances 2 s of looper time so the splash's timed routing can run before follow waits
        // for Home.
        advance(2000);
        follow(HomeActivity.class);
    }
}
