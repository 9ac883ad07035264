package com.dallanex.creditcard.android.net;

/**
 * One finished request: the tag the caller gave, and the reply body.
 */
public final class RequestTask {
    
    public final int callbackWhat;
    
    public final Object result;
    
    RequestTask(int callbackWhat, Object result) {
        this.callbackWhat = callbackWhat;
        this.result = result;
    }
}
