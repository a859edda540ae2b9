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
            assertEquals("¥ 12.50", text(id));
        }
        PayType payType = view(R.id.pay_type);
        assertTrue(payType.findViewWithTag("7").isSelected());
        for (String type : new String[]{"5", "2", "3"}) {
            assertEquals(View.GONE, payType.findViewWithTag(type).getVisibility());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyPriceIsRefused() {
        open(null, "", false);
        assertEquals("价格错误", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void productsOfAllLinesFillTheToggledList() throws Exception {
        open("1001", "25", false);
        assertTrue(waitFor(() -> view(R.id.iv_pay_show).getVisibility() == View.VISIBLE));
        ListView list = view(R.id.lv_order_pay);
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
        Thread.sleep(300);
        assertFalse(waitFor(() -> view(R.id.iv_pay_show).getVisibility() == View.VISIBLE));
    }
}
