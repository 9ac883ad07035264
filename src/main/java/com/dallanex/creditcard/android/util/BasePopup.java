/*
 * Wraps a PopupWindow tied to an anchor view and places it on screen. The constructor builds the
 * window, installs a DismissTouchListener and then calls the init hook, where subclasses build
 * their content and pass it to setContent before show is called. show sets size, focus and outside
 * touches, centres the popup horizontally and puts it just above the anchor, or below it when
 * there is no room above.
 */
package com.dallanex.creditcard.android.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dallanex.creditcard.android.R;

/**
 * popup构造类
 * 
 * 
 */
public class BasePopup {
    
    /**
     * Set before init runs, so it is the one field subclasses can rely on inside init.
     */
    protected final View anchor;
    
    private View contentView;
    
    /**
     * Package-private so that DismissTouchListener can dismiss it directly.
     */
    final PopupWindow window;
    
    private final WindowManager windowManager;
    
    private Drawable background = null;
    
    @SuppressWarnings("deprecation")
    public BasePopup(View anchor) {
        this.anchor = anchor;
        
        this.window = new PopupWindow(this.anchor.getContext());
        window.setTouchInterceptor(new DismissTouchListener(this));
        windowManager = (WindowManager) this.anchor.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Called last, after window and windowManager exist; a subclass override runs before the
        // subclass's own field initializers and constructor body.
        init();
    }
    
    protected void init() {
    }
    
    public final void setContent(View root) {
        contentView = root;
        window.setContentView(root);
    }
    
    public final boolean isShowing() {
        return window.isShowing();
    }
    
    public final void dismiss() {
        window.dismiss();
    }
    
    @SuppressWarnings("deprecation")
    public final void show() {
        // show fails fast with IllegalStateException if setContent was never called.
        if (contentView == null) {
            throw new IllegalStateException(
                    "setContentView was not called with a view to display.");
        }
        
        if (background == null) {
            window.setBackgroundDrawable(new BitmapDrawable());
        } else {
            window.setBackgroundDrawable(background);
        }
        
        window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        // Outside touches must be enabled for DismissTouchListener to receive ACTION_OUTSIDE
        // events.
        window.setOutsideTouchable(true);
        
        window.setContentView(contentView);
        
        // Roughly, set animation
        window.setAnimationStyle(R.style.Animations_GrowFromBottom);
        
        // calculate the top position of the popup
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        final Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());
        
        // at first, we must measure the contentView, or we can't get the
        // view's
        // real width and height
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        int rootWidth = contentView.getMeasuredWidth();
        int rootHeight = contentView.getMeasuredHeight();
        
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // Centred horizontally: a screen width of 480 and a popup width of 300 give xPos 90.
        int xPos = (screenWidth - rootWidth) / 2;
        xPos += 0;
        // By default the popup's bottom edge meets the anchor's top edge.
        int yPos = anchorRect.top - rootHeight;
        yPos += 0;
        // If the popup is taller than the space above the anchor, it goes below instead. For
        // example, anchor top 100, bottom 140 and popup height 250 give yPos 140, and the
        // grow-from-top animation replaces the default.
        if (rootHeight > anchorRect.top) {
            // on bottom
            yPos = anchorRect.bottom;
            yPos += 0;
            window.setAnimationStyle(R.style.Animations_GrowFromTop);
        }
        
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }
}
