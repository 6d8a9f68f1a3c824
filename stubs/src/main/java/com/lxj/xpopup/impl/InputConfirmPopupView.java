// Stand-in for the XPopup library (com.lxj.xpopup): the confirm dialog with an input field whose
// text goes to OnInputConfirmListener on confirm.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {

    private final OnInputConfirmListener inputListener;
    private EditText editText;

    public InputConfirmPopupView(Context context, CharSequence title, CharSequence content,
                                 OnInputConfirmListener inputListener) {
        super(context, title, content, null, null, false);
        this.inputListener = inputListener;
    }

    @Override
    protected void addBody(LinearLayout column) {
        editText = new EditText(getContext());
        editText.setSingleLine(true);
        column.addView(editText);
    }

    @Override
    protected void onConfirmClick() {
        if (inputListener != null) {
            inputListener.onConfirm(editText.getText().toString());
        }
    }
}
