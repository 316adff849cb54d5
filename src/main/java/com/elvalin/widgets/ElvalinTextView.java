/*
 * Without attributes, as when created from code, the default typeface stays. When inflated from
 * XML, the font named by elvalinFont is looked up through FontManager, so FontManager.initialize
 * must have run before inflation.
 */
package com.elvalin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvalin.missions.R;
import com.elvalin.util.FontManager;

/**
 * A TextView with ElvalinEditText's font attribute.
 */
public class ElvalinTextView extends TextView {

    public ElvalinTextView(Context context) {
        super(context);
    }

    public ElvalinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled right after the one read, as the framework requires.
        final TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.ElvalinEditText);
        String fontType = styled.getString(R.styleable.ElvalinEditText_elvalinFont);
        styled.recycle();
        // An absent attribute gives null, which FontManager.get turns into the default typeface.
        setTypeface(FontManager.getInstance().get(fontType));
        // OR keeps the existing paint flags and adds subpixel text positioning.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
