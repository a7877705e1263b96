/*
 * Follows the app's entry and exit paths against the in-process backend: the Authorization
 * launcher's routing by connectivity, stored session and usertype, then onboarding, login, key
 * entry, registration checks, logout and the help screens. Most tests seed a session with
 * signedIn, reach a screen through route or open, and assert on the next started screen, the
 * latest toast and the encrypted preferences. route relies on advancing the main looper past the
 * launcher's splash delay before reading the next screen.
 */
package in.trect.imeify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;

import java.time.Duration;

import in.trect.imeify.activities.AboutActivity;
import in.trect.imeify.activities.AdminMainPage;
import in.trect.imeify.activities.ForgotPassword;
import in.trect.imeify.activities.ForgotUsername;
import in.trect.imeify.activities.KeyActivity;
import in.trect.imeify.activities.LoginActivity;
import in.trect.imeify.activities.MainPage;
import in.trect.imeify.activities.OnBoardActivity;
import in.trect.imeify.activities.RegistrationActivity;
import in.trect.imeify.activities.SettingsActivity;
import in.trect.imeify.activities.StaffMainPage;
import in.trect.imeify.activities.TroubleshootActivity;
import in.trect.imeify.app.Constants;
import in.trect.imeify.authorization.Authorization;
import in.trect.imeify.user.HomePage;

import org.junit.Test;

import backend.Backend;

/** Getting in and out: the launcher's routing, onboarding, login, key, registration, logout, help. */
public class SessionTest extends AppTest {

