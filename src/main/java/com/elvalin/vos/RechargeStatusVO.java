/*
 * Gathers the endpoint and the JSON key names used to request a recharge's status and read its
 * response.
 */
package com.elvalin.vos;

import com.elvalin.util.FCConstants;

/**
 * This class represents recharge status request, its response objects.
 */
public class RechargeStatusVO {
    /**
     * Concatenated once at class load from FCConstants.BASE_URL; the {orderId} segment stays
     * literal in the string.
     */
    public static final String URL_GET = FCConstants.BASE_URL + "/rest/recharge/{orderId}/status";

    // Request parameters
    public static final String ORDER_ID = "orderId";

    // Response parameters
    public static final String RECHARGE_RESPONSE = "rechargeResponse";
    public static final String PRODUCT_TYPE = "productType";
    public static final String OPERATOR = "operator";
    public static final String AMOUNT = "amount";
    public static final String SERVICE_NUMBER = "mobileNo";
    public static final String CIRCLE_CODE = "circleCode";
    public static final String RECHARGE_DETAILS = "riwd";
}
