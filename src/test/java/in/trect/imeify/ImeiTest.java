/*
 * Drives the IMEI screens through Robolectric against the in-process backend that AppTest starts,
 * then checks both what the screens show and what the backend's users, slots and reports hold
 * afterwards. Each test signs a user in with signedIn and seeds slots or reports directly on the
 * returned backend objects. It then opens a screen and follows it by clicking, answering dialogs
 * and waiting for the next started screen or toast. pending and showSlot build the shared
 * preconditions: a find awaiting confirmation, and a slot's detail screen reached the way the list
 * row reaches it. startBackend calls backend.clear() before each test, so objects seeded here are
 * rebuilt per test.
 */
package in.trect.imeify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import in.trect.imeify.activities.LoginActivity;
import in.trect.imeify.activities.MainPage;
import in.trect.imeify.activities.OTPRemoveImei;
import in.trect.imeify.activities.ReportedIMEI;
import in.trect.imeify.activities.ReportedStatus;
import in.trect.imeify.app.Constants;
import in.trect.imeify.my_imei.MyImei;
import in.trect.imeify.my_imei.MyImeiReported;
import in.trect.imeify.my_imei.ShowImeiStatus;
import in.trect.imeify.my_imei.ShowMyImei;
import in.trect.imeify.service.SmsBroadcastReceiver;
import in.trect.imeify.user.HomePage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The IMEI jobs: slots, saving, reporting, report status, finds, removal by OTP. */
public class ImeiTest extends AppTest {

    /**
     * The IMEI used by slots and reports throughout; where a test needs a second, distinct IMEI,
     * such as the already-exists case, it uses 490154203237518.
     */
    static final String IMEI = "356938035643809";

    /** A report that a shop has found, waiting for the owner to confirm. */
    static Backend.Report pending(Backend.User user) {
        // The report is created under the given user, then its find fields are filled so the
        // screens show it as a find awaiting confirmation. The backend stores found as upper-case
        // PENDING, while ReportedIMEI's row passes Pending in its intent extras, as
        // shopConfirmsAndRejectsFromItsReportedList asserts.
        Backend.Report report = backend.addReport(user, IMEI, "Moto G");
        report.found = "PENDING";
        report.foundshopname = "City Mobiles";
        report.foundmob = "9000000001";
        report.foundcontactname = "Ravi";
        return report;
    }

    /** Opens the slot's detail screen the way MyImei's row does. */
    static ShowMyImei showSlot(int index) {
        // Going through MyImei's list gives ShowMyImei exactly the extras the row puts in its
        // intent rather than hand-built ones; row waits until the adapter has laid out more than
        // index rows before clicking.
        row(open(MyImei.class), R.id.myimei_recycler_view, index).performClick();
        return open(ShowMyImei.class, nextScreen());
    }

    @Test
    public void myImeiListsTheSlotsAndOpensOne() {
        // addUser gives the user at least two slots, as get(0) and the IMEI 2 not saved row show;
        // slot 0 is edited in place and a deleted slot is appended, so the list shows three rows:
        // saved, unsaved and deleted.
        Backend.User owner = signedIn("anu", "3", true);
        Backend.Slot saved = owner.slots.get(0);
        saved.imei = IMEI;
        saved.name = "My phone";
        saved.simchanged = "TRUE";
        Backend.Slot deleted = new Backend.Slot();
        deleted.id = "99";
        deleted.imei = "490154203237518";
        deleted.deleted = "TRUE";
        owner.slots.add(deleted);

        MyImei list = open(MyImei.class);
        View first = row(list, R.id.myimei_recycler_view, 0);
        assertEquals(IMEI, rowText(first, R.id.imei_txt));
        assertEquals(View.VISIBLE, first.findViewById(R.id.sim_changed_img).getVisibility());
        assertEquals("IMEI 2 not saved", rowText(row(list, R.id.myimei_recycler_view, 1), R.id.imei_txt));
        assertEquals("* This IMEI is deleted *", rowText(row(list, R.id.myimei_recycler_view, 2), R.id.deleted_txt));
        // A row reused for a slot whose sim did not change shows no sim-changed icon.
        RecyclerView recycler = list.findViewById(R.id.myimei_recycler_view);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
        // Binding position 0 first makes the icon visible, so binding 1 onto the same holder
        // proves the adapter sets it back to GONE rather than leaving the earlier state.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.sim_changed_img).getVisibility());

        // The row's click passes the slot's IMEI as myimei and its backend id as id.
        first.performClick();
        Intent intent = nextScreen();
        assertEquals(ShowMyImei.class.getName(), intent.getComponent().getClassName());
        assertEquals(IMEI, intent.getStringExtra("myimei"));
        assertEquals(saved.id, intent.getStringExtra("id"));
    }