    /** Starts the launcher, lets its splash delay pass and returns the screen it routes to. */
    static String route() {
        // Three simulated seconds let the launcher's delayed step run; nextScreen then waits for
        // the routed intent, skipping any permission prompt.
        open(Authorization.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return nextScreen().getComponent().getClassName();
    }

    @Test
    public void offlineLauncherWarnsAndCloses() {
        // With no active network the launcher toasts NO_INTERNET_CONNECTION and, once the delay
        // passes, finishes.
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        Authorization activity = open(Authorization.class);
        assertEquals(Constants.NO_INTERNET_CONNECTION, waitForToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void droppedLoginCheckWarnsAndKeepsTheSession() {
        Backend.User shop = signedIn("cityshop", "0", true);
        // Dropping logincheck.php makes the launcher warn and finish, while the stored token is
        // kept and no screen is started.
        backend.dropped.add("logincheck.php");
        Authorization activity = open(Authorization.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Constants.MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET, waitForToast());
        assertTrue(activity.isFinishing());
        assertEquals(shop.sectoken, preferences().getString("sectoken", "nil"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void newInstallGoesThroughOnboardingToLogin() {
        // No preferences are set, so a new install routes to onboarding; Get started writes
        // firsttime=false before opening login.
        assertEquals(OnBoardActivity.class.getName(), route());
        OnBoardActivity onBoard = open(OnBoardActivity.class);
        click(onBoard, R.id.get_started_btn);
        assertEquals("false", preferences().getString("firsttime", "nil"));
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void storedSessionsOpenTheirHomeScreens() {
        // Each usertype routes to its own home: 0 to MainPage, also storing the backend name as
        // shopname, 1 to StaffMainPage, 2 to AdminMainPage, 3 to HomePage; unpaid staff and admin
        // still route, unlike the unpaid shop in the next test.
        Backend.User shop = signedIn("cityshop", "0", true);
        shop.name = "City Mobiles";
        assertEquals(MainPage.class.getName(), route());
        assertEquals("City Mobiles", preferences().getString("shopname", "nil"));

        signedIn("staff", "1", false);
        assertEquals(StaffMainPage.class.getName(), route());
        signedIn("admin", "2", false);
        assertEquals(AdminMainPage.class.getName(), route());

        Backend.User owner = signedIn("anu", "3", false);
        owner.slots.get(0).imei = "356938035643809";
        // A dirty owner has its slots copied into preferences, imei0 here, and the flag cleared on
        // the backend; the copy finishes after routing, so it is awaited.
        owner.dirty = true;
        assertEquals(HomePage.class.getName(), route());
        waitFor(() -> preferences().getString("imei0", "nil").equals("356938035643809"));
        assertTrue(!owner.dirty);
    }

    @Test
    public void invalidSessionAndUnpaidShopAreWipedToLogin() {
        // An unpaid shop, and an owner whose stored token no longer matches the backend's, both
        // end at login with the session preferences wiped.
        signedIn("cityshop", "0", false);
        assertEquals(LoginActivity.class.getName(), route());
        assertEquals("nil", preferences().getString("sectoken", "nil"));

        signedIn("anu", "3", true);
        backend.users.get("anu").sectoken = "another";
        assertEquals(LoginActivity.class.getName(), route());
        assertEquals("nil", preferences().getString("name", "nil"));
    }

    @Test
    public void loginChecksUsernameThenPasswordThenSignsIn() {
        backend.addUser("anu", "secret", "3");
        LoginActivity login = open(LoginActivity.class);
        // An empty username fails on the form; an unknown name and then a wrong password come back
        // as toasts; Anu in mixed case still matches user anu, and success stores the lower-case
        // name.
        click(login, R.id.login_btn);
        assertEquals(Constants.USERNAME_CANNOT_BE_BLANK, error(login, R.id.user_name_layout));

        type(login, R.id.user_name, "nobody");
        type(login, R.id.password, "secret");
        click(login, R.id.login_btn);
        assertEquals(Constants.WRONG_USERNAME, waitForToast());

        type(login, R.id.user_name, "Anu");
        type(login, R.id.password, "wrong");
        click(login, R.id.login_btn);
        // The toast text is compared directly because the earlier WRONG_USERNAME toast stays the
        // latest until the new reply arrives, so waitForToast would return at once.
        waitFor(() -> Constants.WRONG_PASSWORD.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        type(login, R.id.password, "secret");
        click(login, R.id.login_btn);
        // Login hands over to the launcher rather than a home screen, having stored the name, the
        // backend's token and the usertype.
        assertEquals(Authorization.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("anu", preferences().getString("name", "nil"));
        assertEquals(backend.users.get("anu").sectoken, preferences().getString("sectoken", "nil"));
        assertEquals("3", preferences().getString("usertype", "nil"));
    }

    @Test
    public void logoutWipesTheSessionAndVoidsTheToken() {
        Backend.User owner = signedIn("anu", "3", true);
        SettingsActivity settings = open(SettingsActivity.class);
        // Logout clears the token both on the backend and in preferences before opening login.
        click(settings, R.id.logout_btn);
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertNull(owner.sectoken);
        assertEquals("nil", preferences().getString("sectoken", "nil"));
    }

    @Test
    public void keyIsRequiredAndRefusedByTheLicenceServer() {
        KeyActivity key = open(KeyActivity.class);
        // An empty key is refused on the form; the typed key is refused by the licence check, and
        // no screen opens.
        click(key, R.id.continue_btn);
        assertEquals(Constants.ENTER_VALID_KEY, error(key, R.id.key_layout));
        type(key, R.id.key, "ABCD-1234");
        click(key, R.id.continue_btn);
        assertEquals(Constants.INVALID_KEY, waitForToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void registrationStopsAtTheFirstFailingCheckThenEndsAtTheRefusedKey() {
        Intent intent = new Intent(app(), RegistrationActivity.class).putExtra("key", "ABCD-1234")
                .putExtra("usertype", "0").putExtra("country", "IND").putExtra("from", "key");
        // Submission stops at the first failing field, so each click shows one error: name, a
        // space in the username, a nine-digit phone, then the shop name once state and country are
        // chosen.
        RegistrationActivity form = open(RegistrationActivity.class, intent);
        click(form, R.id.submit);
        assertEquals("Required", error(form, R.id.your_name_layout));

        type(form, R.id.your_name, "Anu");
        type(form, R.id.user_name, "anu shop");
        click(form, R.id.submit);
        assertEquals("Space not allowed", error(form, R.id.user_name_layout));

        type(form, R.id.user_name, "anushop");
        type(form, R.id.password, "secret");
        type(form, R.id.phone_no, "987654321");
        type(form, R.id.address, "MG Road");
        type(form, R.id.district, "Kannur");
        click(form, R.id.submit);
        assertEquals("Enter Valid Phone", error(form, R.id.phone_no_layout));

        type(form, R.id.phone_no, "9876543210");
        ((Spinner) form.findViewById(R.id.state)).setSelection(15);
        ((Spinner) form.findViewById(R.id.country)).setSelection(1);
        // Idling lets the spinners' selection listeners run for positions 15 and 1 before the next
        // submit.
        shadowOf(Looper.getMainLooper()).idle();
        click(form, R.id.submit);
        assertEquals("Required", error(form, R.id.shop_name_layout));

        type(form, R.id.shop_name, "Anu Mobiles");
        click(form, R.id.submit);
        // Every field passes, the key is refused, and the form returns to login with
        // SORRY_KEY_NOT_VALID.
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(Constants.SORRY_KEY_NOT_VALID, waitForToast());
    }

    @Test
    public void helpScreensOpenAndMailSupport() {
        TroubleshootActivity troubleshoot = open(TroubleshootActivity.class);
        // Each help card starts its own screen; the mail button then starts a SENDTO intent to
        // MAIL_TO with the subject Forgot Password.
        click(troubleshoot, R.id.change_password_card);
        assertEquals(ForgotPassword.class.getName(), nextScreen().getComponent().getClassName());
        click(troubleshoot, R.id.change_phone_card);
        assertEquals(ForgotUsername.class.getName(), nextScreen().getComponent().getClassName());
        click(troubleshoot, R.id.about_card);
        assertEquals(AboutActivity.class.getName(), nextScreen().getComponent().getClassName());

        ForgotPassword forgot = open(ForgotPassword.class);
        click(forgot, R.id.mail_btn);
        Intent mail = nextScreen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Constants.MAIL_TO, mail.getDataString());
        assertEquals("Forgot Password", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
