/*
 * Hosts four bottom tabs (home, classify, shopcar, me) in one container and drives startup.
 * onCreate posts a request for display settings. The reply is written to the "data" preferences
 * and yields the status bar color, then initView wires the tabs, shows the starting fragment and
 * calls getData. getData compares the server's Android version code with the installed one and,
 * when the server's is higher, opens a dialog that starts DownLoadService once storage and
 * phone-state permissions are held. Tab switches go through switchFragment, which keeps
 * currentFragment in step, while login_state, read in onResume, gates the shopcar and me tabs.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.AppUpdateAdapter;
import com.example.jihuojie.jihuojiepro.fragment.ClassifyFragment;
import com.example.jihuojie.jihuojiepro.fragment.MeFragment;
import com.example.jihuojie.jihuojiepro.fragment.NewShopcarFragment;
import com.example.jihuojie.jihuojiepro.fragment.home.NewHomeFragment;
import com.example.jihuojie.jihuojiepro.utils.DownLoadService;
import com.example.jihuojie.jihuojiepro.utils.ListenerManager;
import com.example.jihuojie.jihuojiepro.utils.MyListView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionListener;
import com.example.jihuojie.jihuojiepro.utils.granter.PermissionsUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each tab has a RelativeLayout, a RadioButton and a TextView, and all three get identical click
 * handlers. The RadioButton's selected flag, not the fragment manager, records which tab is
 * current.
 */
