/*
 * Opens each listed screen with the extras its callers pass and checks that its content view has
 * at least one child, so setup ran and set a layout. with builds an intent from alternating key
 * and value strings, report supplies the full extra set for the two report screens, and classOf
 * recovers the Activity class from each intent so one loop can open them all.
 */
package in.trect.imeify;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import in.trect.imeify.activities.RegistrationActivity;
import in.trect.imeify.activities.ReportedStatus;
import in.trect.imeify.activities.ShopDetails;
import in.trect.imeify.activities.ShopPortfolio;
import in.trect.imeify.activities.ShowNotification;
import in.trect.imeify.activities.ShowPortfolio;
import in.trect.imeify.activities.StaffMainPage;
import in.trect.imeify.activities.TroubleshootActivity;
import in.trect.imeify.authorization.Authorization;
import in.trect.imeify.list.DealersListActivity;
import in.trect.imeify.list.DistributorsListActivity;
import in.trect.imeify.list.RetailersListActivity;
import in.trect.imeify.my_imei.MyImei;
import in.trect.imeify.my_imei.MyImeiReported;
import in.trect.imeify.my_imei.ShowImeiStatus;
import in.trect.imeify.my_imei.ShowMyImei;

import org.junit.Test;

/** The screens below open with the extras their callers pass, showing their layouts. */
public class ScreensTest extends AppTest {

    /**
     * extras alternate key and value, so an odd count throws at extras[i + 1]; with(X, id, 1,
     * name, D) puts id=1 and name=D.
     */
    static Intent with(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(app(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** The extras the reported-IMEI adapters pass. */
    static Intent report(Class<? extends Activity> screen, String found) {
        // found is the only extra that varies: Pending for ReportedStatus and Found for
        // ShowImeiStatus.
        return with(screen, "imei", "356938035643809", "model", "Moto G", "time", "10:15", "date", "01-12-2026",
                "found", found, "foundshop", "City Mobiles", "founddate", "02-12-2026", "foundtime", "11:00",
                "foundmob", "9000000001", "foundaltmob", "9000000002", "foundcontactname", "Ravi",
                "foundaddress", "MG Road", "founddistrict", "Kannur", "dbid", "7", "cname", "Anu", "cmob", "9000000003");
    }

    @Test
    public void screensOpenWithTheirCallersExtras() {
        Intent[] intents = {
                with(Authorization.class),
                with(RegistrationActivity.class, "key", "K1", "usertype", "0", "country", "IND", "from", "key"),
                report(ReportedStatus.class, "Pending"),
                with(ShopDetails.class, "id", "1", "shopname", "City Mobiles", "username", "city", "address", "MG Road",
                        "district", "Kannur", "pincode", "670001", "expired", "Active", "expiry", "2027-01-01",
                        "altmob", "", "mobile", "9000000001", "contactname", "city"),
                with(ShopPortfolio.class),
                with(ShowNotification.class, "title", "Hello", "message", "World"),
                with(ShowPortfolio.class, "title", "Phone", "message", "Nice", "price", "100", "url", "https://backend.example/uploads/a.jpg",
                        "shopname", "City Mobiles", "id", "1"),
                with(StaffMainPage.class),
                with(TroubleshootActivity.class),
                with(DistributorsListActivity.class),
                with(DealersListActivity.class, "id", "1", "name", "D"),
                with(RetailersListActivity.class, "id", "1", "name", "R"),
                with(MyImei.class),
                with(MyImeiReported.class, "imei", "356938035643809", "id", "1"),
                report(ShowImeiStatus.class, "Found"),
                with(ShowMyImei.class, "myimei", "NOT SET", "id", "1", "name", "", "dated", "", "time", "", "deleted", "FALSE",
                        "reported", "FALSE", "simchanged", "FALSE", "model", ""),
        };
        for (Intent intent : intents) {
            // The cast is unchecked because classOf returns Class<?>; every intent here is built
            // by with from an Activity subclass, so the cast holds.
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<Activity>) classOf(intent), intent);
            // The class name is the assertion message, so a screen whose content view stays empty
            // is named in the failure.
            assertTrue(intent.getComponent().getClassName(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }

    /**
     * Reads back the component that new Intent(app(), screen) set; a missing class becomes an
     * AssertionError, so the caller needs no checked exception.
     */
    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
