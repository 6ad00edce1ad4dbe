/*
 * A dialog backdrop view that inflates a fixed layout into itself and holds a card view, which
 * receives any layout passed to addView. Each addView call also registers a global layout
 * listener. On each layout pass, the listener measures the space hidden below the visible window
 * frame and moves the card between two placements: centered in the parent when the keyboard is
 * closed, and only horizontally centered when it is open. All registered listeners share
 * currentKeypadHeight.
 */
package com.brabeto.octopusframework.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.brabeto.octopusframework.R;

public class DialogBackgroundView extends RelativeLayout {

    /**
     * This card comes from the inflated layout; it is the parent of the added content, and its
     * layout rules change with the keyboard.
     */
    private CardView whiteBackgroundLayout;
    private View addedLayout;

    /**
     * Starts at 0, so if the first pass measures 0 the rules are not touched and the card keeps
     * its placement from XML.
     */
    private int currentKeypadHeight;

    public DialogBackgroundView(Context context) {
        super(context);
        init();
    }

    public DialogBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialogBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All constructors call this; attaching to this view lets findViewById locate the card.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.payment_dialog_layout, this, true);
        whiteBackgroundLayout = findViewById(R.id.payment_dialog_white_background_layout);
    }

    public void addView(@LayoutRes int layoutId) {
        // This view is passed only as the parent for layout parameters; the result is attached to
        // the card, not to this view.
        addedLayout = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        whiteBackgroundLayout.addView(addedLayout);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                int screenHeight = getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;


                // This reacts only to a change in height, so repeated layout passes do not call
                // requestLayout again for the same state.
                if (currentKeypadHeight != keypadHeight) {
                    currentKeypadHeight = keypadHeight;

                    // Example: with screenHeight 2000 the threshold is 300; a hidden height of 800
                    // counts as an open keyboard, while 120 for the device buttons counts as
                    // closed.
                    if (keypadHeight > screenHeight * 0.15) {
                        // keyboard is opened
                        RelativeLayout.LayoutParams params = (LayoutParams) whiteBackgroundLayout.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        // Passing 0 removes the rule, so the card loses vertical centering and
                        // keeps only horizontal centering.
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        // Changing the parameters in place does not remeasure the card, so the
                        // layout must be requested explicitly.
                        whiteBackgroundLayout.requestLayout();
                    } else {
                        // keyboard is closed
                        RelativeLayout.LayoutParams params = (LayoutParams) whiteBackgroundLayout.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        whiteBackgroundLayout.requestLayout();
                    }
                }

            }

        });

    }

    /**
     * This is null until addView has been called.
     */
    public View getAddedLayout() {
        return addedLayout;
    }

    public CardView getWhiteBackgroundLayout() {
        return whiteBackgroundLayout;
    }
}
