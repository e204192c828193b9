/*
 * Edits one saved delivery address chosen by index from the static TakeActivity.mArrUserAddr list.
 * onCreate reads userId from the "data" preferences, copies that entry's fields into the editors
 * and wires two independent actions. Save trims every field and runs AddActivity.checkAddress;
 * when that passes, it posts all of them with the entry's address_id to the edit endpoint and
 * closes on returnCode 1045. The default link posts only user_id and address_id to the default
 * endpoint and keeps the page open. Neither call changes the in-memory list entry.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.example.jihuojie.jihuojiepro.utils.model.TakeModels;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改收货地址：地址列表（TakeActivity.mArrUserAddr）中第 listposition 条，可设为默认地址
 */
public class ModificationActivity extends BaseActivity {
    private ImageView iv_back;
    private EditText et_consignee, et_mobile, et_province, et_city, et_district, et_address, et_idnum;
    private TextView tv_default;
    private Button btn_save;
    /**
     * Read from preferences, so it is null if no "userId" was ever stored there.
     */
    private String userId;
    /**
     * The list entry being edited; only its address_id is sent back, and its other fields only
     * seed the editors.
     */
    private TakeModels mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modification);
        StatusBarUtil.initWindow(this, Color.parseColor("#ffffff"), false);
        userId = getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", null);
        // A missing extra falls back to index 0; get() throws IndexOutOfBoundsException if the
        // list has not been filled or the index is past its end, for example position 3 with 3
        // entries.
        int position = getIntent().getIntExtra("listposition", 0);
        mAddress = TakeActivity.mArrUserAddr.get(position);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_consignee = (EditText) findViewById(R.id.et_consignee);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_province = (EditText) findViewById(R.id.et_province);
        et_city = (EditText) findViewById(R.id.et_city);
        et_district = (EditText) findViewById(R.id.et_district);
        et_address = (EditText) findViewById(R.id.et_address);
        et_idnum = (EditText) findViewById(R.id.et_idnum);
        tv_default = (TextView) findViewById(R.id.tv_default);
        btn_save = (Button) findViewById(R.id.btn_save);

        // Prefilled from the entry, so saving without any edits resends the current values.
        et_consignee.setText(mAddress.consignee);
        et_mobile.setText(mAddress.mobile);
        et_province.setText(mAddress.province);
        et_city.setText(mAddress.city);
        et_district.setText(mAddress.district);
        et_address.setText(mAddress.address);
        et_idnum.setText(mAddress.id_num);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Setting the default sends only the stored address_id, so edits typed into the fields
        // play no part and are not saved by it.
        tv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefault();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is trimmed once and that value is used for both the check and the
                // request, so the server receives trimmed text.
                String consignee = et_consignee.getText().toString().trim();
                String mobile = et_mobile.getText().toString().trim();
                String province = et_province.getText().toString().trim();
                String city = et_city.getText().toString().trim();
                String district = et_district.getText().toString().trim();
                String address = et_address.getText().toString().trim();
                String idnum = et_idnum.getText().toString().trim();
                // checkAddress gets this activity as its context; editAddress runs only when it
                // returns true, and false blocks the request.
                if (AddActivity.checkAddress(ModificationActivity.this, consignee, mobile, province, city, district, address, idnum)) {
                    editAddress(consignee, mobile, province, city, district, address, idnum);
                }
            }
        });
    }

    /**
     * 修改地址
     */
    public void editAddress(String consignee, String mobile, String province, String city,
                            String district, String address, String idnum) {
        // address_id picks the record to change; user_id comes from preferences, the rest from the
        // trimmed fields, with idnum sent under the key id_num.
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.bianji)
                .addParams("user_id", userId)
                .addParams("address_id", mAddress.address_id)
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
                        Toast.makeText(ModificationActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A response without returnCode or msg throws JSONException here,
                                // and the catch shows the server error toast.
                                String returnCode = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                // Only 1045 counts as saved and closes the page; any other code
                                // shows msg and leaves the edits in place for a retry.
                                if ("1045".equals(returnCode)) {
                                    Toast.makeText(ModificationActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(ModificationActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ModificationActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ModificationActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 设为默认地址
     */
    public void setDefault() {
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.moren)
                .addParams("user_id", userId)
                .addParams("address_id", mAddress.address_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(ModificationActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String returnCode = obj.getString("returnCode");
                                String msg = obj.getString("msg");
                                // Only 1046 is treated as success; the page stays open in every
                                // case, so the user can still edit and save.
                                if ("1046".equals(returnCode)) {
                                    Toast.makeText(ModificationActivity.this, "已设为默认地址！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ModificationActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ModificationActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ModificationActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
