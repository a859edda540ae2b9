/*
 * Drives the pay screen through PayScreen's helpers against ShopBackend's stored users and orders
 * and the PayTask stub. Each test checks what a pay type leads to: toasts, the password popup, the
 * recharge dialog, the started page or the backend path last called. The U-coin tests share
 * payWithUCoins, which logs the account in before the screen opens, waits for the balance row,
 * picks it and checks the price label. Each of those tests then goes on from that point.
 */
package com.welmelor.app;

import android.app.Dialog;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.taichuan.global.entity.SessionCache;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.ui.PayDialog;
import com.welmelor.app.ui.PayType;
import com.welmelor.app.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PayTypesTest extends PayScreen {

    /**
     * Sets the session account before open so the screen's backend calls carry it, since
     * ShopBackend answers "用户未登录" for an account it has no user for. The row tagged "5" must show
     * text containing "100.00" before it is picked, so every account used here needs that balance
     * in the backend's data.
     */
    private void payWithUCoins(String account, String orderId, String price) throws Exception {
        SessionCache.get().setAccount(account);
        open(orderId, price, false);
        EventBus.getDefault().post(new MsgEvent(107));
        final TextView row = ((PayType) view(R.id.pay_type)).findViewWithTag("5");
        assertTrue(waitFor(() -> row.getText().toString().contains("100.00")));
        selectAndPay("5");
        // Once row "5" is picked, the price label reads the order price with a U suffix, e.g.
        // "25.00U" for price "25.00".
        assertEquals(price + "U", text(R.id.tv_order_price));
    }

    @Test
    public void uCoinsPayAfterAWrongPassword() throws Exception {
        payWithUCoins("13800000001", "1001", "25.00");
        assertTrue(waitFor(() -> popup() != null && popup().isShowing()));
        enterPassword("000000");
        // This is the message that ShopBackend's ubPay fails with when the sent pwd differs from
        // the stored one. The popup stays open, so a second entry can follow in it.
        assertTrue(waitFor(() -> "支付密码错误".equals(toast())));
        assertTrue(popup().isShowing());
        enterPassword("135790");
        assertResultPage("/pay/ok");
    }

    @Test
    public void uCoinsWithoutPasswordSetItTwiceThenPay() throws Exception {
        payWithUCoins("13800000002", "1001", "25.00");
        assertTrue(waitFor(() -> popup() != null && popup().isShowing()));
        // For this account the screen asks for a new password instead of taking one, and
        // ShopBackend's checkUbPwd answers "false" only when the stored pwd is empty.
        assertEquals(activity.getString(R.string.set_ub_pwd), toast());
        enterPassword("111111");
        enterPassword("222222");
        // Two different entries give the mismatch toast. Two equal entries are then taken, and
        // saveUbPwd accepts only six digits before the payment goes through.
        assertEquals(activity.getString(R.string.mi_ma_inconsistent), toast());
        enterPassword("111111");
        enterPassword("111111");
        assertResultPage("/pay/ok");
    }

    @Test
    public void tooFewUCoinsOfferRecharge() throws Exception {
        // Order 1002 at 300.00 exceeds the 100.00 balance checked in payWithUCoins, so a PayDialog
        // offering a recharge appears instead of the password popup.
        payWithUCoins("13800000001", "1002", "300.00");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayDialog);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(waitFor(() -> started() != null));
        assertEquals(H5Activity.class.getName(), started().getComponent().getClassName());
        // The expected URL is the summary endpoint's uMoney link, "/h5/umoney/recharge?account="
        // plus the account, joined to Utils.HOST and handed to H5Activity as its "url" extra.
        assertEquals(Utils.HOST + "/h5/umoney/recharge?account=13800000001", started().getStringExtra("url"));
    }

    @Test
    public void alipayPaidOpensTheResultPage() throws Exception {
        // Makes the PayTask stub build its paid status before Alipay row "2" is picked.
        PayTask.setAnswerPaid(true);
        open("1001", "25", false);
        selectAndPay("2");
        assertResultPage("/pay/ok");
    }

    @Test
    public void alipayUnpaidOpensTheFailurePage() throws Exception {
        // No setAnswerPaid call is made here, so while the stub's flag is false its answer carries
        // the unpaid status and the screen opens /pay/fail.
        open("1001", "25", false);
        selectAndPay("2");
        assertResultPage("/pay/fail");
    }

    @Test
    public void alipayRepaymentTakesTheRepaymentCall() throws Exception {
        // With true as the third argument, the pay request goes to payAgain, which ShopBackend
        // handles like pay (same amount check and Alipay sign). The screen then finishes without
        // starting any page.
        open("1001", "25", true);
        selectAndPay("2");
        assertTrue(waitFor(() -> activity.isFinishing()));
        assertEquals("/api/app/n_order/payAgain", ShopBackend.lastPath);
        assertNull(started());
    }

    @Test
    public void wechatNeedsTheWechatApp() {
        open("1001", "25", false);
        selectAndPay("3");
        // Nothing in the test installs WeChat, so picking row "3" ends in this toast.
        assertEquals("请确认安装微信后支付！", toast());
    }
}
