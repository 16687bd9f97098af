/*
 * Robolectric tests of the award dialog against the server state that StandIns.sdk() holds. Each
 * test logs in, reports a role and opens the dialog as the game does, then checks the task rows,
 * the amount totals, claiming, the rule, exchange and order dialogs, and the server's refusals.
 * show waits only for the task list, and open also waits for the totals and the gain description;
 * every later assertion relies on that wait. The amounts checked come from the seeded server state
 * and move only through claims and exchanges.
 */
package com.dorrofen.sdk.dialog;

import static com.dorrofen.sdk.dialog.SdkDialogsTest.find;
import static com.dorrofen.sdk.dialog.SdkDialogsTest.fmt;
import static com.dorrofen.sdk.dialog.SdkDialogsTest.row;
import static com.dorrofen.sdk.dialog.SdkDialogsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.AuthTask;
import com.dorrofen.sdk.dialog.store.AccountStore;
import com.dorrofen.sdk.minterface.GameApi;
import com.dorrofen.sdk.minterface.HttpCallBack2;
import com.sdk.fengqu.Harness;
import com.sdk.sdkbasepro.views.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AwardDialogTest {

    /** Opens the dialog as the game does and waits for its tasks. */
    private static AwardDialog show(MainActivity activity) {
        AwardDialog dialog = SdkDialogsTest.held(() -> {
            AwardDialog opened = new AwardDialog(activity);
            opened.show();
            return opened;
        });
        // The list gets its adapter only after the task answer arrives, so the rows exist once
        // this returns.
        Harness.await(() -> ((ListView) Harness.view(dialog, "lv_at")).getAdapter() != null);
        return dialog;
    }

    /** Opens the dialog as the game does and waits for its tasks, total and rule. */
    private static AwardDialog open(MainActivity activity) {
        AwardDialog dialog = show(activity);
        // A total still shown as the format of 0 means the role's amount has not loaded, so this
        // waits for both texts to be filled.
        Harness.await(() -> !text(dialog, "tv_award_gain_desc").isEmpty()
                && !text(dialog, "tv_role_award_amount").equals(fmt("role_award_amount_desc", 0f)));
        return dialog;
    }

    @Test
    public void aLevelTaskIsOfferedAndGainedOnlyWhenADayBeforeItsLevelReachedItsCount() throws Exception {
        MainActivity activity = SdkDialogsTest.login();
        SdkDialogsTest.reportRole();
        // Adds task id 4 of type 3 to the server state before the dialog loads, so the list gains
        // a fourth row at index 3.
        StandIns.sdk().state().getJSONArray("tasks").put(new JSONObject().put("id", 4).put("amount", 1).put("desc", "分享游戏").put("type", 3));
        ListView tasks = Harness.view(open(activity), "lv_at");
        // Row 2 is the level task, and for the first role it reads as claimable.
        assertEquals(Harness.string("award_can_gain"), text(row(tasks, 2), "bt_at_gain"));
        // a row of another type, drawn in a recycled claimable row, offers nothing
        Button otherType = find(tasks.getAdapter().getView(3, row(tasks, 1), tasks), "bt_at_gain");
        // The recycled view showed a claim button, so both its text and its clickability must be
        // reset for this row's type.
        assertEquals("", otherType.getText().toString());
        assertFalse(otherType.isClickable());
        find(row(tasks, 2), "bt_at_gain").performClick();
        // Claiming is asynchronous; the button text switches to award_has_gain only after the
        // server answers.
        Harness.await(() -> Harness.string("award_has_gain").equals(text(row(tasks, 2), "bt_at_gain")));

        // A second activity logs in another account with role r2; waiting for the level records
        // makes sure they exist before the dialog reads them.
        MainActivity other = Harness.launch();
        Harness.login("phoneuser", "pass456");
        Harness.reportRole("r2");
        Harness.await(() -> AccountStore.getLevelRecords() != null);
        AwardDialog refused = show(other);
        Harness.await(() -> !text(refused, "tv_award_gain_desc").isEmpty());
        // For the second role the same row asks to complete the task first instead of offering the
        // claim.
        assertEquals(Harness.string("award_need_complete"), text(row(Harness.view(refused, "lv_at"), 2), "bt_at_gain"));
        String[] refusal = new String[1];
        // Calling the API directly checks that the server refuses too: error must receive its
        // refusal text as msg, and complete is not expected.
        GameApi.gainTaskAward("r2", "10002", 3, new HttpCallBack2<Integer>() {
            @Override
            public void complete(Integer taskId) {
            }

            @Override
            public void error(String status, String msg) {
                refusal[0] = msg;
            }
        });
        Harness.await(() -> "角色等级未达到".equals(refusal[0]));
    }

    @Test
    public void claimsMoveTheAmountAndTheRuleExchangeAndRecordsShow() throws Exception {
        MainActivity activity = SdkDialogsTest.login();
        SdkDialogsTest.reportRole();

        AwardDialog dialog = open(activity);
        ListView tasks = Harness.view(dialog, "lv_at");
        // Three seeded tasks; row 0 is already claimed when the dialog opens.
        assertEquals(3, tasks.getAdapter().getCount());
        assertEquals("剑客", text(dialog, "tv_role_name"));
        assertEquals(fmt("role_award_amount_desc", 12.5f), text(dialog, "tv_role_award_amount"));
        assertEquals(fmt("award_left_desc", 13f), text(dialog, "tv_left_award_desc"));
        assertEquals(Harness.string("award_has_gain"), text(row(tasks, 0), "bt_at_gain"));

        // Claiming row 1 moves 3 from the amount left to the role's amount: 12.5 becomes 15.5 and
        // 13 becomes 10.
        find(row(tasks, 1), "bt_at_gain").performClick();
        Harness.await(() -> Harness.string("award_has_gain").equals(text(row(tasks, 1), "bt_at_gain")));
        assertEquals(fmt("role_award_amount_desc", 15.5f), text(dialog, "tv_role_award_amount"));
        assertEquals(fmt("award_left_desc", 10f), text(dialog, "tv_left_award_desc"));
        dialog.dismiss();

        // Reopening reloads everything, and the gain description then holds the rules' "distri"
        // text.
        AwardDialog again = open(activity);
        JSONObject rules = StandIns.sdk().state().getJSONObject("rules");
        assertEquals(rules.getString("distri"), text(again, "tv_award_gain_desc"));

        Harness.click(again, "bt_award_rule");
        AwardRuleDialog rule = Harness.awaitDialog(AwardRuleDialog.class);
        // The rule dialog renders "rule" as HTML, so the expected text is that HTML reduced to
        // plain text.
        assertEquals(Html.fromHtml(rules.getString("rule")).toString(), text(rule, "tv_rule"));
        rule.dismiss();

        AwardExchangeDialog exchange = SdkDialogsTest.held(() -> {
            Harness.click(again, "bt_award_exchange");
            return Harness.awaitDialog(AwardExchangeDialog.class);
        });
        GridView options = Harness.view(exchange, "gv_opt");
        Harness.await(() -> options.getAdapter() != null);
        assertEquals(3, options.getAdapter().getCount());
        assertEquals(fmt("exchange_amount_desc", 15.5f), text(exchange, "tv_award_desc"));
        assertEquals(rules.getString("notice"), text(exchange, "tv_nt_content"));
        // Option 1 offers 50, more than the 15.5 balance, so exchanging it only shows the
        // over_award_desc toast.
        View fifty = row(options, 1);
        assertEquals(fmt("exchange_opt", 50f), text(fifty, "tv_ae_opt"));
        find(fifty, "rb_st").performClick();
        Harness.click(exchange, "bt_award_exchange");
        assertTrue(ShadowToast.showedToast(Harness.string("over_award_desc")));

        // Option 0 is within the balance; the AuthTask hook supplies an authorised user so the
        // exchange can go through, and finally clears it again.
        find(row(options, 0), "rb_st").performClick();
        AuthTask.setAuthorisedUserForTest("2088000000000001");
        try {
            SdkDialogsTest.exchange(exchange);
            Harness.await(() -> !exchange.isShowing());
        } finally {
            AuthTask.setAuthorisedUserForTest(null);
        }
        // The first award/cash request carries type "1" and amount "10.0", and the balance then
        // drops from 15.5 by 10 to 5.5.
        JSONObject cash = StandIns.sdk().received("award/cash").get(0);
        assertEquals("1", cash.getString("type"));
        assertEquals("10.0", cash.getString("amount"));
        Harness.await(() -> fmt("role_award_amount_desc", 5.5f).equals(text(again, "tv_role_award_amount")));

        Harness.click(again, "bt_award_order");
        // The order dialog lists the server's two records: 5.0 marked paid with its time shown
        // exactly as sent, and 10.0 still processing.
        ListView records = Harness.view(Harness.awaitDialog(AwardOrderDialog.class), "lv_order");
        Harness.await(() -> records.getAdapter() != null);
        assertEquals(2, records.getAdapter().getCount());
        View first = row(records, 0);
        assertEquals(fmt("award_order_amount", 5.0), text(first, "tv_order_amount"));
        assertEquals(Harness.string("award_order_paid"), text(first, "tv_order_state"));
        assertEquals("2024-05-01 12:00:00", text(first, "tv_order_time"));
        assertEquals(fmt("award_order_amount", 10.0), text(row(records, 1), "tv_order_amount"));
        assertEquals(Harness.string("award_order_processing"), text(row(records, 1), "tv_order_state"));
    }
}
