package in.trect.imeify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import in.trect.imeify.app.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * What the screen tests share: the backend stand-in, started once in-process on a free loopback
 * port with imeify.server pointing at it, and helpers to sign a user in and wait for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend backend;

    @Before
    public void startBackend() throws IOException {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("imeify.server", "http://127.0.0.1:" + backend.port());
            // Portfolio images would be fetched from the real hosts; here they fail at once.
            Picasso.setSingletonInstance(new Picasso.Builder(app()).downloader(new Downloader() {
                @Override
                public Response load(Uri uri, int networkPolicy) throws IOException {
                    throw new IOException("no image host here");
                }

                @Override
                public void shutdown() {
                }
            }).build());
        }
        backend.clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static EncryptedPreferences preferences() {
        return new EncryptedPreferences.Builder(app()).withEncryptionPassword("password").build();
    }

    /** A user in the stand-in's store, signed in on the device as the login screen leaves it. */
    protected static Backend.User signedIn(String username, String usertype, boolean paid) {
        Backend.User user = backend.addUser(username, "secret", usertype);
        user.sectoken = "token-" + username;
        user.mob = "9876543210";
        if (paid) {
            user.paidUntil = LocalDate.now().plusDays(10);
        }
        preferences().edit().putString("firsttime", "false").putString("name", username)
                .putString("sectoken", user.sectoken).putString("usertype", usertype).apply();
        return user;
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    /**
     * Runs the main looper, its clock moving on as the real one does, until the condition holds
     * (a reply from the stand-in arrived, a delayed post ran).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Waits for the next screen the app starts and returns its intent; the system's permission
     * prompt (ShowMyImei asks to read the phone's IMEI) is not one of the app's screens.
     */
    protected static Intent nextScreen() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        return next[0];
    }

    protected static String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    protected static CharSequence error(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    /** Answers the dialog on screen with its positive or negative button. */
    protected static void answerDialog(boolean positive) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getButton(positive ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns its row at the position. */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /**
     * Pulls the screen's list down as a user does while offline: no request goes out, and the
     * list must still show the rows its adapter holds.
     */
    protected static void refreshOffline(Activity activity, int listId) {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.pullToRefresh))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Constants.NO_INTERNET_CONNECTION, waitForToast());
        RecyclerView list = activity.findViewById(listId);
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
    }

    /** Answers yes to the button's dialog while the stand-in drops its request: the spinner must stop. */
    protected static void failing(Activity activity, int button, String path) {
        backend.dropped.add(path);
        click(activity, button);
        answerDialog(true);
        View spinner = activity.findViewById(R.id.progress_view);
        waitFor(() -> spinner.getVisibility() == View.GONE);
        assertTrue(ShadowToast.showedToast(Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
