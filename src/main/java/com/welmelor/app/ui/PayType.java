/*
 * Builds one clickable row per pay type, tagged with its code so every lookup uses
 * findViewWithTag. selectPay highlights the matching row, clears the others and always tells the
 * listener, whether the choice came from a tap or from code.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The pay-type chooser: a row each for U-coins ("5"), Alipay ("2"), WeChat ("3") and ICBC ("7"). */
public class PayType extends LinearLayout {

    public interface OnPayTypeClickListener {
        void onPayTypeClick(String payType);
    }

    /**
     * TYPES and NAMES pair by index; setUMoney relies on "5" being first.
     */
    private static final String[] TYPES = {"5", "2", "3", "7"};
    private static final String[] NAMES = {"U币支付", "支付宝支付", "微信支付", "工商银行支付"};
    private OnPayTypeClickListener listener;

    public PayType(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < TYPES.length; i++) {
            TextView row = new TextView(context);
            row.setTag(TYPES[i]);
            row.setText(NAMES[i]);
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPay((String) v.getTag());
                }
            });
            addView(row);
        }
    }

    public void setPayTypeClickListener(OnPayTypeClickListener listener) {
        this.listener = listener;
    }

    public void selectPay(String type) {
        // An unknown code leaves every row unselected yet still reaches the listener.
        for (String t : TYPES) {
            View row = findViewWithTag(t);
            row.setSelected(t.equals(type));
            row.setBackgroundColor(t.equals(type) ? Color.rgb(255, 224, 178) : Color.WHITE);
        }
        if (listener != null) {
            listener.onPayTypeClick(type);
        }
    }

    /**
     * A balance of "30" turns the row text into NAMES[0] followed by "（余额 30U）".
     */
    public void setUMoney(String uMoney) {
        ((TextView) findViewWithTag("5")).setText(NAMES[0] + "（余额 " + uMoney + "U）");
    }

    public void hideUMoney() {
        // Hiding only sets GONE; selectPay can still select a hidden row.
        findViewWithTag("5").setVisibility(GONE);
    }

    public void hideAliPay() {
        findViewWithTag("2").setVisibility(GONE);
    }

    public void hideWXPay() {
        findViewWithTag("3").setVisibility(GONE);
    }
}
