// Stand-in for the unserved library com.readystatesoftware.viewbadger, called members only: a small
// count badge drawn over the top right corner of a target view.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A red rounded label with white text, hidden until show(). It lives in the overlay of the target's
 * parent, so the target's layout is left as it is, and it follows the target when that is laid out.
 */
public class BadgeView extends TextView {
    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(8 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * density);
        setPadding(padding, 0, padding, 0);
        setVisibility(GONE);
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        target.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> place());
    }

    public void show() {
        setVisibility(VISIBLE);
        place();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Sizes the badge to its text (at least as wide as high) and puts it at the target's top right. */
    private void place() {
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int height = getMeasuredHeight();
        int width = Math.max(getMeasuredWidth(), height);
        int right = target.getRight();
        int top = target.getTop();
        layout(right - width, top, right, top + height);
    }
}
