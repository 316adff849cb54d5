/*
 * Stores the current recharge order in a private SharedPreferences file, with one key per field,
 * through a process-wide singleton. init creates the singleton and get returns it. Each setter
 * commits synchronously and returns whether the commit succeeded. Each getter returns a fixed
 * default when its key is unset: "" for most strings, "operator" for the operator name, -1 for the
 * circle, 0 for amounts and discount, and false for flags. delete removes every stored key, but
 * the in-memory isSpecialRecharge flag is not in the file, so delete leaves it unchanged.
 */
package com.elvalin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class UserCart {
	
	/**
	 * These constants are the preference keys, so renaming a value orphans data already stored
	 * under the old key.
	 */
	public static final String CIRCLE_ID = "circleId";
	public static final String SERVICE_NUMBER = "serviceNumber";
	public static final String PRODUCT_TYPE = "productType";
	public static final String OPERATOR_NAME = "operatorName";
	public static final String ORDER_ID = "orderId";
	public static final String PROMOCODE_SUCESS_MESSAGE = "promocodeSuccessMessage";
	public static final String LOOKUP_ID = "lookupId";
	public static final String PARTIAL_PAYMENT = "partialPayment";
	public static final String PAYMENT_NAME = "paymentName";
	public static final String DISCOUNT = "discount";
	public static final String COUPONS = "coupons";
	public static final String COUPONS_AMOUNT = "couponAmount";
	public static final String RECHARGE_AMOUNT = "rechargeAmount";
	public static final String FC_PAYABLE_AMOUNT = "fcPayableAmount";
	public static final String PG_PAYABLE_AMOUNT = "pgPayableAmount";
	public static final String PRODUCT_NAME = "productName";
	public static final String ALLOWABLE_PG_LIST = "allowablePgList";
	public static final String IsPromocodeApply = "isPromoCodeApply";
	
	/**
	 * Set only by init; get throws until init has run. Calling init again replaces the instance,
	 * and the new instance starts with isSpecialRecharge false.
	 */
	public static UserCart instance;
	SharedPreferences mConf;	
	
	/**
	 * Kept only in this object and never written to preferences.
	 */
	private boolean isSpecialRecharge=false;
	
	
	public boolean isSpecialRecharge() {
		return isSpecialRecharge;
	}

	public void setSpecialRecharge(boolean isSpecialRecharge) {
		this.isSpecialRecharge = isSpecialRecharge;
	}

	public UserCart(Context context) {
		// Every instance opens the same named private file, so the stored fields are shared even
		// across separately constructed instances.
		mConf = context.getSharedPreferences("com.elvalin.android.cart", Context.MODE_PRIVATE);
	}
	
	public static void init(Context context) {
		instance = new UserCart(context);
	}

	public static UserCart get() {
		if (instance == null) {
			throw new RuntimeException("AppState has not been initialized");
		}
		return instance;
	}
	
	/**
	 * Clears all keys and commits synchronously. Unlike the setters, it discards the commit
	 * result.
	 */
	public void delete() {
	    Editor ed = mConf.edit();
		ed.clear();
	    ed.commit();
	}

	public boolean setProductType(String type) {
		Editor ed = mConf.edit();
		ed.putString(PRODUCT_TYPE, type);
		// commit writes to disk on the calling thread and returns false if the write fails. Every
		// setter below follows this same pattern.
		return ed.commit();
	}
	
	public String getProductType() {
		return mConf.getString(PRODUCT_TYPE, "");
	}
	
	public boolean setServiceNumber(String serviceNumber) {
		Editor ed = mConf.edit();
		ed.putString(SERVICE_NUMBER, serviceNumber);
		return ed.commit();
	}
	
	public String getServiceNumber() {
		return mConf.getString(SERVICE_NUMBER, "");
	}
	
	public boolean setOperatorName(String operator) {
		Editor ed = mConf.edit();
		ed.putString(OPERATOR_NAME, operator);
		return ed.commit();
	}
	
	public String getOperatorName() {
		// Unlike the other string getters, this defaults to the word "operator" rather than "".
		// StatusHandler substitutes that word into {operator} placeholders.
		return mConf.getString(OPERATOR_NAME, "operator");
	}
	
	public boolean setCircleID(int circleId) {
		Editor ed = mConf.edit();
		ed.putInt(CIRCLE_ID, circleId);
		return ed.commit();
	}
	
	public int getCircleID() {
		// -1 means no circle has been stored.
		return mConf.getInt(CIRCLE_ID, -1);
	}
	public String getAllowablePgList() {
		return mConf.getString(ALLOWABLE_PG_LIST, "");
	}
	public boolean setAllowablePgList(String allowablePgList) {
		Editor ed = mConf.edit();
		ed.putString(ALLOWABLE_PG_LIST, allowablePgList);
		return ed.commit();
	}
	
	public boolean setOrderId(String orderId) {
		Editor ed = mConf.edit();
		ed.putString(ORDER_ID, orderId);
		return ed.commit();
	}
	
	public String getOrderId() {
		return mConf.getString(ORDER_ID, "");
	}
	
	public boolean setPromocodeSuccessMessage(String promocodeSuccessMessage) {
		Editor ed = mConf.edit();
		ed.putString(PROMOCODE_SUCESS_MESSAGE, promocodeSuccessMessage);
		return ed.commit();
	}
	
	public String getPromocodeSuccessMessage() {
		return mConf.getString(PROMOCODE_SUCESS_MESSAGE, "");
	}
	
	public boolean setLookupId(String lookupId) {
		Editor ed = mConf.edit();
		ed.putString(LOOKUP_ID, lookupId);
		return ed.commit();
	}
	
	public String getLookupId() {
		return mConf.getString(LOOKUP_ID, "");
	}
	
	/**
	 * putBoolean takes a primitive, so passing null unboxes and throws NullPointerException.
	 */
	public Boolean setPartialPayment(Boolean enabled) {
		Editor ed = mConf.edit();
		ed.putBoolean(PARTIAL_PAYMENT, enabled);
		return ed.commit();
	}
	
	public Boolean usePartialPayment() {
		return mConf.getBoolean(PARTIAL_PAYMENT, false);
	}
	
	public boolean setPaymentName(String type) {
		Editor ed = mConf.edit();
		ed.putString(PAYMENT_NAME, type);
		return ed.commit();
	}
	
	public String getPaymentName() {
		return mConf.getString(PAYMENT_NAME, "");
	}
	
	public boolean setDiscount(float discount) {
		Editor ed = mConf.edit();
		ed.putFloat(DISCOUNT, discount);
		return ed.commit();
	}
	
	/**
	 * Reads the flag under the key isPromoCodeApply; it is false until setIsPromoApply stores
	 * true.
	 */
	public Boolean getIsPromoApply() {
		return mConf.getBoolean(IsPromocodeApply, false);
	}
	
	public boolean setIsPromoApply(boolean isPromocode) {
		Editor ed = mConf.edit();
		ed.putBoolean(IsPromocodeApply, isPromocode);
		return ed.commit();
	}
	
	public float getDiscount() {
		return mConf.getFloat(DISCOUNT, 0);
	}
	
	public boolean setRechargeAmount(Integer  amount) {
		Editor ed = mConf.edit();
		// The Integer parameter is unboxed for putInt, so a null amount throws
		// NullPointerException. The same applies to the two payable-amount setters.
		ed.putInt(RECHARGE_AMOUNT, amount);
		return ed.commit();
	}
	
	public Integer getRechargeAmount() {
		// Always non-null because it is boxed from a primitive, so callers can call toString on it
		// directly.
		return mConf.getInt(RECHARGE_AMOUNT, 0);
	}
	
	public boolean setFcPayableAmount(Integer amount) {
		Editor ed = mConf.edit();
		ed.putInt(FC_PAYABLE_AMOUNT, amount);
		return ed.commit();
	}
	
	public Integer getFcPayableAmount() {
		return mConf.getInt(FC_PAYABLE_AMOUNT, 0);
	}
	
	public boolean setPgPayableAmount(Integer amount) {
		Editor ed = mConf.edit();
		ed.putInt(PG_PAYABLE_AMOUNT, amount);
		return ed.commit();
	}
	
	public Integer getPgPayableAmount() {
		return mConf.getInt(PG_PAYABLE_AMOUNT, 0);
	}
	
			
}
