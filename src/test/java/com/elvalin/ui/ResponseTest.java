package com.elvalin.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalin.missions.R;
import com.elvalin.util.FCConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

    @After
    public void resetService() {
        AppDriver.finish();
    }

    /** Recharges 9876543210 (Airtel) with the amount, then the gateway replies pgResponse. */
    private static LaunchActivity payAndRespond(String amount, String pgResponse) {
        ActivityController<LaunchActivity> controller = AppDriver.launch();
        LaunchActivity activity = AppDriver.waitForMissions(controller.get());
        View screen = RechargeTest.openMyCreditsForAirtel(activity);
        RechargeTest.recharge(activity, screen, amount);
        // The wallet recharge's status reply, then its balance reply, set the title before the
        // gateway replies.
        String balance = "` " + (250 - Integer.parseInt(amount)) + ".00";
        AppDriver.waitFor(() -> balance.equals(activity.getActionBarTitle()));
        respond(controller, pgResponse);
        return activity;
    }

    private static void respond(ActivityController<LaunchActivity> controller, String pgResponse) {
        deliver(controller, pgResponse);
        AppDriver.waitFor(() -> "Recharge Status".equals(controller.get().mStack.getTopFragmentName())
                && controller.get().mStack.getTopFragment().isResumed());
    }

    /** The gateway's reply reaches the running activity. */
    private static void deliver(ActivityController<LaunchActivity> controller, String pgResponse) {
        controller.newIntent(new Intent(controller.get(), LaunchActivity.class).putExtra("pgResponse", pgResponse));
    }

    /** Waits for the status card and returns it. */
    private static View card(LaunchActivity activity) {
        LinearLayout finalStatus = (LinearLayout) activity.findViewById(R.id.final_status_layout);
        AppDriver.waitFor(() -> finalStatus.getChildCount() > 0);
        return finalStatus.getChildAt(0);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void successShowsTheSuccessCardOfTheOrder() {
        LaunchActivity activity = payAndRespond("50", "success");
        assertEquals(activity.getString(R.string.title_payment_received), text(activity.findViewById(R.id.current_status_layout), R.id.processing));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wave_layout).getVisibility());

        View card = card(activity);
        assertEquals("Successful", text(card, R.id.recharge_status));
        assertEquals(activity.mCart.getOrderId(), text(card, R.id.order_id));
        assertEquals("9876543210", text(card, R.id.service_number));
        assertEquals("50", text(card, R.id.recharge_amount));
        assertEquals("Airtel", text(card, R.id.recharge_operator_info));
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()), text(card, R.id.recharge_date));
        assertEquals(activity.getString(R.string.title_recharge_success), activity.getActionBarTitle());

        card.findViewById(R.id.recharge_again_button).performClick();
        AppDriver.waitFor(() -> "My Credits".equals(activity.mStack.getTopFragmentName()));
        // Everything above Missions is cleared before the new recharge.
        assertEquals(2, activity.mStack.getCount());
    }

    @Test
    public void pendingCodeShowsThePendingCard() {
        LaunchActivity activity = payAndRespond("77", "success");
        View card = card(activity);
        assertEquals("Pending", text(card, R.id.recharge_status));
        assertEquals(activity.getString(R.string.note_recharge_under_process), text(card, R.id.recharge_pending_text));
        assertEquals(activity.getString(R.string.title_payment_received), activity.getActionBarTitle());
    }

    @Test
    public void failureCodeShowsWhyAndWhatNextAndGoesBack() {
        LaunchActivity activity = payAndRespond("99", "success");
        View card = card(activity);
        assertEquals("Airtel does not take ` 99 for this number.", text(card, R.id.why_message));
        assertEquals(activity.getString(R.string.next_recharge_code_19), text(card, R.id.what_next_message));
        assertEquals(activity.getString(R.string.title_recharge_failed), activity.getActionBarTitle());

        card.findViewById(R.id.recharge_again_button).performClick();
        AppDriver.waitFor(() -> "My Credits".equals(activity.mStack.getTopFragmentName()));
    }

    @Test
    public void failureFraudAndNoStatusReplyTakeTheirBranches() throws Exception {
        ActivityController<LaunchActivity> controller = AppDriver.launch();
        LaunchActivity activity = AppDriver.waitForMissions(controller.get());
        activity.mCart.setProductType("V");
        activity.mCart.setOperatorName("Idea");
        activity.mCart.setServiceNumber("9123456789");
        activity.mCart.setRechargeAmount(30);
        activity.mCart.setOrderId("ORD-UNKNOWN");

        // Fraud shows the failed card at once.
        respond(controller, "fraud");
        View card = card(activity);
        assertEquals("Idea could not complete this recharge.", text(card, R.id.why_message));

        // A failed payment goes back to My Credits with the error popup.
        activity.onBackPressed();
        deliver(controller, "failure");
        AppDriver.waitFor(() -> "My Credits".equals(activity.mStack.getTopFragmentName()) && AppDriver.popupError() != null);
        assertEquals(activity.getString(R.string.error_system_issue), AppDriver.popupError());

        // With no status reply for the order the card shows pending, from the cart.
        respond(controller, "success");
        View pending = card(activity);
        assertEquals("Pending", text(pending, R.id.recharge_status));
        assertEquals("9123456789", text(pending, R.id.service_number));
        assertEquals("ORD-UNKNOWN", activity.mCart.getOrderId());

        // A status reply that lacks a field is taken as no reply.
        ((ResponseFragment) activity.mStack.getTopFragment()).setGetStatus(new JSONObject().put("orderId", "ORD1"),
                FCConstants.BASE_URL + "/rest/recharge/{orderId}/status", 200);
        LinearLayout finalStatus = (LinearLayout) activity.findViewById(R.id.final_status_layout);
        assertEquals(2, finalStatus.getChildCount());
        assertEquals("Pending", text(finalStatus.getChildAt(1), R.id.recharge_status));

        // Trying again after a fraud opens My Credits with the recharge's number and amount.
        activity.onBackPressed();
        respond(controller, "fraud");
        card(activity).findViewById(R.id.recharge_again_button).performClick();
        AppDriver.waitFor(() -> "My Credits".equals(activity.mStack.getTopFragmentName())
                && activity.mStack.getTopFragment().isResumed());
        View credits = activity.mStack.getTopFragment().getView();
        assertEquals("9123456789", ((TextView) credits.findViewById(R.id.input_number)).getText().toString());
        assertEquals("30", ((TextView) credits.findViewById(R.id.amount)).getText().toString());
    }
}
