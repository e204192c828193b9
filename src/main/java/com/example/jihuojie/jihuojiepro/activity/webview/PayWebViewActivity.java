/*
 * Hosts a payment page in a WebView and, when the user leaves it, asks the server whether the
 * payment went through. onCreate reads the URL, order id, type and account fields from the Intent,
 * and type picks both the title and which check runs. Leaving by the back image or a key press
 * calls isPaySuccess for type "1" and IsVipPaySuccess for "2" and "3". Both checks show the shared
 * loadbar dialog, post to the server, dismiss the dialog in each callback path, and then either
 * move on or open initFinishPopWindow. Links that are not http or https are handed to other apps
 * through wakeupAppByScheme.
 */
package com.example.jihuojie.jihuojiepro.activity.webview;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.OrderManagementActivity;
import com.example.jihuojie.jihuojiepro.activity.PayOneActivity;
import com.example.jihuojie.jihuojiepro.activity.VipContinuePay;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URISyntaxException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWebViewActivity extends BaseActivity {

    private WebView webView;
    private String htmlurl;
    private ImageView iv_back;
    private TextView tv_title;
    private String orderId;
    /**
     * Created once by initProgressDialog and then reused; the check callbacks dismiss it, so
     * initProgressDialog must run before each request.
     */
    private Dialog loadbar;
    /**
     * Read from the Intent; userName and password are stored only when a type "2" payment is
     * confirmed, and userId is also the user_id sent by IsVipPaySuccess.
     */
    private String userId, userName, password;
    /**
     * Intent extra "1", "2" or "3"; any other value, including null, leaves the title empty and
     * makes leaving the page run no check.
     */
    private String type;
    private String loading = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paywebview);

        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);

        Intent intent = getIntent();
        htmlurl = intent.getStringExtra("url");
        orderId = intent.getStringExtra("orderId");
        type = intent.getStringExtra("type");
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
        password = intent.getStringExtra("password");

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back image never finishes the activity directly: it only starts a check, and
                // the page closes in the check's success path or through the dialog's leave
                // button.
                if ("1".equals(type)) {     //订单支付
                    isPaySuccess();
                } else if ("2".equals(type)) {    //会员缴费
                    IsVipPaySuccess();
                } else if ("3".equals(type)) {    //年费续缴

                    IsVipPaySuccess();
                }

            }
        });

        webView = (WebView) findViewById(R.id.webView);
        tv_title = (TextView) findViewById(R.id.tv_title);

        if ("1".equals(type)) {     //订单支付
            tv_title.setText("订单支付");
        } else if ("2".equals(type)) {    //会员缴费
            tv_title.setText("会员缴费");
        } else if ("3".equals(type)) {    //年费续缴
            tv_title.setText("年费续缴");
        }
        // Called after findViewById, since initWebview uses the webView field.
        initWebview();
    }

    public void initWebview() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // 1024 * 1024 * 8 = 8,388,608 bytes.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);  //设置缓冲大小为8M
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath(); //app路径
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        // initWebview is also the retry action in initpayWindow, so each call reloads htmlurl from
        // the start and installs fresh clients.
        webView.loadUrl(htmlurl);
        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(2);
        }
        /*
         * 此方法: 拦截 JS 的对话框(alert() confirm() prompt()
         * 如果返回 true 的话,WebView 就不会处理这些对话框了
         * 但是这样你就要自己写代码处理这些对话框了
         */
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning the default result leaves the WebView to show the alert itself.
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            /**
             * 非http/https链接交给对应应用处理
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean override;
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    wakeupAppByScheme(url);
                    override = true;
                } else {
                    // The default returns false, so the WebView loads http and https pages itself.
                    override = super.shouldOverrideUrlLoading(view, url);
                }
                return override;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }

            // 证书校验失败时不继续加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

    }

    /**
     * 根据url scheme拉起对应应用(如微信)
     *
     * @param urlScheme 调⽤⽅跳转传来的url
     */
    private void wakeupAppByScheme(String urlScheme) {
        try {
            // URI_INTENT_SCHEME accepts both intent: URIs and plain scheme URIs; a malformed
            // string throws URISyntaxException, which is caught below.
            Intent it = Intent.parseUri(urlScheme, Intent.URI_INTENT_SCHEME);
            it.addCategory("android.intent.category.BROWSABLE");//关键代码
            // The BROWSABLE category and the null component limit the launch to activities that
            // accept browser links, not to a component named inside the URI.
            it.setComponent(null);
            // Request code -1 means no result is expected. If no app handles the scheme,
            // ActivityNotFoundException is only logged and the page stays as it was.
            startActivityIfNeeded(it, -1);
        } catch (URISyntaxException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /*
     * 订单未支付成功时的提示框
     * */
    public void initFinishPopWindow() {
        // Shown when the server does not confirm payment. tv_del_cancel closes both the dialog and
        // the activity, while tv_del closes only the dialog so the user can go on paying in the
        // page.
        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        View view = View.inflate(getApplicationContext(), R.layout.payfinish_dialog, null);
        dialog.setContentView(view);
        TextView tv_del_cancel = (TextView) view.findViewById(R.id.tv_del_cancel);
        TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
        tv_del_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /*
     * 订单支付结果的提示框
     * type为true表示支付成功
     * */
    public void initpayWindow(boolean type) {
        // The boolean parameter type shadows the String field of the same name inside this method.
        // On success only the confirm button shows; on failure tv_del reloads the page through
        // initWebview without dismissing the dialog. In both cases tv_del_cancel only dismisses
        // the dialog.
        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        View view = View.inflate(getApplicationContext(), R.layout.yesorno_pay_dialog, null);
        // Touching outside does not close the result dialog, so it goes away only through its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        TextView tv_del_cancel = (TextView) view.findViewById(R.id.tv_del_cancel);
        TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
        ImageView iv_paytype = (ImageView) view.findViewById(R.id.iv_paytype);
        TextView message = (TextView) view.findViewById(R.id.message);
        if (type) {
            iv_paytype.setBackgroundResource(R.mipmap.payright);
            message.setText("订单支付成功");
            tv_del_cancel.setText("确定");
            tv_del.setVisibility(View.GONE);
        } else {
            iv_paytype.setBackgroundResource(R.mipmap.payerror);
            message.setText("订单支付失败");
            tv_del.setVisibility(View.VISIBLE);
            tv_del_cancel.setText("确认离开");

            tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initWebview();
                }
            });
        }

        tv_del_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }


    /*
     * 加载时的圆框
     * */
    public void initProgressDialog() {
        // The dialog is built on first use and reused afterwards, and both branches end in show(),
        // so repeated checks share one spinner.
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);

            loadbar.setCanceledOnTouchOutside(false);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }

    //实体手机返回键的监听事件

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs the check that matches type for each key event that reaches here, then passes the
        // key on to the default handling.
        if ("1".equals(type)) {     //订单支付
            isPaySuccess();
        } else if ("2".equals(type)) {    //会员缴费
            IsVipPaySuccess();
        } else if ("3".equals(type)) {    //年费续缴
            IsVipPaySuccess();
        }


        return super.onKeyDown(keyCode, event);
    }


    /**
     * 订单支付的检测
     */

    public void isPaySuccess() {
        // The spinner must exist before the request, because every callback below dismisses
        // loadbar.
        initProgressDialog();

        // Sends orderId from the Intent as the "order" parameter.
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.isPaysuccess)
                .addParams("order", orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(PayWebViewActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null body is handled like a parse failure: the spinner closes and a
                        // server error toast appears.
                        if (response != null) {
                            try {
                                // Dismissing before parsing closes the spinner whether the JSON
                                // parses or the catch branch runs.
                                loadbar.dismiss();
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException when "result" is missing, which
                                // leads to the server error toast.
                                String status = jsonObject.getString("result");
                                // Example: {"result":"success"} opens OrderManagementActivity with
                                // orderType "2" and closes this page, while {"result":"fail"}
                                // keeps the page open behind initFinishPopWindow.
                                if ("success".equals(status)) {
                                    Intent intent = new Intent();
                                    intent.setClass(PayWebViewActivity.this, OrderManagementActivity.class);
                                    intent.putExtra("orderType", "2");
                                    startActivity(intent);
                                    finish();
                                } else {
                                    initFinishPopWindow();
                                }
                            } catch (JSONException e) {
                                loadbar.dismiss();
                                e.printStackTrace();
                                Toast.makeText(PayWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(PayWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 会员缴费的检测
     * 年费续缴的检测
     */
    public void IsVipPaySuccess() {
        initProgressDialog();

        // Types "2" and "3" share one endpoint, and only userId is sent.
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.isvipPaySuccess)
                .addParams("user_id", userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(PayWebViewActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                loadbar.dismiss();
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("returnCode");
                                // Only the exact string "1113" counts as paid; any other
                                // returnCode opens initFinishPopWindow.
                                if ("1113".equals(status)) {
                                    // Closes the earlier payment screens through their static
                                    // references, each checked for null because either screen may
                                    // not be open.
                                    if (PayOneActivity.mPayOneActivity != null)
                                        PayOneActivity.mPayOneActivity.finish(); //关闭了payonactivity
                                    if (VipContinuePay.mVipContinuePay != null)
                                        VipContinuePay.mVipContinuePay.finish(); //关闭了VipContinuePay

                                    if ("2".equals(type)) {        //会员缴费

                                        // For a membership payment, the account passed in through
                                        // the Intent is saved to the "data" preferences with
                                        // login_state "true". commit writes synchronously, so the
                                        // values are stored before finish.
                                        SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
                                        sharedata.putString("userId", userId);
                                        sharedata.putString("userName", userName);
                                        sharedata.putString("password", password);
                                        sharedata.putString("login_state", "true");
                                        sharedata.commit();
                                        finish();
                                    } else if ("3".equals(type)) {    //年费续缴

                                        // A renewal only closes the page; the stored login data is
                                        // left as it is.
                                        finish();
                                    }
                                } else {
                                    initFinishPopWindow();
                                }
                            } catch (JSONException e) {
                                loadbar.dismiss();
                                e.printStackTrace();
                                Toast.makeText(PayWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(PayWebViewActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
