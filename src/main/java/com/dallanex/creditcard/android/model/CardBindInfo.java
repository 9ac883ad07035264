/*
 * Holds the result of a card binding response parsed from a JSON string. parse reads seven
 * required keys and two optional ones into one object. It logs and returns null when the JSON is
 * malformed or a required key is missing.
 */
package com.dallanex.creditcard.android.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardBindInfo implements Serializable {
    
    public final String retCode;
    
    public final String retMsg;
    
    private String mobileId;
    
    private String cardType;
    
    public final String cardId;
    
    public final String gateId;
    
    public final String hisTag;
    
    public final String priCaptcha;
    
    public final String verifyCount;
    
    private CardBindInfo(String retCode, String retMsg, String mobileId,
            String cardType, String cardId, String gateId, String hisTag,
                     String priCaptcha, String verifyCount) {
        super();
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.mobileId = mobileId;
        this.cardType = cardType;
        this.cardId = cardId;
        this.gateId = gateId;
        this.hisTag = hisTag;
        this.priCaptcha = priCaptcha;
        this.verifyCount = verifyCount;
    }
    
    /**
     * Any JSONException, whether from bad syntax or a missing required key, is logged and turned
     * into a null result, so callers must check for null.
     */
    public static CardBindInfo parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String retCode = obj.getString("retCode");
            String retMsg = obj.getString("retMsg");
            String mobileId = obj.getString("mobileId");
            String cardType = obj.getString("cardType");
            String cardId = obj.getString("cardId");
            String gateId = obj.getString("gateId");
            String hisTag = obj.getString("hisTag");
            
            // priCaptcha and verifyCount may be absent; they then become the empty string instead
            // of causing a null result.
            String priCaptcha = obj.has("priCaptcha") ? obj
                    .getString("priCaptcha") : "";
            String verifyCount = obj.has("verifyCount") ? obj
                    .getString("verifyCount") : "";
            
            return new CardBindInfo(retCode, retMsg, mobileId, cardType, cardId,
                    gateId, hisTag, priCaptcha, verifyCount);
        } catch (JSONException e) {
            Log.d("DALLANEX", e.getMessage(), e);
            return null;
        }
    }
}
