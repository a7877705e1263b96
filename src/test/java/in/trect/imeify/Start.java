package in.trect.imeify;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import in.trect.imeify.authorization.Authorization;

import org.junit.Test;

/**
 * The README's start command (mvn -B -q test -Dtest=Start), not a test: it plays the host's
 * part, starting the launcher activity against the in-process backend stand-in and printing the
 * screen the app routes to.
 */
public class Start extends AppTest {

    @Test
    public void start() {
        open(Authorization.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Authorization routed to " + nextScreen().getComponent().getShortClassName());
    }
}
