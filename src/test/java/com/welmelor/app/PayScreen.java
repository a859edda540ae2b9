/*
 * Base for OrderPayActivity tests under Robolectric: each test opens the screen from a real Intent
 * with the usual extras, against ShopBackend running at Utils.HOST. Answers come back on OkHttp
 * threads and are posted to the main looper, so waitFor idles that looper in a loop until a
 * condition holds. The class also subscribes itself to EventBus to record every MsgEvent action,
 * and offers readers for views, toasts, popups and started activities.
 */
package com.welmelor.app;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.taichuan.global.entity.SessionCache;
import com.welmelor.app.activity.OrderPayActivity;
import com.welmelor.app.activityh5.H5OrderCompleteActivity;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.ui.PayType;
import com.welmelor.app.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.ShopBackend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the pay screen as Android does, against the backend stand-in, and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class PayScreen {

    /**
     * Static so the backend starts once per test JVM, while reset clears its state before every
     * test.
     */
    private static boolean started;
    protected final List<Integer> events = new ArrayList<>();
    protected ActivityController<OrderPayActivity> controller;
    protected OrderPayActivity activity;

    @Before
    public void setUp() throws Exception {
        if (!started) {
            ShopBackend.start(Utils.HOST);
            started = true;
        }
        ShopBackend.reset();
        PayTask.setAnswerPaid(false);
        // Sets the account the requests send before any screen opens.
        SessionCache.get().setAccount("13800000001");
        // Registered per test; JUnit builds a new instance for each test, so events always starts
        // empty.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (controller != null) {
            // Drives the screen through the rest of its lifecycle so its onDestroy runs before the
            // next test.
            controller.pause().stop().destroy();
        }
    }

    @Subscribe
    public void onEvent(MsgEvent event) {
        events.add(event.action);
    }

    protected void open(String orderId, String price, boolean isPayAgain) {
        // orderNo is "WM" plus the id, so open("1001", ...) sends "WM1001" and a null id sends
        // "WMnull".
        open(new Intent().putExtra("orderNo", "WM" + orderId).putExtra("orderId", orderId).putExtra("price", price)
                .putExtra("type", "1").putExtra("isPayAgain", isPayAgain)
                .putExtra("h5url", "/pay/ok").putExtra("failurl", "/pay/fail"));
    }

    protected void open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), OrderPayActivity.class);
        // setup() drives create, start and resume, so initView and initData have run when this
        // returns.
        controller = Robolectric.buildActivity(OrderPayActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Sleeps 20 ms between checks so requests on OkHttp threads can finish; returns false
        // after 10000 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected Intent started() {
        return shadowOf(activity).peekNextStartedActivity();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Child 1 of the popup's layout is the password field; six digits fire its listener at once.
     */
    protected void enterPassword(String password) {
        ((EditText) ((LinearLayout) popup().getContentView()).getChildAt(1)).setText(password);
    }

    /**
     * selectPay also fires the screen's pay-type listener before the pay button is clicked.
     */
    protected void selectAndPay(String payType) {
        ((PayType) view(R.id.pay_type)).selectPay(payType);
        view(R.id.tv_order_pay).performClick();
    }

    /** Checks the result page at the url, event 104 and the screen closing. */
    protected void assertResultPage(String url) throws Exception {
        assertTrue(waitFor(() -> started() != null));
        assertEquals(H5OrderCompleteActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(url, started().getStringExtra("h5url"));
        assertTrue(events.contains(104));
        assertTrue(activity.isFinishing());
    }
}
