/*
 * TextView that applies a text style read from its XML attributes, like AButton but defaulting to
 * normal rather than bold. All four constructors call applyTextStyle after super, and that method
 * reads textStyle through the TextAppearance styleable before passing it to setTextStyle.
 * setSupportTextAppearance applies a text appearance resource on both older and newer API levels.
 */
package com.app.infideap.stylishwidget.view;

import androidx.appcompat.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import b.b.a.a.a.a_2;

public class ATextView extends android.widget.TextView {

    public ATextView(Context context) {
        super(context);
        applyTextStyle(context, null);
    }

    public void setTextStyle(int textStyle) {
        a_2.f.a(this, textStyle);
    }

    public ATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle(context, attrs);
    }

    public ATextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTextStyle(context, attrs);
    }

    /**
     * The four-argument superclass constructor exists only on Lollipop and later, so this
     * constructor is only valid there.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ATextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTextStyle(context, attrs);
    }

    public final void applyTextStyle(Context context, AttributeSet attrs) {
        // Skipped in the layout editor preview, which then keeps the default TextView styling.
        if (isInEditMode()) {
            return;
        }

        final TypedArray appearance = context.obtainStyledAttributes(attrs, R.styleable.TextAppearance);
        // With no textStyle in the attributes, Typeface.NORMAL is used.
        setTextStyle(appearance.getInt(R.styleable.TextAppearance_android_textStyle, Typeface.NORMAL));
        appearance.recycle();

    }

    public void setSupportTextAppearance(int resId) {
        // setTextAppearance(int) exists only from API level M. Older devices use the
        // Context-taking overload with the same resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextAppearance(resId);
        } else {
            setTextAppearance(getContext(), resId);
        }
    }
}
