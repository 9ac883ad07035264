/*
 * Builds an on-screen numeric keypad in a popup anchored to a view, and writes each key press into
 * a given TextView. The base class constructor calls init. init inflates the keypad layout, drops
 * its children and fills it with three rows: two rows of five digit buttons in a freshly shuffled
 * order, then backspace, clear and finish. onClick then edits the display text, or dismisses the
 * popup for finish.
 */
package com.dallanex.creditcard.android.keypad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallanex.creditcard.android.R;
import com.dallanex.creditcard.android.util.UiUtils;
import com.dallanex.creditcard.android.util.BasePopup;

import java.util.Random;

public final class KeypadPopup extends BasePopup implements
        View.OnClickListener {
    
    /**
     * Target of every key press; it is assigned only after the super constructor, and therefore
     * after init, has run.
     */
    private TextView display;
    
    public KeypadPopup(View anchor, TextView display) {
        super(anchor);
        this.display = display;
    }
    
    /**
     * Runs from the BasePopup constructor before this class's constructor body, so display is
     * still null here and must not be used. Only anchor, which the base class sets first, is
     * available.
     */
    @Override
    protected final void init() {
        ViewGroup root = (ViewGroup) ((LayoutInflater) anchor.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.keypad, null);
        // Only the inflated root is kept; its layout children are removed so that the three rows
        // built below become its only children.
        root.removeAllViews();
        
        LinearLayout rowTop = new LinearLayout(anchor.getContext());
        LinearLayout rowMiddle = new LinearLayout(
                anchor.getContext());
        LinearLayout rowBottom = new LinearLayout(anchor.getContext());
        
        // Slots 0 to 9 hold the digit keys, each labelled with its index, and slots 10 to 12 hold
        // backspace, clear and finish. Only the last three carry a tag, which onClick uses to tell
        // them apart.
        Button[] keyItems = new Button[12 + 1];
        
        keyItems[10] = new Button(anchor.getContext());
        keyItems[10].setText(UiUtils.getStringResource(anchor.getContext(), R.string.backspace));
        keyItems[10].setTag("backspace");
        
        keyItems[11] = new Button(anchor.getContext());
        keyItems[11].setText(UiUtils.getStringResource(anchor.getContext(), R.string.clear));
        keyItems[11].setTag("clear");
        
        keyItems[12] = new Button(anchor.getContext());
        keyItems[12].setText(UiUtils.getStringResource(anchor.getContext(), R.string.finish));
        keyItems[12].setTag("finish");
        
        for (int i = 0; i < 10; i++) {
            keyItems[i] = new Button(anchor.getContext());
            keyItems[i].setText(i + "");
        }
        
        // Digit keys are 36 by 20 pixels and the three action keys 60 by 20, since
        // TextView.setWidth and setHeight take pixels.
        for (int i = 0; i < 10; i++) {
            keyItems[i].setWidth(36);
            keyItems[i].setHeight(20);
        }
        for (int i = 10; i < 12 + 1; i++) {
            keyItems[i].setWidth(60);
            keyItems[i].setHeight(20);
        }
        
        Button[] arrayResultTmp = new Button[10];
        
        int indexTmp;
        Random r = new Random();
        
        // shuffle the digit keys into random order
        Button[] arraySourceTmp = keyItems;
        // arraySourceTmp is the same array as keyItems, so the shuffle overwrites digit slots;
        // afterwards only slots 10 to 12 of keyItems are read. Each pass picks one of the first 10
        // - i slots, moves that button to the result and refills the slot with the last unpicked
        // one. For example, i = 0 picking 3 puts digit 3 first and moves digit 9 into slot 3, so
        // each digit ends up exactly once.
        for (int i = 0; i < 10; i++) {
            indexTmp = r.nextInt(10 - i);
            arrayResultTmp[i] = arraySourceTmp[indexTmp];
            arraySourceTmp[indexTmp] = arraySourceTmp[9 - i];
        }
        
        // The first five shuffled digits form the top row and the other five the middle row.
        for (int i = 0; i < 5; i++) {
            rowTop.addView(arrayResultTmp[i]);
        }
        for (int i = 5; i < 10; i++) {
            rowMiddle.addView(arrayResultTmp[i]);
        }
        
        for (int i = 10; i < 12 + 1; i++) {
            rowBottom.addView(keyItems[i]);
        }
        
        root.addView(rowTop);
        root.addView(rowMiddle);
        root.addView(rowBottom);
        
        // Makes this popup the click listener of every Button one level inside each LinearLayout
        // child of root, which covers all thirteen keys of the three rows.
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = root.getChildAt(i);
            if (!(v instanceof LinearLayout)) {
                continue;
            }
            LinearLayout parent = (LinearLayout) v;
            int childCount = parent.getChildCount();
            for (int j = 0; j < childCount; j++) {
                v = parent.getChildAt(j);
                if (v instanceof Button) {
                    Button key = (Button) v;
                    key.setOnClickListener(this);
                }
            }
        }
        setContent(root);
    }
    
    @Override
    public final void onClick(View v) {
        Button key = (Button) v;
        // Digit keys have no tag, so a null tag falls through to the final branch.
        String tag = (String) key.getTag();
        if (tag != null && tag.equals("backspace")) {
            String data = display.getText().toString();
            // An empty display is left unchanged; otherwise the text is replaced by all but its
            // last character, so "123" becomes "12".
            if (data.length() > 0) {
                char chars[] = data.toCharArray();
                display.setText(chars, 0, data.length() - 1);
            }
        } else if (tag != null && tag.equals("clear")) {
            display.setText("");
        } else if (tag != null && tag.equals("finish")) {
            dismiss();
        } else {
            
            // Digit key: its one-character label, 0 to 9, is appended to the display.
            display.append(key.getText());
        }
    }
}
