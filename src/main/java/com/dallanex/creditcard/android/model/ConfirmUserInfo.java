package com.dallanex.creditcard.android.model;

import java.io.Serializable;

/**
 * Immutable holder of what the payer confirms; every value is kept exactly as passed in.
 */
public final class ConfirmUserInfo implements Serializable {
    
    public final String token;
    
    public final String tradeNo;
    
    public final String merId;
    
    public final String cardId;
    
    public final String cardValid;
    
    public final String cvn;
    
    public final String phone;
    
    public final String verCode;
    
    public final String productId;
    
    private ConfirmUserInfo(String token, String tradeNo, String merId,
            String cardId, String cardValid, String cvn, String phone,
            String verCode, String productId) {
        this.token = token;
        this.tradeNo = tradeNo;
        this.merId = merId;
        this.cardId = cardId;
        this.cardValid = cardValid;
        this.cvn = cvn;
        this.phone = phone;
        this.verCode = verCode;
        this.productId = productId;
    }
    
    /**
     * Performs no checks. All nine parameters are strings, so the argument order must match the
     * parameter list.
     */
    public static ConfirmUserInfo create(String token, String tradeNo,
            String merId, String cardId, String cardValid, String cvn,
            String phone, String verCode, String productId) {
        return new ConfirmUserInfo(token, tradeNo, merId, cardId, cardValid,
                cvn, phone, verCode, productId);
    }
    
}
