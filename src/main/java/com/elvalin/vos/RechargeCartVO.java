/*
 * Holds one recharge order as a mutable value object that can be passed between Android components
 * as a Parcelable. Setters return the same instance, so calls can be chained while the order is
 * filled in. writeToParcel and the private Parcel constructor must handle the seven fields in
 * identical order, and the platform uses CREATOR to rebuild the object on the receiving side. The
 * special-recharge flag is kept as a 0/1 int and exposed both as a boolean and as a recharge type
 * string.
 */
package com.elvalin.vos;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeCartVO implements Parcelable {
    private String productType;
    private String serviceNumber;
    private int operatorId;
    private int circleId;
    private float rechargeAmount;
    private String lookupId;

    private String orderId;

    public RechargeCartVO setProductType(String productType) {
        this.productType = productType;
        return this;
    }

    public String getProductType() {
        return this.productType;
    }

    public RechargeCartVO setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
        return this;
    }

    public String getServiceNumber() {
        return this.serviceNumber;
    }

    public RechargeCartVO setOperatorId(int operatorId) {
        this.operatorId = operatorId;
        return this;
    }

    public int getOperatorId() {
        return this.operatorId;
    }

    public RechargeCartVO setCircleId(int circleId) {
        this.circleId = circleId;
        return this;
    }

    public int getCircleId() {
        return this.circleId;
    }

    public RechargeCartVO setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public RechargeCartVO setLookupId(String lookupId) {
        this.lookupId = lookupId;
        return this;
    }

    public String getLookupId() {
        return this.lookupId;
    }

    public RechargeCartVO setRechargeAmount(float amount) {
        this.rechargeAmount = amount;
        return this;
    }

    public float getRechargeAmount() {
        return this.rechargeAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format. It must match the reads in the Parcel constructor
     * one for one, or values land in the wrong fields; specialRecharge goes last as an int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productType);
        dest.writeString(serviceNumber);
        dest.writeInt(operatorId);
        dest.writeInt(circleId);
        dest.writeFloat(rechargeAmount);
        dest.writeString(lookupId);
        dest.writeString(orderId);
        dest.writeInt(specialRecharge);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; only CREATOR calls
     * this.
     */
    private RechargeCartVO(Parcel in) {
        productType = in.readString();
        serviceNumber = in.readString();
        operatorId = in.readInt();
        circleId = in.readInt();
        rechargeAmount = in.readFloat();
        lookupId = in.readString();
        orderId = in.readString();
        specialRecharge = in.readInt();
    }

    /**
     * The Parcelable contract requires this object; the platform uses it to rebuild single
     * instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<RechargeCartVO> CREATOR = new Parcelable.Creator<RechargeCartVO>() {

        @Override
        public RechargeCartVO createFromParcel(Parcel source) {
            return new RechargeCartVO(source);
        }

        @Override
        public RechargeCartVO[] newArray(int size) {
            return new RechargeCartVO[size];
        }
    };

    /**
     * Gives an object with null strings, zero ids, a zero amount and a non-special recharge, to be
     * filled with the chained setters.
     */
    public RechargeCartVO() {

    }

    /**
     * Key names offered to other code; none of these constants take part in parceling.
     */
    public static final String PROMOCODE_SUCESS_MESSAGE = "promocodeSuccessMessage";
    public static final String OPERATOR_NAME = "operatorName";
    public static final String CIRCLE_ID = "circleId";
    public static final String PRODUCT_NAME = "productName";
    public static final String PAYMENT_NAME = "paymentName";
    public static final String RECHARGE_AMOUNT = "rechargeAmount";
    public static final String FC_PAYABLE_AMOUNT = "fcPayableAmount";
    public static final String COUPONS_AMOUNT = "couponAmount";
    public static final String PARTIAL_PAYMENT = "partialPayment";
    public static final String  PG_PAYABLE_AMOUNT = "pgPayableAmount";
    public static final String SERVICE_NUMBER = "serviceNumber";
    public static final String PRODUCT_TYPE = "productType";
    public static final String DISCOUNT = "discount";
    public static final String ALLOWABLE_PG_LIST = "allowablePgList";
    public static final String COUPONS = "coupons";

    /**
     * Stored as 1 or 0 rather than a boolean so it travels with writeInt and readInt; any value
     * other than 1 reads back as not special.
     */
    private int specialRecharge = 0;

    public RechargeCartVO setSpecialRecharge(boolean isSpecialRecharge) {
        this.specialRecharge = isSpecialRecharge ? 1 : 0;
        return this;
    }

    public boolean getSpecialRecharge() {
        return this.specialRecharge == 1;
    }

    /**
     * Derived from the same flag: 1 gives "special", and anything else gives "topup".
     */
    public String getRechargeType() {
        return this.specialRecharge == 1 ? "special" : "topup";
    }
}
