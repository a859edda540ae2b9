/*
 * Builds a focusable, full-width popup holding a title and a numeric password field capped at six
 * characters. Typing the sixth digit hands the password to the listener and empties the field, so
 * the same popup can take a fresh attempt.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Asks for the six-digit pay password under a title. */
public class PayPwdPop extends PopupWindow {

    public interface OnPwdInputFinish {
        void inputFinish(String password);
    }

    private final TextView titleTv;
    private OnPwdInputFinish listener;

    public PayPwdPop(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        titleTv = new TextView(context);
        // The title is child 0 and the field child 1; PayScreen.enterPassword finds the field by
        // that index.
        layout.addView(titleTv);
        EditText pwdEt = new EditText(context);
        pwdEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // With the cap at six, afterTextChanged never sees more than six characters and fires once
        // per full entry.
        pwdEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, the six digits stay in the field and nothing fires.
                if (s.length() == 6 && listener != null) {
                    String password = s.toString();
                    // Cleared before the callback, so the listener sees an empty field; clear()
                    // re-enters afterTextChanged with length 0, which does nothing.
                    s.clear();
                    listener.inputFinish(password);
                }
            }
        });
        layout.addView(pwdEt);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable so the field can take keyboard input inside the popup.
        setFocusable(true);
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    public void setOnPwdInputFinishListener(OnPwdInputFinish listener) {
        this.listener = listener;
    }
}
