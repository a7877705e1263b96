package in.trect.imeify;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import in.trect.imeify.activities.OnBoardActivity;
import in.trect.imeify.authorization.Authorization;

import org.junit.Test;

/**
 * The README's start command (mvn -B -q test -Dtest=Start), not a test: it plays the host's
 * part, starting the launcher activity against the in-process backend stand-in and printing the
 * screen the app routes to (and, for a new install, where onboarding leads).
 */
public class Start extends AppTest {

    @Test
    public void start() {
        open(Authorization.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent screen = nextScreen();
        System.out.println("Authorization routed to " + screen.getComponent().getShortClassName());
        // A new install: the user taps "Get started" on the onboarding screen.
        if (screen.getComponent().getClassName().equals(OnBoardActivity.class.getName())) {
            click(open(OnBoardActivity.class, screen), R.id.get_started_btn);
            System.out.println("OnBoardActivity opened " + nextScreen().getComponent().getShortClassName());
        }
    }
}
