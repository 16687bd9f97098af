/*
 * Drives CouponDialog under Robolectric against the state kept by StandIns.sdk(). In the first
 * test a logged-in player with role r1 sees two game coupons, gains one, and then finds it in the
 * mine tab. The rows come from the helpers in SdkDialogsTest, and position turns a coupon id into
 * an adapter index, so the tests look coupons up by id and never by row order. The second test
 * checks that a coupon gained by one account is offered again to the next account after a logout.
 */
package com.dorrofen.sdk.dialog;

import static com.dorrofen.sdk.dialog.SdkDialogsTest.find;
import static com.dorrofen.sdk.dialog.SdkDialogsTest.row;
import static com.dorrofen.sdk.dialog.SdkDialogsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dorrofen.sdk.entity.Coupon;
import com.sdk.fengqu.Harness;
import com.sdk.sdkbasepro.views.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CouponDialogTest {

    /**
     * Returns the adapter index of the coupon with the given id, or -1 when no item matches.
     * Callers pass the result straight to row(), so they count on the id being listed.
     */
    private static int position(ListView list, int couponId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Coupon) list.getAdapter().getItem(i)).getId() == couponId) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void gainingMovesACouponToMineAndAServerErrorRetriesOnTap() throws Exception {
        // The session and role are set before the dialog is created and shown.
        MainActivity activity = SdkDialogsTest.login();
        SdkDialogsTest.reportRole();
        CouponDialog dialog = new CouponDialog(activity);
        dialog.show();
        ListView list = Harness.view(dialog, "lv_coupon_list");
        // The adapter stays null until the coupons have loaded, so the test waits for it before
        // counting rows.
        Harness.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        Button gain = find(row(list, position(list, 1)), "bt_gain");
        assertEquals(Harness.string("lable_coupon_gain"), gain.getText().toString());

        // Before any gain the mine tab has nothing to list, so it shows the empty description.
        Harness.view(dialog, "rb_my_cp_info").performClick();
        Harness.await(() -> Harness.view(dialog, "tv_empty_desc").getVisibility() == View.VISIBLE);
        assertEquals(Harness.string("user_coupon_empty_desc"), text(dialog, "tv_empty_desc"));

        Harness.view(dialog, "rb_coupon_info").performClick();
        Harness.idle();
        find(row(list, position(list, 1)), "bt_gain").performClick();
        // The label changes only once the gain has answered, so the test polls the freshly built
        // row.
        Harness.await(() -> Harness.string("lable_coupon_has_gain").equals(text(row(list, position(list, 1)), "bt_gain")));
        // A gained coupon's button also turns grey, while coupon 2 keeps its gain label.
        assertEquals(Color.parseColor("#979797"), ((Button) find(row(list, position(list, 1)), "bt_gain")).getCurrentTextColor());
        assertEquals(Harness.string("lable_coupon_gain"), text(row(list, position(list, 2)), "bt_gain"));
        // Building coupon 1's view with coupon 2's row as convertView checks that a reused row
        // takes the gained, unclickable state.
        assertFalse(find(list.getAdapter().getView(position(list, 1), row(list, position(list, 2)), list), "bt_gain").isClickable());

        Harness.view(dialog, "rb_my_cp_info").performClick();
        // The mine tab now lists exactly the coupon just gained.
        Harness.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
        assertEquals(1, ((Coupon) list.getAdapter().getItem(0)).getId());

        // the game coupons answer after the switch back to mine: mine stay shown
        int asked = StandIns.sdk().received("coupon/game").size();
        Harness.view(dialog, "rb_coupon_info").performClick();
        // Polls every 20 ms, at most 250 times (5 s), until one more coupon/game request has been
        // received than the count taken above.
        for (int i = 0; i < 250 && StandIns.sdk().received("coupon/game").size() == asked; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        Harness.view(dialog, "rb_my_cp_info").performClick();
        Harness.idle();
        // Still one row, so the late game-coupon answer did not replace the mine list.
        assertEquals(1, list.getAdapter().getCount());
        dialog.dismiss();

        // With the app's key changed in the state, the new dialog's load fails and its empty text
        // shows coupon_request_err.
        SdkDialogsTest.app().put("key", "otherKey");
        CouponDialog failed = new CouponDialog(activity);
        failed.show();
        Harness.await(() -> Harness.string("coupon_request_err").equals(text(failed, "tv_empty_desc")));
        // Putting the key back before the tap lets the retry succeed.
        SdkDialogsTest.app().put("key", "k8Dq2xZp");
        // Tapping the error text reloads, and the list then holds both coupons again.
        Harness.click(failed, "tv_empty_desc");
        ListView retried = Harness.view(failed, "lv_coupon_list");
        Harness.await(() -> retried.getVisibility() == View.VISIBLE && retried.getAdapter() != null);
        assertEquals(2, retried.getAdapter().getCount());
    }

    @Test
    public void theNextAccountAfterALogoutKeepsNoneOfTheSessionBefore() throws Exception {
        // This test logs phoneuser in with role r2 through Harness, not through
        // SdkDialogsTest.login.
        MainActivity activity = Harness.launch();
        Harness.login("phoneuser", "pass456");
        Harness.reportRole("r2");
        CouponDialog first = new CouponDialog(activity);
        first.show();
        ListView gained = Harness.view(first, "lv_coupon_list");
        Harness.await(() -> gained.getAdapter() != null);
        find(row(gained, position(gained, 2)), "bt_gain").performClick();
        Harness.await(() -> Harness.string("lable_coupon_has_gain").equals(text(row(gained, position(gained, 2)), "bt_gain")));
        first.dismiss();

        Harness.page("fengqu.user", "logout", "{}");
        Harness.login("player01", "pass123");
        // A pay message sent before any role is reported must answer code 1002. The page line
        // starts with "1 ", and substring(2) drops that prefix before parsing.
        Harness.page("fengqu.user", "pay", "{\"money\":6,\"item\":\"60元宝\",\"orderNo\":\"G2\",\"userdata\":\"u\",\"productName\":\"元宝\"}");
        assertEquals(1002, new JSONObject(Harness.awaitToPage("1 ").substring(2)).getInt("code"));

        Harness.reportRole("r1");
        CouponDialog next = new CouponDialog(activity);
        next.show();
        ListView offered = Harness.view(next, "lv_coupon_list");
        Harness.await(() -> offered.getAdapter() != null);
        // Coupon 2 shows the gain label again, so phoneuser's gained state did not carry over to
        // player01.
        assertEquals(Harness.string("lable_coupon_gain"), text(row(offered, position(offered, 2)), "bt_gain"));
    }
}
