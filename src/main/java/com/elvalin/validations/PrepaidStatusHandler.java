/*
 * Gives the prepaid wording for the result screen's what-happened, why and what-next texts, chosen
 * by status code. The non-failure states (success, pending, polling, under process) get empty
 * text, except what-happened for polling, which gets the processing text. Failure codes map to
 * specific texts, and any code not listed falls back to a generic text.
 */
package com.elvalin.validations;

import android.content.Context;

import com.elvalin.missions.R;
import com.elvalin.util.UserCart;

public class PrepaidStatusHandler extends StatusHandler {
	
	public PrepaidStatusHandler(Context cxt, UserCart cart) {
		super(cxt, cart);
	}

	@Override
	public String getWhatHappened(int status) {
		// Example: status 0 returns "", status -2 returns the processing text, and status 22 or
		// any unlisted code returns the failed text with its placeholders filled.
		String what = "";
		switch (status) {
		case POLLING:
			what = updateReferences(R.string.what_prepaid_processing); break;
		case SUCCESS:
		case PENDING:
		case UNDER_PROCESS:
			break;
		default:
			what = updateReferences(R.string.what_prepaid_failed);
		}
		return what;
	}

	@Override
	public String getWhy(int status) {
		// Each listed failure code has its own reason text, filled through updateReferences. Codes
		// with no case here, such as 6, 7, 9, 21 and 28, fall to the generic reason.
		String why = "";
		switch (status) {
		case OPERATOR_DOWN:
			why = updateReferences(R.string.why_status_code_13);
			break;
		case RECHARGE_LIMIT:
			why = updateReferences(R.string.why_prepaid_code_17);
			break;
		case INVALID_AMOUNT:
			why = updateReferences(R.string.why_prepaid_code_19);
			break;
		case INVALID_OPERATOR_OR_CIRCLE:
			why = updateReferences(R.string.why_prepaid_code_20);
			break;
		case INVALID_NUMBER:
			why = updateReferences(R.string.why_status_code_22);
			break;
		case INVALID_OPERATOR_OR_AMT:
			why = updateReferences(R.string.why_status_code_23);
			break;
		case INVALID_OPERATOR_OR_BILLTYPE:
			why = updateReferences(R.string.why_status_code_24);
			break;
		case WITHIN_10_MINUTES:
			why = updateReferences(R.string.why_status_code_25);
			break;
		case WITHIN_60_MINUTES:
			why = updateReferences(R.string.why_status_code_26);
			break;
		case TEMPORARILY_BARRED:
			why = updateReferences(R.string.why_status_code_27);
			break;
		case TECHINCAL_ERROR:
			why = updateReferences(R.string.why_status_code_29);
			break;
		case INVALID_BILL_AMOUNT:
			why = updateReferences(R.string.why_status_code_30);
			break;
		case INVALID_NUMBER_OR_AMT :
			why = updateReferences(R.string.why_status_code_30);
			break;
		case SUCCESS:
		case PENDING:
		case POLLING:
		case UNDER_PROCESS:
			break;
		default:
			why = updateReferences(R.string.why_status_code);
			break;
		}
		return why;
	}

	@Override
	public String getWhatNext(int status) {
		// These branches read the texts with getString, so any placeholders in them are left
		// unfilled; only the default branch calls updateReferences. Some codes share a text: 20,
		// 24 and 28 share one, 23 and 31 share another, and 13 and 29 share a third.
		String next = "";
		switch(status) {
		case OPERATOR_DOWN:
			next = mCxt.getString(R.string.next_recharge_code_13_29);
			break;
		case RECHARGE_LIMIT:
			next = mCxt.getString(R.string.next_recharge_code_17);
			break;
		case INVALID_AMOUNT:
			next = mCxt.getString(R.string.next_recharge_code_19);
			break;
		case INVALID_NUMBER:
			next = mCxt.getString(R.string.next_recharge_code_22);
			break;
		case INVALID_NUMBER_OR_AMT:
			next = mCxt.getString(R.string.next_prepaid_code_23_31);
			break;
		case INVALID_OPERATOR_OR_CIRCLE:
			next = mCxt.getString(R.string.next_prepaid_code_20_24_28);
			break;
		case INVALID_OPERATOR_OR_AMT:
			next = mCxt.getString(R.string.next_prepaid_code_23_31);
			break;
		case INVALID_OPERATOR_OR_BILLTYPE:
			next = mCxt.getString(R.string.next_prepaid_code_20_24_28);
			break;
		case WITHIN_10_MINUTES:
			next = mCxt.getString(R.string.next_status_code_25);
			break;
		case WITHIN_60_MINUTES:
			next = mCxt.getString(R.string.next_status_code_26);
			break;	
		case TEMPORARILY_BARRED:
			next = mCxt.getString(R.string.next_status_code_27);
			break;
		case INVALID_OPERATOR:
			next = mCxt.getString(R.string.next_prepaid_code_20_24_28);
			break;
		case TECHINCAL_ERROR:
			next = mCxt.getString(R.string.next_recharge_code_13_29);
			break;
		case INVALID_BILL_AMOUNT:
			next = mCxt.getString(R.string.next_status_code_30);
			break;
		case SUCCESS:	
		case PENDING:
		case POLLING:
		case UNDER_PROCESS:
			break;
		default:
			// Codes with no case here, such as 6, 7, 9 and 21, get the same text as 13 and 29, but
			// with placeholders filled.
			next = updateReferences(R.string.next_recharge_code_13_29);
			break;
		}
		return next;
	}

}
