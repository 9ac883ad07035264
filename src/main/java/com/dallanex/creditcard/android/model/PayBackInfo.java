/*
 * Holds the outcome of a payment, either parsed from a JSON response or built directly from a code
 * and message. parse requires five keys and defaults actCode and orderId to "". It logs and
 * returns null on any JSONException.
 */
package com.dallanex.creditcard.android.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayBackInfo implements Serializable {
    
    public final String retCode;
    
    public final String amount;
    
    public final String retMsg;
    
    public final String goodsInf;
    
    public final String orderId;
    
    public final String actCode;
    
    private String merName;
    
    /**
     * Argument order differs from field declaration order, since amount comes before merName, so
     * callers must follow this signature rather than the field list.
     */
    private PayBackInfo(String retCode, String amount, String merName,
                      String retMsg, String goodsInf, String orderId, String actCode) {
        super();
        this.retCode = retCode;
        this.amount = amount;
        this.merName = merName;
        this.retMsg = retMsg;
        this.goodsInf = goodsInf;
        this.orderId = orderId;
        this.actCode = actCode;
    }
    
    /**
     * Builds a result with only a code and message; amount, merName, goodsInf, orderId and actCode
     * are all set to empty strings, not null.
     */
    public PayBackInfo(String retCode, String retMsg) {
        this(retCode, "", "", retMsg, "", "", "");
    }
    
    public static PayBackInfo parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String retCode = obj.getString("retCode");
            String amount = obj.getString("amount");
            String merName = obj.getString("merName");
            String retMsg = obj.getString("retMsg");
            String goodsInf = obj.getString("goodsInf");
            
            String actCode = obj.has("actCode") ? obj.getString("actCode")
                    : "";
            String orderId = obj.has("orderId") ? obj.getString("orderId")
                    : "";
            
            return new PayBackInfo(retCode, amount, merName, retMsg, goodsInf,
                    orderId, actCode);
        } catch (JSONException e) {
            Log.d("DALLANEX", e.getMessage(), e);
            return null;
        }
    }
}
