/*
 * Static checks for the prepaid recharge form. Each returns the string resource id of the first
 * rule that fails, or 0 when the input is valid. The constants are field names used with the form
 * data.
 */
package com.elvalin.validations;

import android.text.TextUtils;

import com.elvalin.missions.R;

public class PrepaidCard {
	
    public static final String OPERATOR = "operator";
    public static final String CIRCLE_ID = "circleId";
	public static final String SERVICE_NUMBER = "number";
	public static final String NAME = "name";
	public static final String AMOUNT = "amount";

	/**
	 * Checks run in this order: empty, length 10, first character, digits only. For example,
	 * "12345" fails on length, "6123456789" fails on the first character, "98765x4321" fails on
	 * digits, and "9876543210" returns 0.
	 */
	public static int validateServiceNumber(String serviceNumber) {
		int errorId = 0;
		if (TextUtils.isEmpty(serviceNumber)) {
			errorId = R.string.error_mobile_field_required;
		} else if (serviceNumber.length() != 10) {
			errorId = R.string.error_mobile_number_validation;
		} else if(serviceNumber.matches("^[^987].*$")){
				errorId = R.string.error_invalid_mobile_number_validation;
		} else if (!TextUtils.isDigitsOnly(serviceNumber)) {
			errorId = R.string.error_mobile_number_integer_validation;
		}
		return errorId;
	}
	
	/**
	 * The amount is parsed as a float, so decimals such as "99.5" are accepted. The range 10 to
	 * 1000 is inclusive, so "10" and "1000" pass and "9.99" fails. Text that does not parse, such
	 * as "abc", returns the same error as an out-of-range amount.
	 */
	public static int validateRechargeAmount(String amount) {
		int errorId = 0;
		if (TextUtils.isEmpty(amount)) {
			errorId = R.string.error_amount_field_required;
		} else {
			Float amountVal = 0f;
			try {
				amountVal = Float.parseFloat(amount);
			} catch (NumberFormatException e) {
				errorId = R.string.error_mobile_amount_field_validation;
				return errorId;
			}
			if (amountVal < 10 || amountVal > 1000) {
				errorId = R.string.error_mobile_amount_field_validation;
			}
		}
		return errorId;
	}


}
