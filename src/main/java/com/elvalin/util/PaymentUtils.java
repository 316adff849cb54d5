package com.elvalin.util;

import com.elvalin.http.HttpPost;
import com.elvalin.ui.LaunchActivity;
import com.elvalin.ui.RedeemFragment;

import java.util.HashMap;
import java.util.Map;

public class PaymentUtils {
    public static void doWalletPayment(LaunchActivity activity, RedeemFragment fragment) {
        Map<String, String> props = new HashMap<String, String>();
        props.put("Type", "Credits");
        props.put("Discount", activity.mCart.getDiscount() > 0 ? "Yes" : "No");
        props.put("Amount", activity.mCart.getRechargeAmount().toString());
        String lookupParam = "&lookupID=" + activity.mCart.getLookupId();
        String crsfTokenKey = "&csrfRequestIdentifier=" + activity.mApp.getCsrfToken();

        HttpPost payReq = new HttpPost(fragment, FCConstants.BASE_URL + "/rest/payment/fcBalance");
        payReq.execute(new String[]{FCConstants.BASE_URL + "/rest/payment/fcBalance", activity.mApp.getSessionCookie(),
                activity.mApp.getCsrfToken(), lookupParam + "&productType=V" + crsfTokenKey
                + "&paymenttype=6&couponCode=&affiliateid=undefined&binOfferId=0&cartId=null&offerType=0&productId=undefined&pyop=FW&unCheckedStoreCard=undefined&usePartialWalletPayment=false"});
    }
}