public class MainActivity extends FragmentActivity {
    private RelativeLayout rl_home;
    private RadioButton rb_home;
    private TextView tv_home;
    private RelativeLayout rl_classify;
    private RadioButton rb_classify;
    private TextView tv_classify;
    private RelativeLayout rl_shopcar;
    private RadioButton rb_shopcar;
    private TextView tv_shopcar;
    private RelativeLayout rl_me;
    private RadioButton rb_me;
    private TextView tv_me;
    /**
     * These are created eagerly so switchFragment always has a target. initView replaces the
     * starting tab's instance with a fresh one, and later switches show and hide that new object.
     */
    private NewHomeFragment home = new NewHomeFragment();
    private ClassifyFragment classify = new ClassifyFragment();
    private NewShopcarFragment newShopcarFragment = new NewShopcarFragment();
    private MeFragment me = new MeFragment();
    /**
     * Assigned only by the starting-tab branches of initView. Tab switches fetch the manager
     * directly.
     */
    private FragmentManager fm;
    /**
     * Exposed statically. It stays null until initView looks it up, and nothing in this class sets
     * its text.
     */
    public static TextView tv_shopcarnum;
    /**
     * Reread from the "data" preferences on every onResume, so a login finished in LoginActivity
     * is seen when this screen returns. Only the exact string "true" counts as logged in; null or
     * any other value sends shopcar and me taps to LoginActivity.
     */
    private String login_state, userId, username;
    /**
     * Points at the latest instance to reach onResume and is never cleared here.
     */
    public static Activity mMainActivity = null;
    /**
     * Rebuilt over updatetext each time initPopWindow runs.
     */
    private AppUpdateAdapter appUpdateAdapter;
    /**
     * Release-note lines from the update reply, shown in the dialog's list. getData appends to it
     * in array order and never clears it.
     */
    private ArrayList<String> updatetext = new ArrayList<>();
    /**
     * A comma-separated "R,G,B" string from the settings reply, or the fallback "255,67,97".
     * initView needs it set, and it is called only after the reply has assigned it.
     */
    private String statusBarColor;
    /**
     * The three parts of statusBarColor. They are parsed with Integer.valueOf each time a home,
     * shopcar or me tab is shown.
     */
    private String[] rgbarr;
    /**
     * Starts as a placeholder that was never added. For tabs 0 to 2, initView sets the real
     * starting fragment in the same main-thread call that registers the listeners, so no click
     * reaches switchFragment before that.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * Handed to DownLoadService as the "downloadurl" extra. The version reply does not change it.
     */
    private String updateUrl = "https://downloads.example/app/android/app.apk";
    /**
     * Only the layout is inflated here. Views, listeners and the first fragment all wait for the
     * settings reply, so if that request fails the tabs do nothing and the container stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getImgForWeb();

    }

    /**
     * Builds a transaction but does not commit it; callers commit. A target not yet added is added
     * under its class name as tag and the current fragment is hidden; an added target is shown and
     * the current one hidden. For example, starting on home and tapping classify adds classify and
     * hides home, and tapping home again only hides classify and shows home. currentFragment is
     * updated before the commit, so it names the target even while the transaction is pending.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fl_container, targetFragment,
                    targetFragment.getClass().getName());
        } else {
            // An added target was hidden by an earlier switch, so showing it is enough and no
            // second copy is created.
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }


    /**
     * Runs after onCreate and again each time the screen returns, for instance from LoginActivity,
     * so the cached login state, user id and name track the "data" preferences. mMainActivity is
     * set here rather than in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMainActivity = this;
        // Mode 0 is Context.MODE_PRIVATE. getImgForWeb writes to the same "data" file.
        SharedPreferences sharedata = getSharedPreferences("data", 0);
        login_state = sharedata.getString("login_state", null);
        userId = sharedata.getString("userId", null);
        username = sharedata.getString("userName", null);
    }

    /**
     * Must run on the main thread after statusBarColor is set; it is called from the settings
     * reply. It looks up the four tabs and gives each tab's three views the same listener. It then
     * shows the starting tab chosen by the "tab" extra and starts the update check.
     */
    public void initView() {
        // Example: "255,67,97" splits into "255", "67" and "97", which later become
        // Color.argb(255, 255, 67, 97). Each part must be a plain integer without spaces, since
        // Integer.valueOf(" 67") throws. Fewer than three parts throw
        // ArrayIndexOutOfBoundsException wherever the bar color is applied.
        rgbarr = statusBarColor.split(",");

        rl_home = (RelativeLayout) findViewById(R.id.rl_home);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        tv_home = (TextView) findViewById(R.id.tv_home);
        // On an unselected tab, the home handler switches fragments, highlights home and grays the
        // other three labels. It then passes the rgbarr color and true to
        // StatusBarUtil.initWindow. A tap on the already selected tab calls ListenerManager's
        // sendBroadCast instead. The same block is repeated for rb_home and tv_home, so any edit
        // must go to all three.
        rl_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rb_home.isSelected()) {
                    switchFragment(home).commit();
                    rb_home.setSelected(true);
                    // #ff4361 is the selected-label color and #666666 the gray used for the
                    // others. The fallback status bar color "255,67,97" is the same #ff4361
                    // written in decimal.
                    tv_home.setTextColor(Color.parseColor("#ff4361"));
                    rb_classify.setSelected(false);
                    tv_classify.setTextColor(Color.parseColor("#666666"));
                    rb_shopcar.setSelected(false);
                    tv_shopcar.setTextColor(Color.parseColor("#666666"));
                    rb_me.setSelected(false);
                    tv_me.setTextColor(Color.parseColor("#666666"));
                    StatusBarUtil.initWindow(MainActivity.this, Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])), true);
                } else {
                    // A repeat tap on home reaches whatever listeners are registered with
                    // ListenerManager. No fragment or selection changes.
                    ListenerManager.getInstance().sendBroadCast();
                }
            }

        });

        // Same handler as rl_home, so tapping the radio button behaves like tapping the row.
        rb_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rb_home.isSelected()) {
                    switchFragment(home).commit();
                    rb_home.setSelected(true);
                    tv_home.setTextColor(Color.parseColor("#ff4361"));
                    rb_classify.setSelected(false);
                    tv_classify.setTextColor(Color.parseColor("#666666"));
                    rb_shopcar.setSelected(false);
                    tv_shopcar.setTextColor(Color.parseColor("#666666"));
                    rb_me.setSelected(false);
                    tv_me.setTextColor(Color.parseColor("#666666"));
                    StatusBarUtil.initWindow(MainActivity.this, Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])), true);
                } else {
                    ListenerManager.getInstance().sendBroadCast();
                }
            }

        });

        // Third copy of the home handler, attached to the label.
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rb_home.isSelected()) {
                    switchFragment(home).commit();
                    rb_home.setSelected(true);
                    tv_home.setTextColor(Color.parseColor("#ff4361"));
                    rb_classify.setSelected(false);
                    tv_classify.setTextColor(Color.parseColor("#666666"));
                    rb_shopcar.setSelected(false);
                    tv_shopcar.setTextColor(Color.parseColor("#666666"));
                    rb_me.setSelected(false);
                    tv_me.setTextColor(Color.parseColor("#666666"));
                    StatusBarUtil.initWindow(MainActivity.this, Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])), true);
                } else {
                    ListenerManager.getInstance().sendBroadCast();
                }
            }

        });

        rl_classify = (RelativeLayout) findViewById(R.id.rl_classify);
        rb_classify = (RadioButton) findViewById(R.id.rb_classify);
        tv_classify = (TextView) findViewById(R.id.tv_classify);
        // Classify differs from the other tabs in two ways: a repeat tap does nothing, with no
        // broadcast, and the status bar is set to white with false instead of the rgbarr color.
        rl_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rb_classify.isSelected()) {
                    switchFragment(classify).commit();
                    rb_home.setSelected(false);
                    tv_home.setTextColor(Color.parseColor("#666666"));
                    rb_classify.setSelected(true);
                    tv_classify.setTextColor(Color.parseColor("#ff4361"));
                    rb_shopcar.setSelected(false);
                    tv_shopcar.setTextColor(Color.parseColor("#666666"));
                    rb_me.setSelected(false);
                    tv_me.setTextColor(Color.parseColor("#666666"));
                    StatusBarUtil.initWindow(MainActivity.this, Color.parseColor("#ffffff"), false);
                }
            }

        });

        // Copy of the classify row handler for the radio button.
        rb_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rb_classify.isSelected()) {
                    switchFragment(classify).commit();
                    rb_home.setSelected(false);
                    tv_home.setTextColor(Color.parseColor("#666666"));
                    rb_classify.setSelected(true);
                    tv_classify.setTextColor(Color.parseColor("#ff4361"));
                    rb_shopcar.setSelected(false);
                    tv_shopcar.setTextColor(Color.parseColor("#666666"));
                    rb_me.setSelected(false);
                    tv_me.setTextColor(Color.parseColor("#666666"));
                    StatusBarUtil.initWindow(MainActivity.this, Color.parseColor("#ffffff"), false);
                }
            }

        });

        // Copy of the classify row handler for the label.
        tv_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rb_classify.isSelected()) {
                    switchFragment(classify).commit();
                    rb_home.setSelected(false);
                    tv_home.setTextColor(Color.parseColor("#666666"));
                    rb_classify.setSelected(true);
                    tv_classify.setTextColor(Color.parseColor("#ff4361"));
                    rb_shopcar.setSelected(false);
                    tv_shopcar.setTextColor(Color.parseColor("#666666"));
                    rb_me.setSelected(false);
                    tv_me.setTextColor(Color.parseColor("#666666"));
                    StatusBarUtil.initWindow(MainActivity.this, Color.parseColor("#ffffff"), false);
                }
            }

        });

        rl_shopcar = (RelativeLayout) findViewById(R.id.rl_shopcar);
        rb_shopcar = (RadioButton) findViewById(R.id.rb_shopcar);
        tv_shopcar = (TextView) findViewById(R.id.tv_shopcar);
        // Shopcar needs login_state equal to "true"; otherwise LoginActivity opens and the tab
        // selection stays as it was. Once logged in, it behaves like home, including the broadcast
        // on a repeat tap.
        rl_shopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("true".equals(login_state)) {
                    if (!rb_shopcar.isSelected()) {
                        switchFragment(newShopcarFragment).commit();
                        rb_home.setSelected(false);
                        tv_home.setTextColor(Color.parseColor("#666666"));
                        rb_classify.setSelected(false);
                        tv_classify.setTextColor(Color.parseColor("#666666"));
                        rb_shopcar.setSelected(true);
                        tv_shopcar.setTextColor(Color.parseColor("#ff4361"));
                        rb_me.setSelected(false);
                        tv_me.setTextColor(Color.parseColor("#666666"));
                        StatusBarUtil.initWindow(MainActivity.this, Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])), true);
                    } else {
                        ListenerManager.getInstance().sendBroadCast();
                    }
                } else {
                    // No extras are passed and this screen is not finished. After login the user
                    // returns here and onResume refreshes login_state, but no tab switch follows
                    // by itself.
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

        });

        // Copy of the shopcar row handler for the radio button.
        rb_shopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("true".equals(login_state)) {
                    if (!rb_shopcar.isSelected()) {
                        switchFragment(newShopcarFragment).commit();
                        rb_home.setSelected(false);
                        tv_home.setTextColor(Color.parseColor("#666666"));
                        rb_classify.setSelected(false);
                        tv_classify.setTextColor(Color.parseColor("#666666"));
                        rb_shopcar.setSelected(true);
                        tv_shopcar.setTextColor(Color.parseColor("#ff4361"));
                        rb_me.setSelected(false);
                        tv_me.setTextColor(Color.parseColor("#666666"));
                        StatusBarUtil.initWindow(MainActivity.this, Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])), true);
                    } else {
                        ListenerManager.getInstance().sendBroadCast();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

        });

        // Copy of the shopcar row handler for the label.
        tv_shopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("true".equals(login_state)) {
                    if (!rb_shopcar.isSelected()) {
                        switchFragment(newShopcarFragment).commit();
                        rb_home.setSelected(false);
                        tv_home.setTextColor(Color.parseColor("#666666"));
                        rb_classify.setSelected(false);
                        tv_classify.setTextColor(Color.parseColor("#666666"));
                        rb_shopcar.setSelected(true);
                        tv_shopcar.setTextColor(Color.parseColor("#ff4361"));
                        rb_me.setSelected(false);
                        tv_me.setTextColor(Color.parseColor("#666666"));
                        StatusBarUtil.initWindow(MainActivity.this, Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])), true);
                    } else {
                        ListenerManager.getInstance().sendBroadCast();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

        });

        // Published through the static field once found. The "me" views are looked up after it.
        tv_shopcarnum = (TextView) findViewById(R.id.tv_shopcarnum);
        rl_me = (RelativeLayout) findViewById(R.id.rl_me);
        rb_me = (RadioButton) findViewById(R.id.rb_me);
        tv_me = (TextView) findViewById(R.id.tv_me);

        // Me uses the same login gate, colors and repeat-tap broadcast as shopcar.
        rl_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("true".equals(login_state)) {
                    if (!rb_me.isSelected()) {
                        switchFragment(me).commit();
                        rb_home.setSelected(false);
                        tv_home.setTextColor(Color.parseColor("#666666"));
                        rb_classify.setSelected(false);
                        tv_classify.setTextColor(Color.parseColor("#666666"));
                        rb_shopcar.setSelected(false);
                        tv_shopcar.setTextColor(Color.parseColor("#666666"));
                        rb_me.setSelected(true);
                        tv_me.setTextColor(Color.parseColor("#ff4361"));
                        StatusBarUtil.initWindow(MainActivity.this, Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])), true);
                    } else {
                        ListenerManager.getInstance().sendBroadCast();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

        });

        // Copy of the me row handler for the radio button.
        rb_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("true".equals(login_state)) {
                    if (!rb_me.isSelected()) {
                        switchFragment(me).commit();
                        rb_home.setSelected(false);
                        tv_home.setTextColor(Color.parseColor("#666666"));
                        rb_classify.setSelected(false);
                        tv_classify.setTextColor(Color.parseColor("#666666"));
                        rb_shopcar.setSelected(false);
                        tv_shopcar.setTextColor(Color.parseColor("#666666"));
                        rb_me.setSelected(true);
                        tv_me.setTextColor(Color.parseColor("#ff4361"));
                        StatusBarUtil.initWindow(MainActivity.this, Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])), true);
                    } else {
                        ListenerManager.getInstance().sendBroadCast();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

        });

        // Copy of the me row handler for the label.
        tv_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("true".equals(login_state)) {
                    if (!rb_me.isSelected()) {
                        switchFragment(me).commit();
                        rb_home.setSelected(false);
                        tv_home.setTextColor(Color.parseColor("#666666"));
                        rb_classify.setSelected(false);
                        tv_classify.setTextColor(Color.parseColor("#666666"));
                        rb_shopcar.setSelected(false);
                        tv_shopcar.setTextColor(Color.parseColor("#666666"));
                        rb_me.setSelected(true);
                        tv_me.setTextColor(Color.parseColor("#ff4361"));
                        StatusBarUtil.initWindow(MainActivity.this, Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])), true);
                    } else {
                        ListenerManager.getInstance().sendBroadCast();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

        });
        // The "tab" extra picks the starting tab: 0 (the default) is home, 1 is classify and 2 is
        // shopcar. Any other value adds no fragment and selects no tab. These branches use replace
        // with new instances and make each the currentFragment that switchFragment hides next.
        // They allow state loss, because the settings reply may come after the screen has stopped.
        int tab = getIntent().getIntExtra("tab", 0);

        if (tab == 0) {
            // The fresh instance replaces the field, so later switchFragment calls find it added
            // and use hide and show. It is added through replace without a tag, unlike tabs added
            // by switchFragment, which carry their class name.
            home = new NewHomeFragment();
            fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fl_container, home);
            currentFragment = home;
            ft.commitAllowingStateLoss();
            rb_home.setSelected(true);
            tv_home.setTextColor(Color.parseColor("#ff4361"));
            rb_classify.setSelected(false);
            tv_classify.setTextColor(Color.parseColor("#666666"));
            rb_shopcar.setSelected(false);
            tv_shopcar.setTextColor(Color.parseColor("#666666"));
            rb_me.setSelected(false);
            tv_me.setTextColor(Color.parseColor("#666666"));
            StatusBarUtil.initWindow(MainActivity.this, Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])), true);
        } else if (tab == 1) {
            // Same pattern for classify, using the white status bar that the classify handlers
            // use.
            classify = new ClassifyFragment();
            fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fl_container, classify);
            currentFragment = classify;
            ft.commitAllowingStateLoss();
            rb_home.setSelected(false);
            tv_home.setTextColor(Color.parseColor("#666666"));
            rb_classify.setSelected(true);
            tv_classify.setTextColor(Color.parseColor("#ff4361"));
            rb_shopcar.setSelected(false);
            tv_shopcar.setTextColor(Color.parseColor("#666666"));
            rb_me.setSelected(false);
            tv_me.setTextColor(Color.parseColor("#666666"));
            StatusBarUtil.initWindow(MainActivity.this, Color.parseColor("#ffffff"), false);
        } else if (tab == 2) {
            // Same pattern for shopcar. No login_state check is made on this path; the gate
            // applies only to taps.
            newShopcarFragment = new NewShopcarFragment();
            fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fl_container, newShopcarFragment);
            currentFragment = newShopcarFragment;
            ft.commitAllowingStateLoss();
            rb_home.setSelected(false);
            tv_home.setTextColor(Color.parseColor("#666666"));
            rb_classify.setSelected(false);
            tv_classify.setTextColor(Color.parseColor("#666666"));
            rb_shopcar.setSelected(true);
            tv_shopcar.setTextColor(Color.parseColor("#ff4361"));
            rb_me.setSelected(false);
            tv_me.setTextColor(Color.parseColor("#666666"));
            StatusBarUtil.initWindow(MainActivity.this, Color.argb(255, Integer.valueOf(rgbarr[0]), Integer.valueOf(rgbarr[1]), Integer.valueOf(rgbarr[2])), true);
        }
        // The update check starts only after the starting tab is in place, once per initView call.
        getData();
    }


    /**
     * Every back press goes to exitBy2Click. super.onKeyDown is not called, and false is returned
     * for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    //判断是否退出程序
    private static Boolean isExit = false;

    /**
     * Two-press exit. The first press sets isExit and shows a short toast, and a Timer clears
     * isExit 2000 ms later on its own thread. A second press inside that window finishes the
     * activity and ends the process with System.exit(0). For example, presses at 0 ms and 1500 ms
     * exit, while presses at 0 ms and 2500 ms only show the toast twice. isExit is static, so the
     * window is shared by all instances.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // A new Timer is created for each first press, and it runs one reset task.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000); //两秒之内再次点击有效
        } else {
            finish();
            System.exit(0);
        }

    }

    /**
     * Fetches display settings: icon and image values plus the status bar color. Every key read
     * with getString must be present, or the JSONException lands in the catch, shows the
     * server-error toast and initView never runs. A network failure shows the network-error toast
     * and also skips initView.
     */
    public void getImgForWeb() {

        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.getGoodsImg)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(MainActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {

                        // Only null is screened here. An empty body fails in the JSONObject
                        // constructor and goes to the catch.
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);

                                // Several values are stored under different preference names:
                                // lick_mark as outStock, hotMark as hotIcon, indexDiscount as
                                // killtimeIcon, GLImg as gLImg, GLHW as glhw and topRGB as
                                // topColor. Readers of the "data" file must use the stored names.
                                String advance_mark = obj.getString("advance_mark");
                                String cash_mark = obj.getString("cash_mark");
                                String outStock = obj.getString("lick_mark");
                                String selfSupport = obj.getString("selfSupport");
                                String exemptionIcon = obj.getString("exemptionIcon");
                                String newIcon = obj.getString("newIcon");
                                String hotIcon = obj.getString("hotMark");
                                String gLImg = obj.getString("GLImg");
                                String glhw = obj.getString("GLHW");
                                String noticeImg = obj.getString("noticeImg");
                                // isNull is true both for a missing topRGB and for JSON null, so
                                // either case falls back to "255,67,97". A present value that is
                                // empty or the literal text "null" also falls back; any other text
                                // is kept as it is and parsed in initView.
                                if (!obj.isNull("topRGB")) {
                                    statusBarColor = obj.getString("topRGB");
                                    if ("".equals(statusBarColor) || "null".equals(statusBarColor) || statusBarColor == null) {
                                        statusBarColor = "255,67,97";
                                    }
                                } else {
                                    statusBarColor = "255,67,97";
                                }

                                String domesticIcon = obj.getString("domesticIcon");
                                String onSaleIcon = obj.getString("onSaleIcon");
                                String discountIcon = obj.getString("discountIcon");
                                String killtimeIcon = obj.getString("indexDiscount");
                                String bSDelivery = obj.getString("BSDelivery");
                                String bSFast = obj.getString("BSFast");
                                String zYDelivery = obj.getString("ZYDelivery");

                                String certifiedMark = obj.getString("certifiedMark");
                                String materialFloat = obj.getString("materialFloat");
                                String goldPrice = obj.getString("goldPrice");
                                String goldName = obj.getString("goldName");
                                String goldBuyer = obj.getString("goldBuyer");
                                String agentPrice = obj.getString("agentPrice");
                                String agentName = obj.getString("agentName");
                                String agentBuyer = obj.getString("agentBuyer");

                                // One editor collects every value and commit writes them
                                // synchronously. The file is therefore complete before initView
                                // adds the first fragment.
                                SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();

                                sharedata.putString("advance_mark", advance_mark);
                                sharedata.putString("cash_mark", cash_mark);
                                sharedata.putString("outStock", outStock);
                                sharedata.putString("selfSupport", selfSupport);
                                sharedata.putString("exemptionIcon", exemptionIcon);
                                sharedata.putString("newIcon", newIcon);
                                sharedata.putString("gLImg", gLImg);
                                sharedata.putString("glhw", glhw);
                                sharedata.putString("noticeImg", noticeImg);
                                sharedata.putString("hotIcon", hotIcon);
                                sharedata.putString("topColor", statusBarColor);
                                sharedata.putString("domesticIcon", domesticIcon);
                                sharedata.putString("onSaleIcon", onSaleIcon);
                                sharedata.putString("discountIcon", discountIcon);
                                sharedata.putString("killtimeIcon", killtimeIcon);
                                sharedata.putString("bSDelivery", bSDelivery);
                                sharedata.putString("bSFast", bSFast);
                                sharedata.putString("zYDelivery", zYDelivery);
                                sharedata.putString("certifiedMark", certifiedMark);
                                sharedata.putString("materialFloat", materialFloat);
                                sharedata.putString("goldPrice", goldPrice);
                                sharedata.putString("goldName", goldName);
                                sharedata.putString("goldBuyer", goldBuyer);
                                sharedata.putString("agentPrice", agentPrice);
                                sharedata.putString("agentName", agentName);
                                sharedata.putString("agentBuyer", agentBuyer);
                                sharedata.commit();
                                // initView runs inside the try. An exception it throws, for
                                // example from a malformed topRGB parsed for the home tab, is
                                // caught here and shows the same server-error toast.
                                initView();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                });

    }

    /**
     * Asks the update endpoint for versionInfo and opens initPopWindow when its Android version
     * code is above the installed one. Network errors show a toast; parse errors are only logged.
     */
    public void getData() {
        OkHttpUtils
                .post()
                .url(NetworkConnectionsUtils.appUpdate)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        Toast.makeText(MainActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                JSONObject objversionInfo = obj.getJSONObject("versionInfo");
                                String webversion_code = objversionInfo.getString("version_android_code");
                                JSONArray version_content = objversionInfo.getJSONArray("version_content");
                                for (int i = 0; i < version_content.length(); i++) {
                                    updatetext.add(version_content.getString(i));
                                }

                                // version_android_code must be a decimal integer string. For
                                // example, installed 12 and server "13" open the dialog, while
                                // "12" does not. A non-numeric value throws and is swallowed by
                                // the catch, like any missing key. A screen destroyed meanwhile
                                // shows no dialog.
                                if (getVersionCode() < Integer.valueOf(webversion_code) && !isDestroyed()) {


                                    initPopWindow();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Builds a dialog that neither the back key nor an outside tap can cancel. Only iv_del or a
     * completed permission path closes it. The list shows updatetext through AppUpdateAdapter, and
     * iv_btn starts the download.
     */
    public void initPopWindow() {

        final Dialog dialog = new Dialog(this, R.style.load_dialog);
        View view = View.inflate(this, R.layout.app_update_dialog, null);

        dialog.setCanceledOnTouchOutside(false);//设置点击对话框以外的区域对话框是否关闭对话框，默认关闭
        dialog.setCancelable(false);//设置对话框是否可以被取消，默认可以取消
        dialog.setContentView(view);//将自定义布局设置给对话框


        // iv_del only dismisses. No download starts, and the update check does not run again until
        // getData is called again.
        ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // appUpdateAdapter is reassigned each time the dialog is built.
        MyListView mylistview = (MyListView) view.findViewById(R.id.mylistview);
        appUpdateAdapter = new AppUpdateAdapter(updatetext, this);
        mylistview.setAdapter(appUpdateAdapter);
        // Both WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE must be held. If they are, the dialog
        // closes and DownLoadService starts at once. Otherwise PermissionsUtil asks for them, and
        // the listener repeats the same steps when they are granted.
        ImageView iv_btn = (ImageView) view.findViewById(R.id.iv_btn);
        iv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //检查权限
                if(PermissionsUtil.hasPermission(MainActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE})){
                    dialog.dismiss();
                    //启动服务
                    Intent service = new Intent(MainActivity.this, DownLoadService.class);
                    // The URL travels under the "downloadurl" extra. The grant path below uses the
                    // same key.
                    service.putExtra("downloadurl", updateUrl);
                    Toast.makeText(MainActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
                    startService(service);
                }else {
                    // On denial a toast says the update cannot go ahead. The dialog stays open
                    // because it is not cancelable, so the user can tap again or close it.
                    PermissionsUtil.requestPermission(MainActivity.this, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {
                            dialog.dismiss();
                            //启动服务
                            Intent service = new Intent(MainActivity.this, DownLoadService.class);
                            service.putExtra("downloadurl", updateUrl);
                            Toast.makeText(MainActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
                            startService(service);
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {
                            Toast.makeText(MainActivity.this, "有必要权限未授权，无法进行更新！", Toast.LENGTH_SHORT).show();
                        }
                    }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE});
                }



            }
        });


        dialog.show();
    }

    /**
     * Reads the installed versionCode for this package from PackageManager and falls back to 0 if
     * the package is not found. Any positive server code then counts as newer: installed 0 against
     * server "1" opens the dialog.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = getPackageManager().
                    getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
