package com.talmeria.pdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvitor.talmeria.common.LibraryTestCase;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.user.ATUserAction;
import com.synnapps.carouselview.CarouselView;
import com.talmeria.pdp.home.HomeActivity;
import com.talmeria.pdp.login.SignInActivity;
import com.talmeria.pdp.login.TutorialActivity;
import com.talmeria.pdp.login.WelcomeActivity;
import com.talmeria.pdp.util.ATFacebook;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * The app started as the host starts it: the manifest's App and launcher activity, with the API
 * server running in the test JVM, freshly seeded for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public abstract class AppTestCase extends LibraryTestCase {

    @Before
    public void freshServer() {
        startServer();
        ApiServer.reset();
    }

    /** Starts the API server again after a test stopped it. */
    protected static void startServer() {
        ApiServer.start(Integer.getInteger("api.port", 8787));
    }

    /**
     * The test's background calls end and their answers run here rather than on the next test's
     * looper. The Facebook session is app-wide: it is closed, so that the next test does not find
     * this one's login open.
     */
    @After
    public void settle() throws Exception {
        finishBackgroundCalls();
        ATFacebook.getInstance().logout();
    }

    /**
     * Lets the background calls (Rx io, image loading) end and runs their answers, with any click
     * re-enabling ButterKnife posted, on the main looper.
     */
    protected static void finishBackgroundCalls() throws Exception {
        waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ((thread.getName().startsWith("Rx") || thread.getName().startsWith("uil"))
                        && thread.getState() == Thread.State.RUNNABLE) {
                    return false;
                }
            }
            return true;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the manifest's launcher activity, as a tap on the app icon does. */
    protected static Activity startApp() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, main).setup().get();
    }

    /** Runs the main looper until the condition holds, letting background calls finish. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("condition not reached");
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next started activity, checks its class and builds it as the system would. */
    protected static <T extends Activity> T follow(Class<T> expected) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Taps the view, which must take the tap, and runs the main-thread work it posts. */
    protected static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the activity's view of that id. */
    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Types the text into the activity's field of that id. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the TextView with that id below the parent. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the activity's TextView of that id. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The error of a TextInputLayout, "" when none. */
    protected static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? "" : error.toString();
    }

    /** The message of the latest dialog (null for the loading one), after tapping its button (or none). */
    protected static String dialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(R.id.message);
        if (button != 0) {
            dialog.findViewById(button).performClick();
        }
        return message == null ? null : message.getText().toString();
    }

    /** A first start: the splash opens the tutorial. */
    protected static TutorialActivity firstStart() throws Exception {
        startApp();
        return follow(TutorialActivity.class);
    }

    /** The tutorial's pages, then Welcome's "continue without an account", up to Home. */
    protected static HomeActivity homeWithoutAccount(Activity tutorial) throws Exception {
        for (int page = 0; page < 4; page++) {
            tap(tutorial, R.id.button_tutorial_next);
        }
        tap(follow(WelcomeActivity.class), R.id.button_continue_without_account);
        return follow(HomeActivity.class);
    }

    /** A later launch without a session: the tutorial has been seen, so the splash opens Welcome. */
    protected static WelcomeActivity welcome() throws Exception {
        ATSessionHolder.getInstance().setTutorialAlreadyDisplayed(true);
        startApp();
        return follow(WelcomeActivity.class);
    }

    /** From Welcome, the sign-in screen with the email and password sent. */
    protected static SignInActivity signIn(String email, String password) throws Exception {
        tap(welcome(), R.id.button_sign_in);
        SignInActivity signIn = follow(SignInActivity.class);
        type(signIn, R.id.input_email, email);
        type(signIn, R.id.input_password, password);
        tap(signIn, R.id.button_sign_in);
        return signIn;
    }

    /** Signs in from Welcome with email and password, up to Home. */
    protected static HomeActivity signInToHome(String email, String password) throws Exception {
        signIn(email, password);
        return follow(HomeActivity.class);
    }

    /** Home, once its news call has answered: a late answer would land in the next test's looper. */
    protected static HomeActivity homeWithNews() throws Exception {
        HomeActivity home = follow(HomeActivity.class);
        waitFor(() -> ((CarouselView) home.findViewById(R.id.carousel)).getPageCount() == 3);
        return home;
    }

    /** A first start, then Alice signed in as the app stores her session. */
    protected static void signedIn() throws Exception {
        firstStart();
        ATUserAction.signIn("alice@example.com", "Alice-2024").blockingGet();
        dropInstance(ATSessionHolder.class);
    }

    /** The app started again with Alice's stored session: the splash routes to Home. */
    protected static HomeActivity signedInHome() throws Exception {
        signedIn();
        startApp();
        advance(2000);
        return follow(HomeActivity.class);
    }

    /** Taps the side menu row with the given title and builds the screen it opens. */
    protected static <T extends Activity> T openFromMenu(Activity from, int title, Class<T> screen) throws Exception {
        tapRow((RecyclerView) from.findViewById(R.id.side_menu), from.getString(title));
        return follow(screen);
    }

    /** The texts of a list's rows, in order, once it has as many rows as expected. */
    protected static List<String> rows(Activity activity, int listId, int count) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return rows(list);
    }

    /** Lays the list out on a tall screen and gives each row's visible texts, joined by spaces. */
    protected static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(texts(list.getChildAt(i)).trim());
        }
        return texts;
    }

    /** Taps the row whose texts start with the given text. */
    protected static void tapRow(RecyclerView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(text)) {
                tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows);
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return " " + ((TextView) view).getText();
        }
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
