/*
 * Base screen that runs a fixed startup sequence: the layout from getLayoutId, then initBundle,
 * initView and initData. It stays registered with AppManager and EventBus for the activity's
 * lifetime.
 */
package com.welmelor.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.taichuan.global.util.AppManager;

import org.greenrobot.eventbus.EventBus;

public abstract class EventBaseActivity extends Activity {

    protected Context mContext;

    protected abstract int getLayoutId();

    protected abstract void initBundle(Bundle bundle);

    protected abstract void initView();

    protected abstract void initData();

    protected void onXmlClick(View v) {
    }

    /** The layouts' android:onClick target. */
    public void xmlClick(View v) {
        onXmlClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getInstance().addActivity(this);
        // EventBus requires a subclass to declare at least one @Subscribe method, or register
        // throws.
        EventBus.getDefault().register(this);
        // The layout is set before the init hooks so initView can find its views.
        setContentView(getLayoutId());
        Bundle extras = getIntent().getExtras();
        // Never null: an intent without extras gets an empty Bundle.
        initBundle(extras == null ? new Bundle() : extras);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations so a destroyed screen gets no events and drops out of the
        // AppManager list.
        EventBus.getDefault().unregister(this);
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }
}
