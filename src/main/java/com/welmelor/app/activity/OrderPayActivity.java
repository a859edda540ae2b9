/*
 * Shows an order's price and item list and runs payment through one of several channels: WeChat,
 * Alipay, a U-money balance protected by a payment password, or the ICBC SDK. Setup reads the
 * order from the launch Bundle, builds the views, loads the order items and leaves only the ICBC
 * option ("7") selectable. Tapping the pay button dispatches on mPayType. Each channel ends in
 * payResult, reached from the SDK result Handler, the EventBus subscriber or the U-money pay
 * callback, which opens the H5 result page and closes screens. Network callbacks show and hide the
 * shared rl_progress overlay around each request.
 */
package com.welmelor.app.activity;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hongtai.pricloud.wxapi.PayResult;
import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.constants.Constants;
import com.icbc.paysdk.model.PayReq;
import com.taichuan.code.http.RestClient;
import com.taichuan.global.bean.ICBCBean;
import com.taichuan.global.bean.ICBCPayForm;
import com.taichuan.global.entity.ResultObj;
import com.taichuan.global.entity.ResultString;
import com.taichuan.global.entity.SessionCache;
import com.taichuan.global.okhttp.callback.JsonCallback;
import com.taichuan.global.okhttp.request.BaseRequest;
import com.taichuan.global.resultcallback.ResultDataCallBack;
import com.taichuan.global.util.AppManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.activityh5.H5OrderCompleteActivity;
import com.welmelor.app.adapter.OrderAdapter;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.entity.CallOrderInfo;
import com.welmelor.app.entity.CheckUbPwd;
import com.welmelor.app.entity.OrderDetail;
import com.welmelor.app.entity.PayInfo;
import com.welmelor.app.entity.Product;
import com.welmelor.app.entity.ProductLine;
import com.welmelor.app.entity.UbInfo;
import com.welmelor.app.entity.UserSummmary;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.PayDialog;
import com.welmelor.app.ui.PayPwdPop;
import com.welmelor.app.ui.PayType;
import com.welmelor.app.ui.PayUtils;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class OrderPayActivity extends EventBaseActivity {

    /**
     * Message code posted by the Alipay worker thread so MyHandler can interpret the PayTask
     * result on the main thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_TO_WX = 3;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private TextView tv_order_sum;
    private TextView tv_order_netpay;
    private TextView tv_order_price;
    /**
     * Tracks whether the order item panel is expanded; it starts false, so the first tap expands
     * it.
     */
    private boolean isShow;
    private ImageView iv_pay_show;
    private RelativeLayout rl_order;
    private ListView lv;
    /**
     * Order number sent with every pay request; orderId is only used to load the item list.
     */
    private String orderNo;
    private String orderId;
    private String type;
    /**
     * Pay type code from the PayType listener; it stays null until a type is chosen, and then the
     * pay button does nothing.
     */
    private String mPayType;
    /**
     * Set when paying an existing order again; it routes WeChat and Alipay to callPayAgain, is
     * forwarded to the U-money pay request, and makes a failed payment simply close this screen.
     */
    private boolean isPayAgain;
    private RelativeLayout rl_progress;
    private PayType pay_type;
    private PayPwdPop popPwd;
    private String price;
    /**
     * U-money balance string from getUserUb; callUbPay treats an empty value as 0.
     */
    private String userUb;
    /**
     * Created on the main thread during construction, so messages posted from the Alipay worker
     * thread are handled on the main thread.
     */
    private Handler mHandler = new MyHandler(this);
    private IWXAPI iwxapi;
    private String h5url;
    private String failurl;
    /**
     * Holds the first password entry while a new U-money password is being set; an empty value
     * means the first entry is still awaited.
     */
    private String payPwd;
    private boolean isUbRecharge;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        orderNo = bundle.getString("orderNo");
        orderId = bundle.getString("orderId");
        // The price is normalised by PayUtils.getPayString; an empty result makes initData close
        // the screen.
        price = PayUtils.getPayString(bundle.getString("price"));
        isPayAgain = bundle.getBoolean("isPayAgain");
        type = bundle.getString("type");
        h5url = bundle.getString("h5url");
        failurl = bundle.getString("failurl");
    }

    @Override
    protected void initView() {
        // The same asset typeface is applied to the three price labels and the pay button.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.pay);
        titleBar.setOnLeftIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress("取消付款", "超时未支付订单将被取消，请尽快支付");
            }
        });
        tv_order_sum = (TextView) findViewById(R.id.tv_order_sum);
        tv_order_netpay = (TextView) findViewById(R.id.tv_order_netpay);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        TextView tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);

        tv_order_price.setTypeface(tf);
        tv_order_pay.setTypeface(tf);
        tv_order_sum.setTypeface(tf);
        tv_order_netpay.setTypeface(tf);
        iv_pay_show = (ImageView) findViewById(R.id.iv_pay_show);
        rl_order = (RelativeLayout) findViewById(R.id.rl_order_pay);
        lv = (ListView) findViewById(R.id.lv_order_pay);

        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        pay_type = (PayType) findViewById(R.id.pay_type);

        pay_type.setPayTypeClickListener(new PayType.OnPayTypeClickListener() {
            @Override
            public void onPayTypeClick(String payType) {
                // Code "5" is U-money, so its amount gets a "U" suffix, while every other type
                // gets a "¥ " prefix. For example, price "10.00" shows as "10.00U" or "¥ 10.00".
                boolean isUMoney = "5".equals(payType);
                setTVPrice(isUMoney ? price + "U" : "¥ " + price);
                mPayType = payType;
            }
        });

        // The item list is loaded only when an order id was passed; without one the expand toggle
        // stays hidden.
        if (!TextUtils.isEmpty(orderId)) {
            getOrderDetail();
        }

        pay_type.hideUMoney();
        pay_type.hideAliPay();
        pay_type.hideWXPay();
        // 目前只开放工行支付
        pay_type.selectPay("7");
    }

    /**
     * Writes one price string into all three price labels so they stay in step.
     */
    private void setTVPrice(String price) {
        tv_order_sum.setText(price);
        tv_order_netpay.setText(price);
        tv_order_price.setText(price);
    }

    @Override
    protected void initData() {

        // An empty price cannot be paid, so the screen shows a toast and closes before the WeChat
        // API is created.
        if (TextUtils.isEmpty(price)) {
            Toast.makeText(mContext, "价格错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //微信支付
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
    }


    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pay_show:
                // Flips the panel state and then drives both the arrow icon and the item panel
                // from it; the panel becomes INVISIBLE, not GONE, so the layout keeps its space.
                isShow = !isShow;
                iv_pay_show.setImageResource(isShow ? R.drawable.ic_down : R.drawable.ic_up);
                rl_order.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                break;
            case R.id.tv_order_pay:
                if ("3".equals(mPayType)) {//微信支付
                    // WeChat pay needs an installed client whose API level supports payment;
                    // otherwise only a toast is shown.
                    if (isWXAppInstalledAndSupported()) {
                        callPay(false);
                    } else {
                        showToast("请确认安装微信后支付！");
                    }
                } else if ("2".equals(mPayType)) {//支付宝支付
                    callPay(true);
                } else if ("5".equals(mPayType)) {//U币支付
                    callUbPay();
                } else if ("7".equals(mPayType)) {//工行支付
                    callICBCPay();
                }

                break;
        }
    }

    /**
     * Asks the server for a signed ICBC pay form for this order, with zffs "7" and app "4", copies
     * its fields into an ICBC PayReq and hands it to the SDK. The result reaches deviceEvent as
     * event 112 or 113.
     */
    private void callICBCPay() {
        RestClient.builder().url("/api/app/n_order/goicbcPay")
                .loading(this, false)
                .param("account", SessionCache.get().getAccount())
                .param("orderNum", orderNo)
                .param("zffs", "7")
                .param("app", "4")
                .callback(new ResultDataCallBack<ICBCBean>(ICBCBean.class) {
                    @Override
                    public void onSuccess(ICBCBean data) {
                        ICBCPayForm icbcPayForm = data.getPayForm();
                        ICBCPAPIFactory factory = new ICBCPAPIFactory();
                        ICBCAPI api = factory.createICBCAPI(OrderPayActivity.this);
                        // These SDK host constants are static, so they are set before every send.
                        Constants.PAY_LIST_IP = "https://b2c.icbc.com.cn";
                        Constants.Start_B2C_IP = "https://mywap2.icbc.com.cn";
                        PayReq req = new PayReq();
                        req.setInterfaceName(icbcPayForm.getInterfaceName());
                        req.setInterfaceVersion(icbcPayForm.getInterfaceVersion());
                        req.setTranData(icbcPayForm.getTranData());
                        req.setMerSignMsg(icbcPayForm.getMerSignMsg());
                        req.setMerCert(icbcPayForm.getMerCert());

                        api.sendReq(OrderPayActivity.this, req);

                        // The API object is released right after sendReq; a later payment creates
                        // a new one through the factory.
                        factory.releaseICBCAPI(OrderPayActivity.this);
                    }

                    @Override
                    public void onFail(String code, String err) {
                        // The server's error text is shown directly, and no pay request is sent.
                        Toast.makeText(OrderPayActivity.this, err, Toast.LENGTH_SHORT).show();
                    }
                }).build().post();
    }

    private void showProgressBar() {
        rl_progress.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        rl_progress.setVisibility(View.GONE);
    }

    /**
     * Flattens the products of every product line into one list for the adapter; null lines are
     * skipped. The expand toggle becomes visible only when at least one product results, so an
     * empty or missing order leaves it hidden.
     */
    private void getOrderDetail() {
        OkHttpRequest.getOrderDetail(this, orderId, new JsonCallback<ResultObj<OrderDetail>>() {
            @Override
            public void onSuccess(ResultObj<OrderDetail> obj, Call call, Response response) {
                if (obj.getData() != null) {
                    List<ProductLine> plineOrderViewList = obj.getData().getPlineOrderViewList();
                    if (Utils.isListNotNull(plineOrderViewList)) {
                        List<Product> list = new ArrayList<>();
                        for (ProductLine productLine : plineOrderViewList) {
                            if (productLine != null) {
                                for (Product product : productLine.getCommodityOrderViews()) {
                                    list.add(product);
                                }
                            }
                        }
                        if (list.size() > 0) {
                            lv.setAdapter(new OrderAdapter(list));
                            iv_pay_show.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Chooses the endpoint: an order being paid again uses callPayAgain, which omits the type
     * parameter; a new payment uses callPayAction.
     */
    private void callPay(final boolean isAlipay) {
        if (isPayAgain) {
            callPayAgain(isAlipay);
        } else {
            callPayAction(isAlipay);
        }
    }

    /**
     * Loads the U-money balance into userUb and the PayType view. Any failure, either a bad result
     * code or a network error, hides the U-money option instead of showing an error.
     */
    private void getUserUb() {
        OkHttpRequest.getUserUb(this, new JsonCallback<ResultObj<UbInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<UbInfo> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    userUb = obj.getData().getUbye();
                    pay_type.setUMoney(userUb);
                } else {
                    pay_type.hideUMoney();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                pay_type.hideUMoney();
            }

            @Override
            public void onAfter(ResultObj<UbInfo> ubInfoNewResultObj, Exception e) {
                hideProgressBar();
            }
        });
    }

    private void callUbPay() {
        // Compares the balance with the price as doubles. For example, balance "12.5" against
        // price "10.00" passes to the password check, while balance "" counts as 0 and opens the
        // recharge dialog. A non-numeric string makes parseDouble throw.
        if (Double.parseDouble(TextUtils.isEmpty(userUb) ? "0" : userUb) >= Double.parseDouble(price)) {
            getCheckUbPwd();
        } else {
            showUbDialog();
        }
    }

    /**
     * Asks the server whether a U-money payment password exists. If it does, the popup opens in
     * pay mode; otherwise it opens in set mode, which asks for the password twice before saving
     * it.
     */
    private void getCheckUbPwd() {
        OkHttpRequest.getCheckUbPwd(this, new JsonCallback<ResultObj<CheckUbPwd>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<CheckUbPwd> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    // "check" 不为 "true" 表示还没有设置支付密码
                    String check = object.getData().getCheck();
                    if ("true".equals(check)) {
                        showPayPwdPop(true);
                    } else {
                        showToast(R.string.set_ub_pwd);
                        showPayPwdPop(false);
                    }

                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultObj<CheckUbPwd> checkUbPwdNewResultObj, Exception e) {
                hideProgressBar();
            }
        });
    }

    /**
     * The dialog cannot be dismissed by touching outside or by the back key, so the user must
     * choose another pay type (cancel) or go to recharge (confirm).
     */
    private void showUbDialog() {
        final PayDialog dialog = new PayDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.umoney_is_not_enough));
        dialog.setCancelClickListener(getString(R.string.other_pay_type), new PayDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(getString(R.string.to_recharge), new PayDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // The recharge lookup is started before the dialog is dismissed; its result opens
                // the H5 recharge page independently of the dialog.
                getUserSummary();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the U-money recharge H5 page from the user summary's link. Nothing happens when the
     * summary, its links or the U-money link are missing, or when the request fails.
     */
    private void getUserSummary() {
        OkHttpRequest.getUserSummary(this, new JsonCallback<ResultObj<UserSummmary>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<UserSummmary> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    UserSummmary userSummmary = object.getData();
                    if (userSummmary != null &&
                            userSummmary.getLinkUrls() != null &&
                            !TextUtils.isEmpty(userSummmary.getLinkUrls().getuMoney())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", Utils.getH5Url(userSummmary.getLinkUrls().getuMoney()));
                        startActivity(H5Activity.class, bundle);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }

            @Override
            public void onAfter(ResultObj<UserSummmary> userSummmaryNewResultObj, Exception e) {
                hideProgressBar();
            }
        });
    }

    private void callPayAction(final boolean isAlipay) {
        // Alipay maps to code "2" and WeChat to "3", and the price is converted with
        // PayUtils.getWxPrePay. A valid response goes to the matching SDK; a missing PayInfo or
        // CallOrder shows a toast and hides the overlay.
        OkHttpRequest.callPay(this, orderNo, isAlipay ? "2" : "3", type, PayUtils.getWxPrePay(price), new JsonCallback<ResultObj<PayInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<PayInfo> object, Call call, Response response) {
                PayInfo payInfo = object.getData();
                if (Utils.isState(object.getResultCode())) {
                    if (payInfo != null) {
                        if (isAlipay) {
                            // A null sign becomes an empty string, so the Alipay task always
                            // receives a non-null order string. On this hand-off path the overlay
                            // is not hidden here.
                            callAliPay(payInfo.getSign() == null ? "" : payInfo.getSign());
                        } else {
                            if (payInfo.getCallOrder() != null ) {
                                onWxPayReq(payInfo.getCallOrder());
                            } else {
                                showToast(R.string.location_failed_hand);
                                hideProgressBar();
                            }
                        }
                    } else {
                        showToast(R.string.location_failed_hand);
                        hideProgressBar();
                    }
                } else {
                    showToast(object.getMsg());
                    hideProgressBar();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The parent error handling runs first, and then the overlay is cleared because
                // onAfter is not overridden here.
                super.onError(call, response, e);
                hideProgressBar();
            }
        });
    }


    private void callPayAgain(final boolean isAlipay) {
        // Mirrors callPayAction but calls the pay-again endpoint, which takes no order type. The
        // response is handled the same way.
        OkHttpRequest.callPayAgain(this, orderNo, isAlipay ? "2" : "3", PayUtils.getWxPrePay(price), new JsonCallback<ResultObj<PayInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<PayInfo> object, Call call, Response response) {
                PayInfo payInfo = object.getData();
                if (Utils.isState(object.getResultCode())) {
                    if (payInfo != null) {
                        if (isAlipay) {
                            callAliPay(payInfo.getSign() == null ? "" : payInfo.getSign());
                        } else {
                            if (payInfo.getCallOrder() != null) {
                                onWxPayReq(payInfo.getCallOrder());
                            } else {
                                showToast(R.string.location_failed_hand);
                                hideProgressBar();
                            }
                        }
                    } else {
                        showToast(R.string.location_failed_hand);
                        hideProgressBar();
                    }
                } else {
                    showToast(object.getMsg());
                    hideProgressBar();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressBar();
            }
        });
    }


    /**
     * Static class holding only a weak reference, so a pending Alipay result does not keep a
     * finished activity alive. When the activity has been collected, the message is logged and
     * dropped.
     */
    private static class MyHandler extends Handler {

        final private WeakReference<OrderPayActivity> mWeakReference;

        public MyHandler(OrderPayActivity mainActivity) {
            mWeakReference = new WeakReference<OrderPayActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderPayActivity activity = mWeakReference.get();
            if (activity == null) {
                Timber.d("handleMessage: null");
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    String resultStatus = "";
                    // PayResult accepts either the raw String or a Map; any other object leaves
                    // resultStatus empty, which counts as a failure.
                    if (msg.obj instanceof String) {
                        PayResult payResult = new PayResult((String) msg.obj);
                        resultStatus = payResult.getResultStatus();
                    } else if (msg.obj instanceof Map) {
                        PayResult payResult = new PayResult((Map) msg.obj);
                        resultStatus = payResult.getResultStatus();
                    }
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.payResult(true);
                    } else {
                        activity.payResult(false);
                    }
                    break;
            }
        }
    }

    /**
     * Appends the pay type and app flag to a result URL. For example, "base?id=1" with mPayType
     * "7" gives "base?id=1&zffs=7&app=4".
     */
    private String getUbRechargeUrl(String url) {
        return url + "&zffs=" + mPayType + "&app=4";
    }

    /**
     * Opens the H5 result page with the success or failure URL and then closes screens. Recharge
     * mode posts event 107 and finishes only this activity; otherwise event 104 is posted and
     * every activity except the main one is finished.
     */
    private void payResult(boolean isPaySuccess) {
        Bundle bundle = new Bundle();

        if (isPaySuccess) {
            bundle.putString("h5url", isUbRecharge ? getUbRechargeUrl(h5url) : h5url);
        } else {
            // A failed repeat payment skips the result page and just closes this screen.
            if (isPayAgain) {
                finish();
                return;
            }
            bundle.putString("h5url", isUbRecharge ? getUbRechargeUrl(failurl) : failurl);
        }
        startActivity(H5OrderCompleteActivity.class, bundle); //跳转到支付结果页面
        if (isUbRecharge) {
            EventBus.getDefault().post(new MsgEvent(107));
            finish();
        } else {
            EventBus.getDefault().post(new MsgEvent(104));
            AppManager.getInstance().finishActivityExceptMain();
        }
    }


    //支付宝
    private void callAliPay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new worker thread, and
        // its raw result is posted to mHandler as SDK_PAY_FLAG for the main thread.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayActivity.this);
                if (alipay != null) {
                    String result = alipay.pay(payInfo);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //微信
    private void onWxPayReq(CallOrderInfo wxpay) {
        // The app is registered before each send. The package value is the fixed "Sign=WXPay"
        // string the WeChat pay request expects, and the remaining fields come unchanged from the
        // server's signed call order.
        iwxapi.registerApp(WX_APP_ID);
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();

        req.appId = wxpay.getAppid();
        req.partnerId = wxpay.getPartnerid();
        req.prepayId = wxpay.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxpay.getNoncestr();
        req.timeStamp = wxpay.getTimestamp();
        req.sign = wxpay.getSign();
        iwxapi.sendReq(req);
    }

    private boolean isWXAppInstalledAndSupported() {
        // Both checks are needed: the client must be installed and its supported API level must
        // reach the SDK's payment minimum.
        if (iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            return true;
        }
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handle = false;

        switch (keyCode) {

            // The back key is consumed so that it opens the cancel-payment dialog instead of
            // leaving the screen directly.
            case KeyEvent.KEYCODE_BACK:
                onBackPress("取消付款", "超时未支付订单将被取消，请尽快支付");
                handle = true;
                break;

            default:
                handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    /**
     * 退出
     */
    public void onBackPress(String dltitle, String dlcontent) {
        // show() is called before the window content is set, so the AlertDialog's own layout,
        // installed on first show, does not replace the custom layout. The empty BitmapDrawable
        // replaces the default window background.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_cancelpay);
        window.setBackgroundDrawable(new BitmapDrawable());
        TextView title = (TextView) window.findViewById(R.id.tv_dialog_title);
        title.setText(dltitle);
        TextView content = (TextView) window.findViewById(R.id.tv_dialog_content);
        content.setText(dlcontent);
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                // Confirming the cancel follows the same exit rules as payResult: recharge mode
                // finishes only this screen, otherwise event 104 is posted and all but the main
                // activity are finished.
                if (isUbRecharge) {
                    finish();
                } else {
                    EventBus.getDefault().post(new MsgEvent(104));
                    AppManager.getInstance().finishActivityExceptMain();
                }
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Runs on the main thread. Event 107 reloads the U-money balance, events 108/109 are the
     * WeChat outcome and events 112/113 the ICBC outcome, each mapped to payResult; other actions
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        switch (event.action) {
            case 107:
                getUserUb();
                break;
            case 108:
                Timber.d("deviceEvent: WX_PAY_SUCCESS");
                payResult(true);
                break;
            case 109:
                Timber.d("deviceEvent: WX_PAY_FAILED");
                payResult(false);
                break;
            case 112:
                Timber.d("deviceEvent: ICBC_PAY_SUCCESS");
                payResult(true);
                break;
            case 113:
                Timber.d("deviceEvent: ICBC_PAY_FAILED");
                payResult(false);
                break;
        }
    }

    /**
     * In pay mode each completed entry is sent straight to getUbPay. In set mode the first entry
     * is stored in payPwd and the title asks for it again. A matching second entry is saved, while
     * a mismatch clears payPwd and restarts from the first entry. Dismissing the popup also clears
     * payPwd, so a reopened popup starts over.
     */
    private void showPayPwdPop(final boolean isUbPay) {
        popPwd = new PayPwdPop(this);
        popPwd.setTitle(isUbPay ? R.string.please_input_pay_pwd : R.string.please_set_pay_pwd);
        popPwd.showAtLocation((View) findViewById(R.id.tv_order_pay), Gravity.BOTTOM, 0, 0);

        popPwd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                payPwd = "";
            }
        });

        popPwd.setOnPwdInputFinishListener(new PayPwdPop.OnPwdInputFinish() {
            @Override
            public void inputFinish(String password) {
                Timber.d("onInputFinish");
                if (isUbPay) {
                    getUbPay(password);
                } else {
                    if (TextUtils.isEmpty(payPwd)) {
                        payPwd = password;
                        popPwd.setTitle(R.string.modifypsw_again);
                    } else {
                        if (payPwd.equals(password)) {//如果2次密码一致就保存
                            saveUbPwd(password);

                        } else {
                            showToast(R.string.mi_ma_inconsistent);
                            popPwd.setTitle(R.string.please_set_pay_pwd);
                            payPwd = "";
                        }
                    }
                }
            }
        });
    }

    /**
     * After the new password is saved, the popup is dismissed and the same password is used at
     * once to pay, so setting a password and paying happen in one step. A failed save leaves the
     * popup open with the server's message.
     */
    private void saveUbPwd(final String pwd) {
        OkHttpRequest.saveUbPwd(this, pwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    showToast(R.string.ub_pwd_successful);
                    if (popPwd != null) {
                        popPwd.dismiss();
                    }
                    getUbPay(pwd);
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                hideProgressBar();
            }
        });

    }

    /**
     * Sends the U-money payment with the order number, the isPayAgain flag, the price and the
     * password. Success dismisses the popup and goes to payResult(true); a rejection such as a
     * wrong password only shows the server message and leaves the popup open for another try.
     */
    private void getUbPay(String pwd) {
        OkHttpRequest.getUbPay(this, orderNo, isPayAgain, price, pwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    if (popPwd != null) {
                        popPwd.dismiss();
                    }
                    payResult(true);
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                hideProgressBar();
            }
        });
    }

}
