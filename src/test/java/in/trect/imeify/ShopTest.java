package in.trect.imeify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.LocalDate;

import in.trect.imeify.activities.AdminMainPage;
import in.trect.imeify.activities.ShopDetails;
import in.trect.imeify.activities.ShopPortfolio;
import in.trect.imeify.activities.ShowNotification;
import in.trect.imeify.activities.ShowPortfolio;
import in.trect.imeify.activities.StaffMainPage;
import in.trect.imeify.list.DealersListActivity;
import in.trect.imeify.list.DistributorsListActivity;
import in.trect.imeify.list.RetailersListActivity;
import in.trect.imeify.user.HomePage;
import in.trect.imeify.user.PhoneUpload;

import org.junit.Test;

import backend.Backend;

/** Shop, staff, admin and portfolio jobs, and the notification screen. */
public class ShopTest extends AppTest {

    static Backend.Item item(Backend.User shop, String id, String title) {
        Backend.Item item = new Backend.Item();
        item.id = id;
        item.shop = shop.username;
        item.title = title;
        item.description = title + " in good condition";
        item.price = "5000";
        item.turl = "uploads/t" + id + ".jpg";
        item.url = "uploads/" + id + ".jpg";
        backend.items.add(item);
        return item;
    }

    /**
     * Builds a member record without adding it, so the caller picks the distributor, dealer or
     * retailer list. The username is the lowercased name, so "North Distribution" gives "north
     * distribution".
     */
    static Backend.Member member(String id, String name) {
        Backend.Member member = new Backend.Member();
        member.id = id;
        member.username = name.toLowerCase();
        member.name = name;
        member.contactname = name;
        member.mob = "9000000000";
        member.altmob = "";
        member.address = "MG Road";
        member.credit = "10";
        member.joindate = "01-01-2026";
        member.count = "2";
        return member;
    }

