/*
 * Plain value holder for a payment order. The static create factory passes its ten arguments
 * unchanged, in the same order, to the private constructor, and nothing in the class reassigns a
 * field afterwards.
 */
package com.dallanex.creditcard.android.model;

import java.io.Serializable;

public final class PayOrder implements Serializable {
    
    public final String merId;
    
    public final String tradeNo;
    
    public final String amount;
    
    public final String retCode;
    
    public final String retMsg;
    
    public final String merName;
    
    public final String orderState;
    
    public final String goodsName;
    
    private String publicKey;
    
    private String actCode;
    
    private PayOrder(String merId, String tradeNo, String amount,
            String retCode, String retMsg, String merName, String orderState,
            String goodsName, String publicKey, String actCode) {
        this.merId = merId;
        this.tradeNo = tradeNo;
        this.amount = amount;
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.merName = merName;
        this.orderState = orderState;
        this.goodsName = goodsName;
        this.publicKey = publicKey;
        this.actCode = actCode;
    }
    
    /**
     * The only way to get an instance, since the constructor is private. No argument is checked,
     * so null values are stored as given.
     */
    public static PayOrder create(String merId, String tradeNo, String amount,
            String retCode, String retMsg, String merName, String orderState,
            String goodsName, String publicKey, String actCode) {
        return new PayOrder(merId, tradeNo, amount, retCode, retMsg, merName,
                orderState, goodsName, publicKey, actCode);
    }
    
}
