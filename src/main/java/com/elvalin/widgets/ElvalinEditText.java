/*
 * Extends EditText with a font chosen by a layout attribute, a text size that switches between
 * 16sp and 18sp with each edit, and an error balloon drawn in a PopupWindow above the field.
 * setError routes to showError or hideError. showError defers itself until the view has a window,
 * and onAttachedToWindow replays it. The popup is created once, sized by chooseSize to fit the
 * wrapped message, placed by getErrorX and getErrorY, and re-sized and moved in setFrame whenever
 * the field is laid out again. mErrorHidden and mShowErrorAfterAttach are the state these paths
 * share.
 */
package com.elvalin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalin.missions.R;
import com.elvalin.util.FCUtils;
import com.elvalin.util.FontManager;

/**
 * An EditText with a configurable font and a popup for error messages.
 *
 */
public class ElvalinEditText extends EditText {
    /**
     * True once hideError has run; setError resets it so that layout and attach may show the
     * message again.
     */
    private boolean mErrorHidden = false;
    /**
     * Set when showError is called before the view has a window token; it is cleared after the
     * deferred show or by hideError.
     */
    private boolean mShowErrorAfterAttach;
    private CharSequence mError;
    private ErrorPopup mPopup;

    public ElvalinEditText(Context context) {
        super(context);
    }

    public ElvalinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTypeface(context, attrs, 0);
    }

    public ElvalinEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTypeface(context, attrs, defStyle);
    }

    /**
     * Reads the elvalinFont attribute, which is null when unset, asks FontManager for that
     * typeface, then adds subpixel text rendering. The TypedArray must be recycled after use.
     */
    private void setupTypeface(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray styledEditText = context.obtainStyledAttributes(attrs, R.styleable.ElvalinEditText, defStyle, 0);
        String fontType = styledEditText.getString(R.styleable.ElvalinEditText_elvalinFont);
        setTypeface(FontManager.getInstance().get(fontType));
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        styledEditText.recycle();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean consume;
        int code = event.getKeyCode();
        // Back clears focus but still returns false, so the key goes on to the input method and to
        // normal back handling.
        if (KeyEvent.KEYCODE_BACK == code) {
            clearFocus();
            consume = false;
        } else {
            consume = super.dispatchKeyEventPreIme(event);
        }
        return consume;
    }

    public void setError(CharSequence error) {
        if (error == null) {
            setError(null, null);
        } else {
            setError(error, null);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // lengthAfter counts only the characters inserted by this change, not the whole text.
        // Typing one letter gives 1 and 18sp, while deleting a letter from "abc" gives 0 and 16sp.
        if (lengthAfter > 0)
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        else if (lengthAfter == 0)
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public void setError(CharSequence error, Drawable icon) {
        mErrorHidden = false;
        mError = TextUtils.stringOrSpannedString(error);
        if (error == null) {
            hideError();
        } else {
            showError();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mErrorHidden && mShowErrorAfterAttach) {
            showError();
            mShowErrorAfterAttach = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!mErrorHidden && mError != null) {
            hideError();
        }
    }

    private void hideError() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        mErrorHidden = true;
        mShowErrorAfterAttach = false;
    }

    private void showError() {
        // The popup cannot be shown without a window token, so the request is remembered and
        // onAttachedToWindow retries it.
        if (getWindowToken() == null) {
            mShowErrorAfterAttach = true;
            return;
        }
        requestFocus();
        FCUtils.showKeypad(getContext(), this, true);
        // Create the Error window, if we have to!
        if (mPopup == null) {
            RelativeLayout err = (RelativeLayout) View.inflate(getContext(), R.layout.layout_field_error, null);
            final float scale = this.getResources().getDisplayMetrics().density;

            // The popup starts at 200 by 50 dp, converted to pixels with rounding; chooseSize
            // below replaces both sizes before it is shown.
            mPopup = new ErrorPopup(err, (int) (200 * scale + 0.5f), (int) (50 * scale + 0.5f));
            mPopup.setOutsideTouchable(true);
            mPopup.setBackgroundDrawable(new BitmapDrawable());
            // Any touch on the balloon hides it; returning false leaves the event for the content
            // view.
            mPopup.getContentView().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideError();
                    return false;
                }
            });
            mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }

        View v = mPopup.getContentView();
        TextView tv = (TextView) v.findViewById(R.id.error_text);
        chooseSize(mPopup, mError, v);
        tv.setText(mError);

        // showAsDropDown anchors the popup below the field, so the negative y offset from
        // getErrorY is what lifts it above.
        mPopup.showAsDropDown(this, getErrorX(), getErrorY());
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction()) {
            hideError();
        }

        return super.onTouchEvent(event);
    }

    private class ErrorPopup extends PopupWindow {
        ErrorPopup(View v, int width, int height) {
            super(v, width, height);
        }

        @Override
        public void update(int x, int y, int w, int h, boolean force) {
            super.update(x, y, w, h, force);
        }
    }

    private int getErrorX() {
        final float scale = this.getResources().getDisplayMetrics().density;
        // Right-aligns the popup with the field's padding edge less a 20dp margin. With width 600,
        // popup 300, padding 20 and density 2, the result is 600-300-20-40 = 240.
        return this.getWidth() - mPopup.getWidth() - this.getPaddingRight() - (int) (20 * scale + 0.5f);
    }

    private int getErrorY() {
        // Place the popup above the field
        int ht = getHeight() + mPopup.getHeight();
        // Offsets from the field's bottom by its height plus the popup's height plus 5px. A 100px
        // field and an 80px popup give -185, so the popup spans -85 to -5 and ends 5px above the
        // field.
        return -(ht + 5);
    }

    private void chooseSize(PopupWindow pop, CharSequence text, View v) {
        TextView tv = (TextView) v.findViewById(R.id.error_text);
        final float scale = this.getResources().getDisplayMetrics().density;

        int wid = tv.getPaddingLeft() + tv.getPaddingRight();
        int ht = tv.getPaddingTop() + tv.getPaddingBottom() + (int) (14 * scale + 0.5f);

        // The wrap width is the field width less padding and 50px. Before layout the width is 0,
        // the result is negative, and 250px is used instead.
        int cap = getWidth() - wid - 50;
        if (cap < 0)
            cap = 250;
        Layout l = new StaticLayout(text, tv.getPaint(), cap, Alignment.ALIGN_NORMAL, 1, 0, true);
        float max = 0;
        for (int i = 0; i < l.getLineCount(); i++)
            max = Math.max(max, l.getLineWidth(i));

        // The popup takes the widest wrapped line rounded up plus horizontal padding, and the
        // layout's height plus vertical padding and 14dp.
        pop.setWidth((int) (Math.ceil(max)) + wid);
        pop.setHeight(l.getHeight() + ht);
    }

    protected boolean setFrame(int l, int t, int r, int b) {
        boolean result = super.setFrame(l, t, r, b);
        // Runs on every frame change, so the balloon follows the field when it moves or resizes
        // while an error is active.
        if (!mErrorHidden && mPopup != null) {
            chooseSize(mPopup, mError, mPopup.getContentView());
            // Reposition the error, if we have to
            mPopup.update(this, getErrorX(), getErrorY(), mPopup.getWidth(), mPopup.getHeight());
        }
        return result;
    }
}
