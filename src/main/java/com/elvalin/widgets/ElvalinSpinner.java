/*
 * Turns a TextView into a picker. Tapping it opens a single-choice AlertDialog built from an
 * ArrayAdapter, and choosing an item writes that item as the text, closes the dialog and notifies
 * an OnSelectionListener. setAdapter must run before any tap or setSelection call, because it is
 * what creates mAlertDialog. mSelected is the one shared index that the dialog, the text and
 * getSelectionItem all follow. The error balloon is deferred until the view has a window, sized to
 * the wrapped message and moved in setFrame on each layout.
 */
package com.elvalin.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalin.missions.R;
import com.elvalin.util.FCUtils;
import com.elvalin.util.FontManager;

/**
 * A font configurable TextView that picks its value from a single-choice dialog.
 *
 */
public class ElvalinSpinner extends TextView implements View.OnClickListener, DialogInterface.OnClickListener {
    private boolean mErrorHidden = false;
    private boolean mShowErrorAfterAttach;
    private CharSequence mError;
    private ErrorPopup mPopup;

    /**
     * An empty default adapter built from the view's context; setAdapter replaces it.
     */
    ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
    AlertDialog mAlertDialog;
    /**
     * Index into mAdapter of the shown item; -1 means nothing is chosen.
     */
    int mSelected = -1;
    /**
     * The dialog's title. The styled constructors overwrite the default with the attribute, which
     * is null when the attribute is unset.
     */
    String mTitle = "untitled";

    /**
     * Called after a choice with its index and the adapter item at that index.
     */
    public interface OnSelectionListener {
        void onItemSelected(int index, String value);
    }

    OnSelectionListener mSelectionListener;

    /**
     * Set up as the styled constructors are with no attributes: tapping opens the dialog.
     */
    public ElvalinSpinner(Context context) {
        super(context);
        setupTypeface(context, null, 0);
    }

