/*
 * Builds the home tab: it inflates the header, colors it from a cached "topColor" RGB string, and
 * wires the customer-service, search and message buttons, then caches the hot-search JSON once per
 * view. Each onResume re-reads the user id and login state from the "data" preferences and posts
 * to the home-top and count endpoints. The home-top reply sets the search hint, user map and ad
 * list, and only on the first successful reply (isData 1) binds a tab indicator whose first tab is
 * a TopHomeFragment and whose other tabs are web pages from top_nav. When ads exist and isToday
 * allows it, a dialog shows them in a ViewPager with a row of dots. The count reply drives the
 * message badge here and the cart badge on MainActivity's static text view.
 */
package com.example.jihuojie.jihuojiepro.fragment.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.HomeMessageActivity;
import com.example.jihuojie.jihuojiepro.activity.HomeSearchActivity;
import com.example.jihuojie.jihuojiepro.activity.LoginActivity;
import com.example.jihuojie.jihuojiepro.activity.MainActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.ActWebViewActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;
import com.example.jihuojie.jihuojiepro.base.BaseDiscoverFragment;
import com.example.jihuojie.jihuojiepro.utils.DisplayUtil;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionListener;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionsUtil;
import com.example.jihuojie.jihuojiepro.utils.shizhefei.view.indicator.IndicatorViewPager;
import com.example.jihuojie.jihuojiepro.utils.shizhefei.view.indicator.ScrollIndicatorView;
import com.example.jihuojie.jihuojiepro.utils.shizhefei.view.indicator.slidebar.ColorBar;
import com.example.jihuojie.jihuojiepro.utils.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class NewHomeFragment extends BaseDiscoverFragment {

    /**
     * Pager behind the tab indicator; it gets its adapter only on the first successful home-top
     * response.
     */
    private ViewPager vp_home;
    /**
     * Ad image views currently attached by pagerAdapter: instantiateItem adds each view and
     * destroyItem removes it. Created in initView only if null, so it survives view recreation.
     */
    private List<ImageView> mList;

    private ScrollIndicatorView fragment_home_indicator;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Values cached in the "data" preferences and read once in initView. tel starts as "" and is
     * replaced by ServiceTelephone from each home-top response, so the service page and dial
     * intent get "" until then.
     */
    private String app_start_img, jump_url, jump_title, tel = "", share, shareTitle, shareSubhead, jumpisGradient, jumprgb,
            statusBarColor, shareIcon;
    /**
     * "data" preferences: startup settings, user id, login state and the cached search JSON.
     */
    private SharedPreferences sharedata;
    /**
     * "myapp" preferences: year, month, day and minute of the last ad check, used by isToday.
     */
    private SharedPreferences sp;
    private String userId, userName, version;
    /**
     * Static so other code can read the last hot-search hint; overwritten by every home-top
     * response.
     */
    public static String keywords;
    private Dialog loadbar;
    private HashMap<String, String> tipMap;

    /**
     * Kept so tab 0 reuses one TopHomeFragment; homeH5Fragment is replaced by each new web tab
     * page.
     */
    private TopHomeFragment homeFragment;
    private HomeH5Fragment homeH5Fragment;
    private TextView tv_searchtext, tv_messagenum;

    /**
     * tipArr holds one more entry than tipList: index 0 is the fixed home title, so tab position p
     * maps to tipList entry p - 1.
     */
    private ArrayList<HashMap<String, String>> tipList;
    private String[] tipArr;
    private HashMap<String, String> imageIds;
    private ArrayList<HashMap<String, String>> imageList;
    private String isGradientAd, rgbAd;
    /**
     * Raw position of the selected ad page, not reduced modulo the ad count.
     */
    private int index = 0;
    private ViewPager viewpager;
    private RadioGroup group;
    /**
     * Index of the dot currently shown as selected (disabled); starts at 0 to match
     * initRadioButton.
     */
    private int preIndex = 0;
    private PopupWindow photoMenuWindow;
    private DisplayImageOptions displayImageOptions;
    private String login_state;
    private String[] rgbarr;
    private Dialog dialogAdvertisement;
    /**
     * Set by onTouchListener: false while a finger is down or moving on the ad pager, true on any
     * other action.
     */
    private boolean isContinue = true;
    /**
     * Passed to getDataForWeb on each resume: 1 until the tabs have been built, then 2, so the
     * indicator is set up once.
     */
    private int isData=1;
    private SharedPreferences.Editor editor;
    /**
     * Filled from userInfo in the home-top response and sent to the service page; stays null, or
     * keeps the previous value, when a response has no userInfo.
     */
    private HashMap<String, String> userMap;

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.new_fragment_home, null);
        sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        sp =mActivity.getSharedPreferences("myapp", Context.MODE_PRIVATE);
        app_start_img = sharedata.getString("app_start_img", null);
        jump_url = sharedata.getString("jump_url", null);
        jump_title = sharedata.getString("jump_title", null);
        share = sharedata.getString("share", null);
        shareIcon = sharedata.getString("shareIcon", null);
        shareTitle = sharedata.getString("shareTitle", null);
        shareSubhead = sharedata.getString("shareSubhead", null);
        jumpisGradient = sharedata.getString("isGradient", null);
        jumprgb = sharedata.getString("rgb", null);
        statusBarColor = sharedata.getString("topColor", "255,67,97");
        ImageView iv_service = (ImageView) view.findViewById(R.id.iv_service);
        iv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, CurrencyWebViewActivity.class);
                // userId is the value read in the last onResume; string concatenation inserts the
                // text "null" when it is null. The latest userMap travels as a serializable extra.
                intent.putExtra("url", "http://www.mall.example/themes/default/customerServices.html?" + "&user_id=" + userId);
                intent.putExtra("isService", "service");
                      intent.putExtra("tel",tel);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userMap", userMap);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
        // Expects three comma-separated integers, e.g. "255,67,97" gives Color.argb(255, 255, 67,
        // 97); fewer parts or non-numbers throw here.
        rgbarr = statusBarColor.split(",");
        RelativeLayout rl_index = (RelativeLayout) view.findViewById(R.id.rl_index);
        rl_index.setBackgroundColor(Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])));
        RelativeLayout rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);//标题下方搜索框布局
        tv_searchtext=(TextView)view.findViewById(R.id.tv_searchtext) ;//搜索框文字
        rl_search.setOnClickListener(new View.OnClickListener() {//标题下方搜索框布局点击事件
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, HomeSearchActivity.class);
                startActivity(intent);
            }
        });
        FrameLayout fl_message = (FrameLayout) view.findViewById(R.id.fl_message);//消息
        tv_messagenum = (TextView) view.findViewById(R.id.tv_messagenum);//消息数量
        fl_message.setOnClickListener(new View.OnClickListener() {//点击事件
            @Override
            public void onClick(View v) {
                // Only the exact string "true" counts as logged in; null or any other value sends
                // the user to LoginActivity.
                if ("true".equals(login_state)) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, HomeMessageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
        fragment_home_indicator = (ScrollIndicatorView) view.findViewById(R.id.siv_home_indicator);
        vp_home = (ViewPager) view.findViewById(R.id.vp_home);
        // Reused across view recreation, so ad views from an earlier view stay in the list until
        // destroyItem removes them.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        sendForWeb();
        // Runs once per created view; the tab, ad and badge data is fetched in onResume instead,
        // so it is refreshed on every return to the screen.
        getsearchJson();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so a login or logout done in another screen is reflected in the
        // two requests below.
        userId = sharedata.getString("userId", null);
        userName = sharedata.getString("userName", null);
        login_state = sharedata.getString("login_state", null);
        // isData is 1 on the first resume, so the tabs are built; afterwards it is 2 and only
        // keywords, user data and ads refresh.
        getDataForWeb(isData);
        getNumber();

    }

    //从服务器拿去热门搜索的数据
    public void getsearchJson() {
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Fixed value sent as the only form parameter of the hot-search request.
        version = "1";
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // The requests below are built with the static OkHttpUtils.post(), not through this local
        // okhttp instance.
        OkHttpUtils okhttp = new OkHttpUtils(client);

        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(NetworkConnectionsUtils.getsearchMohu);
        postFormBuilder.addParams("version", version);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(response);
                        // isNull is true when returnCode is absent or JSON null, so only such
                        // replies are cached; e.g. {"returnCode":"1"} is not stored.
                        if (obj.isNull("returnCode")){
                            SharedPreferences.Editor sharedata = mActivity.getSharedPreferences("data",
                                    Context.MODE_PRIVATE).edit();
                            // Stores the raw reply text under "searchJson" in the "data" file;
                            // commit writes it synchronously.
                            sharedata.putString("searchJson",response);
                            sharedata.commit();
                        }} catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity,"服务器异常！",Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mActivity,"服务器异常！",Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Posts user_id to the home-top endpoint; type 1 also builds the tab indicator and pager, any
     * other type only refreshes data and ads.
     */
    public void getDataForWeb(final int type){
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        OkHttpUtils okhttp = new OkHttpUtils(client);
        //获取post请求的对象
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(NetworkConnectionsUtils.homeTopData);
        // Without a stored user id an empty user_id is sent instead of omitting the field.
        if (userId == null) {
            postFormBuilder.addParams("user_id", "");
        } else {
            postFormBuilder.addParams("user_id", userId);
        }
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(mActivity,"网络异常！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(response);
                        // getString throws when a key is missing, jumping to the catch below and
                        // skipping everything after; tel and keywords are set first, so they
                        // survive a later failure.
                        tel=obj.getString("ServiceTelephone");
                        keywords = obj.getString("keywords");//热门搜索
                        //用户登录信息

                        if (!obj.isNull("userInfo")) {
                            userMap = new HashMap<>();
                            JSONObject jsonObject = obj.getJSONObject("userInfo");
                            userMap.put("realName", jsonObject.getString("user_real_name"));
                            userMap.put("nickName", jsonObject.getString("user_name"));
                            userMap.put("userPhone", jsonObject.getString("mobile_phone"));
                            userMap.put("userEmail", jsonObject.getString("email"));
                            // head_img arrives as a relative path and is prefixed with the site
                            // root.
                            userMap.put("head_img", "http://www.mall.example/" + jsonObject.getString("head_img"));
                            userMap.put("sex", jsonObject.getString("sex"));
                            userMap.put("is_agency", jsonObject.getString("is_agency"));
                            userMap.put("deadline_date", jsonObject.getString("deadline_date"));
                        }
                        // A JSON null read with getString comes back as the text "null", so that
                        // text is cleared like a real null.
                        if (keywords != null && !"null".equals(keywords)) {
                            tv_searchtext.setText(keywords);
                        } else {
                            tv_searchtext.setText("");
                        }
                        // top_nav is required; without it the reply fails here and neither tabs
                        // nor ads update.
                        JSONArray jsonArr = obj.getJSONArray("top_nav");
                        tipList = new ArrayList<>();//文字列表
                        // One extra slot for the fixed home tab; e.g. 3 top_nav entries give
                        // tipArr = {"首页", t1, t2, t3}.
                        tipArr = new String[jsonArr.length() + 1];
                        tipArr[0] = "首页";
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObject = jsonArr.getJSONObject(i);
                            tipArr[i + 1] = jsonObject.getString("title");
                            // A new map per entry, because tipList keeps a reference to each one.
                            tipMap = new HashMap<>();
                            tipMap.put("title", jsonObject.getString("title"));
                            // "&user_id=" plus userId is appended to the server URL as it stands;
                            // a null userId yields "user_id=null".
                            tipMap.put("URL", jsonObject.getString("url") + "&user_id=" + userId);
                            tipMap.put("isGradient", jsonObject.getString("isGradient"));
                            tipMap.put("rgb", jsonObject.getString("rgb"));
                            tipList.add(tipMap);
                        }
                        // isData is switched to 2 before the UI calls, so an exception in them
                        // still keeps later resumes from rebuilding the tabs.
                        if (type==1){
                            isData=2;
                            float unSelectSize = 14;
                            // 14 * 1.2 = 16.8, the text size of the selected tab.
                            float selectSize = unSelectSize * 1.2f;
                            // 设置indicator的属性
                            fragment_home_indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#505050"), Color.parseColor("#a7a7a7"))
                                    .setSize(selectSize, unSelectSize));//第一个参数是下标选中时的字体颜色，第二个是未下标选中时的字体颜色
                            // 设置滑块的属性
                            fragment_home_indicator.setScrollBar(new ColorBar(mActivity, Color.parseColor("#ff4361"), 3));//第一个参数为滑块选中时颜色，第二个参数指滑块的高度
                            // With n web tabs there are n + 1 pages, and a limit of n keeps every
                            // page alive; e.g. 3 web tabs give 4 pages and limit 3.
                            vp_home.setOffscreenPageLimit(tipList.size());

                            // 将Fragment的数据与indicator绑定
                            indicatorViewPager = new IndicatorViewPager(fragment_home_indicator, vp_home);
                            // The adapter keeps the tipArr and tipList of this reply; later
                            // replies assign new arrays to the fields but the tabs shown stay as
                            // built here.
                            indicatorViewPager.setAdapter(new IndicatorViewPagerAdapter(getFragmentManager(), tipArr, tipList));//设置适配器
                        }
                        // ad is required as well; a missing array ends in the catch before any
                        // popup.
                        JSONArray jsonArray = obj.getJSONArray("ad");
                        imageList = new ArrayList<>();//图片列表
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            imageIds = new HashMap<>();
                            // Ad images are relative paths prefixed with the site root; the click
                            // URL gets the same user_id suffix as the tabs.
                            imageIds.put("img", "http://www.mall.example/" + jsonObject.getString("imageURL"));
                            imageIds.put("title", jsonObject.getString("title"));
                            imageIds.put("url", jsonObject.getString("url") + "&user_id=" + userId);
                            imageIds.put("isGradient", jsonObject.getString("isGradient"));
                            imageIds.put("rgb", jsonObject.getString("rgb"));
                            imageList.add(imageIds);
                        }


                        // The size check keeps pagerAdapter and onPageChangeListener from taking a
                        // modulo by zero.
                        if (imageList != null && imageList.size() > 0) {
                            // isToday also stores the current date, so the check and the save
                            // happen only when there are ads to show.
                            boolean isTo = isToday();
                            if (isTo) {
                                // Builds and shows the ad dialog only while dialogAdvertisement is
                                // still null, so at most once per fragment instance.
                                initPopAdvertisement();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity,"服务器异常！",Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mActivity,"服务器异常！",Toast.LENGTH_SHORT).show();
                }
            }

        });


    }

    //获取消息数量
    public void getNumber() {
        // Posts user_id to the count endpoint and updates the message badge here and the cart
        // badge on MainActivity.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        OkHttpUtils okhttp = new OkHttpUtils(client);
        //获取post请求的对象
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(NetworkConnectionsUtils.getNumber);
        if (userId == null) {
            postFormBuilder.addParams("user_id", "");
        } else {
            postFormBuilder.addParams("user_id", userId);
        }
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(mActivity,"网络异常！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(response);
                        // Defaults to "0" so an empty or "null" message hides the badge.
                        String userNum = "0";
                        // getString throws when message is missing, and the reply then ends in the
                        // catch without touching either badge.
                        if (!"null".equals(obj.getString("message")) && !"".equals(obj.getString("message"))
                                && obj.getString("message") != null) {
                            userNum = obj.getString("message");
                        }
                        if ("0".equals(userNum)) {
                            tv_messagenum.setVisibility(View.GONE);
                        } else {
                            // Integer.valueOf throws on non-numeric text, which the catch below
                            // turns into a toast. E.g. 120 shows "99+" with wrapped size and 6 px
                            // side padding, 15 shows "15" the same way, 5 shows "5" in a fixed 35
                            // by 35 box.
                            if (Integer.valueOf(userNum) > 99) {
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)tv_messagenum.getLayoutParams(); //取控件textView当前的布局参数
                                linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                                tv_messagenum.setPadding(6,0,6,0);
                                tv_messagenum.setLayoutParams(linearParams);//使设置好的layout参数应用到控件
                                tv_messagenum.setText("99+");
                            } else if (Integer.valueOf(userNum) > 9) {
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)tv_messagenum.getLayoutParams(); //取控件textView当前的布局参数
                                linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                                tv_messagenum.setPadding(6,0,6,0);
                                tv_messagenum.setLayoutParams(linearParams);//使设置好的layout参数应用到控件
                                tv_messagenum.setText(userNum);
                            } else {
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)tv_messagenum.getLayoutParams(); //取控件textView当前的布局参数
                                // Layout params are in pixels, so the one-digit badge is 35 px
                                // square whatever the screen density.
                                linearParams.width = 35;// 控件的宽强制设成35
                                linearParams.height = 35;

                                tv_messagenum.setPadding(0,0,0,0);
                                tv_messagenum.setLayoutParams(linearParams);//使设置好的layout参数应用到控件
                                tv_messagenum.setText(userNum);
                            }
                            // Shown only after text and size are set, for any count other than
                            // "0".
                            tv_messagenum.setVisibility(View.VISIBLE);
                        }

                        // Same rules as the message badge, applied to total_num and the static
                        // cart badge view in MainActivity.
                        String shopcarnum = "0";
                        if (!"null".equals(obj.getString("total_num")) && !"".equals(obj.getString("total_num"))
                                && obj.getString("total_num") != null) {
                            shopcarnum = obj.getString("total_num");
                        }
                        if ("0".equals(shopcarnum)) {
                            // MainActivity.tv_shopcarnum is a static view and must already be
                            // assigned when this reply arrives.
                            MainActivity.tv_shopcarnum.setVisibility(View.GONE);
                        } else {
                            MainActivity.tv_shopcarnum.setVisibility(View.VISIBLE);
                            if (Integer.valueOf(shopcarnum) > 99) {
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)MainActivity.tv_shopcarnum.getLayoutParams(); //取控件textView当前的布局参数
                                linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                                MainActivity.tv_shopcarnum.setPadding(6,0,6,0);
                                MainActivity.tv_shopcarnum.setLayoutParams(linearParams);//使设置好的layout参数应用到控件
                                MainActivity.tv_shopcarnum.setText("99+");
                            } else if (Integer.valueOf(shopcarnum) > 9) {
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)MainActivity.tv_shopcarnum.getLayoutParams(); //取控件textView当前的布局参数
                                linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                                MainActivity.tv_shopcarnum.setPadding(6,0,6,0);
                                MainActivity.tv_shopcarnum.setLayoutParams(linearParams);//使设置好的layout参数应用到控件
                                MainActivity.tv_shopcarnum.setText(shopcarnum);
                            } else {
                                FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)MainActivity.tv_shopcarnum.getLayoutParams(); //取控件textView当前的布局参数
                                linearParams.width = 35;// 控件的宽强制设成35
                                linearParams.height = 35;

                                MainActivity.tv_shopcarnum.setPadding(0,0,0,0);
                                MainActivity.tv_shopcarnum.setLayoutParams(linearParams);//使设置好的layout参数应用到控件
                                MainActivity.tv_shopcarnum.setText(shopcarnum);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity,"服务器异常！",Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mActivity,"服务器异常！",Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
    public void sendForWeb() {
    }

    /**
     * Inflates a bottom sheet with call, chat and cancel items, shows it at the bottom of the
     * screen and dims the window until it closes.
     */
    public void initHelptypePopupWindow() {
        // 获取自定义布局文件pop.xml的视图
        View popupWindowView = mActivity.getLayoutInflater().inflate(R.layout.choosehelptype_pop, null);
        // 创建PopupWindow实例
        photoMenuWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Background is set before showAtLocation; the anchor is a freshly inflated settlement
        // layout used only for its window token lookup.
        photoMenuWindow.setBackgroundDrawable(new ColorDrawable(0));
        View setQuotationParent = mActivity.getLayoutInflater().inflate(R.layout.activity_settlement, null);
        photoMenuWindow.showAtLocation(setQuotationParent, Gravity.BOTTOM, 0, 0);
        photoMenuWindow.setContentView(popupWindowView);
        photoMenuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        photoMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        photoMenuWindow.setFocusable(true);
        photoMenuWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        photoMenuWindow.setBackgroundDrawable(dw);
        //点击外部可关闭弹窗
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top of the inner pop_layout; a release above it counts as a tap outside the
                // sheet.
                int height = popupWindowView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Action 1 is MotionEvent.ACTION_UP, so the sheet closes on release, not on press.
                if (event.getAction() == 1) {
                    if (y < height) {
                        photoMenuWindow.dismiss();
                    }
                }
                // Returns true, so every touch on the root view is consumed here.
                return true;
            }
        });
        // 设置背景颜色变暗
        backgroundAlpha(0.8f);
        photoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        //获取PopupWindow里面的控件
        TextView tv_tel = (TextView) popupWindowView.findViewById(R.id.tv_tel);
        TextView tv_talk = (TextView) popupWindowView.findViewById(R.id.tv_talk);
        TextView tv_cancel = (TextView) popupWindowView.findViewById(R.id.tv_cancel);
        //联系客服
        tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials tel directly when CALL_PHONE is granted, otherwise asks for it and dials
                // in the granted callback.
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
                    }, Manifest.permission.CALL_PHONE);
                }
                // Runs right after the request is made, so the sheet closes before the permission
                // answer arrives.
                photoMenuWindow.dismiss();
            }
        });
        //在线聊天
        tv_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mActivity, "联系客服", Toast.LENGTH_SHORT).show();
                photoMenuWindow.dismiss();
            }
        });
        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoMenuWindow.dismiss();
            }
        });
    }

    /**
     * 实现backgroundalpha（）方法
     *
     * @param bgAlpha 渐隐渐现背景
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window, 0.0 transparent to 1.0 opaque.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Feeds the tab indicator: position 0 is the native home page, every later position is a web
     * page for tipList entry position - 1.
     */
    private class IndicatorViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private String[] versions;
        private ArrayList<HashMap<String, String>> tipList;

        public IndicatorViewPagerAdapter(FragmentManager fragmentManager, String[] tipArr, ArrayList<HashMap<String, String>> tipList) {
            super(fragmentManager);
            this.versions = tipArr;
            this.tipList = tipList;
        }

        @Override
        public int getCount() {
            // Counts the fixed home tab too, so it is one more than the top_nav entries.
            return versions.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.shopping_sellorprder_tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(versions[position]);
            // Width is text width times 1.1 plus 26 dp; e.g. 56 px text at density 2 gives (int)
            // 61.6 + 52 = 113 px.
            int witdh = getTextWidth(textView);
            int padding = DisplayUtil.dipToPix(mActivity, 26);
            textView.setWidth((int) (witdh * 1.1f) + padding);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Placeholder only; both branches below replace it.
            Fragment fragment = new Fragment();
            if (position == 0) {
                // Reuses the same TopHomeFragment each time the pager asks for page 0.
                if (homeFragment != null) {
                    fragment = homeFragment;
                } else {
                    homeFragment = new TopHomeFragment();
                    fragment = homeFragment;
                }
            } else {
                // A new web fragment per request; e.g. position 2 loads the URL of tipList entry
                // 1.
                homeH5Fragment = new HomeH5Fragment();
                Bundle bundle = new Bundle();
                bundle.putString("htmlurl", tipList.get(position - 1).get("URL"));
                homeH5Fragment.setArguments(bundle);
                fragment = homeH5Fragment;
            }
            return fragment;
        }
    }

    /**
     * Returns the right edge of the text's drawn bounds (left + width) in pixels, or 0 for a null
     * view.
     */
    private int getTextWidth(TextView textView) {
        int i = 0;
        if (textView != null) {
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            i = bounds.left + bounds.width();
        }
        return i;
    }

    /**
     * 初始化dialog
     */
    public void initProgressDialog() {
        // Full-screen dialog showing a loading GIF over the cached startup image, which opens
        // jump_url when tapped.
        loadbar = new Dialog(mActivity, R.style.load_dialog);
        loadbar.setCanceledOnTouchOutside(true);
        View v = mActivity.getLayoutInflater().inflate(R.layout.gif_load, null);
        Window window = loadbar.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        final RelativeLayout loadlayout = (RelativeLayout) v.findViewById(R.id.loadlayout);
        ImageView iv_gif = (ImageView) v.findViewById(R.id.iv_gif);
        Glide.with(mActivity).load(R.drawable.loading)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(iv_gif);
        // app_start_img is a relative path from the "data" file; if loading fails the loadimg
        // drawable is delivered to the target instead.
        Glide.with(mActivity).load("http://www.mall.example/" + app_start_img).asBitmap()
                .error(R.drawable.loadimg).into(new SimpleTarget<Bitmap>(width, height) {  //width和height设置的是图片的宽高
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                //获取原图，
                Drawable drawable = new BitmapDrawable(resource);
                // setBackground needs API 16, so on older devices the layout keeps no image
                // background.
                if (Build.VERSION.SDK_INT >= 16) {
                    loadlayout.setBackground(drawable);
                }
            }
        });
        // A 74 px square GIF centered at the bottom, lifted a quarter of the screen height; e.g.
        // 1920 px high gives a 480 px margin.
        RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(74, 74);
        imgparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imgparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imgparams.bottomMargin = height / 4;
        iv_gif.setLayoutParams(imgparams);

        loadlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only for a non-empty URL that is neither the text "null" nor null; the
                // literal comes first so equals is never called on null.
                if (!"".equals(jump_url) && !"null".equals(jump_url) && jump_url != null) {
                    // "1" selects the gradient web page; any other value, including null, uses the
                    // plain one.
                    if ("1".equals(jumpisGradient)) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ActWebViewActivity.class);
                        intent.putExtra("url", jump_url);
                        intent.putExtra("title", jump_title);
                        intent.putExtra("shareUrl", share);
                        intent.putExtra("shareTitle", shareTitle);
                        intent.putExtra("shareimageurl", shareIcon);
                        intent.putExtra("sharedescribe", shareSubhead);
                        intent.putExtra("rgb", jumprgb);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                        intent.putExtra("url", jump_url);
                        intent.putExtra("title", jump_title);
                        intent.putExtra("shareUrl", share);
                        intent.putExtra("shareTitle", shareTitle);
                        intent.putExtra("shareimageurl", shareIcon);
                        intent.putExtra("sharedescribe", shareSubhead);
                        intent.putExtra("rgb", jumprgb);
                        startActivity(intent);
                    }
                }
            }
        });
        loadbar.setContentView(v);
        loadbar.show();
    }

    /**
     * Maps the raw page position to a dot; e.g. position 7 with 3 ads selects dot 1.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            index = position;
            setCurrentDot(index % imageList.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Returns false so the pager still receives the touch and can be swiped.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    break;
                default:
                    isContinue = true;
                    break;
            }
            return false;
        }
    };


    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // A huge count lets the ad pager scroll forward as if endless; real ads are reached by
            // taking the position modulo the ad count.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // E.g. position 5 with 3 ads shows ad 2. imageList is read at call time, so a later
            // home-top reply changes what new pages show.
            final int i = position % imageList.size();
            ImageView imageView;
            imageView = new ImageView(mActivity);
            String path = imageList.get(i).get("img");
            Glide.with(mActivity).load(path).placeholder(R.mipmap.location_image_logo).error(R.mipmap.location_image_logo).skipMemoryCache
                    (false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //获取屏幕的宽高
            DisplayMetrics metric = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            int height = metric.heightPixels;
            //设置imageView的宽与屏幕的宽度一致，高度是宽度的2/3
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width * 2 / 3);
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are read at click time from the current imageList, using the index
                    // fixed when the page was created.
                    isGradientAd = imageList.get(i).get("isGradient");
                    rgbAd = imageList.get(i).get("rgb");
                    if ("1".equals(isGradientAd)) {
                        // 此处进入带有渐变的webView界面
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ActWebViewActivity.class);
                        intent.putExtra("url", imageList.get(i).get("url"));
                        intent.putExtra("title", imageList.get(i).get("title"));
                        intent.putExtra("rgb", rgbAd);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                        intent.putExtra("url", imageList.get(i).get("url"));
                        intent.putExtra("title", imageList.get(i).get("title"));
                        intent.putExtra("rgb", rgbAd);
                        startActivity(intent);
                    }
                }
            });
            viewpager.requestLayout();
            // The view is added to the container and returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView((View) imageView);
            mList.add(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removes the same view from mList so it only holds attached pages.
            mList.remove(object);
        }
    };

    /**
     * Needs imageList to hold at least one ad and runs only while the dialog field is null; once
     * built, later calls do nothing even after the dialog is closed.
     */
    public void initPopAdvertisement() {
        if (dialogAdvertisement == null) {
            dialogAdvertisement = new Dialog(mActivity, R.style.load_dialog_home);
            View view = View.inflate(mActivity, R.layout.advertisement_dialog, null);
            dialogAdvertisement.setContentView(view);
            // Taps outside do not close the dialog; the iv_del button dismisses it.
            dialogAdvertisement.setCanceledOnTouchOutside(false);
            viewpager = (ViewPager) view.findViewById(R.id.viewpager);
            group = (RadioGroup) view.findViewById(R.id.group);
            ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogAdvertisement.dismiss();
                }
            });

            viewpager.setAdapter(pagerAdapter);
            viewpager.addOnPageChangeListener(onPageChangeListener);
            viewpager.setOnTouchListener(onTouchListener);
            // One dot per ad at the time the dialog is first built.
            initRadioButton(imageList.size());
            dialogAdvertisement.show();
        }
    }

    private void initRadioButton(int length) {
        for (int i = 0; i < length; i++) {
            ImageView radioButton = new ImageView(mActivity);
            radioButton.setImageResource(R.drawable.rg_selector);
            // 20 px left padding separates the dots.
            radioButton.setPadding(20, 0, 0, 0);
            group.addView(radioButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Dot 0 is disabled on every pass, marking the first ad as current to match preIndex
            // 0.
            group.getChildAt(0).setEnabled(false);
        }
    }

    /**
     * Disables the new current dot, then re-enables the previous one if it differs, and only then remembers i as
     * the next previous dot. preIndex starts at 0 to match the dot disabled in initRadioButton.
     */
    private void setCurrentDot(int i) {
        // Null check skips an index with no dot, e.g. when more ads arrived than dots were
        // created.
        if (group.getChildAt(i) != null) {
            group.getChildAt(i).setEnabled(false);
        }
        if (group.getChildAt(preIndex) != null && preIndex != i) {
            group.getChildAt(preIndex).setEnabled(true);
            preIndex = i;
        }

    }

    /**
     * Returns whether to show the ads, comparing the saved year, month and day with now, and saves
     * now in every case. E.g. same year, saved month 5 day 10: now month 5 day 10 gives false, day
     * 11 gives true since 10 >= 11 fails; a saved earlier year always gives true.
     */
    private boolean isToday() {
        boolean isTurn = true;
        editor=sp.edit();
        //将系统时间拿出来和已经存储到SP中的时间对比，判断是否需要弹出广告
        Time t = new Time();
        // Time.month is 0-based and monthDay 1-based; both are compared only with values saved the
        // same way.
        t.setToNow(); // 取得系统时间。
        int yearTime = t.year;
        int month = t.month;
        int date = t.monthDay;
        int timeM = t.minute;
        // The minute is saved and checked for presence, but plays no part in the comparison.
        int timeM2 = sp.getInt("minute", -1);

        int yearTime2 = sp.getInt("year", -1);
        int month2 = sp.getInt("month", -1);
        int date2 = sp.getInt("date", -1);

        //判断出是第一次运行，没有数据
        if (timeM2 == -1 || yearTime2 == -1 || month2 == -1 || date2 == -1) {//第一段
            isTurn = true;
            saveMsg();
            return isTurn;
        }
        logUtil("timeM", t.minute);
        // A later current year always shows the ads, whatever the saved month and day.
        if (yearTime2 < yearTime) {//第二段   轮
            isTurn = true;
            logUtil("month", month);
        } else if (month2 >= month && date2 >= date) {//第三段  不轮
            isTurn = false;
        }
        // Always stores now, so a second call on the same day returns false.
        saveMsg();
        return isTurn;
    }

    /**
     * Writes the current year, month, day and minute to the "myapp" file through the editor
     * created in isToday, so it must only run after isToday has set editor.
     */
    private void saveMsg() {
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int yearTime = t.year;
        int month = t.month;
        int date = t.monthDay;
        int timeM = t.minute;
        editor.putInt("year", yearTime);
        editor.putInt("month", month);
        editor.putInt("date", date);
        editor.putInt("minute", timeM);
        // commit writes synchronously, so the next isToday call sees the new values.
        editor.commit();
    }

    /**
     * Logs msg at verbose level with name as the tag.
     */
    private void logUtil(String name, int msg) {
        Log.v(name, msg + "");
    }

}
