/*
 * Subclasses TextView with no added behaviour, offering only the constructor layout inflation
 * calls.
 */
package com.ixlefen.in.custom;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.TextView;

public class TextViewCustom extends TextView {
    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
