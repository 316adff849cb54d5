/*
 * Turns recharge status codes into what the result screen shows: string resource ids for the
 * title, action type and button, and finished text for what happened, why and what next. init
 * chooses the handler by product type. Text is filled from the order stored in the shared UserCart
 * each time it is requested, so it reflects the cart at that moment.
 */
package com.elvalin.validations;

import android.content.Context;

import com.elvalin.data.Circle;
import com.elvalin.missions.R;
import com.elvalin.util.UserCart;

public class StatusHandler {
	
	/**
	 * Negative codes are in-progress states and 0 is success. Positive codes are failures, except
	 * UNDER_PROCESS (8), which every method here and in the prepaid subclass treats the same as
	 * PENDING.
	 */
	public static final int POLLING = -2;
	public static final int PENDING = -1;
	
	//SUCCESS//
	public static final int SUCCESS = 0; 
	
	public static final int FAILED_06 = 6;
	public static final int FAILED_07 = 7;
	public static final int FAILED_09 = 9;
	public static final int INVALID_OPERATOR_OR_BILLTYPE = 24;
	public static final int INVALID_AMOUNT = 19;
	public static final int INVALID_OPERATOR_OR_AMT = 23;
	public static final int RECHARGE_LIMIT = 17;
	public static final int INVALID_OPERATOR = 28;
	public static final int TEMPORARILY_BARRED = 27;
	public static final int INVALID_OPERATOR_OR_CIRCLE = 20;
	public static final int INVALID_NUMBER = 22;
	public static final int INACTIVE_ACCOUNT = 21;
	public static final int OPERATOR_DOWN = 13;
	public static final int WITHIN_10_MINUTES = 25;
	public static final int WITHIN_60_MINUTES = 26;
	public static final int UNDER_PROCESS =	8;
	public static final int TECHINCAL_ERROR = 29;
	public static final int INVALID_BILL_AMOUNT = 30;
	public static final int INVALID_NUMBER_OR_AMT = 31;
	
	Context mCxt;
	UserCart mCart;
	
	/**
	 * Example: "V" gives a PrepaidStatusHandler, while null or any other type gives this base
	 * class with generic texts.
	 */
	public static StatusHandler init(String pType, Context cxt, UserCart cart) {
		//select handler based on product type, only Prepaid implemented//
		if("V".equals(pType)) {
			return new PrepaidStatusHandler(cxt, cart);
		}
		return new StatusHandler(cxt,cart);
	}
	
	protected StatusHandler(Context cxt, UserCart cart) {
		mCxt = cxt;
		mCart = cart;
	}

	public int getActionBarTitle(int status) {
		int title = 0;
		switch (status) {
		case SUCCESS:
			title = R.string.title_recharge_success; break;
		case PENDING:		
		case UNDER_PROCESS:
			title = R.string.title_payment_received; break;
		case POLLING:
			// POLLING has its own title here, but getActionType and getActionButton have no case
			// for it, so -2 gets their failed values.
			title = R.string.title_response_screen; break;	
		default:
			title = R.string.title_recharge_failed;
		}
		return title;
	}
	
	public int getActionType(int status) {
		int type = 0;
		switch (status) {
		case SUCCESS:
			type = R.string.recharge_attempt_success; break;
		case PENDING:		
		case UNDER_PROCESS:
			type = R.string.recharge_attempt_pending; break;
		default:
			type = R.string.recharge_attempt_failed;
		}
		return type;
	}
	
	public String getWhatHappened(int status) {
		String what = "";
		switch (status) {
		case POLLING :
			what = updateReferences(R.string.what_prepaid_processing); break;
		default :
			break;
		}		
		return what;
	}
	
	/**
	 * The base handler ignores the status and returns the generic reason for every code.
	 */
	public String getWhy(int status) {
		return updateReferences(R.string.why_status_code);
	}
	
	public String getWhatNext(int status) {
		return updateReferences(R.string.next_recharge_code_13_29);
	}

	public int getActionButton(int status) {
		int button = 0;
		switch(status) {
		case SUCCESS:
			button = R.string.do_new_recharge; break;
		case PENDING:
		case UNDER_PROCESS:
			button = R.string.note_recharge_under_process; break;
		default:
			button = R.string.failed_recharge; break;
		}
		return button;
	}

	/**
	 * Each placeholder is replaced at every occurrence with the cart's current value. For example,
	 * "{amount} to {number}" with amount 100 and number "9876543210" becomes "100 to 9876543210".
	 * An empty stored value makes its placeholder disappear.
	 */
	public String updateReferences(int stringId) {
		String rstr = mCxt.getString(stringId);
		rstr = rstr.replace("{operator}", mCart.getOperatorName());
		rstr = rstr.replace("{number}", mCart.getServiceNumber());
		rstr = rstr.replace("{amount}", mCart.getRechargeAmount().toString());
		rstr = rstr.replace("{circle}", Circle.getCircleName(mCart.getCircleID()));
		return rstr;
	}
	

}
