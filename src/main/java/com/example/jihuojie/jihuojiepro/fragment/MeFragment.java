/*
 * Shows the signed-in user's personal page. initView wires each entry to its screen. getDataForWeb
 * posts the stored userId to the profile endpoint, parses the JSON reply with Gson into
 * UserInfoears, and showUserInfo then fills names, avatar, agency figures, order badges, notice
 * count, the activity banner and the service phone. A refresh happens on onResume while the
 * fragment is visible, when the tab is shown again, and when ListenerManager calls
 * notifyAllActivity. Registration with ListenerManager happens in initView and on show, and
 * unregistration on hide and in onDestroyView. The tel value set by showUserInfo is the number
 * callService dials.
 */
package com.example.jihuojie.jihuojiepro.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.AgencyManagementActivity;
import com.example.jihuojie.jihuojiepro.activity.AttestationActivity;
import com.example.jihuojie.jihuojiepro.activity.HomeMessageActivity;
import com.example.jihuojie.jihuojiepro.activity.MyCollectionActivity;
import com.example.jihuojie.jihuojiepro.activity.OrderManagementActivity;
import com.example.jihuojie.jihuojiepro.activity.SttingActivity;
import com.example.jihuojie.jihuojiepro.activity.VipContinuePay;
import com.example.jihuojie.jihuojiepro.activity.webview.ActWebViewActivity;
import com.example.jihuojie.jihuojiepro.base.BaseDiscoverFragment;
import com.example.jihuojie.jihuojiepro.utils.IListener;
import com.example.jihuojie.jihuojiepro.utils.ListenerManager;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionListener;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionsUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 我的（MainActivity 第四个标签，只对已登录用户显示）
 */
public class MeFragment extends BaseDiscoverFragment implements IListener {
    private ImageView iv_setting, iv_head, iv_activity;
    private TextView tv_username, tv_realname, tv_deadline, tv_noticenum, tv_tel;
    private RelativeLayout rl_message;
    private LinearLayout ll_allorder, ll_order1, ll_order2, ll_order3, ll_order4;
    private TextView tv_ordernum1, tv_ordernum2, tv_ordernum3, tv_ordernum4;
    private LinearLayout ll_agency;
    private TextView tv_usercurprice, tv_permonthtarget, tv_difcruprice;
    private LinearLayout ll_collection, ll_attestation, ll_service;
    /**
     * Reread from shared preferences at the start of each fetch. The renewal click and the banner
     * URL use the most recently read value.
     */
    private String userId;
    /**
     * Stays empty until a profile response arrives, and callService does nothing while it is
     * empty.
     */
    private String tel = "";
    /**
     * The last parsed response, which showUserInfo reads right after a successful parse.
     */
    private UserInfoears mUserInfoears;