    @Test
    public void savingChecksTheImeiAndRefusesOneAlreadySaved() {
        Backend.User owner = signedIn("anu", "3", true);
        // Another user already holds 490154203237518, so saving it under anu must be refused even
        // though anu's own slots never had it.
        backend.addUser("other", "x", "3").slots.get(0).imei = "490154203237518";
        ShowMyImei form = showSlot(1);
        // Five digits fail the form's check, and the error is on the layout right after the click,
        // with no reply waited for.
        type(form, R.id.imei1, "12345");
        click(form, R.id.imei_save_btn);
        assertEquals(Constants.ENTER_VALID_IMEI, error(form, R.id.imei_layout));

        type(form, R.id.imei1, "490154203237518");
        type(form, R.id.imei_name, "Work phone");
        type(form, R.id.model, "Nokia");
        click(form, R.id.imei_save_btn);
        assertEquals("IMEI Already Exists", waitForToast());

        type(form, R.id.imei1, IMEI);
        type(form, R.id.imei_name, "Work phone");
        click(form, R.id.imei_save_btn);
        // A successful save returns to MyImei and writes into slot index 1, the slot showSlot(1)
        // opened.
        assertEquals(MyImei.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(IMEI, owner.slots.get(1).imei);
        assertEquals("Work phone", owner.slots.get(1).name);
    }

    @Test
    public void reportingStolenNeedsAPaidSubscription() {
        // A paid usertype 3 owner gets a report created and lands on HomePage, with the slot
        // marked reported.
        Backend.User owner = signedIn("anu", "3", true);
        owner.slots.get(0).imei = IMEI;
        ShowMyImei detail = showSlot(0);
        click(detail, R.id.report_stolen_btn);
        answerDialog(true);
        assertEquals(HomePage.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(1, backend.reports.size());
        assertEquals("TRUE", owner.slots.get(0).reported);

        // An unpaid usertype 0 user gets SUBSCRIPTION_ENDED and LoginActivity instead; the report
        // count stays 1 and the user's backend token is cleared, so the refusal also ends the
        // session.
        Backend.User shop = signedIn("cityshop", "0", false);
        shop.slots.get(0).imei = "490154203237518";
        detail = showSlot(0);
        click(detail, R.id.report_stolen_btn);
        answerDialog(true);
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast(Constants.SUBSCRIPTION_ENDED));
        assertEquals(1, backend.reports.size());
        assertNull(shop.sectoken);
    }

    @Test
    public void deletingASlotMarksItDeleted() {
        Backend.User shop = signedIn("cityshop", "0", true);
        shop.slots.get(0).imei = IMEI;
        ShowMyImei detail = showSlot(0);
        // Answering no must only toast CANCELLED and leave the slot untouched; the second attempt
        // answers yes, after which this usertype 0 user lands on MainPage.
        click(detail, R.id.imei_deleted_btn);
        answerDialog(false);
        assertEquals(Constants.CANCELLED, waitForToast());
        click(detail, R.id.imei_deleted_btn);
        answerDialog(true);
        assertEquals(MainPage.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("TRUE", shop.slots.get(0).deleted);
    }

    @Test
    public void reportStatusShowsNoneOrListsAndRemoves() {
        Backend.User owner = signedIn("anu", "3", true);
        // The same intent opens both screens, so the only difference between them is whether a
        // report exists.
        Intent intent = new Intent(app(), MyImeiReported.class).putExtra("imei", IMEI).putExtra("id", "1");
        MyImeiReported none = open(MyImeiReported.class, intent);
        // With no report the empty-state view appears, yet the remove and location buttons stay
        // visible.
        waitFor(() -> none.findViewById(R.id.no_imei_reported).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.remove_btn).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.location_btn).getVisibility());

        Backend.Report report = pending(owner);
        MyImeiReported status = open(MyImeiReported.class, intent);
        View first = row(status, R.id.reported_recycler_view, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.pending).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.found).getVisibility());

        // The report has no coordinates yet, so the location button only toasts; once latitude and
        // longitude are set, the same click starts a VIEW intent whose data ends with
        // query=12.5,75.0.
        click(status, R.id.location_btn);
        assertEquals("Location Not Available", waitForToast());
        report.latitude = 12.5;
        report.longitude = 75.0;
        click(status, R.id.location_btn);
        Intent map = nextScreen();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().endsWith("query=12.5,75.0"));

        click(status, R.id.remove_btn);
        answerDialog(true);
        assertEquals(HomePage.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(backend.reports.isEmpty());
    }

    @Test
    public void refreshingOfflineKeepsTheReportListConsistent() {
        // One row is laid out before going offline, so refreshOffline can compare the adapter's
        // count with the rows actually shown.
        pending(signedIn("anu", "3", true));
        MyImeiReported status = open(MyImeiReported.class, new Intent(app(), MyImeiReported.class).putExtra("imei", IMEI));
        row(status, R.id.reported_recycler_view, 0);
        refreshOffline(status, R.id.reported_recycler_view);
    }

    @Test
    public void failedFindRequestsStopTheSpinnerAndWarn() {
        Backend.User shop = signedIn("cityshop", "0", true);
        // dbid comes from the pending report so each request names an existing report.
        Intent intent = new Intent(app(), ReportedStatus.class).putExtra("imei", IMEI).putExtra("cname", "")
                .putExtra("dbid", pending(shop).dbid).putExtra("found", "Pending");
        ReportedStatus status = open(ReportedStatus.class, intent);
        // Each failing call drops one request path, answers yes and expects the spinner to stop
        // with the connectivity toast; found is switched to Not Found before the remove case and
        // back to Pending for the owner's confirm and reject.
        failing(status, R.id.confirm_btn, "confirmfound.php");
        failing(status, R.id.reject_btn, "confirmreject.php");
        failing(open(ReportedStatus.class, intent.putExtra("found", "Not Found")), R.id.remove_btn, "removeimei.php");

        // The same extras then go to ShowImeiStatus, the owner's screen, whose buttons call
        // different paths from ReportedStatus.
        intent.setClass(app(), ShowImeiStatus.class);
        failing(open(ShowImeiStatus.class, intent), R.id.remove_btn, "deleteuserreportedimeinew.php");
        ShowImeiStatus find = open(ShowImeiStatus.class, intent.putExtra("found", "Pending"));
        failing(find, R.id.confirm_btn, "confirmfounduser.php");
        failing(find, R.id.reject_btn, "confirmrejectuser.php");
        // None of the six failed calls changed the stored report.
        assertEquals("PENDING", backend.reports.get(0).found);
    }

    @Test
    public void ownerConfirmsRejectsDialsAndRemovesAFind() {
        Backend.User owner = signedIn("anu", "3", true);
        Backend.Report report = pending(owner);
        MyImeiReported status = open(MyImeiReported.class, new Intent(app(), MyImeiReported.class).putExtra("imei", IMEI));
        // The row's intent is kept and reused below, with found changed later to reach the Found
        // state.
        row(status, R.id.reported_recycler_view, 0).performClick();
        Intent intent = nextScreen();
        ShowImeiStatus find = open(ShowImeiStatus.class, intent);
        assertEquals("City Mobiles", text(find, R.id.found_shop));
        // Tapping the contact number starts an intent whose data is tel: followed by the report's
        // foundmob.
        click(find, R.id.contact_mob);
        assertEquals("tel:9000000001", nextScreen().getDataString());

        // Rejecting sets found to FALSE and clears the shop name on the backend; found is then
        // reset to PENDING by hand so the confirm path can run on the same report.
        click(find, R.id.reject_btn);
        answerDialog(true);
        assertEquals(HomePage.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("FALSE", report.found);
        assertEquals("", report.foundshopname);

        report.found = "PENDING";
        click(open(ShowImeiStatus.class, intent), R.id.confirm_btn);
        answerDialog(true);
        assertEquals(HomePage.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("TRUE", report.found);

        // With found set to Found and coordinates present, location opens the map at query=1.0,2.0
        // and remove deletes the report.
        report.latitude = 1.0;
        report.longitude = 2.0;
        intent.putExtra("found", "Found");
        ShowImeiStatus found = open(ShowImeiStatus.class, intent);
        click(found, R.id.location_btn);
        assertTrue(nextScreen().getDataString().endsWith("query=1.0,2.0"));
        click(found, R.id.remove_btn);
        answerDialog(true);
        assertEquals(HomePage.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(backend.reports.isEmpty());
    }

    @Test
    public void shopConfirmsAndRejectsFromItsReportedList() {
        // The shop side of the same find: after reject or confirm the screen returns to
        // ReportedIMEI instead of HomePage, and found is reset to PENDING between the two.
        Backend.User shop = signedIn("cityshop", "0", true);
        Backend.Report report = pending(shop);
        ReportedIMEI list = open(ReportedIMEI.class);
        row(list, R.id.reported_recycler_view, 0).performClick();
        Intent intent = nextScreen();
        assertEquals(ReportedStatus.class.getName(), intent.getComponent().getClassName());
        assertEquals("Pending", intent.getStringExtra("found"));

        click(open(ReportedStatus.class, intent), R.id.reject_btn);
        answerDialog(true);
        assertEquals(ReportedIMEI.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("FALSE", report.found);

        report.found = "PENDING";
        click(open(ReportedStatus.class, intent), R.id.confirm_btn);
        answerDialog(true);
        assertEquals(ReportedIMEI.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("TRUE", report.found);
    }

    /**
     * Sends an SMS Retriever success broadcast carrying the message, then idles the main looper so
     * the app's receiver handles it before the next assertion.
     */
    static void sms(String message) {
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removalByOtpFromTheSms() {
        // A report with no find, reached through ReportedIMEI and ReportedStatus, goes to OTP
        // removal once remove is confirmed, and the OTP screen receives the report's dbid.
        Backend.User shop = signedIn("cityshop", "0", true);
        Backend.Report report = backend.addReport(shop, IMEI, "Moto G");
        ReportedIMEI list = open(ReportedIMEI.class);
        row(list, R.id.reported_recycler_view, 0).performClick();
        click(open(ReportedStatus.class, nextScreen()), R.id.remove_btn);
        answerDialog(true);
        Intent intent = nextScreen();
        assertEquals(OTPRemoveImei.class.getName(), intent.getComponent().getClassName());
        assertEquals(report.dbid, intent.getStringExtra("dbid"));

        OTPRemoveImei otp = open(OTPRemoveImei.class, intent);
        // Verifying with an empty field is refused with an error on the layout.
        click(otp, R.id.verify_btn);
        assertEquals(Constants.OTP_CANNOT_BE_BLANK, error(otp, R.id.otp_layout));
        // The OTP is the one the backend set on the report; the SMS handling copies it into the
        // field, and verifying then removes the report and returns to ReportedIMEI.
        sms("Your IMEIfy OTP is " + report.otp);
        assertEquals(report.otp, text(otp, R.id.otp));
        click(otp, R.id.verify_btn);
        assertEquals(ReportedIMEI.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(Constants.IMEI_SUCCESSFULLY_REMOVED, waitForToast());
        assertTrue(backend.reports.isEmpty());
    }

    @Test
    public void threeWrongOtpsExhaustTheOtp() {
        Backend.User shop = signedIn("cityshop", "0", true);
        Backend.Report report = backend.addReport(shop, IMEI, "Moto G");
        // A fixed OTP makes 0000 wrong every time: the first two misses clear the field and toast
        // WRONG_OTP; the third ends at ReportedIMEI with MAXIMUM_TRIES, and the backend voids the
        // OTP but keeps the report.
        report.otp = "1234";
        OTPRemoveImei otp = open(OTPRemoveImei.class, new Intent(app(), OTPRemoveImei.class)
                .putExtra("imei", IMEI).putExtra("differentiator", "FALSE").putExtra("dbid", report.dbid));
        for (int i = 0; i < 2; i++) {
            type(otp, R.id.otp, "0000");
            click(otp, R.id.verify_btn);
            // The field being cleared marks the reply as handled before the toast is read.
            waitFor(() -> text(otp, R.id.otp).isEmpty());
            assertEquals(Constants.WRONG_OTP, waitForToast());
        }
        type(otp, R.id.otp, "0000");
        click(otp, R.id.verify_btn);
        assertEquals(ReportedIMEI.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(Constants.MAXIMUM_TRIES, waitForToast());
        assertNull(report.otp);
        assertEquals(1, backend.reports.size());
    }

    @Test
    public void smsReceiverPassesOnlyAPinOrATimeout() {
        // The receiver is driven directly with a listener that records its calls, not through a
        // broadcast.
        List<String> calls = new ArrayList<>();
        SmsBroadcastReceiver receiver = new SmsBroadcastReceiver();
        receiver.injectListener(new SmsBroadcastReceiver.Listener() {
            @Override
            public void onSMSReceived(String pin) {
                calls.add(pin);
            }

            @Override
            public void onTimeOut() {
                calls.add("timeout");
            }
        });
        // The message's digits are split by a space, so no pin is found and the listener gets no
        // call at all.
        Intent noPin = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is 12 34");
        receiver.onReceive(app(), noPin);
        assertTrue(calls.isEmpty());
        // A TIMEOUT status calls onTimeOut only, so calls holds exactly the one entry timeout.
        receiver.onReceive(app(), new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.TIMEOUT)));
        assertEquals(List.of("timeout"), calls);
    }
}
