package com.elvalin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvalin.data.Prepaid;
import com.elvalin.missions.R;
import com.elvalin.validations.PrepaidCard;
import com.elvalin.widgets.ElvalinSpinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @After
    public void resetService() {
        AppDriver.finish();
    }

    /** Opens My Credits from the action bar and types the number; waits for the autosuggest. */
    static View openMyCredits(LaunchActivity activity, String number) {
        activity.custom.findViewById(R.id.walleticon).performClick();
        AppDriver.waitFor(() -> "My Credits".equals(activity.mStack.getTopFragmentName())
                && activity.mStack.getTopFragment().isResumed());
        View screen = activity.mStack.getTopFragment().getView();
        ((EditText) screen.findViewById(R.id.input_number)).setText(number);
        return screen;
    }

    /** Opens My Credits for 9876543210 and waits for the autosuggest to pick Airtel. */
    static View openMyCreditsForAirtel(LaunchActivity activity) {
        View screen = openMyCredits(activity, "9876543210");
        ElvalinSpinner operator = (ElvalinSpinner) screen.findViewById(R.id.operator_spinner);
        AppDriver.waitFor(() -> "Airtel".equals(operator.getSelectionItem()));
        return screen;
    }

    static void recharge(LaunchActivity activity, View screen, String amount) {
        ((EditText) screen.findViewById(R.id.amount)).setText(amount);
        activity.mContinue.performClick();
    }

    @Test
    public void rechargeFromTheWalletDebitsItAndShowsTheNewBalance() throws Exception {
        LaunchActivity activity = AppDriver.launchToMissions();
        View screen = openMyCreditsForAirtel(activity);

        recharge(activity, screen, "50");
        AppDriver.waitFor(() -> "DONE".equals(activity.mContinue.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tick).getVisibility());
        AppDriver.waitFor(() -> activity.getActionBarTitle().equals("` 200.00"));
        String email = activity.mApp.getUserEmail();
        assertEquals("200.00", AppDriver.serviceState().getJSONObject("wallets").getString(email));
        assertEquals(200, (int) activity.mApp.getWalletAmount());
        AppDriver.waitFor(() -> "Recharge Now".equals(activity.mContinue.getText().toString()));
    }

    @Test
    public void prepaidCardChecksTheNumberAndTheAmount() {
        assertEquals(R.string.error_mobile_field_required, PrepaidCard.validateServiceNumber(""));
        assertEquals(R.string.error_mobile_number_validation, PrepaidCard.validateServiceNumber("98765"));
        assertEquals(R.string.error_invalid_mobile_number_validation, PrepaidCard.validateServiceNumber("6876543210"));
        assertEquals(R.string.error_mobile_number_integer_validation, PrepaidCard.validateServiceNumber("98765abcde"));
        assertEquals(0, PrepaidCard.validateServiceNumber("7876543210"));

        assertEquals(R.string.error_amount_field_required, PrepaidCard.validateRechargeAmount(""));
        assertEquals(R.string.error_mobile_amount_field_validation, PrepaidCard.validateRechargeAmount("9"));
        assertEquals(R.string.error_mobile_amount_field_validation, PrepaidCard.validateRechargeAmount("1001"));
        assertEquals(R.string.error_mobile_amount_field_validation, PrepaidCard.validateRechargeAmount("ten"));
        assertEquals(0, PrepaidCard.validateRechargeAmount("10"));
        assertEquals(0, PrepaidCard.validateRechargeAmount("1000"));
    }

    @Test
    public void fieldErrorsAndInsufficientFundsStopTheRecharge() throws Exception {
        LaunchActivity activity = AppDriver.launchToMissions();
        View screen = openMyCredits(activity, "98765");
        EditText number = (EditText) screen.findViewById(R.id.input_number);
        EditText amount = (EditText) screen.findViewById(R.id.amount);

        recharge(activity, screen, "50");
        assertEquals(activity.getString(R.string.error_mobile_number_validation), number.getError().toString());

        number.setText("9876543210");
        recharge(activity, screen, "5");
        assertEquals("The amount must be from ` 10 to ` 1000.", amount.getError().toString());

        recharge(activity, screen, "300");
        assertEquals("Insufficient Funds", amount.getError().toString());
        assertTrue(activity.mContinue.isClickable());
        AppDriver.runFor(300);
        assertEquals("250.00", AppDriver.serviceState().getJSONObject("wallets").getString(activity.mApp.getUserEmail()));
    }

    @Test
    public void unknownSeriesTakesTheOperatorPickedByHand() throws Exception {
        LaunchActivity activity = AppDriver.launchToMissions();
        View screen = openMyCredits(activity, "7000012345");
        ElvalinSpinner operator = (ElvalinSpinner) screen.findViewById(R.id.operator_spinner);
        AppDriver.runFor(500);

        // No operator picked: the field says so and nothing is sent.
        recharge(activity, screen, "50");
        assertTrue(activity.mContinue.isClickable());
        AppDriver.runFor(500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(activity.getString(R.string.error_operator_field_required),
                ((TextView) popup.getContentView().findViewById(R.id.error_text)).getText().toString());

        operator.setSelection(Prepaid.getKeys().indexOf("Idea"));
        recharge(activity, screen, "50");
        AppDriver.waitFor(() -> "DONE".equals(activity.mContinue.getText().toString()));
        assertEquals("200.00", AppDriver.serviceState().getJSONObject("wallets").getString(activity.mApp.getUserEmail()));
    }

    @Test
    public void failedRechargeShowsWhyInPlaceOfTheTick() {
        LaunchActivity activity = AppDriver.launchToMissions();
        View screen = openMyCreditsForAirtel(activity);

        recharge(activity, screen, "99");
        AppDriver.waitFor(() -> AppDriver.popupError() != null);
        assertEquals("Airtel does not take ` 99 for this number.", AppDriver.popupError());
        assertEquals(View.GONE, activity.findViewById(R.id.tick).getVisibility());
        assertEquals("Recharge Now", activity.mContinue.getText().toString());
        assertTrue(activity.mContinue.isClickable());
    }

    @Test
    public void errorCodeReplyShowsTheOperatorsErrorAndGivesContinueBack() {
        LaunchActivity activity = AppDriver.launchToMissions();
        View screen = openMyCreditsForAirtel(activity);

        recharge(activity, screen, "11");
        AppDriver.waitFor(() -> AppDriver.popupError() != null);
        assertEquals("This amount is not valid for Airtel", AppDriver.popupError());
        assertEquals("Recharge Now", activity.mContinue.getText().toString());
        assertTrue(activity.mContinue.isClickable());
    }

    @Test
    public void operatorOutageShowsItsEndTimeAndBlocksTheRecharge() {
        LaunchActivity activity = AppDriver.launchToMissions();
        View screen = openMyCredits(activity, "9000012345");
        AppDriver.waitFor(() -> AppDriver.popupError() != null);
        String alert = "We're experiencing problems recharging for MTS. Please try after Thu, 31 Jan 06:30 PM";
        assertEquals(alert, AppDriver.popupError());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Oops ! Can't recharge now.",
                ((TextView) popup.getContentView().findViewById(R.id.error_header)).getText().toString());
        popup.dismiss();

        recharge(activity, screen, "50");
        AppDriver.waitFor(() -> AppDriver.popupError() != null);
        assertEquals(alert, AppDriver.popupError());
        assertTrue(activity.mContinue.isClickable());
    }

    @Test
    public void plansAreSortedIntoTheirLists() {
        LaunchActivity activity = AppDriver.launchToMissions();
        openMyCredits(activity, "9876543210");
        AppDriver.waitFor(() -> activity.threeG != null);

        assertEquals("251", activity.threeG.get(0).getAmount());
        assertEquals("98", activity.twoG.get(0).getAmount());
        assertEquals("49", activity.other.get(0).getAmount());
        assertEquals("10", activity.topUp.get(0).getAmount());
        assertEquals("100", activity.fullTalktime.get(0).getAmount());
        assertEquals(1, activity.topUp.size());
        assertEquals(1, activity.fullTalktime.size());
    }
}
