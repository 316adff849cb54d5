package com.elvalin.validations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvalin.missions.R;
import com.elvalin.util.UserCart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusHandlerTest {

    private Context context;
    private UserCart cart;

    @Before
    public void fillTheCart() {
        context = RuntimeEnvironment.getApplication();
        cart = new UserCart(context);
        cart.setOperatorName("Airtel");
        cart.setServiceNumber("9876543210");
        cart.setRechargeAmount(50);
        cart.setCircleID(6);
    }

    @Test
    public void codesMapToTitlesTypesAndButtons() {
        StatusHandler handler = StatusHandler.init("V", context, cart);
        assertEquals(R.string.title_recharge_success, handler.getActionBarTitle(StatusHandler.SUCCESS));
        assertEquals(R.string.title_payment_received, handler.getActionBarTitle(StatusHandler.UNDER_PROCESS));
        assertEquals(R.string.title_response_screen, handler.getActionBarTitle(StatusHandler.POLLING));
        assertEquals(R.string.title_recharge_failed, handler.getActionBarTitle(StatusHandler.INVALID_AMOUNT));
        assertEquals(R.string.recharge_attempt_pending, handler.getActionType(StatusHandler.PENDING));
        assertEquals(R.string.recharge_attempt_failed, handler.getActionType(StatusHandler.FAILED_09));
        assertEquals(R.string.do_new_recharge, handler.getActionButton(StatusHandler.SUCCESS));
        assertEquals(R.string.note_recharge_under_process, handler.getActionButton(StatusHandler.PENDING));
        assertEquals(R.string.failed_recharge, handler.getActionButton(StatusHandler.OPERATOR_DOWN));
    }

    @Test
    public void prepaidTextsFillTheCartsValues() {
        StatusHandler prepaid = StatusHandler.init("V", context, cart);
        assertTrue(prepaid instanceof PrepaidStatusHandler);
        assertEquals("We are recharging 9876543210 with ` 50 on Airtel.", prepaid.getWhatHappened(StatusHandler.POLLING));
        assertEquals("The recharge of 9876543210 with ` 50 on Airtel failed.", prepaid.getWhatHappened(StatusHandler.FAILED_06));
        assertEquals("", prepaid.getWhatHappened(StatusHandler.SUCCESS));

        assertEquals("Airtel is down in Delhi right now.", prepaid.getWhy(StatusHandler.OPERATOR_DOWN));
        assertEquals("9876543210 does not belong to Airtel in Delhi.", prepaid.getWhy(StatusHandler.INVALID_OPERATOR_OR_CIRCLE));
        assertEquals("` 50 is not a valid amount for 9876543210.", prepaid.getWhy(StatusHandler.INVALID_NUMBER_OR_AMT));
        assertEquals("Airtel could not complete this recharge.", prepaid.getWhy(StatusHandler.FAILED_07));
        assertEquals("", prepaid.getWhy(StatusHandler.UNDER_PROCESS));

        assertEquals(context.getString(R.string.next_prepaid_code_20_24_28), prepaid.getWhatNext(StatusHandler.INVALID_OPERATOR));
        assertEquals(context.getString(R.string.next_prepaid_code_23_31), prepaid.getWhatNext(StatusHandler.INVALID_NUMBER_OR_AMT));
        assertEquals(context.getString(R.string.next_recharge_code_13_29), prepaid.getWhatNext(StatusHandler.TECHINCAL_ERROR));
        assertEquals("", prepaid.getWhatNext(StatusHandler.PENDING));
    }

    @Test
    public void otherProductsGetTheGenericTexts() {
        StatusHandler generic = StatusHandler.init("D", context, cart);
        assertEquals("Airtel could not complete this recharge.", generic.getWhy(StatusHandler.OPERATOR_DOWN));
        assertEquals("", generic.getWhatHappened(StatusHandler.FAILED_06));
        assertEquals("We are recharging 9876543210 with ` 50 on Airtel.", generic.getWhatHappened(StatusHandler.POLLING));
    }
}