    /**
     * Finds every view of fragment_me and attaches its click. It also registers with
     * ListenerManager, so a notifyAllActivity call triggers a refresh.
     */
    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_me, null);
        iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_realname = (TextView) view.findViewById(R.id.tv_realname);
        tv_deadline = (TextView) view.findViewById(R.id.tv_deadline);
        rl_message = (RelativeLayout) view.findViewById(R.id.rl_message);
        tv_noticenum = (TextView) view.findViewById(R.id.tv_noticenum);
        ll_allorder = (LinearLayout) view.findViewById(R.id.ll_allorder);
        ll_order1 = (LinearLayout) view.findViewById(R.id.ll_order1);
        ll_order2 = (LinearLayout) view.findViewById(R.id.ll_order2);
        ll_order3 = (LinearLayout) view.findViewById(R.id.ll_order3);
        ll_order4 = (LinearLayout) view.findViewById(R.id.ll_order4);
        tv_ordernum1 = (TextView) view.findViewById(R.id.tv_ordernum1);
        tv_ordernum2 = (TextView) view.findViewById(R.id.tv_ordernum2);
        tv_ordernum3 = (TextView) view.findViewById(R.id.tv_ordernum3);
        tv_ordernum4 = (TextView) view.findViewById(R.id.tv_ordernum4);
        ll_agency = (LinearLayout) view.findViewById(R.id.ll_agency);
        tv_usercurprice = (TextView) view.findViewById(R.id.tv_usercurprice);
        tv_permonthtarget = (TextView) view.findViewById(R.id.tv_permonthtarget);
        tv_difcruprice = (TextView) view.findViewById(R.id.tv_difcruprice);
        iv_activity = (ImageView) view.findViewById(R.id.iv_activity);
        ll_collection = (LinearLayout) view.findViewById(R.id.ll_collection);
        ll_attestation = (LinearLayout) view.findViewById(R.id.ll_attestation);
        ll_service = (LinearLayout) view.findViewById(R.id.ll_service);
        tv_tel = (TextView) view.findViewById(R.id.tv_tel);

        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SttingActivity.class));
            }
        });
        rl_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, HomeMessageActivity.class));
            }
        });
        //订单：全部、待付款、待发货、待收货、待评价
        setOrderClick(ll_allorder, "");
        // "1" to "4" are the same order_status values whose counts showUserInfo puts on the
        // matching badges.
        setOrderClick(ll_order1, "1");
        setOrderClick(ll_order2, "2");
        setOrderClick(ll_order3, "3");
        setOrderClick(ll_order4, "4");
        //会员续费
        tv_deadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, VipContinuePay.class);
                // Passes userId as last read by getDataForWeb. Before the first fetch has started,
                // the field is still null.
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });
        ll_agency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, AgencyManagementActivity.class));
            }
        });
        ll_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, MyCollectionActivity.class));
            }
        });
        ll_attestation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, AttestationActivity.class));
            }
        });
        ll_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService();
            }
        });

        ListenerManager.getInstance().registerListtener(this);
        return view;
    }

    /**
     * Every order entry opens OrderManagementActivity, and only the orderType extra differs. The
     * parameter is final so the anonymous listener can capture it.
     */
    private void setOrderClick(LinearLayout layout, final String orderType) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, OrderManagementActivity.class);
                intent.putExtra("orderType", orderType);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从其它界面回来时刷新（隐藏时不刷新）
        if (!isHidden()) {
            // Skipped while hidden, because the refresh for a hidden tab comes from
            // onHiddenChanged when it is shown.
            getDataForWeb();
        }
    }

    /**
     * Hiding unregisters the fragment, so it gets no notifyAllActivity calls while hidden. Showing
     * it registers it again and fetches fresh data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            ListenerManager.getInstance().unRegisterListener(this);
        } else {
            ListenerManager.getInstance().registerListtener(this);
            getDataForWeb();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration made in initView, which runs again whenever the view is
        // rebuilt.
        ListenerManager.getInstance().unRegisterListener(this);
    }

    /**
     * 再次点击“我的”标签时刷新
     */
    @Override
    public void notifyAllActivity() {
        getDataForWeb();
    }

    /**
     * 个人中心数据
     */
    public void getDataForWeb() {
        // Falls back to "" when no userId has been stored.
        userId = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("userId", "");
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.geren)
                .addParams("user_id", userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null reply shows the server-error toast. A parse failure, or any
                        // exception thrown while filling the views, lands in the catch and shows
                        // the same toast.
                        if (response != null) {
                            try {
                                mUserInfoears = new Gson().fromJson(response, UserInfoears.class);
                                showUserInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * If userInfo is null, the name, avatar and agency block keep their previous contents. Badges,
     * notice count, banner and phone are still updated.
     */
    private void showUserInfo() {
        UserInfoears.UserInfo userInfo = mUserInfoears.userInfo;
        if (userInfo != null) {
            tv_username.setText(userInfo.user_name);
            tv_realname.setText(userInfo.user_real_name);
            tv_deadline.setText("会员到期：" + userInfo.deadline_date);
            // The avatar is head_img appended to the site's base address. The person placeholder
            // shows if loading fails.
            Glide.with(mActivity).load("http://www.shop.example/" + userInfo.head_img).error(R.mipmap.location_image_person).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_head);
            // is_agency "1" 认证代理，"2" 降级代理，其它不是代理
            if ("1".equals(userInfo.is_agency) || "2".equals(userInfo.is_agency)) {
                ll_agency.setVisibility(View.VISIBLE);
                tv_usercurprice.setText(mUserInfoears.userCurPrice);
                tv_permonthtarget.setText(mUserInfoears.perMonthTarget);
                tv_difcruprice.setText(mUserInfoears.difCruPrice);
            } else {
                // Hides the whole agency block. The three figure views keep their earlier text but
                // are not visible.
                ll_agency.setVisibility(View.GONE);
            }
        }

        //各状态的订单数
        setNum(tv_ordernum1, "0");
        setNum(tv_ordernum2, "0");
        setNum(tv_ordernum3, "0");
        setNum(tv_ordernum4, "0");
        if (mUserInfoears.userOrderStatusNum != null) {
            // Statuses other than "1" to "4" are ignored. If a status appears twice, the later
            // entry's count wins.
            for (UserInfoears.UserOrderStatusNums statusNum : mUserInfoears.userOrderStatusNum) {
                if ("1".equals(statusNum.order_status)) {
                    setNum(tv_ordernum1, statusNum.totalNum);
                } else if ("2".equals(statusNum.order_status)) {
                    setNum(tv_ordernum2, statusNum.totalNum);
                } else if ("3".equals(statusNum.order_status)) {
                    setNum(tv_ordernum3, statusNum.totalNum);
                } else if ("4".equals(statusNum.order_status)) {
                    setNum(tv_ordernum4, statusNum.totalNum);
                }
            }
        }
        // The notice badge follows the same rule: hidden when the count is null, empty or "0".
        setNum(tv_noticenum, mUserInfoears.noticeNum);

        //专题活动
        final UserInfoears.SpecialAct specialAct = mUserInfoears.specialAct;
        // The banner shows only when img is non-null and non-empty; otherwise the banner view is
        // gone.
        if (specialAct != null && specialAct.img != null && !"".equals(specialAct.img)) {
            iv_activity.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load("http://www.shop.example/" + specialAct.img).error(R.mipmap.imageholder_banner).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_activity);
            // The click is reattached on each refresh and captures this reply's specialAct. A
            // banner without a url does nothing when tapped.
            iv_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAct.url != null && !"".equals(specialAct.url)) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ActWebViewActivity.class);
                        // The user id is appended with "&", which extends an existing query: a url
                        // ending in "?id=3" becomes "?id=3&user_id=" plus the id.
                        intent.putExtra("url", specialAct.url + "&user_id=" + userId);
                        // The four share extras are added only when the reply includes a share
                        // object.
                        if (specialAct.share != null) {
                            intent.putExtra("shareUrl", specialAct.share.share);
                            intent.putExtra("shareTitle", specialAct.share.shareTitle);
                            intent.putExtra("shareimageurl", specialAct.share.shareIcon);
                            intent.putExtra("sharedescribe", specialAct.share.shareSubhead);
                        }
                        startActivity(intent);
                    }
                }
            });
        } else {
            iv_activity.setVisibility(View.GONE);
        }

        //客服电话
        tel = mUserInfoears.tel == null ? "" : mUserInfoears.tel;
        tv_tel.setText(tel);
    }

    /**
     * 数量为空或 0 时不显示角标
     */
    private void setNum(TextView textView, String num) {
        // For example, "3" shows the badge with 3, while null, "" or "0" set the text to "0" and
        // hide the badge.
        if (num == null || "".equals(num) || "0".equals(num)) {
            textView.setText("0");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(num);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns at once while tel is empty. With CALL_PHONE already granted it opens the dialer
     * straight away. Otherwise it asks for the permission, opens the dialer once granted, and
     * shows a toast if denied. ACTION_DIAL only fills in the number and leaves the user to place
     * the call.
     */
    private void callService() {
        if ("".equals(tel)) {
            return;
        }
        if (PermissionsUtil.hasPermission(mActivity, new String[]{Manifest.permission.CALL_PHONE})) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            //申请授权。
            PermissionsUtil.requestPermission(mActivity, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    Toast.makeText(mActivity, "有必要权限未授权！", Toast.LENGTH_SHORT).show();
                }
            }, new String[]{Manifest.permission.CALL_PHONE});
        }
    }
}
