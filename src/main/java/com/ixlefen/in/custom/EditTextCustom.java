/*
 * Subclasses EditText with no added behaviour, offering only the constructor layout inflation
 * calls.
 */
package com.ixlefen.in.custom;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.EditText;

public class EditTextCustom extends EditText {
    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
