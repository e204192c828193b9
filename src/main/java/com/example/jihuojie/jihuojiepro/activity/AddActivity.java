/*
 * Collects a new delivery address from seven text fields, validates it, posts it to the server,
 * and can make it the user's default before closing the page. The save button trims every field
 * and passes them to checkAddress; only when that returns true does addAddress run. addAddress
 * posts the fields with the stored user id. On success it either closes the page at once or, if
 * the default box is ticked, passes the returned address_id to setDefault, which closes the page
 * when its own request ends.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.IsRegularUtils;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收货地址（收货人、手机号、省市区、详细地址、身份证号），可同时设为默认地址
 */
public class AddActivity extends BaseActivity {
    private ImageView iv_back;
    private EditText et_consignee, et_mobile, et_province, et_city, et_district, et_address, et_idnum;
    private CheckBox cb_default;
    private Button btn_save;
    /**
     * Read once in onCreate from the "data" preferences (null when nothing is stored there) and
     * sent as user_id by both requests.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        // Read before any listener is set, so both requests started from the save button see the
        // same id.
        userId = getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", null);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_consignee = (EditText) findViewById(R.id.et_consignee);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_province = (EditText) findViewById(R.id.et_province);
        et_city = (EditText) findViewById(R.id.et_city);
        et_district = (EditText) findViewById(R.id.et_district);
        et_address = (EditText) findViewById(R.id.et_address);
        et_idnum = (EditText) findViewById(R.id.et_idnum);
        cb_default = (CheckBox) findViewById(R.id.cb_default);
        btn_save = (Button) findViewById(R.id.btn_save);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a field holding only spaces counts as empty in checkAddress.
                String consignee = et_consignee.getText().toString().trim();
                String mobile = et_mobile.getText().toString().trim();
                String province = et_province.getText().toString().trim();
                String city = et_city.getText().toString().trim();
                String district = et_district.getText().toString().trim();
                String address = et_address.getText().toString().trim();
                String idnum = et_idnum.getText().toString().trim();
                // checkAddress shows its own toast when it returns false, so nothing more is done
                // here in that case.
                if (checkAddress(AddActivity.this, consignee, mobile, province, city, district, address, idnum)) {
                    addAddress(consignee, mobile, province, city, district, address, idnum);
                }
            }
        });
    }

    /**
     * 地址各项都已填写、手机号和身份证号格式正确时返回 true，否则提示哪里不对（修改地址也用它）
     */
    static boolean checkAddress(Context context, String consignee, String mobile, String province, String city,
                                String district, String address, String idnum) {
        // The checks run in a fixed order and stop at the first failure, so only one toast
        // appears: completeness first, then the phone number, then the ID number. For example, an
        // empty consignee together with a bad phone number shows only the incomplete-information
        // toast.
        if (consignee.isEmpty() || mobile.isEmpty() || province.isEmpty() || city.isEmpty()
                || district.isEmpty() || address.isEmpty() || idnum.isEmpty()) {
            Toast.makeText(context, "您的信息不完整！", Toast.LENGTH_SHORT).show();
        } else if (!IsRegularUtils.isMobileNO(mobile)) {
            Toast.makeText(context, "您输入的手机号码不正确！", Toast.LENGTH_SHORT).show();
        } else if (!IsRegularUtils.isIdNumber(idnum)) {
            Toast.makeText(context, "您输入的身份证号码不正确！", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        // Reached from each of the three failing branches; only the final else returns true.
        return false;
    }

    /**
     * 添加地址
     */
    public void addAddress(String consignee, String mobile, String province, String city,
                           String district, String address, String idnum) {
        // The request is asynchronous. cb_default is read when the response arrives, not when save
        // was tapped, so changing the box while the request is in flight changes the outcome.
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.tianjia)
                .addParams("user_id", userId)
                .addParams("consignee", consignee)
                .addParams("mobile", mobile)
                .addParams("province", province)
                .addParams("city", city)
                .addParams("district", district)
                .addParams("address", address)
                .addParams("id_num", idnum)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(AddActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A non-JSON body, or one missing returnCode or msg, throws JSONException
                        // and shows the server-error toast. Because msg is read before the code is
                        // checked, a success reply without msg also ends up there.
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String returnCode = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                // Only "1044" is treated as success. Any other code shows the
                                // server's msg and leaves the page open so the user can retry.
                                if ("1044".equals(returnCode)) {
                                    if (cb_default.isChecked()) {
                                        // Closing the page is left to setDefault, so the page
                                        // stays until the second request ends. If address_id is
                                        // absent, the catch shows a server-error toast and the
                                        // page stays open, although the address was already added.
                                        setDefault(obj.getString("address_id"));
                                    } else {
                                        Toast.makeText(AddActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(AddActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(AddActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 设为默认地址；地址已添加，无论结果如何都关闭本页
     */
    public void setDefault(String addressId) {
        // Every outcome ends in finish, because the address already exists at this point: a
        // network error, a non-success code, a parse failure, or a null body.
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.moren)
                .addParams("user_id", userId)
                .addParams("address_id", addressId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(AddActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String returnCode = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                // Only "1046" shows the success toast. Other codes show the
                                // server's msg, but the page still closes.
                                if ("1046".equals(returnCode)) {
                                    Toast.makeText(AddActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AddActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(AddActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                        // Placed after the if/else and the try/catch so it runs on every response
                        // branch, including the JSONException one.
                        finish();
                    }
                });
    }

}
