/*
 * An AppCompatEditText subclass that adds no behaviour; it only forwards the code and
 * XML-inflation constructors to its superclass.
 */
package com.valnoza.driverclient.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 输入框
 */
public class EditTextField extends AppCompatEditText {

    public EditTextField(Context context) {
        super(context);
    }

    public EditTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
