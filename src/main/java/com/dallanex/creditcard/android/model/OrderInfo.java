/*
 * Holds an order description parsed from a JSON response, including the payment gateways offered
 * for it. parse reads the required keys and falls back to "" for optional ones. It calls
 * readStringList twice over the same gateIds array to build two parallel lists of gateway names
 * and ids. Malformed JSON or a missing required key yields null, while a problem only in the
 * gateway array leaves the list fields null inside an otherwise complete object.
 */
package com.dallanex.creditcard.android.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderInfo implements Serializable {
    
    public final String retCode;
    
    public final String orderDate;
    
    public final String merName;
    
    public final String amount;
    
    public final String retMsg;
    
    public final String tradeNo;
    
    public final String orderId;
    
    public final String merId;
    
    public final String publicKey;
    
    public final String goodsName;
    
    public final String orderDetail;
    
    public final String productId;
    
    /**
     * Gateway names, index-aligned with gateIds because both come from the same array in the same
     * order; null if reading that array failed.
     */
    public final ArrayList gateNames;
    
    /**
     * Gateway ids taken from the gId key of each gateIds entry; null if the array or a key is
     * missing.
     */
    public final ArrayList gateIds;
    
    public final String actCode;
    
    public final String orderState;
    
    private OrderInfo(String orderState, String tradeNo, String merId,
                      String amount, String retCode, String merName,
                      String retMsg, String goodsName, String orderDetail, String orderId,
                      String publicKey, String productId, String orderDate,
            String actCode, ArrayList gateNames, ArrayList gateIds) {
        super();
        this.orderState = orderState;
        this.tradeNo = tradeNo;
        this.merId = merId;
        this.amount = amount;
        this.retCode = retCode;
        this.merName = merName;
        this.retMsg = retMsg;
        this.goodsName = goodsName;
        this.orderDetail = orderDetail;
        this.orderId = orderId;
        this.publicKey = publicKey;
        this.productId = productId;
        this.orderDate = orderDate;
        this.actCode = actCode;
        this.gateNames = gateNames;
        this.gateIds = gateIds;
    }
    
    /**
     * Logs and returns null when any of the ten required keys is absent or the input is not a JSON
     * object.
     */
    public static OrderInfo parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String orderState = obj.getString("orderState");
            String tradeNo = obj.getString("tradeNo");
            String merId = obj.getString("merId");
            String amount = obj.getString("amount");
            String retCode = obj.getString("retCode");
            String merName = obj.getString("merName");
            String retMsg = obj.getString("retMsg");
            String orderId = obj.getString("orderId");
            String publicKey = obj.getString("publicKey");
            String actCode = obj.getString("actCode");
            
            // goodsName, orderDetail, productId and orderDate are optional and default to "".
            String goodsName = obj.has("goodsName") ? obj
                    .getString("goodsName") : "";
            String orderDetail = obj.has("orderDetail") ? obj
                    .getString("orderDetail") : "";
            String productId = obj.has("productId") ? obj
                    .getString("productId") : "";
            String orderDate = obj.has("orderDate") ? obj
                    .getString("orderDate") : "";
            // Both lists read the array stored under gateIds. For example,
            // [{"gId":"1","gateName":"A"},{"gId":"2","gateName":"B"}] gives gateNames [A, B] and
            // gateIds [1, 2]. Failures here are caught inside readStringList, so they never make
            // parse return null.
            ArrayList gateNames = readStringList(obj, "gateIds",
                    "gateName");
            ArrayList gateIds = readStringList(obj, "gateIds", "gId");
            return new OrderInfo(orderState, tradeNo, merId, amount, retCode,
                    merName, retMsg, goodsName, orderDetail, orderId, publicKey, productId,
                    orderDate, actCode, gateNames, gateIds);
        } catch (JSONException e) {
            Log.d("DALLANEX", e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Reads one string per object of the given array; null when parsing fails.
     */
    private static ArrayList readStringList(JSONObject obj,
                                                String arrayKey, String itemKey) {
        // A missing array, a non-object element or an element lacking itemKey aborts the whole
        // list and discards values already read; an empty array gives an empty list.
        try {
            JSONArray array = obj.getJSONArray(arrayKey);
            JSONObject empty = new JSONObject();
            int len = array.length();
            ArrayList list = new ArrayList();
            for (int i = 0; i < len; i++) {
                String value = array.getJSONObject(i).getString(
                        itemKey);
                list.add(value);
            }
            return list;
        } catch (JSONException e) {
            Log.d("DALLANEX", e.getMessage(), e);
            return null;
        }
    }
}
