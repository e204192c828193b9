/*
 * Lets the user pick one of three payment methods and hands the choice back to the screen that
 * started it for a result. The "type" extra, a method label, preselects the matching box, and each
 * box's click handler unchecks the other two. Leaving by the back arrow or the back key returns
 * result code 55, with the chosen label in a "paytype" extra.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;

public class PayTypeActivity extends BaseActivity {
    private ImageView iv_back;
    //支付宝
    private CheckBox cb_alipay,cb_weixin,cb_yinlian;
    /**
     * Result code the caller must match when reading the returned paytype.
     */
    private final int RESULT_CODE=55;
    private String type;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderspaytype);
        //设置状态栏白底黑字
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
            // The caller must supply the "type" extra, since equals is called on it directly; a
            // label that matches none of the three leaves every box unchecked.
            type=getIntent().getStringExtra("type");
            iv_back=(ImageView)findViewById(R.id.iv_back);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Later checks overwrite earlier ones, so if several boxes were checked the
                    // last one wins; with none checked, the result carries no paytype extra.
                    Intent intent=new Intent();
                    if (cb_alipay.isChecked()){
                        intent.putExtra("paytype","支付宝支付");
                    }
                    if (cb_weixin.isChecked()){
                        intent.putExtra("paytype","微信支付");
                    }
                    if (cb_yinlian.isChecked()){
                        intent.putExtra("paytype","银联支付");
                    }
                    intent.setClass(PayTypeActivity.this,OrderDetailsActivity.class);
                    setResult(RESULT_CODE,intent);
                    finish();
                }
            });
            // These views are looked up after the back listener is set, which works because the
            // listener reads them only when tapped.
            cb_alipay=(CheckBox)findViewById(R.id.cb_alipay);
            cb_weixin=(CheckBox)findViewById(R.id.cb_weixin);
            cb_yinlian=(CheckBox)findViewById(R.id.cb_yinlian);
            if (type.equals("支付宝支付")){
                cb_alipay.setChecked(true);
            }else if (type.equals("微信支付")){
                cb_weixin.setChecked(true);
            }else if (type.equals("银联支付")){
                cb_yinlian.setChecked(true);
            }
            cb_alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cb_alipay.setChecked(true);
                    cb_weixin.setChecked(false);
                    cb_yinlian.setChecked(false);
                }
            });
            cb_weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cb_alipay.setChecked(false);
                    cb_weixin.setChecked(true);
                    cb_yinlian.setChecked(false);
                }
            });
            cb_yinlian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cb_alipay.setChecked(false);
                    cb_weixin.setChecked(false);
                    cb_yinlian.setChecked(true);
                }
            });
    }
    //拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted. The result is set before finish so the caller receives
        // the choice, and the key is then passed on to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode,event);
        Intent intent=new Intent();
        if (cb_alipay.isChecked()){
            intent.putExtra("paytype","支付宝支付");
        }
        if (cb_weixin.isChecked()){
            intent.putExtra("paytype","微信支付");
        }
        if (cb_yinlian.isChecked()){
            intent.putExtra("paytype","银联支付");
        }
        intent.setClass(PayTypeActivity.this,OrderDetailsActivity.class);
        setResult(RESULT_CODE,intent);
        finish();
        return super.onKeyDown(keyCode,event);
    }

}
