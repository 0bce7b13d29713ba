// Stands in for the unpublished ClearEditText library: an EditText with a clear icon at its right end.
package com.liruchun.android.clearedittext.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ClearEditText extends EditText {
    public interface OnClearButtonClicked {
        void onClick();
    }

    private OnClearButtonClicked onClearButtonClicked;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClearButtonClicked(OnClearButtonClicked listener) {
        onClearButtonClicked = listener;
    }

    // shows the clear icon while there is text
    public void updateIconClear() {
        Drawable clear = length() > 0 ? getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel) : null;
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], clear, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable clear = getCompoundDrawables()[2];
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
            setText("");
            if (onClearButtonClicked != null) {
                onClearButtonClicked.onClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
