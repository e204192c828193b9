/*
 * Three Robolectric tests walk the same LAYOUTS table. Each row holds a layout resource name and a
 * space-separated list of specs. Every test inflates a layout against a detached FrameLayout
 * parent, resolves layout and id names by reflecting on the app's generated R classes, and maps
 * the shorthand type names to classes through type. Problems are collected in a list instead of
 * stopping at the first one. Each test asserts that the list is empty and uses report as the
 * message, so a single run shows every layout and id that does not match.
 */
package com.example.jihuojie.jihuojiepro;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * 每个布局都能加载，代码查找的每个 id 都在、类型与代码的强转一致（含 LayoutParams 强转要求的父布局、
 * 代码读回的默认文字）。
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * The package of the generated R classes. It is also the prefix that the u. and a. shorthands
     * expand under.
     */
    private static final String APP = "com.example.jihuojie.jihuojiepro";

    /**
     * 布局 -> "id:类型"，空格分隔。可选后缀：/父布局类型、=默认文字（# 表示整数）；id 后的 ? 表示可以没有；
     * id 为 . 表示根布局。类型简写：View、控件名（android.widget）、u.=utils、a.=adapter、
     * v4./v7.=android.support、webkit.=android.webkit。
     */
    private static final String[][] LAYOUTS = {
            {"activity_actwebview", "iv_back:ImageView iv_share:ImageView webView:webkit.WebView"
                + " scrollview:u.GradationScrollView tv_title:TextView rl_box:RelativeLayout"
                + " rl_index:RelativeLayout"},
            {"activity_aftety", "item_tv:TextView name_she:TextView name_she1:TextView name_she2:TextView item_btn:Button"},
            {"activity_agency_management", "iv_back:ImageView ll_month:LinearLayout tv_month:TextView view_month:View"
                + " ll_year:LinearLayout tv_year:TextView view_year:View fl_container:FrameLayout"},
            {"activity_attestation", "ll_realnameImg:LinearLayout/LinearLayout text_shah_exa:TextView text_shah_exa1:TextView"
                + " text_shah_exa2:TextView view_loading_ear_log:ImageView textView_xin:TextView"
                + " textView_hao:TextView iv_angin:ImageView"},
            {"activity_bindemail", "iv_back:ImageView tv_yanzhengmas_ears:TextView tv_bindbtn:TextView editText3_es:EditText"
                + " editText_ban:TextView"},
            {"activity_bindmobile", "tv_bindbtn:TextView iv_back:ImageView tv_yanzhengma:TextView editText_hean:EditText"
                + " editText_hean1:EditText"},
            {"activity_blackfive", "iv_back:ImageView iv_share:ImageView iv_topimg:ImageView/FrameLayout"
                + " can_content_view:v7.widget.RecyclerView fl_load:FrameLayout"
                + " scrollview:u.GradationScrollView rl_index:RelativeLayout ll_top:RelativeLayout"
                + " pb:ProgressBar iv_loadfooter:ImageView iv_title:ImageView"
                + " ll_activitytime:RelativeLayout/FrameLayout tv_activitytype:TextView"
                + " tv_activityday:TextView tv_hour:TextView tv_minute:TextView tv_second:TextView"},
            {"activity_brandmuseum", "iv_back:ImageView iv_brand:ImageView rl_index:RelativeLayout linear:LinearLayout"
                + " ll_top:RelativeLayout tv_brand:TextView tv_screen:TextView tv_comprehensive:TextView"
                + " rl_price:RelativeLayout tv_price:TextView iv_price:ImageView tv_sales_volume:TextView"
                + " scrollview:u.GradationScrollView myRecyclerView:v7.widget.RecyclerView pb:ProgressBar"
                + " tv_loadmore:TextView fl_load:FrameLayout"},
            {"activity_commoditydetails", "iv_share:ImageView iv_back:ImageView textview:TextView scrollview:u.GradationScrollView"
                + " rl_index:RelativeLayout fl_banner:FrameLayout/LinearLayout iv_userimg:u.CircleImageView"
                + " tv_goodsname:TextView tv_message:TextView iv_flag:ImageView iv_hot:ImageView"
                + " tv_rate:TextView ll_yushou:LinearLayout tv_goodid:TextView tv_mianshuiId:TextView"
                + " tv_fahuodi:TextView tv_kucun:TextView tv_carNum:TextView/FrameLayout=#"
                + " rl_addgou:RelativeLayout goumai:RelativeLayout tv_brandName:TextView"
                + " ll_shangpin1:LinearLayout ll_shangpin2:LinearLayout ll_xiangqing:LinearLayout"
                + " ll_pingjia:LinearLayout rl_userall:RelativeLayout rl_gou:FrameLayout"
                + " tv_username:TextView rb_pingjia:RatingBar tv_pingjiatime:TextView tv_pinglun:TextView"
                + " tv_mianshuimoney:TextView tv_kucuntop:TextView tv_zhizleft:TextView"
                + " tv_zhizright:TextView tv_rzhiz:TextView tv_zhizz:TextView tv_zhip:TextView"
                + " tv_zhipr:TextView tv_zhipz:TextView tv_rmianshuimoney:TextView ll_btn:LinearLayout"
                + " rl_time:RelativeLayout tv_jinzhang:TextView ll_time:LinearLayout tv_hour:TextView"
                + " tv_minute:TextView tv_second:TextView tv_moneytype:TextView tv_dallor:TextView"
                + " rl_moneycenter:RelativeLayout tv_zhipzz:TextView tv_zhiprzz:TextView tvzz_zhizz:TextView"
                + " ll_textyu:LinearLayout iv_yushou:ImageView tv_referenceid:TextView tvtext:TextView"
                + " iv_current_level:ImageView iv_current_level_center:ImageView tvzztext:TextView"
                + " rl_activity:RelativeLayout tv_activityleft:TextView tv_activityright:TextView"
                + " tv_activitytype:TextView tv_activityday:TextView iv_activity:ImageView iv_new:ImageView"
                + " text1:TextView text2:TextView rl_activity_type:RelativeLayout tv_activity_type:TextView"
                + " tv_yushou_red:TextView tv_yushou_blue:TextView rl_service:RelativeLayout"
                + " iv_sucai:ImageView iv_shopping:ImageView tv_tips:TextView iv_kuajing:ImageView"
                + " ll_recommend:LinearLayout iv_discount:ImageView tv_discount:TextView"
                + " fl_discount:FrameLayout iv_isGn:ImageView iv_isGnBao:ImageView iv_isSuDa:ImageView"
                + " tv_oldMoney:TextView iv_activity_btn:ImageView iv_quality_goods:ImageView"
                + " gridview:u.MyGridView mylistview:u.MyListView myRecyclerView:v7.widget.RecyclerView"
                + " rl_shou:RelativeLayout iv_shou:ImageView ll_shangpin:LinearLayout tv_shangpin:TextView"
                + " tv_pingjia:TextView tv_xiangqing:TextView tv_tuijian:TextView rl_back:RelativeLayout"
                + " rl_share:RelativeLayout viewpager:v4.view.ViewPager group:RadioGroup"},
            {"activity_currencywebview", "rl_index:RelativeLayout iv_back:ImageView iv_share:ImageView tv_title:TextView"
                + " webView:webkit.WebView"},
            {"activity_forgot_password", "et_user:EditText et_yanzhengma:EditText tv_yanzhengma:TextView et_pwd:EditText"
                + " et_apwd:EditText rl_register:RelativeLayout"},
            {"activity_homemessage", "iv_back:ImageView lv_message:ListView ll_noList:LinearLayout tv_pingjia:TextView"
                + " tv_text:TextView"},
            {"activity_homesearch", "iv_back:ImageView iv_textdel:ImageView et_searchtext:EditText zflayout:u.ZFlowLayout"
                + " tv_noHistory:TextView lv_History:u.MyListView tv_remen:TextView tv_search:TextView"
                + " tv_zuijin:TextView"},
            {"activity_mailbox", "button_ear_ha:Button view_loading_hu_he_sper_shi:ImageView editText_sh1:EditText"
                + " editText_sh:EditText shpe_textviews:TextView"},
            {"activity_main", "rl_home:RelativeLayout rb_home:RadioButton tv_home:TextView rl_classify:RelativeLayout"
                + " rb_classify:RadioButton tv_classify:TextView rl_shopcar:RelativeLayout"
                + " rb_shopcar:RadioButton tv_shopcar:TextView tv_shopcarnum:TextView/FrameLayout"
                + " rl_me:RelativeLayout rb_me:RadioButton tv_me:TextView fl_container:FrameLayout"},
            {"activity_material_library", "iv_back:ImageView gv_gaterial:GridView ll_noList:LinearLayout ll_haveList:RelativeLayout"
                + " tv_title:TextView forward_button:ImageView"},
            {"activity_mycollection", "iv_back:ImageView rv_collection:v7.widget.RecyclerView ll_noList:LinearLayout"
                + " rl_haveList:RelativeLayout cb_allSelect:CheckBox tv_cleargoods:TextView"
                + " rl_goods_stock:RelativeLayout tv_goods_stock:TextView view_goods_stock:View"
                + " rl_pre_sale:RelativeLayout tv_pre_sale:TextView view_pre_sale:View"
                + " rl_addgou:RelativeLayout rl_shopcar:RelativeLayout"},
            {"activity_nickname", "view_loading_hu_he_ches:ImageView editTexts_an:EditText button_ear:Button"},
            {"activity_orderdetails", "iv_back:ImageView mylistview:u.MyListView tv_paytype:TextView rl_paytype:RelativeLayout"
                + " tv_orderid:TextView tv_ordertime:TextView tv_ordertype:TextView tv_btntime:TextView"
                + " tv_btn:TextView rl_btntime:RelativeLayout tv_users:TextView tv_address:TextView"
                + " tv_money:TextView tv_cancleOrder:TextView tv_num:TextView tv_weight:TextView"
                + " tv_moneynoyun:TextView tv_yunmoney:TextView tv_remark:TextView"},
            {"activity_ordermanage", "iv_back:ImageView pb:ProgressBar tv_loadmore:TextView fl_load:FrameLayout"
                + " swipeRefreshLayout:v4.widget.SwipeRefreshLayout can_content_view:v7.widget.RecyclerView"
                + " ll_noList:LinearLayout tv_index:TextView"},
            {"activity_orderspay", "iv_back:ImageView tv_minute:TextView tv_second:TextView tv_orderId:TextView"
                + " tv_username:TextView tv_userInfo:TextView tv_orderMoney:TextView cb_alipay:CheckBox"
                + " cb_weixin:CheckBox cb_yinlian:CheckBox tv_btn:TextView"},
            {"activity_orderspaytype", "iv_back:ImageView cb_alipay:CheckBox cb_weixin:CheckBox cb_yinlian:CheckBox"},
            {"activity_payone", "iv_message:ImageView tv_btn:TextView rl_next:RelativeLayout"},
            {"activity_paywebview", "iv_back:ImageView webView:webkit.WebView tv_title:TextView"},
            {"activity_popular_brand", "iv_back:ImageView rl_brand:GridView"},
            {"activity_reset", "view_loading_ear_pdd_miss_ask:ImageView button_shpe:Button haps:EditText haps1:EditText"
                + " haps2:EditText"},
            {"activity_safety", "view_pher1:TextView view_pher:TextView view_loading_ear_pdd_miss:ImageView"
                + " layout_textview1_has_haha:LinearLayout layout_textview_es_eas:LinearLayout"
                + " layout_textview_es_ha:LinearLayout"},
            {"activity_searchresult", "iv_back:ImageView tv_title:TextView sv_search:HorizontalScrollView fl_search:FrameLayout"
                + " rl_ss:LinearLayout rl_1:RelativeLayout rl_2:RelativeLayout tv_text1:TextView"
                + " tv_text2:TextView view_comprehensive:View view_price:View view_goods_stock:View"
                + " view_goods_booking:View can_content_view:v7.widget.RecyclerView ll_noList:LinearLayout"
                + " ll_list:RelativeLayout iv_1:ImageView iv_2:ImageView tv_screen:TextView"
                + " tv_comprehensive:TextView rl_price:RelativeLayout tv_price:TextView iv_price:ImageView"
                + " tv_goods_stock:TextView tv_goods_booking:TextView"},
            {"activity_settlement", "iv_back:ImageView iv_prompt:ImageView tv_prompt:TextView et_message:EditText"
                + " iv_adddizhi:ImageView tv_num:TextView tv_payMoney:TextView tv_yunmoney:TextView"
                + " tv_yuanmoney:TextView myRecyclerView:v7.widget.RecyclerView mylistview:u.MyListView"
                + " rl_choosekuaidi:RelativeLayout tv_czzmoney:TextView rl_czzmoney:RelativeLayout"
                + " ll_czzmoney:LinearLayout rl_address:RelativeLayout tv_kuaidi:TextView"
                + " tv_dailimoney:TextView ivimg:ImageView ivimg1:ImageView tv_agentText:TextView"
                + " tv_agentBuyerText:TextView goumai:RelativeLayout tv_weight:TextView"},
            {"activity_shoppingcat", "rl_index:RelativeLayout iv_back:ImageView rl_czzmoney:RelativeLayout"
                + " tv_czzmoney:TextView tv_moneyleft:TextView tv_moneyright:TextView rl_btn:RelativeLayout"
                + " rl_select:RelativeLayout cb_select:CheckBox ll_allmoney:LinearLayout"
                + " tv_allmoney:TextView rl_move:RelativeLayout rl_finish:RelativeLayout tv_finish:TextView"
                + " tv_modfiy:TextView=编辑 tv_all:TextView tv_title:TextView tv_sumWight:TextView"
                + " swipeRefreshLayout:v4.widget.SwipeRefreshLayout can_content_view:v7.widget.RecyclerView"},
            {"activity_stting", "view_loading:ImageView layout_iage:LinearLayout layout_textview:LinearLayout"
                + " layout_an:LinearLayout ll_feedback:LinearLayout ll_newGuide:LinearLayout"
                + " button_tun:RelativeLayout views_texts:TextView tv_version:TextView"},
            {"activity_take", "ll_noList:LinearLayout expandableListView_list:ListView button_text_szie:Button"
                + " view_loading_hu:ImageView item_tv?:TextView name_she?:TextView name_she1?:TextView"
                + " name_she2?:TextView"},
            {"activity_timelimit", "iv_back:ImageView rv_time:v7.widget.RecyclerView mRecyclerView:v7.widget.RecyclerView"
                + " tv_hour:TextView tv_minute:TextView tv_second:TextView tv_desc:TextView"
                + " tv_timedesc:TextView"},
            {"activity_vipcontinuepay", "iv_back:ImageView iv_message:ImageView rl_next:RelativeLayout"},
            {"activity_welcome", "iv_img:ImageView"},
            {"activity_wizard", "vp_wizard:v4.view.ViewPager rg_wizard:RadioGroup radio0:RadioButton/RadioGroup"
                + " radio1:RadioButton/RadioGroup radio2:RadioButton/RadioGroup"
                + " radio3:RadioButton/RadioGroup"},
            {"advertisement_dialog", "viewpager:v4.view.ViewPager/FrameLayout group:RadioGroup iv_del:ImageView"},
            {"anim_load", "tv_load:TextView"},
            {"app_update_dialog", "iv_del:ImageView mylistview:u.MyListView iv_btn:ImageView"},
            {"art_preview_view_pager", "view_pager:a.HackyViewPager btnBack:ImageView"},
            {"choosehelptype_pop", "pop_layout:View tv_tel:TextView tv_talk:TextView tv_cancel:TextView"},
            {"choosekuaidi_pop", "pop_layout:View lv_kuaidi:ListView tv_cancel:TextView"},
            {"chooseshare_pop", "pop_layout:View ll_friendCircle:LinearLayout ll_weixin:LinearLayout ll_qq:LinearLayout"
                + " ll_qqZone:LinearLayout ll_copy:LinearLayout tv_cancel:TextView"},
            {"commodity_list_item", "iv_goodsimg:ImageView tv_goodsname:TextView tv_goodsnum:TextView tv_goodsmoney:TextView"
                + " tv_renmoney:TextView rl_img:RelativeLayout/FrameLayout iv_yushou:ImageView"
                + " iv_black:ImageView iv_shoppingcar:ImageView iv_new:ImageView tv_moneyType:TextView"
                + " iv_isGN:ImageView"},
            {"del_dialog", "message:TextView tv_del_cancel:TextView tv_del:TextView"},
            {"fragment_brand", "rl_brand:GridView rl_btn:RelativeLayout tv_btn:TextView=A-Z rl_AZ:RelativeLayout"
                + " mListView:u.MyLettersListView tvToast:TextView mLettersView:u.LettersView"},
            {"fragment_classfityitem", "rv_menu:v7.widget.RecyclerView iv_new:ImageView iv_black:ImageView"
                + " rv_right:v7.widget.RecyclerView"},
            {"fragment_classify", "tv_search:TextView rl_search:RelativeLayout classify:LinearLayout brand:LinearLayout"
                + " vPager:v4.view.ViewPager tv_classify:TextView tv_brand:TextView view_classify:View"
                + " view_brand:View"},
            {"fragment_home", "iv_message:ImageView rll_search:RelativeLayout rl_search1:RelativeLayout"
                + " rl_search:RelativeLayout iv_logo:ImageView"
                + " swipeRefreshLayout:v4.widget.SwipeRefreshLayout sl_home:u.MyScrollView"
                + " tv_search:TextView rv_classfiy:v7.widget.RecyclerView tv_searchtext:TextView"
                + " tv_daili:TextView tv_surplusDay:TextView sb_agent:u.MySeekBar sb_san:u.MySeekBar"
                + " tv_buyMoney:TextView tv_sumnum:TextView tv_yuexiao:TextView tv_hour:TextView"
                + " tv_minute:TextView tv_second:TextView tv_point:TextView ll_killTime:LinearLayout"
                + " ll_gou:LinearLayout tv_bang:TextView iv_blackfive:ImageView/LinearLayout"
                + " tv_killtimeday:TextView tv_vipDay:TextView fl_blackfive:FrameLayout/LinearLayout"
                + " rv_blackfive:v7.widget.RecyclerView iv_blackfive_bg:ImageView"
                + " tv_messagenum:TextView/FrameLayout iv_killTime:ImageView"
                + " iv_killtimebg:ImageView/FrameLayout rl_killTime:FrameLayout/LinearLayout"
                + " rv_killTime:v7.widget.RecyclerView tv_killtime:TextView tv_hournew:TextView"
                + " tv_minutenew:TextView tv_secondnew:TextView tv_desc:TextView iv_logo1:ImageView"
                + " mlv_a:u.MyListView mlv_b:u.MyListView mlv_c:u.MyListView mlv_d:u.MyListView"
                + " mlv_e:u.MyListView rl_time_limit:RelativeLayout ll_kedel:LinearLayout iv_del:ImageView"
                + " mylistview:u.MyListView sib_simple_usage:u.Banner.SimpleImageBanner/LinearLayout"
                + " rv_xianshi:v7.widget.RecyclerView"},
            {"fragment_home_h5", "webView:webkit.WebView"},
            {"fragment_month", "tv_year:TextView tv_month:TextView tv_paymonth:TextView tv_payyear:TextView"
                + " mColumnChartView:u.hellocharts.view.ColumnChartView"},
            {"fragment_shopcar_rv", "rl_index:RelativeLayout rl_czzmoney:RelativeLayout tv_czzmoney:TextView"
                + " tv_moneyleft:TextView tv_moneyright:TextView rl_btn:RelativeLayout"
                + " rl_select:RelativeLayout cb_select:CheckBox ll_allmoney:LinearLayout"
                + " tv_allmoney:TextView rl_move:RelativeLayout rl_finish:RelativeLayout tv_finish:TextView"
                + " tv_modfiy:TextView=编辑 tv_all:TextView tv_sumWight:TextView"
                + " swipeRefreshLayout:v4.widget.SwipeRefreshLayout can_content_view:v7.widget.RecyclerView"},
            {"fragment_top_home", "rl_agent:FrameLayout iv_agentImg:ImageView tv_agentMoney:TextView"
                + " swipeRefreshLayout:v4.widget.SwipeRefreshLayout can_content_view:v7.widget.RecyclerView"},
            {"fragment_top_home_head", "sib_simple_usage:u.Banner.SimpleImageBanner/LinearLayout ll_notice:LinearLayout"
                + " verticalTv:u.AutoVerticalScrollTextView iv_notice:ImageView iv_brand:ImageView"
                + " myGridView:u.MyGridView fl_selected:FrameLayout iv_selected:ImageView/FrameLayout"
                + " myImgGridView:u.MyGridView iv_killImgBg:ImageView iv_today:ImageView"
                + " iv_tomorrow:ImageView mListView:u.MyListView fl_killtime:FrameLayout"
                + " tv_killtime1:TextView tv_killtime2:TextView tv_killtime3:TextView tv_hour:TextView"
                + " tv_minute:TextView tv_second:TextView rl_nokillgoods:RelativeLayout"
                + " rl_killgoods:RelativeLayout mlv_a:u.MyListView mlv_b:u.MyListView mlv_c:u.MyListView"
                + " mlv_d:u.MyListView mlv_e:u.MyListView mHomeListView:u.MyListView"
                + " iv_glImg:ImageView/LinearLayout"},
            {"fragment_year", "tv_year:TextView tv_paymonth:TextView tv_payyear:TextView"
                + " mColumnChartView:u.hellocharts.view.ColumnChartView"},
            {"gif_load", "loadlayout:RelativeLayout iv_gif:ImageView/RelativeLayout"},
            {"history_listview_item", "image:ImageView text:TextView"},
            {"home_basic_item", "iv_goodsimg:ImageView tv_goodsname:TextView tv_moneyType:TextView tv_goodsnum:TextView"
                + " tv_goodsmoney:TextView tv_renmoney:TextView iv_yushou:ImageView iv_new:ImageView"},
            {"home_brand_item", "iv_img:ImageView"},
            {"home_brand_lastitem", ""},
            {"home_image_item", "iv_img:ImageView/RelativeLayout"},
            {"home_imgandgoods_item", "iv_goodsimg:ImageView tv_goodsname:TextView tv_goodsnum:TextView tv_goodsmoney:TextView"
                + " tv_renmoney:TextView rl_img:RelativeLayout/FrameLayout iv_yushou:ImageView"
                + " iv_black:ImageView iv_shoppingcar:ImageView iv_new:ImageView tv_moneyType:TextView"
                + " iv_isGN:ImageView"},
            {"home_jignxuan_item", "iv_img:ImageView/RelativeLayout"},
            {"home_listview_item", "tv_text:TextView rv_jichu:v7.widget.RecyclerView rl_jichulookall:RelativeLayout"
                + " rl_more:FrameLayout"},
            {"logistics_query_item", "iv_point:ImageView tv_year:TextView tv_time:TextView tv_address:TextView view:View"},
            {"message_listview_item", "tv_time:TextView lv_message:u.MyListView"},
            {"message_listview_item_item", "iv_img:ImageView/RelativeLayout"},
            {"mycollection_item", "iv_img:ImageView tv_goodsname:TextView tv_goodsnum:TextView tv_money:TextView"
                + " tv_xiaoshu:TextView cb_select:CheckBox iv_type:ImageView delete:Button"
                + " main:RelativeLayout tv_moneyr:TextView"},
            {"new_fragment_home", "iv_service:ImageView rl_index:RelativeLayout rl_search:RelativeLayout"
                + " tv_searchtext:TextView fl_message:FrameLayout tv_messagenum:TextView/FrameLayout"
                + " siv_home_indicator:u.shizhefei.view.indicator.ScrollIndicatorView"
                + " vp_home:v4.view.ViewPager"},
            {"new_fragment_shopcar", "iv_glImg:ImageView/RelativeLayout ll_noList:LinearLayout rl_list:RelativeLayout"
                + " expandableListView:u.SwipeExpandableListView fl_list:View/RelativeLayout"},
            {"new_home_goods_item", "img:ImageView/LinearLayout can_content_view:v7.widget.RecyclerView"
                + " mListView:u.MyListView"},
            {"new_home_killtime_item", "iv_img:ImageView tv_goodsname:TextView tv_goodsnum:TextView tv_money:TextView"
                + " tv_xiaoshu:TextView tv_moneyr:TextView iv_killImg:ImageView tv_discount:TextView"
                + " tv_zhe:TextView"},
            {"order_details_kuitem", "kuname:TextView rl_Hk:RelativeLayout rl_kuimg:RelativeLayout"
                + " rv_shanghai:v7.widget.RecyclerView tv_wuliu:TextView iv_next:ImageView"},
            {"ordermanagement_listview_item", "tv_ordernum:TextView tv_btn2:TextView tv_btn1:TextView tv_num:TextView"
                + " tv_ordersSum:TextView tv_state:TextView ll_time:LinearLayout tv_minute:TextView"
                + " tv_second:TextView kuList:u.MyListView"},
            {"payfinish_dialog", "title:TextView message:TextView tv_del_cancel:TextView tv_del:TextView"},
            {"photo_view", "iv_image:ImageView tv_save:TextView tv_share:TextView"},
            {"pop_shop_select", "iv_dis:ImageView mygv_jichu:u.MyGridView mygv_dizhuang:u.MyGridView"},
            {"recommended_for_you_item", "iv_goodsimg:ImageView tv_goodsname:TextView tv_goodsnum:TextView tv_goodsmoney:TextView"
                + " tv_renmoney:TextView rl_img:RelativeLayout/FrameLayout iv_yushou:ImageView"
                + " iv_black:ImageView iv_shoppingcar:ImageView iv_new:ImageView tv_moneyType:TextView"
                + " iv_isGN:ImageView"},
            {"searchresult_item", "iv_goodsimg:ImageView tv_goodsname:TextView tv_goodsnum:TextView tv_goodsmoney:TextView"
                + " tv_renmoney:TextView rl_img:RelativeLayout/FrameLayout iv_yushou:ImageView"
                + " iv_black:ImageView iv_shoppingcar:ImageView iv_new:ImageView tv_moneyType:TextView"
                + " iv_isGN:ImageView"},
            {"searchresult_top", "rl_searchbrand:RelativeLayout et_searchtext:EditText tv_search:TextView"
                + " iv_brand:ImageView myGridView:u.MyGridView fl_brand_museum:FrameLayout"},
            {"settlement_kuitem", "kuname:TextView rl_kuimg:RelativeLayout rv_shanghai:v7.widget.RecyclerView"},
            {"settlement_orders_item", "iv_img:ImageView tv_goodsname:TextView iv_hour72:ImageView tv_goodsnumber:TextView"
                + " tv_money:TextView tv_xiaoshu:TextView tv_goodsnum:TextView tv_wight:TextView"},
            {"shappingcar_prompt_dialog", "mListView:u.MyListView tv_goshopcar:TextView"},
            {"shappingcar_xiangou_dialog", "tv_text:TextView tv_goshopcar:TextView"},
            {"shopingcart_group", "rl_select:RelativeLayout cb_select:CheckBox tv_kuname:TextView tv_subtotal:TextView"
                + " ll_yushou:LinearLayout tv_yushou:TextView"},
            {"shopingcart_item_child", "rl_choose:RelativeLayout cb_select:CheckBox iv_img:ImageView iv_type:ImageView"
                + " tv_goodsname:TextView tv_goodsnum:TextView iv_hour72:ImageView tv_money:TextView"
                + " tv_xiaoshu:TextView laout_ku:RelativeLayout tv_kunum:TextView laout_man:RelativeLayout"
                + " textSkaxes:TextView tv_reduce:Button tv_add:Button et_count:u.ExtendedEditText"
                + " delete:Button collect:Button rl_btn:RelativeLayout iv_activity:ImageView"},
            {"shoppcat_modifynum_dialog", "tv_del_cancel:TextView tv_del:TextView et_count:u.ExtendedEditText tv_reduce:Button"
                + " tv_add:Button"},
            {"shopping_sellorprder_tab_top", ".:TextView"},
            {"time_limit_rv_item", "iv_img:ImageView tv_goodsname:TextView tv_goodsnum:TextView tv_yuanmoney:TextView"
                + " tv_money:TextView tv_rmbmoney:TextView tv_btn:TextView tv_jianshu:TextView"
                + " ll_percent:LinearLayout tv_percent:TextView seekBar:u.MySeekBar"},
            {"wizard_frag3", "rl_startapp:RelativeLayout"},
            {"yesorno_pay_dialog", "tv_del_cancel:TextView tv_del:TextView iv_paytype:ImageView message:TextView"}
    };

    /**
     * A plain Activity, built fresh before each test, supplies the Context and theme used for
     * inflating. No activity of the app is started, so each layout is checked on its own.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity to resumed. Only its role as a Context is used after that.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * For every spec, the id must resolve to a view unless it is marked with ?, and the view must
     * be an instance of the named type. The /parent and =text suffixes are ignored here because
     * typeName strips them.
     */
    @Test
    public void everyLookedUpIdIsThereWithTheTypeTheCodeCastsTo() throws Exception {
        List<String> failures = new ArrayList<String>();
        for (String[] row : LAYOUTS) {
            View root = inflate(row[0], failures);
            // inflate has already recorded why this layout could not be built. Its specs are
            // skipped rather than each being reported as missing.
            if (root == null) {
                continue;
            }
            for (String spec : specs(row)) {
                // Example: for "item_tv?:TextView" the first part is "item_tv?". That part is
                // flagged optional and then stripped to "item_tv" before the lookup.
                String id = spec.split(":")[0];
                boolean optional = id.endsWith("?");
                id = id.replace("?", "");
                try {
                    // The type is resolved before the lookup, so an unknown class name reaches the
                    // catch below even when the view itself is absent.
                    Class<?> type = type(typeName(spec));
                    // find returns null both for an id with no R.id field and for an id that
                    // exists but is not in this layout, so both cases count as missing.
                    View v = find(root, id);
                    if (v == null) {
                        // An optional id may be absent. If it is present, it still goes through
                        // the type check in the next branch.
                        if (!optional) {
                            failures.add(row[0] + "/" + id + ": missing");
                        }
                    } else if (!type.isInstance(v)) {
                        failures.add(row[0] + "/" + id + ": " + v.getClass().getName() + " is not " + type.getName());
                    }
                } catch (ClassNotFoundException e) {
                    // An unknown type name is reported against this id, and the loop continues
                    // with the remaining specs.
                    failures.add(row[0] + "/" + id + ": class missing: " + e.getMessage());
                }
            }
        }
        // The assertion message is the count followed by every failure on its own line, so all
        // problems show up together.
        assertTrue(report(failures), failures.isEmpty());
    }

    /**
     * Only specs with a /parent suffix are checked. The view's direct parent must be an instance
     * of the named parent type, as the code's LayoutParams casts require.
     */
    @Test
    public void viewsWhoseLayoutParamsAreCastSitInTheRightParent() throws Exception {
        List<String> failures = new ArrayList<String>();
        for (String[] row : LAYOUTS) {
            View root = inflate(row[0], failures);
            if (root == null) {
                continue;
            }
            for (String spec : specs(row)) {
                // Example: "tv_carNum:TextView/FrameLayout=#" loses "=#", keeps
                // "TextView/FrameLayout", and splits into a type and a parent. "iv_back:ImageView"
                // splits into a single element and is skipped.
                String[] typeAndParent = spec.split("=")[0].split(":")[1].split("/");
                if (typeAndParent.length < 2) {
                    continue;
                }
                // The raw id part may still carry a ? marker; find strips it before the lookup.
                View v = find(root, spec.split(":")[0]);
                // No ClassNotFoundException is caught here, unlike the first test, so an unknown
                // parent type name ends this test with that exception rather than a list entry.
                Class<?> parent = type(typeAndParent[1]);
                // A missing view is reported as a wrong parent. isInstance of a null parent is
                // false, which also applies to the inflated root itself, because inflate leaves it
                // unattached.
                if (v == null || !parent.isInstance(v.getParent())) {
                    failures.add(row[0] + "/" + spec.split(":")[0] + ": parent is not " + parent.getName());
                }
            }
        }
        assertTrue(report(failures), failures.isEmpty());
    }

    /**
     * Only specs with = are checked. The view must be a TextView whose layout text equals the
     * wanted string, or, when the wanted value is #, is a whole number.
     */
    @Test
    public void defaultTextsTheCodeReadsBackAreSet() throws Exception {
        List<String> failures = new ArrayList<String>();
        for (String[] row : LAYOUTS) {
            for (String spec : specs(row)) {
                if (!spec.contains("=")) {
                    continue;
                }
                // The layout is inflated again for each such spec, so every check sees the XML
                // default text. If inflating fails, the failure is recorded once per spec.
                View root = inflate(row[0], failures);
                View v = root == null ? null : find(root, spec.split(":")[0]);
                // Example: "tv_btn:TextView=A-Z" wants "A-Z", and
                // "tv_carNum:TextView/FrameLayout=#" wants "#". The parent suffix sits before =
                // and does not affect this.
                String want = spec.split("=")[1];
                // A view that is missing or is not a TextView gives null text. That fails the
                // check and prints as "text null".
                String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
                // "#" accepts an optional minus sign followed by at least one digit, so "0" and
                // "-3" pass, while "", "1.5" and "+2" fail. Any other wanted value must match
                // exactly.
                boolean ok = text != null && ("#".equals(want) ? text.matches("-?\\d+") : want.equals(text));
                if (!ok) {
                    failures.add(row[0] + "/" + spec.split(":")[0] + ": text " + text + ", want " + want);
                }
            }
        }
        assertTrue(report(failures), failures.isEmpty());
    }

    /**
     * Inflates with a FrameLayout as the parent but with attachToRoot false. The root's XML layout
     * attributes are therefore read as FrameLayout params, and the root is not added to that
     * parent.
     */
    private View inflate(String layout, List<String> failures) {
        try {
            return LayoutInflater.from(activity).inflate(rid("layout", layout), new FrameLayout(activity), false);
        } catch (Throwable e) {
            Throwable cause = e;
            // Follows the cause chain to its innermost exception, so the report shows that
            // exception rather than an outer wrapper from the inflater.
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            failures.add(layout + ": cannot inflate: " + cause);
            // null tells each test to skip this layout's specs. The reason is already in failures.
            return null;
        }
    }

    private static String[] specs(String[] row) {
        // An empty spec string, as for home_brand_lastitem, yields no specs. Otherwise the string
        // is trimmed and split on runs of whitespace, so extra spaces never produce empty specs.
        return row[1].isEmpty() ? new String[0] : row[1].trim().split("\\s+");
    }

    private static String typeName(String spec) {
        // Every spec needs a colon. Example: "tv_carNum:TextView/FrameLayout=#" becomes
        // "tv_carNum:TextView/FrameLayout", then "TextView/FrameLayout", then "TextView".
        return spec.split("=")[0].split(":")[1].split("/")[0];
    }

    /**
     * The id "." returns the inflated root itself. Every other id is resolved through R.id by
     * reflection and looked up under the root.
     */
    private static View find(View root, String id) throws Exception {
        // Strips the optional marker here as well, so callers may pass the raw id part of a spec.
        id = id.replace("?", "");
        if (".".equals(id)) {
            return root;
        }
        try {
            return root.findViewById(rid("id", id));
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static int rid(String kind, String name) throws Exception {
        // Reads the static int field with the given name from the nested class R$kind, for example
        // R$layout.activity_main. An unknown name throws NoSuchFieldException, and an unknown kind
        // throws ClassNotFoundException.
        return Class.forName(APP + ".R$" + kind).getField(name).getInt(null);
    }

    /**
     * Expands the shorthand into a fully qualified class name. Examples: "u.MyListView" becomes
     * the app package plus ".utils.MyListView". "u.Banner.SimpleImageBanner" keeps Banner as a
     * package segment, because Class.forName would need $ for a nested class. "a.HackyViewPager"
     * goes under ".adapter.". "RadioGroup" becomes android.widget.RadioGroup.
     */
    private static Class<?> type(String t) throws ClassNotFoundException {
        String name;
        // "View" is matched exactly before the prefix checks, because any other bare name falls
        // through to android.widget.
        if ("View".equals(t)) {
            name = "android.view.View";
        } else if (t.startsWith("u.")) {
            name = APP + ".utils." + t.substring(2);
        } else if (t.startsWith("a.")) {
            name = APP + ".adapter." + t.substring(2);
        } else if (t.startsWith("v4.") || t.startsWith("v7.")) {
            // The v4. and v7. prefixes are kept: "v4.view.ViewPager" becomes
            // android.support.v4.view.ViewPager.
            name = "android.support." + t;
        } else if (t.startsWith("webkit.")) {
            // "webkit.WebView" becomes android.webkit.WebView.
            name = "android." + t;
        } else {
            name = "android.widget." + t;
        }
        // Single-argument Class.forName also initializes the class. An unknown name throws
        // ClassNotFoundException to the caller.
        return Class.forName(name);
    }

    private static String report(List<String> failures) {
        // Example: two failures give "2 problems:" followed by each failure on its own indented
        // line. An empty list gives just "0 problems:".
        StringBuilder sb = new StringBuilder(failures.size() + " problems:");
        for (String f : failures) {
            sb.append("\n  ").append(f);
        }
        return sb.toString();
    }
}