    @Test
    public void shopEditsItsOwnPortfolioItem() {
        Backend.User shop = signedIn("cityshop", "0", true);
        Backend.Item own = item(shop, "1", "Moto G");
        // A second shop's item, so the count of 1 below shows that the portfolio holds only the
        // signed-in shop's items.
        item(backend.addUser("other", "x", "0"), "2", "Nokia");
        ShopPortfolio portfolio = open(ShopPortfolio.class);
        View first = row(portfolio, R.id.shop_portfolio_recycler_view, 0);
        assertEquals(1, ((RecyclerView) portfolio.findViewById(R.id.shop_portfolio_recycler_view)).getAdapter().getItemCount());
        assertEquals("Moto G", rowText(first, R.id.title_txtView));

        // Tapping a row opens PhoneUpload prefilled from that item.
        first.performClick();
        Intent intent = nextScreen();
        assertEquals(PhoneUpload.class.getName(), intent.getComponent().getClassName());
        PhoneUpload edit = open(PhoneUpload.class, intent);
        assertEquals("Moto G", text(edit, R.id.title));
        // An empty title must stop the save and put "Required" on the title's layout.
        type(edit, R.id.title, "");
        click(edit, R.id.save_btn);
        assertEquals("Required", error(edit, R.id.title_layout));

        type(edit, R.id.title, "Moto G5");
        type(edit, R.id.price, "4500");
        click(edit, R.id.save_btn);
        assertEquals(ShopPortfolio.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("Moto G5", own.title);
        assertEquals("4500", own.price);
    }

    @Test
    public void refreshingOfflineKeepsTheListConsistent() {
        item(signedIn("cityshop", "0", true), "1", "Moto G");
        ShopPortfolio portfolio = open(ShopPortfolio.class);
        // Waits until the first row is laid out, so refreshOffline compares a filled list and not
        // an empty one.
        row(portfolio, R.id.shop_portfolio_recycler_view, 0);
        refreshOffline(portfolio, R.id.shop_portfolio_recycler_view);
    }

    @Test
    public void ownerSeesEveryShopsItemsAndLikesOnce() {
        Backend.User owner = signedIn("anu", "3", true);
        owner.enableportfolio = "TRUE";
        preferences().edit().putString("enableportfolio", "TRUE").apply();
        Backend.Item first = item(backend.addUser("cityshop", "x", "0"), "1", "Moto G");
        item(backend.addUser("other", "x", "0"), "2", "Nokia");
        HomePage home = open(HomePage.class);
        // Waiting for row 1 shows that the home list holds items from both shops, not only one.
        assertEquals("Nokia", rowText(row(home, R.id.portfolio_recycler_view, 1), R.id.title_txtView));

        row(home, R.id.portfolio_recycler_view, 0).performClick();
        ShowPortfolio show = open(ShowPortfolio.class, nextScreen());
        assertEquals("Moto G", text(show, R.id.portfolio_heading));
        assertEquals("Moto G in good condition", text(show, R.id.portfolio_content));
        assertEquals("5000", text(show, R.id.portfolio_price));
        click(show, R.id.like_img);
        click(show, R.id.like_img);
        waitFor(() -> first.likes.contains("anu"));
        assertEquals(1, first.likes.size());
    }

    @Test
    public void staffExtendsAShopWithItsBalance() {
        Backend.User staff = signedIn("staff", "1", true);
        // Balance 3 is expected on screen as "Balance : 3" and drops to 2 after one extension.
        staff.balance = 3;
        Backend.User shop = backend.addUser("cityshop", "x", "0");
        shop.name = "City Mobiles";
        // Paid 5 days ahead makes this shop "Active". The other shop has no paid date and shows
        // "Inactive".
        shop.paidUntil = LocalDate.now().plusDays(5);
        backend.addUser("othershop", "x", "0");

        StaffMainPage page = open(StaffMainPage.class);
        waitFor(() -> text(page, R.id.balance_txt).equals("Balance : 3"));
        View first = row(page, R.id.reported_recycler_view, 0);
        assertEquals("Active", rowText(first, R.id.expired));
        assertEquals("Inactive", rowText(row(page, R.id.reported_recycler_view, 1), R.id.expired));

        first.performClick();
        Intent intent = nextScreen();
        assertEquals(shop.id, intent.getStringExtra("id"));
        ShopDetails details = open(ShopDetails.class, intent);
        assertEquals("Active", text(details, R.id.expired));
        click(details, R.id.extend_btn);
        // Saying no must only show "CANCELLED" and change nothing.
        answerDialog(false);
        assertEquals("CANCELLED", waitForToast());
        click(details, R.id.extend_btn);
        answerDialog(true);
        assertEquals(StaffMainPage.class.getName(), nextScreen().getComponent().getClassName());
        // The 30 days are added to the existing end date, not to today: now + 5 + 30 = now + 35.
        assertEquals(LocalDate.now().plusDays(35), shop.paidUntil);
        assertEquals(2, staff.balance);
    }

    @Test
    public void extendingWithoutBalanceOrNetworkChangesNothing() {
        // No balance is set for this staff user, so the first extension attempt has none to spend.
        signedIn("staff", "1", true);
        Backend.User shop = backend.addUser("cityshop", "x", "0");
        ShopDetails details = open(ShopDetails.class, new Intent(app(), ShopDetails.class).putExtra("id", shop.id));
        click(details, R.id.extend_btn);
        answerDialog(true);
        // The spinner must stop even though the extension was refused.
        waitFor(() -> details.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        assertNull(shop.paidUntil);
        // A refused extension stays on ShopDetails: no screen is started.
        assertNull(org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity());

        // With a balance, the request itself is dropped this time, and the paid date must still
        // stay unset.
        backend.users.get("staff").balance = 3;
        failing(details, R.id.extend_btn, "extendsubscription.php");
        assertNull(shop.paidUntil);
    }

    @Test
    public void adminTapsFromDistributorsToDealersToRetailers() {
        signedIn("admin", "2", false);
        // With no distributors stored, the list stops its spinner and never gets an adapter.
        DistributorsListActivity empty = open(DistributorsListActivity.class);
        waitFor(() -> empty.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        assertNull(((RecyclerView) empty.findViewById(R.id.distributors_list_recycler_view)).getAdapter());

        backend.distributors.add(member("1", "North Distribution"));
        backend.dealers.add(member("2", "Kannur Dealers"));
        backend.retailers.add(member("3", "City Mobiles"));
        // From the admin page each level's row tap opens the next list down: distributors, then
        // dealers, then retailers.
        click(open(AdminMainPage.class), R.id.distributors_btn);
        DistributorsListActivity distributors = open(DistributorsListActivity.class, nextScreen());
        View row = row(distributors, R.id.distributors_list_recycler_view, 0);
        assertEquals("North Distribution", rowText(row, R.id.dist_name));
        row.performClick();
        DealersListActivity dealers = open(DealersListActivity.class, nextScreen());
        row = row(dealers, R.id.dealers_list_recycler_view, 0);
        assertEquals("Kannur Dealers", rowText(row, R.id.dist_name));
        row.performClick();
        RetailersListActivity retailers = open(RetailersListActivity.class, nextScreen());
        assertEquals("City Mobiles", rowText(row(retailers, R.id.retailers_list_recycler_view, 0), R.id.dist_name));
    }

    @Test
    public void notificationShowsItsTitleAndMessage() {
        ShowNotification notification = open(ShowNotification.class, new Intent(app(), ShowNotification.class)
                .putExtra("title", "Phone found").putExtra("message", "Your phone was found at City Mobiles"));
        assertEquals("Phone found", text(notification, R.id.title));
        assertEquals("Your phone was found at City Mobiles", text(notification, R.id.message));
    }
}
