/*
 * Touch interceptor that closes its owner's popup when a touch lands outside it; every other event
 * returns false so the popup window handles it as usual.
 */
package com.dallanex.creditcard.android.util;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {
    
    private BasePopup owner;
    
    DismissTouchListener(BasePopup owner) {
        this.owner = owner;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // Returning true after dismissing marks the outside touch as consumed.
            owner.window.dismiss();
            return true;
        } else {
            return false;
        }
    }
}
