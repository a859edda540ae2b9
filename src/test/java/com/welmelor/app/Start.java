/*
 * Fills a pay-screen Intent from JVM system properties and opens it. It then prints the three
 * price labels, the selected pay row, each product of the order list, and whether the screen is
 * already closing, together with its toast. The method asserts nothing, so the printout is its
 * only result.
 */
package com.welmelor.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import com.taichuan.global.entity.SessionCache;
import com.welmelor.app.entity.Product;

import org.junit.Test;

/** The host's part of README's start command: launches the pay screen with the -D extras and prints it. */
public class Start extends PayScreen {

    @Test
    public void start() throws Exception {
        // With no -Daccount given, the session account is set to null.
        SessionCache.get().setAccount(System.getProperty("account"));
        // Boolean.getBoolean is true only when the property is "true", with case ignored; an
        // absent property or any other text gives false.
        Intent intent = new Intent().putExtra("isPayAgain", Boolean.getBoolean("isPayAgain"));
        // A key with no property is put as a null String extra, which getStringExtra reads back as
        // null.
        for (String key : new String[]{"orderNo", "orderId", "price", "type", "h5url", "failurl"}) {
            intent.putExtra(key, System.getProperty(key));
        }
        open(intent);
        // The wait runs only when an order id is given, and its result is not checked, so the
        // printout follows whether or not iv_pay_show became visible.
        if (System.getProperty("orderId") != null) {
            waitFor(() -> view(R.id.iv_pay_show).getVisibility() == View.VISIBLE);
        }
        System.out.println("价格: " + text(R.id.tv_order_sum) + " | " + text(R.id.tv_order_netpay) + " | " + text(R.id.tv_order_price));
        ViewGroup payType = view(R.id.pay_type);
        for (int i = 0; i < payType.getChildCount(); i++) {
            // Only selected children are printed, each with its tag and text, and every selected
            // child is cast to TextView.
            if (payType.getChildAt(i).isSelected()) {
                System.out.println("支付方式: " + payType.getChildAt(i).getTag() + " " + ((android.widget.TextView) payType.getChildAt(i)).getText());
            }
        }
        Adapter products = ((ListView) view(R.id.lv_order_pay)).getAdapter();
        // A list that has no adapter prints no products instead of failing.
        for (int i = 0; products != null && i < products.getCount(); i++) {
            Product product = (Product) products.getItem(i);
            System.out.println("商品: " + product.getName() + " x" + product.getNum() + " ¥ " + product.getPrice());
        }
        System.out.println(activity.isFinishing() ? "已关闭: " + toast() : "支付页已打开");
    }
}
