/*
 * Reuses the cancel-pay layout as a general two-button dialog. The content text is hidden at
 * construction, the title goes into the layout's own title view, and each button gets its text and
 * listener through a setter.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welmelor.app.R;

/** A dialog with a title and two buttons, on the cancel dialog's layout. */
public class PayDialog extends Dialog {

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public PayDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_cancelpay);
        findViewById(R.id.tv_dialog_content).setVisibility(View.GONE);
    }

    /**
     * Overrides Dialog.setTitle so the text lands in the layout rather than in the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
    }

    public void setCancelClickListener(String text, final OnCancelClickListener listener) {
        TextView cancel = (TextView) findViewById(R.id.btn_cancel);
        cancel.setText(text);
        // Clicks only call the listener; the dialog stays open unless the listener dismisses it.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
    }

    public void setConfirmClickListener(String text, final OnConfirmClickListener listener) {
        TextView ok = (TextView) findViewById(R.id.btn_ok);
        ok.setText(text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirmClick();
            }
        });
    }
}
