/*
 * Button that applies a text style read from its XML attributes. Each of the three constructors
 * calls applyTextStyle after super. That method reads textStyle through the TextAppearance
 * styleable, defaulting to bold when none is set, and passes the value to setTextStyle.
 */
package com.app.infideap.stylishwidget.view;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import b.b.a.a.a.a_2;

public class AButton  extends AppCompatButton {

    public AButton(Context context) {
        super(context);
        // No attribute set is passed, so the bold default applies unless the theme supplies a
        // textStyle.
        applyTextStyle(context, null);
    }


    public AButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle(context, attrs);
    }

    public AButton(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        applyTextStyle(context, attrs);
    }

    public final void applyTextStyle(Context context, AttributeSet attrs) {
        // In the layout editor preview the attributes are not read, so the preview shows the
        // superclass styling.
        if (isInEditMode()) {
            return;
        }

        final TypedArray appearance = context.obtainStyledAttributes(attrs, R.styleable.TextAppearance);
        // Defaults to bold when no textStyle is given.
        setTextStyle(appearance.getInt(R.styleable.TextAppearance_android_textStyle, Typeface.BOLD));
        // The TypedArray is recycled once the single value is read, and it must not be used
        // afterwards.
        appearance.recycle();

        post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void setTextStyle(int textStyle) {
        a_2.f.a(this, textStyle);
    }
}
