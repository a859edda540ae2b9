/*
 * Checks OrderPayActivity end to end: the price display and default pay type, the product list
 * from the order detail, the cancel dialog and back key, the pay-type "7" request whose form
 * becomes an activity start, and how pay-outcome events pick the result page. Orders "1001" and
 * "999" give the backend's known and unknown order answers.
 */
package com.welmelor.app;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welmelor.app.entity.Product;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.ui.PayType;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.ShopBackend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayScreenTest extends PayScreen {

    @Test
    public void opensWithPriceAndIcbcChosen() {
        open(null, "12.5", false);
        assertEquals(activity.getString(R.string.pay), ((android.widget.TextView) ((ViewGroup) view(R.id.title_bar)).getChildAt(1)).getText().toString());
        for (int id : new int[]{R.id.tv_order_sum, R.id.tv_order_netpay, R.id.tv_order_price}) {
            // getPayString turns "12.5" into "12.50" for all three price fields.
            assertEquals("¥ 12.50", text(id));
        }
        PayType payType = view(R.id.pay_type);
        // With these extras row "7" starts selected and the other three rows are gone.
        assertTrue(payType.findViewWithTag("7").isSelected());
        for (String type : new String[]{"5", "2", "3"}) {
            assertEquals(View.GONE, payType.findViewWithTag(type).getVisibility());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyPriceIsRefused() {
        open(null, "", false);
        // An empty price is refused with a toast, and the screen finishes.
        assertEquals("价格错误", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void productsOfAllLinesFillTheToggledList() throws Exception {
        open("1001", "25", false);
        // The arrow becomes visible only once the detail answer is shown, so waiting on it waits
        // for the request.
        assertTrue(waitFor(() -> view(R.id.iv_pay_show).getVisibility() == View.VISIBLE));
        ListView list = view(R.id.lv_order_pay);
        // Two products gathered from all product lines of order 1001.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("矿泉水", ((Product) list.getAdapter().getItem(1)).getName());
        assertEquals(View.INVISIBLE, view(R.id.rl_order_pay).getVisibility());
        view(R.id.iv_pay_show).performClick();
        assertEquals(View.VISIBLE, view(R.id.rl_order_pay).getVisibility());
        assertEquals(R.drawable.ic_down, shadowOf(((android.widget.ImageView) view(R.id.iv_pay_show)).getDrawable()).getCreatedFromResId());
        view(R.id.iv_pay_show).performClick();
        assertEquals(View.INVISIBLE, view(R.id.rl_order_pay).getVisibility());
    }

    @Test
    public void unknownOrderLeavesTheListHidden() throws Exception {
        open("999", "25", false);
        assertTrue(waitFor(() -> ShopBackend.lastPath != null));
        // lastPath is set when the request arrives, before its answer is delivered, so the test
        // sleeps and idles once more.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, view(R.id.iv_pay_show).getVisibility());
    }

    @Test
    public void cancelDialogKeepsOrClosesTheScreen() {
        open(null, "25", false);
        ((ViewGroup) view(R.id.title_bar)).getChildAt(0).performClick();
        // The arrow at child 0 opened this dialog; its cancel button closes it and keeps the
        // screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The back key is consumed and opens another dialog; its confirm posts 104 and closes the
        // screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(events.contains(104));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void icbcPayHandsTheBackendsFormToTheSdk() throws Exception {
        open("1001", "25", false);
        // Pays with the default row "7" without choosing a type.
        view(R.id.tv_order_pay).performClick();
        assertTrue(waitFor(() -> started() != null));
        assertEquals("https://mywap2.icbc.com.cn", started().getDataString());
        // tranData shows that the order number and the signed-in account reached the backend.
        assertEquals("orderNum=WM1001&amount=2500&account=13800000001", started().getStringExtra("tranData"));
        assertEquals("MERCERT-STAND-IN", started().getStringExtra("merCert"));
    }

    @Test
    public void icbcFailureShowsTheBackendsMessage() throws Exception {
        open("999", "25", false);
        view(R.id.tv_order_pay).performClick();
        assertTrue(waitFor(() -> "订单不存在".equals(toast())));
        // A failed answer starts nothing.
        assertNull(started());
    }

    @Test
    public void payOutcomeOpensItsPageAndClosesTheStack() throws Exception {
        open(null, "25", false);
        // Posting on EventBus reaches the open screen's subscriber.
        EventBus.getDefault().post(new MsgEvent(112));
        assertResultPage("/pay/ok");
    }

    @Test
    public void payFailureOpensTheFailurePage() throws Exception {
        open(null, "25", false);
        // Action 113 leads to the failurl page instead of h5url.
        EventBus.getDefault().post(new MsgEvent(113));
        assertResultPage("/pay/fail");
    }

    @Test
    public void failedRepaymentOnlyCloses() {
        open(null, "25", true);
        // With isPayAgain true, 113 closes the screen without a page or event 104.
        EventBus.getDefault().post(new MsgEvent(113));
        assertNull(started());
        assertFalse(events.contains(104));
        assertTrue(activity.isFinishing());
    }
}
