/*
 * Drives a two-level shopping-cart list in which each group is a StoreInfo and its children are
 * the GoodsInfo list found in the children map under that store's id. Row handlers flip the
 * choosed flags on the model and report them through CheckInterface, and they open detail or
 * notice screens. Quantity changes from the plus and minus buttons and from the edit dialog all go
 * through getShopNum. On success, getShopNum stores the count, calls ModifyCountInterface with the
 * item's current position and updates the cart badge in MainActivity. Delete and collect post to
 * their own endpoints behind the shared loadbar dialog. The user id and three image paths are read
 * from the "data" preferences once, and both interfaces must be set before rows are clicked
 * because the handlers call them directly.
 */
package com.example.jihuojie.jihuojiepro.adapter.shopingcar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.CommodityDetailsActivity;
import com.example.jihuojie.jihuojiepro.activity.MainActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;
import com.example.jihuojie.jihuojiepro.fragment.NewShopcarFragment;
import com.example.jihuojie.jihuojiepro.utils.ClickUtils;
import com.example.jihuojie.jihuojiepro.utils.ExtendedEditText;
import com.example.jihuojie.jihuojiepro.utils.GoodsInfo;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StoreInfo;
import com.example.jihuojie.jihuojiepro.utils.SwipeExpandableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NewExpandableListAdapter extends BaseExpandableListAdapter {
    public int flag = 0; //设置标记
    /**
     * Store rows in display order; a group position is an index into this list. The reference
     * passed in is kept, so changes the caller makes to the list show up on the next redraw.
     */
    private List<StoreInfo> groups;
    /**
     * Goods lists keyed by StoreInfo.getId(); getChildrenCount, getGroupView and findPosition look
     * up every group's id here.
     */
    private Map<String, List<GoodsInfo>> children;
    private Activity mActivity;
    private boolean isChildChoose = false;
    private SwipeExpandableListView expandableListView;
    private GroupEdtorListener mListener;
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    private int afterTextChanged = 1;
    private int isTextChanged = 1;
    /**
     * Loading dialog created lazily by initProgressDialog and reused by collect and deletes, whose
     * callbacks dismiss it on each outcome.
     */
    private Dialog loadbar;
    /**
     * Normalised quantity text written by GoodsNumWatcher.afterTextChanged.
     */
    private String editStr = "";
    /**
     * May be null when the "userId" key is absent; it is sent as the "id" parameter of every
     * request and appended to the presale notice address.
     */
    private final String userId;
    /**
     * Relative image paths appended to the site base address for the presale badge, cash badge and
     * on-sale icon; each defaults to "" when not stored.
     */
    private final String advance_mark;
    private final String cash_mark;
    private final String onSaleIcon;

    public GroupEdtorListener getmListener() {
        return mListener;
    }

    public void setmListener(GroupEdtorListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The preferences are read once here, so later changes to them are not seen by this adapter
     * instance. Mode 0 is Context.MODE_PRIVATE.
     */
    public NewExpandableListAdapter(List<StoreInfo> groups, Map<String, List<GoodsInfo>> children, Activity context, SwipeExpandableListView expandableListView) {
        SharedPreferences sharedata = context.
                getSharedPreferences("data",
                        0);
        userId = sharedata.getString("userId", null);
        advance_mark = sharedata.getString("advance_mark", "");
        cash_mark = sharedata.getString("cash_mark", "");
        onSaleIcon = sharedata.getString("onSaleIcon", "");
        this.groups = groups;
        this.children = children;
        mActivity = context;
        this.expandableListView = expandableListView;
    }

    /**
     * 单选接口
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        // Used by the group and child select handlers, which call it without checking it was set.
        this.checkInterface = checkInterface;
    }

    /**
     * 改变商品数接口
     */
    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        // Used by getShopNum and deletes callbacks to hand results back to the screen.
        this.modifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        // Positions past the last group report one child instead of failing, e.g. with 3 stores
        // position 3 returns 1; within range the map must hold a list for the store id.
        if (groupPosition <= groups.size() - 1) {
            String groupId = groups.get(groupPosition).getId();
            size = children.get(groupId).size();
        } else {
            size = 1;
        }
        return size;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Out-of-range groups yield an empty string rather than a GoodsInfo, so callers casting
        // the result must stay inside the group range as getChildView does.
        Object o = "";
        if (groupPosition <= groups.size() - 1) {
            List<GoodsInfo> childs = children.get(groups.get(groupPosition).getId());
            o = childs.get(childPosition);
        }
        return o;
    }


    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds below returns false: deleting a row
        // shifts every later id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // View-holder reuse: a recycled convertView keeps its holder in the tag, so every visible
        // state set below must be set in every branch.
        final GroupViewHolder gholder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.shopingcart_group, null);
            gholder = new GroupViewHolder(convertView);
            convertView.setTag(gholder);
        } else {
            gholder = (GroupViewHolder) convertView.getTag();
        }
        final StoreInfo group = (StoreInfo) getGroup(groupPosition);
        // Captured at bind time for the select handlers below, which sum this store's goods.
        final List<GoodsInfo> childs = children.get(group.getId());
        // The subtotal string is parsed as a double; "0.00" or a negative value hides the line,
        // and text that is not a number makes Double.valueOf throw.
        if (Double.valueOf(group.getSubtotal()) > 0) {
            gholder.tv_subtotal.setVisibility(View.VISIBLE);
            // The static isGou flag of NewShopcarFragment picks the agent subtotal instead of the
            // normal one; the weight part is the same in both.
            if (NewShopcarFragment.isGou) {
                gholder.tv_subtotal.setText("小计:" + group.getWeightSubtotal() + "kg/¥" + group.getAgentSubtotal());
            } else {
                gholder.tv_subtotal.setText("小计:" + group.getWeightSubtotal() + "kg/¥" + group.getSubtotal());
            }
        } else {
            gholder.tv_subtotal.setVisibility(View.GONE);
        }

        gholder.tv_kuname.setText(group.getName());

        final GroupViewHolder holder = gholder;
        // The row and the checkbox get the same toggle. The new state comes from the model's
        // choosed flag, not from the checkbox, so the checkbox's own automatic toggle on click is
        // overwritten by the model-based value.
        gholder.rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double agentPrice = 0;
                if (group.isChoosed()) {
                    holder.cb_select.setChecked(false);
                } else {
                    holder.cb_select.setChecked(true);
                }
                group.setChoosed(holder.cb_select.isChecked());
                for (GoodsInfo goodsInfo : childs) {
                    // Sums agent_price × count over every goods item of the store, whatever their
                    // stock or selection state. For example, items "2.50" × "3" and "1.00" × "2"
                    // give 7.5 + 2 = 9.5.
                    agentPrice += Double.valueOf(goodsInfo.getAgent_price()) * Double.valueOf(goodsInfo.getCount());
                }
                // The pattern keeps at least one integer digit and exactly two decimals, so 9.5
                // becomes "9.50" and 0 becomes "0.00".
                DecimalFormat df = new DecimalFormat("######0.00");
                String agentPricestr = String.valueOf(df.format(agentPrice));
                // Reports the group's new state and the summed agent price so the listener can
                // update selections and totals.
                checkInterface.checkGroup(groupPosition, holder.cb_select.isChecked(), agentPricestr);
                new GroupViewClick(groupPosition, holder.cb_select, group);
            }
        });
        // Same logic as the row handler above, so tapping the box itself and tapping the row
        // behave alike.
        gholder.cb_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                double agentPrice = 0;
                if (group.isChoosed()) {
                    holder.cb_select.setChecked(false);
                } else {
                    holder.cb_select.setChecked(true);
                }
                group.setChoosed(holder.cb_select.isChecked());
                for (GoodsInfo goodsInfo : childs) {
                    agentPrice += Double.valueOf(goodsInfo.getAgent_price()) * Double.valueOf(goodsInfo.getCount());
                }
                DecimalFormat df = new DecimalFormat("######0.00");
                String agentPricestr = String.valueOf(df.format(agentPrice));
                checkInterface.checkGroup(groupPosition, holder.cb_select.isChecked(), agentPricestr);
                new GroupViewClick(groupPosition, holder.cb_select, group);
            }
        });

        // setChecked does not fire OnClickListener, so syncing the box from the model here does
        // not re-enter the handlers above.
        gholder.cb_select.setChecked(group.isChoosed());

        // Stores whose isGN is "1" hide the presale banner; every other value shows it with the
        // store's advance_server text.
        if ("1".equals(group.getIsGN())) {
            gholder.ll_yushou.setVisibility(View.GONE);
        } else {
            gholder.ll_yushou.setVisibility(View.VISIBLE);
            gholder.tv_yushou.setText(group.getAdvance_server());
        }

        // Opens the presale notice page in CurrencyWebViewActivity, passing the page address with
        // the user id, the title and the bar colour as extras.
        gholder.ll_yushou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, CurrencyWebViewActivity.class);
                intent.putExtra("url", "http://www.mall.example/themes/default/advanceNotice.html?&user_id=" + userId);
                intent.putExtra("title", "预售商品通告");
                intent.putExtra("rgb", "255,255,255");
                mActivity.startActivity(intent);
            }
        });

        notifyDataSetChanged();
        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder cholder;
        if (convertView == null) {
            // Inflated without a parent; the holder is stored in the tag so recycled rows skip the
            // findViewById calls.
            convertView = View.inflate(mActivity, R.layout.shopingcart_item_child, null);
            cholder = new ChildViewHolder(convertView);
            convertView.setTag(cholder);
        } else {
            cholder = (ChildViewHolder) convertView.getTag();
        }
        final ChildViewHolder holder = cholder;
        // Any touch on the row makes the quantity field non-focusable. A later tap on the field
        // then goes to its click listener, which opens the quantity dialog, instead of starting
        // inline editing. Returning false lets the touch continue to the child views.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                holder.et_count.setFocusable(false);
                holder.et_count.setFocusableInTouchMode(false);
                return false;
            }
        });
        GoodsInfo goodsInfo = null;
        // Same range guard as getChild, so the cast below only runs on real GoodsInfo entries.
        if (groupPosition <= groups.size() - 1) {
            goodsInfo = (GoodsInfo) getChild(groupPosition, childPosition);
        }
        if (goodsInfo != null) {
            // Goods flagged isOnAct "1" show the on-sale icon loaded from the stored path, with
            // the app logo as the error image.
            if ("1".equals(goodsInfo.getIsOnAct())) {
                cholder.iv_activity.setVisibility(View.VISIBLE);
                // skipMemoryCache(false) keeps the memory cache on, and DiskCacheStrategy.SOURCE
                // caches the downloaded source data on disk.
                Glide.with(mActivity) // Context context
                        .load("http://www.mall.example/" + onSaleIcon) // String string
                        .error(R.mipmap.location_image_logo) // int resourceId
                        .skipMemoryCache(false) // boolean skipMemoryCache
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE) // DiskCacheStrategy strategy
                        .into(cholder.iv_activity); // Target target
            } else {
                cholder.iv_activity.setVisibility(View.GONE);
            }
            String path = goodsInfo.getGoodsImg();// 图片地址
            Glide.with(mActivity)
                    .load(path)
                    .error(R.mipmap.location_image_logo).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(cholder.iv_img);
            cholder.tv_goodsname.setText(goodsInfo.getName());
            // The weight label shows only for a real value: not empty, not the literal text "null"
            // and not null. INVISIBLE keeps its space so the layout does not shift.
            if (!"".equals(goodsInfo.getSpec_weight()) && !"null".equals(goodsInfo.getSpec_weight()) && goodsInfo.getSpec_weight() != null) {
                cholder.tv_goodsnum.setVisibility(View.VISIBLE);
                cholder.tv_goodsnum.setText("[" + goodsInfo.getSpec_weight() + "kg" + "]");
            } else {
                cholder.tv_goodsnum.setVisibility(View.INVISIBLE);
            }
            final GoodsInfo finalGoodsInfo = goodsInfo;
            cholder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Off-shelf (isXia) goods do not open the detail screen; the others pass their
                    // sn and the "shopping" marker.
                    if (!finalGoodsInfo.isXia()) {
                        Intent mIntent = new Intent(mActivity, CommodityDetailsActivity.class);
                        mIntent.putExtra("goodsSn", finalGoodsInfo.getSn());
                        mIntent.putExtra("istype", "shopping");
                        mActivity.startActivity(mIntent);
                    }
                }
            });
            final GoodsInfo finalGoodsInfo1 = goodsInfo;
            cholder.tv_goodsname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!finalGoodsInfo1.isXia()) {
                        Intent mIntent = new Intent(mActivity, CommodityDetailsActivity.class);
                        mIntent.putExtra("goodsSn", finalGoodsInfo1.getSn());
                        mIntent.putExtra("istype", "shopping");
                        mActivity.startActivity(mIntent);
                    }
                }
            });
            // Badge choice: presale goods get the advance mark; goods that are neither presale,
            // out of stock nor off-shelf get the cash mark; the rest hide the badge but keep its
            // space.
            if (goodsInfo.isyu()) {
                cholder.iv_hour72.setVisibility(View.VISIBLE);
                Glide.with(mActivity)
                        .load("http://www.mall.example/" + advance_mark).skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(cholder.iv_hour72);
            } else if (!goodsInfo.isyu() && !goodsInfo.isQue() && !goodsInfo.isXia()) {
                cholder.iv_hour72.setVisibility(View.VISIBLE);
                Glide.with(mActivity)
                        .load("http://www.mall.example/" + cash_mark).skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(cholder.iv_hour72);
            } else {
                cholder.iv_hour72.setVisibility(View.INVISIBLE);
            }
            // The price string is split at the dot for the large integer part and the small
            // decimal part. "12.5" shows "12" and ".5", and "12" shows "12" and ".00".
            String[] arrmoney = goodsInfo.getPrice().split("\\.");
            if (arrmoney.length > 1) {
                cholder.tv_money.setText(arrmoney[0]);
                cholder.tv_xiaoshu.setText("." + arrmoney[1]);
            } else {
                cholder.tv_money.setText(arrmoney[0]);
                cholder.tv_xiaoshu.setText(".00");
            }
            // Out-of-stock goods hide and disable selection, stock, limit and quantity controls
            // but keep the collect button so they can be moved to favourites.
            if (goodsInfo.isQue()) {//缺货
                cholder.iv_type.setVisibility(View.VISIBLE);
                cholder.iv_type.setBackgroundResource(R.mipmap.que_huo);
                cholder.cb_select.setVisibility(View.GONE);
                cholder.cb_select.setClickable(false);
                cholder.cb_select.setEnabled(false);
                // Clears a row listener the recycled view may still hold from an in-stock item
                // bound earlier.
                cholder.rl_choose.setOnClickListener(null);
                cholder.laout_ku.setVisibility(View.GONE);
                cholder.laout_man.setVisibility(View.GONE);
                cholder.rl_btn.setVisibility(View.GONE);
                cholder.collect.setVisibility(View.VISIBLE);
            } else if (goodsInfo.isXia()) {//下架
                cholder.iv_type.setVisibility(View.VISIBLE);
                cholder.iv_type.setBackgroundResource(R.mipmap.xia_jia);
                cholder.cb_select.setVisibility(View.GONE);
                cholder.cb_select.setClickable(false);
                cholder.cb_select.setEnabled(false);
                cholder.rl_choose.setOnClickListener(null);
                cholder.laout_ku.setVisibility(View.GONE);
                cholder.laout_man.setVisibility(View.GONE);
                cholder.rl_btn.setVisibility(View.GONE);
                cholder.collect.setVisibility(View.GONE);
            } else {//有库存的商品
                // In-stock goods restore every control, because this view may have been recycled
                // from an out-of-stock or off-shelf row.
                cholder.iv_type.setVisibility(View.GONE);
                cholder.cb_select.setVisibility(View.VISIBLE);
                cholder.cb_select.setClickable(true);
                cholder.cb_select.setEnabled(true);

                final GoodsInfo finalGoodsInfo2 = goodsInfo;
                // Like the group toggle, the new state is the inverse of the model's choosed flag;
                // the model is updated first and then checkChild receives the new state.
                cholder.cb_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.et_count.setFocusable(false);
                        holder.et_count.setFocusableInTouchMode(false);
                        if (finalGoodsInfo2.isChoosed()) {
                            holder.cb_select.setChecked(false);
                        } else {
                            holder.cb_select.setChecked(true);
                        }
                        finalGoodsInfo2.setChoosed(holder.cb_select.isChecked());
                        holder.cb_select.setChecked(holder.cb_select.isChecked());
                        checkInterface.checkChild(groupPosition, childPosition, holder.cb_select.isChecked());
                    }
                });
                final GoodsInfo finalGoodsInfo3 = goodsInfo;
                // Tapping anywhere in the choose area does the same as tapping the checkbox.
                cholder.rl_choose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.et_count.setFocusable(false);
                        holder.et_count.setFocusableInTouchMode(false);
                        if (finalGoodsInfo3.isChoosed()) {
                            holder.cb_select.setChecked(false);
                        } else {
                            holder.cb_select.setChecked(true);
                        }
                        finalGoodsInfo3.setChoosed(holder.cb_select.isChecked());
                        holder.cb_select.setChecked(holder.cb_select.isChecked());
                        checkInterface.checkChild(groupPosition, childPosition, holder.cb_select.isChecked());
                    }
                });
                cholder.cb_select.setChecked(goodsInfo.isChoosed());
                cholder.laout_ku.setVisibility(View.VISIBLE);
                cholder.laout_man.setVisibility(View.VISIBLE);
                cholder.rl_btn.setVisibility(View.VISIBLE);
                cholder.collect.setVisibility(View.VISIBLE);
                // The limit block shows the limit number only for limited goods; otherwise it is
                // INVISIBLE so it keeps its space.
                if (!goodsInfo.islimit()) {
                    cholder.laout_man.setVisibility(View.INVISIBLE);
                } else {
                    cholder.laout_man.setVisibility(View.VISIBLE);
                    cholder.textSkaxes.setText(goodsInfo.getLimitNum());
                }
                // Remaining stock is shown only when it is at most 10 and the goods are not
                // presale, e.g. "8" shows and "11" hides. KuNum must be an integer string or
                // Integer.valueOf throws.
                if (Integer.valueOf(goodsInfo.getKuNum()) <= 10) {
                    if (!goodsInfo.isyu()) {
                        cholder.laout_ku.setVisibility(View.VISIBLE);
                        cholder.tv_kunum.setText(goodsInfo.getKuNum());
                    } else {
                        cholder.laout_ku.setVisibility(View.INVISIBLE);
                    }
                } else {
                    cholder.laout_ku.setVisibility(View.INVISIBLE);
                }
            }

            final GoodsInfo finalGoodsInfo4 = goodsInfo;
            // The agent price is for this one item, e.g. "2.50" × "3" gives "7.50"; deletes then
            // sends the item's status and spec sn.
            cholder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double agentPrice = Double.valueOf(finalGoodsInfo4.getAgent_price()) * Double.valueOf(finalGoodsInfo4.getCount());
                    DecimalFormat df = new DecimalFormat("######0.00");
                    String agentPricestr = String.valueOf(df.format(agentPrice));
                    deletes(finalGoodsInfo4.getStatus(), finalGoodsInfo4.getSpecSn(), groupPosition, childPosition, agentPricestr, finalGoodsInfo4.getCount(), finalGoodsInfo4.getSn());
                }
            });

            final GoodsInfo finalGoodsInfo5 = goodsInfo;
            cholder.collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payload is a one-element array string built by concatenation, with the
                    // spec sn inserted unquoted.
                    collect("[{spec_sn:" + finalGoodsInfo5.getSpecSn() + "}]");
                }
            });

            // Shows the model's count; the plus, minus and dialog paths read their starting value
            // back from this field.
            cholder.et_count.setText(goodsInfo.getCount());
            final GoodsInfo finalGoodsInfo6 = goodsInfo;
            cholder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The change proceeds only when ClickUtils.isFastClick returns true; otherwise
                    // the "too frequent" toast is shown.
                    if (ClickUtils.isFastClick()) {
                        // An empty field is treated as 1. With "3" the request asks for num:4,
                        // while "3" itself goes to getShopNum as num, which is the value stored
                        // into the model on success before doIncrease runs.
                        String str = holder.et_count.getText().toString().trim();
                        String number = "";
                        if ("".equals(str)) {
                            number = "1";
                        } else {
                            number = str;
                        }
                        // Dropping focus here keeps the keyboard from editing the field while the
                        // request is in flight.
                        holder.et_count.setFocusable(false);
                        holder.et_count.setFocusableInTouchMode(false);
                        getShopNum("[{rec_id:" + finalGoodsInfo6.getRec_id() + ",num:" + String.valueOf(Integer.valueOf(number) + 1) + "}]", String.valueOf(Integer.valueOf(number)),
                                finalGoodsInfo6.getSn(), groupPosition, childPosition, holder.et_count, "add");
                    } else {
                        Toast.makeText(mActivity, "操作太频繁啦！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            final GoodsInfo finalGoodsInfo7 = goodsInfo;
            cholder.tv_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the plus button but one lower: with "3" the request asks for num:2
                    // and passes "3" along.
                    if (ClickUtils.isFastClick()) {
                        String str = holder.et_count.getText().toString().trim();
                        String number = "";
                        if ("".equals(str)) {
                            number = "1";
                        } else {
                            number = str;
                        }
                        holder.et_count.setFocusable(false);
                        holder.et_count.setFocusableInTouchMode(false);
                        getShopNum("[{rec_id:" + finalGoodsInfo7.getRec_id() + ",num:" + String.valueOf(Integer.valueOf(number) - 1) + "}]", String.valueOf(Integer.valueOf(number)),
                                finalGoodsInfo7.getSn(), groupPosition, childPosition, holder.et_count, "reduce");
                    } else {
                        Toast.makeText(mActivity, "操作太频繁啦！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            final GoodsInfo finalGoodsInfo8 = goodsInfo;
            cholder.et_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog starts from the field's current text and reports back with type
                    // "edit", so success ends in editTextModify.
                    initModifyNumDialog(holder.et_count.getText().toString().trim(), finalGoodsInfo8.getRec_id(), finalGoodsInfo8.getSn(), groupPosition, childPosition, holder.et_count, "edit");
                }
            });
            notifyDataSetChanged();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows never take the list's own child click; interaction goes through the listeners
        // set on their inner views.
        return false;
    }

    /**
     * Builds a new dialog on each call with its own quantity field. Confirming sends the absolute
     * number typed, not a difference, through getShopNum with the caller's positions, field and
     * type.
     */
    public void initModifyNumDialog(final String num, final String recId, final String goodsn, final int groupPosition, final int childPosition,
                                    final EditText editText, final String type) {
        final Dialog dialog = new Dialog(mActivity, R.style.load_dialog);
        View view = View.inflate(mActivity, R.layout.shoppcat_modifynum_dialog, null);
        dialog.setContentView(view);
        TextView tv_del_cancel = (TextView) view.findViewById(R.id.tv_del_cancel);
        TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
        final ExtendedEditText et_count = (ExtendedEditText) view.findViewById(R.id.et_count);
        Button tv_reduce = (Button) view.findViewById(R.id.tv_reduce);
        Button tv_add = (Button) view.findViewById(R.id.tv_add);
        et_count.setText(num);
        CharSequence text = et_count.getText();

        // Moves the cursor to the end of the prefilled number so typing appends to it.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }

        tv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = et_count.getText().toString().trim();
                // The minus button stops at 1 and does nothing on an empty field, e.g. "2" becomes
                // "1" and "1" stays "1".
                if (!"1".equals(num) && !"".equals(num) && num != null) {
                    int reduceNum = Integer.valueOf(num) - 1;
                    et_count.setText(String.valueOf(reduceNum));
                }
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = et_count.getText().toString().trim();
                // An empty field counts as 0, so the plus button sets it to 1.
                int reduceNum = ("".equals(num) ? 0 : Integer.valueOf(num)) + 1;
                et_count.setText(String.valueOf(reduceNum));
            }
        });
        tv_del_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = et_count.getText().toString().trim();
                // Empty input and "0" are rejected with a toast and the dialog stays open.
                if ("".equals(num) || "0".equals(num)) {
                    Toast.makeText(mActivity, "请输入正确的数量！", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes before the request. With "5" the payload is the rec id
                    // with num:5, and "5" is also the value stored on success.
                    dialog.dismiss();
                    getShopNum("[{rec_id:" + recId + ",num:" + num + "}]", num, goodsn, groupPosition, childPosition, editText, type);
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The flag value 1 is InputMethodManager.SHOW_IMPLICIT, asking for the keyboard on
                // the dialog's field once it is visible.
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_count, 1);
            }
        });
        dialog.show();
    }

    /**
     * 修改商品数量接口
     */
    private void getShopNum(String sha, final String num, final String goodsn, final int groupPosition, final int childPosition,
                            final EditText editText, final String type) {
        // The item is taken from the positions at send time; the callback later finds where it
        // sits then, because the list may have changed meanwhile.
        final GoodsInfo goodsInfo = (GoodsInfo) getChild(groupPosition, childPosition);
        // Plus, minus and edit all post the same two parameters: the user id, and the payload
        // under "checked".
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.reduce)
                .addParams("id", userId)
                .addParams("checked", sha)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // The item was taken when the request was sent; its current position
                            // is looked up now, and is null if it has left the list.
                            int[] pos = findPosition(goodsInfo);
                            try {
                                JSONObject obj = new JSONObject(response);
                                boolean result = obj.getBoolean("result");
                                // When the server refuses, xianZhuanYu receives the value passed
                                // as num and the goods sn. A message is shown only when present,
                                // non-empty and not the text "null".
                                if (!result) {
                                    modifyCountInterface.xianZhuanYu(num, goodsn);
                                    if (!obj.isNull("message")) {
                                        String message = obj.getString("message");
                                        if (!"".equals(message) && !"null".equals(message) && message != null) {
                                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    String count_num = obj.getString("total_num");
                                    // The model count is set before the callbacks so the listener
                                    // reads the new value. It is set even when the item is no
                                    // longer found, in which case no position callback runs.
                                    goodsInfo.setCount(num);
                                    if (pos != null && "add".equals(type)) {
                                        modifyCountInterface.doIncrease(pos[0], pos[1], editText, null);
                                    } else if (pos != null && "reduce".equals(type)) {
                                        modifyCountInterface.doDecrease(pos[0], pos[1], editText, null);
                                    } else if (pos != null && "edit".equals(type)) {
                                        modifyCountInterface.editTextModify(pos[0], pos[1]);
                                    }
                                    // Badge sizing from total_num: "0" hides it; above 99 shows
                                    // "99+" with wrap-content size and side padding; 10 to 99
                                    // shows the number with the same sizing; below 10 uses a fixed
                                    // 35×35 pixel box without padding. For example, "150" shows
                                    // "99+", "12" shows "12" and "5" shows "5" in the square.
                                    if ("0".equals(count_num)) {
                                        MainActivity.tv_shopcarnum.setVisibility(View.GONE);
                                    } else if (Integer.valueOf(count_num) > 99) {
                                        // MainActivity.tv_shopcarnum is a static view whose layout
                                        // params are cast to FrameLayout.LayoutParams.
                                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams();
                                        linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        MainActivity.tv_shopcarnum.setPadding(6, 0, 6, 0);
                                        MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                                        MainActivity.tv_shopcarnum.setText("99+");
                                    } else if (Integer.valueOf(count_num) > 9) {
                                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams();
                                        linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        MainActivity.tv_shopcarnum.setPadding(6, 0, 6, 0);
                                        MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                                        MainActivity.tv_shopcarnum.setText(count_num);
                                    } else {
                                        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) MainActivity.tv_shopcarnum.getLayoutParams();
                                        linearParams.width = 35;
                                        linearParams.height = 35;
                                        MainActivity.tv_shopcarnum.setPadding(0, 0, 0, 0);
                                        MainActivity.tv_shopcarnum.setLayoutParams(linearParams);
                                        MainActivity.tv_shopcarnum.setText(count_num);
                                    }

                                }
                            } catch (JSONException e) {
                                // Unparseable JSON or a missing "result" or "total_num" key ends
                                // here with a server-error toast.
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
     * Scans stores in order and returns {store index, goods index} for the first match, found with
     * List.indexOf and therefore GoodsInfo.equals. For example, the third item of the second store
     * gives {1, 2}. Returns null when the item is gone; a store with no list entry is skipped.
     */
    private int[] findPosition(GoodsInfo goodsInfo) {
        for (int i = 0; i < groups.size(); i++) {
            List<GoodsInfo> childs = children.get(groups.get(i).getId());
            int j = childs == null ? -1 : childs.indexOf(goodsInfo);
            if (j >= 0) {
                return new int[]{i, j};
            }
        }
        return null;
    }

    /**
     * Moves one spec to favourites behind the loading dialog; each outcome below dismisses it.
     */
    private void collect(String spec_sn) {
        initProgressDialog();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.shoucahgn)
                .addParams("id", userId)
                .addParams("checked", spec_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                boolean result = obj.getBoolean("result");
                                if (result) {
                                    Toast.makeText(mActivity, "移入收藏成功 !", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A refusal without a "message" key throws JSONException,
                                    // which the catch below handles by just closing the dialog.
                                    String message = obj.getString("message");
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                }
                                loadbar.dismiss();
                            } catch (JSONException e) {
                                loadbar.dismiss();
                                e.printStackTrace();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the spec sn and status as a one-element payload; num and goodsn are only used to
     * notify the listener after a successful delete.
     */
    private void deletes(String status, String spec_sn, final int groupPosition, final int childPosition, final String agentPrice,
                         final String num, final String goodsn) {
        String msgStr = "[{spec_sn:" + spec_sn + ",status:" + status + "}]";
        initProgressDialog();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.shanchuan)
                .addParams("id", userId)
                .addParams("checked", msgStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                boolean result = obj.getBoolean("result");
                                if (result) {
                                    Toast.makeText(mActivity, "删除成功 !", Toast.LENGTH_SHORT).show();
                                    // Removal from groups and children is not done here;
                                    // xianZhuanYu gets the deleted count and sn so the listener
                                    // can refresh.
                                    modifyCountInterface.xianZhuanYu(num, goodsn);
                                } else {
                                    String message = obj.getString("message");
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                }
                                // Redraws whether or not the server accepted the delete.
                                NewExpandableListAdapter.this.notifyDataSetChanged();
                                loadbar.dismiss();
                            } catch (JSONException e) {
                                loadbar.dismiss();
                                e.printStackTrace();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * The dialog is created once and shown again on later calls. Touching outside it does not
     * close it, so it stays until a request callback dismisses it.
     */
    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(mActivity, R.style.load_dialog);
            loadbar.setCanceledOnTouchOutside(false);
            View v = mActivity.getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }

    /**
     * Normalises typed quantity text into editStr: empty or "0" becomes "1", and other input is
     * parsed and reprinted, so "007" becomes "7". Text that is not an integer makes
     * Integer.valueOf throw.
     */
    class GoodsNumWatcher implements TextWatcher {
        String editnumBefor = "";
        int groupPosition = 0, childPosition = 0;
        GoodsInfo goodsInfo;
        ExtendedEditText editText;

        public GoodsNumWatcher(ExtendedEditText editText, GoodsInfo goodsInfo, int groupPosition, int childPosition) {
            this.goodsInfo = goodsInfo;
            this.editText = editText;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i("textss", "输入文本之前的状态");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("textss", "输入文字中的状态，count是输入字符数");
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!"".equals(s.toString()) && !"0".equals(s.toString())) {
                editStr = String.valueOf(Integer.valueOf(s.toString()));
            } else {
                editStr = "1";
            }
        }
    }

    /**
     * Caches the group row's views from shopingcart_group; it is static because it needs nothing
     * from the adapter.
     */
    static class GroupViewHolder {
        public TextView tv_kuname, tv_subtotal, tv_yushou;
        public CheckBox cb_select;
        public LinearLayout ll_yushou;
        public RelativeLayout rl_select;

        GroupViewHolder(View view) {
            rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
            cb_select = (CheckBox) view.findViewById(R.id.cb_select);
            tv_kuname = (TextView) view.findViewById(R.id.tv_kuname);
            tv_subtotal = (TextView) view.findViewById(R.id.tv_subtotal);
            ll_yushou = (LinearLayout) view.findViewById(R.id.ll_yushou);
            tv_yushou = (TextView) view.findViewById(R.id.tv_yushou);
        }
    }

    /**
     * Caches the child row's views from shopingcart_item_child so recycled rows can be rebound
     * without lookups.
     */
    class ChildViewHolder {
        public CheckBox cb_select;
        public ImageView iv_img, iv_type, iv_hour72, iv_activity;
        public TextView tv_goodsname, tv_money, tv_xiaoshu, tv_goodsnum, tv_kunum, textSkaxes;
        public Button tv_reduce, tv_add;
        public ExtendedEditText et_count;
        public RelativeLayout laout_ku, laout_man, rl_btn, rl_choose;
        public Button delete, collect;

        ChildViewHolder(View view) {
            rl_choose = (RelativeLayout) view.findViewById(R.id.rl_choose);
            cb_select = (CheckBox) view.findViewById(R.id.cb_select);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            iv_type = (ImageView) view.findViewById(R.id.iv_type);
            tv_goodsname = (TextView) view.findViewById(R.id.tv_goodsname);
            tv_goodsnum = (TextView) view.findViewById(R.id.tv_goodsnum);
            iv_hour72 = (ImageView) view.findViewById(R.id.iv_hour72);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_xiaoshu = (TextView) view.findViewById(R.id.tv_xiaoshu);
            laout_ku = (RelativeLayout) view.findViewById(R.id.laout_ku);
            tv_kunum = (TextView) view.findViewById(R.id.tv_kunum);
            laout_man = (RelativeLayout) view.findViewById(R.id.laout_man);
            textSkaxes = (TextView) view.findViewById(R.id.textSkaxes);
            tv_reduce = (Button) view.findViewById(R.id.tv_reduce);
            tv_add = (Button) view.findViewById(R.id.tv_add);
            et_count = (ExtendedEditText) view.findViewById(R.id.et_count);
            delete = (Button) view.findViewById(R.id.delete);
            collect = (Button) view.findViewById(R.id.collect);
            rl_btn = (RelativeLayout) view.findViewById(R.id.rl_btn);
            iv_activity = (ImageView) view.findViewById(R.id.iv_activity);
        }
    }

    /**
     * 单选接口
     */
    public interface CheckInterface {
        /**
         * agentPrice is the two-decimal sum of agent_price × count over all goods of the group.
         */
        public void checkGroup(int groupPosition, boolean isChecked, String agentPrice);

        /**
         * isChecked is the new state, already written to the GoodsInfo.
         */
        public void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * Results of server-side count changes: doIncrease and doDecrease receive null for
     * agentPriceStr from getShopNum. editTextModify follows a successful dialog edit, and
     * xianZhuanYu follows a refused count change or a successful delete.
     */
    public interface ModifyCountInterface {
        public void doIncrease(int groupPosition, int childPosition, View editText, String agentPriceStr);

        public void doDecrease(int groupPosition, int childPosition, View editText, String agentPriceStr);

        public void editTextModify(int groupPosition, int childPosition);

        public void xianZhuanYu(String num, String goodsn);

        public void childDelete(int groupPosition, int childPosition, String goodsSn);
    }

    /**
     * Triggers a redraw when the clicked view has the same id as edtor. A CheckBox can be passed
     * because CheckBox extends Button.
     */
    class GroupViewClick implements View.OnClickListener {
        private int groupPosition;
        private Button edtor;
        private StoreInfo group;

        public GroupViewClick(int groupPosition, Button edtor, StoreInfo group) {
            this.groupPosition = groupPosition;
            this.edtor = edtor;
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            int groupId = v.getId();
            if (groupId == edtor.getId()) {
                NewExpandableListAdapter.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Callback held in mListener and reached through getmListener and setmListener.
     */
    public interface GroupEdtorListener {
        public void groupEdit(int groupPosition);
    }
}