    public ElvalinSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTypeface(context, attrs, 0);
    }

    public ElvalinSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTypeface(context, attrs, defStyle);
    }

    private void setupTypeface(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray styled = context
                .obtainStyledAttributes(attrs, R.styleable.ElvalinSpinner, defStyle, 0);
        String fontType = styled.getString(R.styleable.ElvalinSpinner_elvalinFont);
        mTitle = styled.getString(R.styleable.ElvalinSpinner_elvalinDialogTitle);
        styled.recycle();
        setTypeface(FontManager.getInstance().get(fontType));
        // Every constructor registers this view as its own click listener, which is how a tap
        // reaches onClick(View) and opens the dialog.
        setOnClickListener(this);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

    }

    public void setAdapter(ArrayAdapter<java.lang.String> adapter) {
        mAdapter = adapter;
        // The dialog captures mSelected and mTitle as they are now, with this view as the item
        // listener, so a later title has no effect until setAdapter is called again.
        mAlertDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(mAdapter, mSelected, this)
                .setTitle(mTitle)
                .create();
        // Touching outside dismisses the dialog without changing the selection.
        mAlertDialog.setCanceledOnTouchOutside(true);
    }

    public void setSelection(int index, boolean changeFocus) {
        setSelection(index);
        if (changeFocus) {
            // After a choice, moves focus to the next focusable view to the right, if there is
            // one.
            View v = focusSearch(View.FOCUS_RIGHT);
            if (null != v) {
                v.requestFocus();
            }
        }
    }

    public void setSelection(int index) {
        mSelected = index;
        // index must be a valid adapter position; -1 or an out-of-range value makes getItem throw.
        setText(mAdapter.getItem(mSelected));
        mAlertDialog.dismiss();
        if (null != mSelectionListener) {
            // The 18sp size is applied only when a listener is registered; the listener then
            // receives the index and the same item text just shown.
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mSelectionListener.onItemSelected(index, getSelectionItem());
        }
    }

    public int getSelection() {
        return mSelected;
    }

    @Override
    public void onClick(View v) {
        // Scrolls the list to the current choice so that it is visible when the dialog opens.
        mAlertDialog.getListView().setSelection(mSelected);
        mAlertDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Taps on dialog items arrive here, with the tapped position as which.
        setSelection(which);
    }

    public void setSelectionItem(String name) {
        // getPosition returns -1 for a name that is not in the adapter, which clears the choice
        // without changing the text or calling the listener. A match goes through setSelection,
        // like a tap.
        mSelected = mAdapter.getPosition(name);
        if (mSelected != -1)
            setSelection(mSelected);
    }

    public String getSelectionItem() {
        return mSelected == -1 ? null : mAdapter.getItem(mSelected);
    }

    public void setOnSelectionListener(OnSelectionListener onSelectionListener) {
        this.mSelectionListener = onSelectionListener;
    }

    /**
     * Resolves the string resource first; an unknown id prints the stack trace and leaves any
     * error unchanged.
     */
    public void setError(int resId) {
        try {
            setError(this.getResources().getString(resId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setError(CharSequence error) {
        if (error == null) {
            setError(null, null);
        } else {
            setError(error, null);
        }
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
        // The show is deferred until there is a window token; onAttachedToWindow shows it then.
        if (getWindowToken() == null) {
            mShowErrorAfterAttach = true;
            return;
        }
        // Create the Error window, if we have to!
        if (mPopup == null) {
            RelativeLayout err = (RelativeLayout) View.inflate(getContext(), R.layout.layout_field_error, null);
            final float scale = this.getResources().getDisplayMetrics().density;

            mPopup = new ErrorPopup(err, (int) (200 * scale + 0.5f), (int) (50 * scale + 0.5f));
            mPopup.setOutsideTouchable(true);
            mPopup.setBackgroundDrawable(new BitmapDrawable());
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

        mPopup.showAsDropDown(this, getErrorX(), getErrorY());
        // Focus is requested after showing, which also runs onFocusChanged below.
        requestFocus();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Lifting a finger hides the error before TextView handling, which goes on to the click
        // that opens the dialog.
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
        // Right-aligns the popup with the field's right side, less padding and a 20dp margin.
        return this.getWidth() - mPopup.getWidth() - this.getPaddingRight() - (int) (20 * scale + 0.5f);
    }

    private int getErrorY() {
        // Place the popup above the field
        int ht = getHeight() + mPopup.getHeight();
        // This is a negative offset from below the field: the field height plus the popup height
        // plus 5px lifts the popup to sit just above the field.
        return -(ht + 5);
    }

    private void chooseSize(PopupWindow pop, CharSequence text, View v) {
        TextView tv = (TextView) v.findViewById(R.id.error_text);
        final float scale = this.getResources().getDisplayMetrics().density;

        int wid = tv.getPaddingLeft() + tv.getPaddingRight();
        int ht = tv.getPaddingTop() + tv.getPaddingBottom() + (int) (14 * scale + 0.5f);

        // Wraps at the field width less padding, falling back to 200px while the width is still
        // too small.
        int cap = getWidth() - wid;
        if (cap < 0)
            cap = 200;
        Layout l = new StaticLayout(text, tv.getPaint(), cap, Alignment.ALIGN_NORMAL, 1, 0, true);
        float max = 0;
        for (int i = 0; i < l.getLineCount(); i++)
            max = Math.max(max, l.getLineWidth(i));

        pop.setWidth((int) (Math.ceil(max)) + wid);
        pop.setHeight(l.getHeight() + ht);
    }

    protected boolean setFrame(int l, int t, int r, int b) {
        boolean result = super.setFrame(l, t, r, b);

        // While an error is active, every layout re-measures the message and moves the popup with
        // the field.
        if (!mErrorHidden && mPopup != null) {
            chooseSize(mPopup, mError, mPopup.getContentView());
            // Reposition the error, if we have to
            mPopup.update(this, getErrorX(), getErrorY(), mPopup.getWidth(), mPopup.getHeight());
        }
        return result;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Runs on every focus gain, including the one requested in showError, and calls
        // FCUtils.showKeypad with false, where the text field passes true.
        if (gainFocus) {
            FCUtils.showKeypad(getContext(), this, false);
        }
    }
}
