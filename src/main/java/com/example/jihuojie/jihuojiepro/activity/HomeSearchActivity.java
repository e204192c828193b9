/*
 * Runs a search screen: it shows recent searches and hot keywords from the server, offers live
 * suggestions while the user types, and passes the final query to SearchResultActivity. onCreate
 * binds the views and listeners, then starts three independent async POSTs that fill the recent
 * and hot lists, a brand and category name list, and a list of goods serial numbers. While the
 * user types, input that IsRegularUtils.isNumNo accepts is matched against the serial list in
 * memory. Other input is matched against JSON cached in SharedPreferences under "searchJson", with
 * a server request as the fallback. Every result list is shown in the single lv_History by
 * swapping its adapter, and lv_History, tv_noHistory and mSearchActivity are public static.
 */
package com.example.jihuojie.jihuojiepro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.adapter.search.HistoryListviewAdapter;
import com.example.jihuojie.jihuojiepro.adapter.search.MohuSearchListviewAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseActivity;
import com.example.jihuojie.jihuojiepro.utils.IsRegularUtils;
import com.example.jihuojie.jihuojiepro.utils.MyListView;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.StatusBarUtil;
import com.example.jihuojie.jihuojiepro.utils.ZFlowLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearchActivity extends BaseActivity{
	private ImageView iv_back,//返回
		iv_textdel;//删除搜索文字
	private EditText et_searchtext;//搜索框
	private ZFlowLayout zflayout;
	/**
	 * One list view serves three roles depending on the adapter last set: recent history,
	 * serial-number matches, or fuzzy brand/goods matches.
	 */
	public static MyListView lv_History;//最近搜索列表
	public static TextView tv_noHistory;//无最近搜索
	private TextView tv_remen,//热搜
		tv_search,//搜索
		tv_zuijin;//最近搜索或搜索结果
	private HistoryListviewAdapter historyListviewAdapter;
	private MohuSearchListviewAdapter mohuSearchListviewAdapter;
	/**
	 * texts and historyId are parallel lists filled together in getHotSearchData, so index i of
	 * one belongs to index i of the other when both go to HistoryListviewAdapter.
	 */
	private ArrayList<String> texts = new ArrayList<String>();//最近搜索文字List
	private ArrayList<String> historyId = new ArrayList<String>();//最近搜索ID
	private ArrayList<String> mLabelsList = new ArrayList<String>();//搜索热词List
	/**
	 * searchArr and searchArrId are parallel: brand names are appended first, then category names,
	 * and each id carries a kind suffix, e.g. brand id 12 is stored as "12,b" and category id 7 as
	 * "7,c".
	 */
	private ArrayList<String> searchArr = new ArrayList<String>();//数据库
	/**
	 * mohuStr and mohuStrId are parallel and are replaced with fresh lists on every fuzzy search,
	 * so an adapter never sees entries from an earlier keystroke.
	 */
	private ArrayList<String> mohuStr;//品牌名
	private ArrayList<String> mohuStrId;//品牌ID
	private ArrayList<HashMap<String, String>> mohuList;
	private HashMap<String, String> mohuMap;
	private ArrayList<String> searchArrId = new ArrayList<String>();//品牌、品类ID
	private ArrayList<String> searchList = new ArrayList<String>();//临时数据库
	/**
	 * Filled once by getNumDataForWeb; searchListNum is cleared and rebuilt from it on every
	 * keystroke of numeric input.
	 */
	private ArrayList<String> searchArrNum = new ArrayList<String>();//数据库
	private ArrayList<String> searchListNum = new ArrayList<String>();//临时数据库
	public static Activity mSearchActivity = null;
	private Dialog loadbar;
	private String userId,login_state;
    /**
     * Initial query taken from the "text" intent extra; it is null when the extra is absent.
     */
    public String text = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homesearch);
        /**
         * 设置状态栏黑色字体图标
         */
        StatusBarUtil.initWindow(HomeSearchActivity.this, Color.parseColor("#ffffff"), false);
        
        mSearchActivity = this;
        
        // Mode 0 is MODE_PRIVATE; userId and login_state stay null when nothing has been stored,
        // and getHotSearchData sends an empty user_id in that case.
        SharedPreferences sharedata = getSharedPreferences("data", 0);
        userId = sharedata.getString("userId", null);
        login_state = sharedata.getString("login_state", null);
        
        text = getIntent().getStringExtra("text");
        
        //ID绑定
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {//返回
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        iv_textdel = (ImageView) findViewById(R.id.iv_textdel);
        et_searchtext = (EditText) findViewById(R.id.et_searchtext);
        zflayout = (ZFlowLayout) findViewById(R.id.zflayout);
        tv_noHistory = (TextView) findViewById(R.id.tv_noHistory);        
        lv_History = (MyListView) findViewById(R.id.lv_History);//最近搜索
        tv_remen = (TextView) findViewById(R.id.tv_remen);
        tv_search = (TextView) findViewById(R.id.tv_search);//搜索
        tv_zuijin = (TextView) findViewById(R.id.tv_zuijin);
        
        // The TextWatcher is attached only further down, so this prefill does not trigger
        // suggestions; the cursor is moved to the end of the text.
        if(!"".equals(text) && text != null)
        {
        	et_searchtext.setText(text);
        	et_searchtext.setSelection(text.length());
        	et_searchtext.setSelection(text.length());
        }
        
        // Blank or whitespace-only input only shows a toast. Otherwise the trimmed text is sent
        // with an empty textId and type "sou", and the field is cleared, which fires
        // afterTextChanged with length 0 and restores the history view.
        tv_search.setOnClickListener(new View.OnClickListener() {//搜索
			@Override
			public void onClick(View v) {
				if (et_searchtext.getText().toString().trim().equals("")) {
                    Toast.makeText(HomeSearchActivity.this, "请输入要查询的文字！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(HomeSearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("text",et_searchtext.getText().toString().trim());//搜索文字
                    intent.putExtra("textId","");//搜索文字Id
                    intent.putExtra("type","sou");//搜索页面标识
                    startActivity(intent);
                    et_searchtext.setText("");
                }
			}
		});
        
		et_searchtext.addTextChangedListener(new TextWatcher() {//编辑搜索框执行方法
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, 
					int count, int after){
	        }		
			// s.length() counts raw characters, but edit is trimmed, so a box holding only spaces
			// still enters suggestion mode with an empty edit. If that reaches getSearchMohu, the
			// empty string matches every key because indexOf returns 0.
			public void afterTextChanged(Editable s){
	            if(s.length() > 0){//搜索框中有信息的情况下
	            	String edit = et_searchtext.getText().toString().trim();
	            	tv_noHistory.setVisibility(View.GONE);
	        		lv_History.setVisibility(View.VISIBLE);
	        		tv_remen.setVisibility(View.GONE);
                	zflayout.setVisibility(View.GONE);
                	tv_zuijin.setText("搜索结果");
	            	
	            	// Substring match on serial numbers, e.g. typing "123" keeps "A1234" and drops
	            	// "A9999"; null is passed as the id list because serials have no ids here.
	            	if(IsRegularUtils.isNumNo(edit))//如果搜索的是数字
	            	{
	            		searchListNum.clear();
	            		if(searchArrNum.size() != 0)
		            	{
		            		for (int i = 0; i < searchArrNum.size(); i++) {
		        				if(searchArrNum.get(i).contains(edit))
		        				{
		        					searchListNum.add(searchArrNum.get(i));
		        				}
		        			}
		            	}
	            		historyListviewAdapter = new HistoryListviewAdapter(searchListNum, null, HomeSearchActivity.this);
           				lv_History.setAdapter(historyListviewAdapter);//数据加载
	            	}else
	            	{
	            		getSearchMohu(edit);//模糊搜索数据
	            	}
	            }if(s.length() == 0){//没有信息的情况下
	            	if(texts.size() == 0) {//没有搜索历史
            			tv_noHistory.setVisibility(View.VISIBLE);
            			lv_History.setVisibility(View.GONE);
            		}else {
            			// A new adapter is built from texts each time the box is emptied, because
            			// typing replaced lv_History's adapter with a suggestion adapter.
            			historyListviewAdapter = new HistoryListviewAdapter(texts, historyId, HomeSearchActivity.this);
            			lv_History.setAdapter(historyListviewAdapter);//数据加载
            			tv_noHistory.setVisibility(View.GONE);
            			lv_History.setVisibility(View.VISIBLE);
            		}
	            	tv_zuijin.setText("最近搜索");
	        		tv_remen.setVisibility(View.VISIBLE);
                	zflayout.setVisibility(View.VISIBLE);
	            }
	        }  
		});
		//加载编辑框中最近搜索的数据
        if(texts.size() == 0) {//没有搜索历史
			tv_noHistory.setVisibility(View.VISIBLE);
			lv_History.setVisibility(View.GONE);
		}else {
			tv_noHistory.setVisibility(View.GONE);
			lv_History.setVisibility(View.VISIBLE);
		}
        iv_textdel.setOnClickListener(new View.OnClickListener() {//删除编辑框中内容
			@Override
			public void onClick(View v) {
				et_searchtext.setText("");
			}
		});
        
        // The keyboard is hidden first for any editor action. The second branch catches IME_NULL,
        // which a hardware Enter key reports. Returning true marks the action as consumed so the
        // IME skips its default handling.
        et_searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {//监听软件盘点击搜索键
             @Override
             public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                 InputMethodManager imm = (InputMethodManager) et_searchtext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                 imm.hideSoftInputFromWindow(HomeSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                 boolean mIsSend = false;
                 if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	 if (et_searchtext.getText().toString().trim().equals("")) {
                         Toast.makeText(HomeSearchActivity.this, "请输入要查询的文字！", Toast.LENGTH_SHORT).show();
                     } else {
                         Intent intent = new Intent();
                         intent.setClass(HomeSearchActivity.this, SearchResultActivity.class);
                         intent.putExtra("text",et_searchtext.getText().toString().trim());//搜索文字
                         intent.putExtra("textId","");//搜索文字Id
                         intent.putExtra("type","sou");//搜索页面标识
                         startActivity(intent);
                         et_searchtext.setText("");
                     }
                     mIsSend = true;
                 } else if (actionId == EditorInfo.IME_ACTION_SEARCH
                         || actionId == EditorInfo.IME_NULL) {
                	 if (et_searchtext.getText().toString().trim().equals("")) {
                         Toast.makeText(HomeSearchActivity.this, "请输入要查询的文字！", Toast.LENGTH_SHORT).show();
                     } else {
                         Intent intent = new Intent();
                         intent.setClass(HomeSearchActivity.this, SearchResultActivity.class);
                         intent.putExtra("text",et_searchtext.getText().toString().trim());//搜索文字
                         intent.putExtra("textId","");//搜索文字Id
                         intent.putExtra("type","sou");//搜索页面标识
                         startActivity(intent);
                         et_searchtext.setText("");
                     }
                     mIsSend = true;
                 }
                 return mIsSend;
             }
         });

        // The three requests run concurrently and their responses may arrive in any order; until
        // getNumDataForWeb answers, numeric input finds no matches.
        getDataForWeb();//获取数据库中数据
        getNumDataForWeb();//获取数据库中数据
        getHotSearchData();//获取最近搜索以及热搜内容
    }
	/**
	 * One TextView per hot keyword is appended to zflayout, and its tag holds its index. On click
	 * the keyword is read from mLabelsList at that index, so the click uses the list's contents at
	 * click time. Unlike the search button, this does not clear the input field. Margin and
	 * padding values are in pixels.
	 */
	private void initLabel() {
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
        		ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(30, 30, 10, 10);
        for (int i = 0; i < mLabelsList.size(); i++) {
            final TextView textView = new TextView(this);
            textView.setTag(i);
            textView.setTextSize(14);
            textView.setText(mLabelsList.get(i));
            textView.setPadding(15,9,15,9);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            zflayout.addView(textView, layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(HomeSearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("text",mLabelsList.get((Integer) textView.getTag()));//搜索文字
                    intent.putExtra("textId","");//搜索文字Id
                    intent.putExtra("type","sou");//搜索页面标识
                    startActivity(intent);
                }
            });
        }
	}
	
	/**
	 * Reads the cached JSON and walks the keys of its "data" object, each key a brand name mapped
	 * to an array of entries. A key matches by case-insensitive substring, e.g. key "Nike" matches
	 * input "ik". A matching key with a non-empty array adds the key and its first entry's
	 * brand_id to mohuStr/mohuStrId, and every entry of a matching key goes to mohuList. When no
	 * key qualifies or there is no cache, the search falls back to the server. A parse error is
	 * only printed, and the shown list stays as it was.
	 */
	public void getSearchMohu(String searchstr){//模糊搜索
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		String response = sharedata.getString("searchJson", null);
		if(response != null)
		{
			try {
				JSONObject objdata = new JSONObject(response).getJSONObject("data");//解析首位的JsonObject是data
				mohuList = new ArrayList<HashMap<String, String>>();
		       	mohuStr = new ArrayList<String>();
		       	mohuStrId = new ArrayList<String>();
		       	Iterator<String> iterator = objdata.keys();
		       	while(iterator.hasNext()){
		       		String key = iterator.next();
		       		objdata.getString(key);
		       		if(key.toUpperCase().indexOf(searchstr.toUpperCase())!=-1) //循环查找数据
		        	  {
		        		  if(objdata.getJSONArray(key).length() > 0)//有品类时，value值为品类，key值为品牌名
						  {
		        			  mohuStr.add(key);
		        			  mohuStrId.add(objdata.getJSONArray(key).getJSONObject(0).getString("brand_id")); 
						  }
						  JSONArray arrbrand = objdata.getJSONArray(key);
						  for(int i = 0; i<arrbrand.length(); i++) {
							  JSONObject objbrand = arrbrand.getJSONObject(i);
							  mohuMap = new HashMap<String, String>();
							  mohuMap.put("brand_id", objbrand.getString("brand_id"));//品牌ID
							  mohuMap.put("brand_keywords", objbrand.getString("brand_keywords"));//品牌名（模糊搜索的商品品牌）
							  mohuMap.put("threeCatId", objbrand.getString("threeCatId"));//品类ID
							  mohuList.add(mohuMap);
						  }
		        	 }
		        }
		       	// Fallback depends on mohuStr, not mohuList, so a key that matches but has an
		       	// empty array still counts as no match.
		       	if(mohuStr.size() >0){
		       		mohuSearchListviewAdapter = new MohuSearchListviewAdapter(mohuList, mohuStr, mohuStrId, "", HomeSearchActivity.this);
	    			lv_History.setAdapter(mohuSearchListviewAdapter);//数据加载
		       	}else{
		       		nogetsearchmohu(searchstr);
		        } 
		 	}catch (Exception e) {
				e.printStackTrace(); 
			}
		}else{
			nogetsearchmohu(searchstr);
		}
        		      		
     }
	
	/**
	 * Server-side fuzzy search on goods, posting the text as "keywords".
	 */
	public void nogetsearchmohu(final String searchstr){
		OkHttpUtils
		.post().url(NetworkConnectionsUtils.nogetsearchmohu)
		.addParams("keywords", searchstr)
    	.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(HomeSearchActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(String response) {
				// Drops responses for outdated input: if the user typed "ab" then "abc", the late
				// reply for "ab" no longer equals the field text and is ignored.
				if (!searchstr.equals(et_searchtext.getText().toString().trim())) {
					return;
				}
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						// Goods rows reuse the adapter's keys: goods_name goes under
						// brand_keywords and spec_sn under threeCatId, plus cat_id. mohuStr and
						// mohuStrId stay empty, and the "goods" mode string tells the adapter
						// which layout of data it holds. An empty goodsMsg still replaces the list
						// with an empty one.
						mohuList = new ArrayList<HashMap<String, String>>();
						mohuStr = new ArrayList<String>();
						mohuStrId = new ArrayList<String>();
						JSONArray goodsMsg = obj.getJSONArray("goodsMsg");
						for (int i = 0; i < goodsMsg.length(); i++) {
							JSONObject objgoodsMsg = goodsMsg.getJSONObject(i);
							mohuMap = new HashMap<String, String>();
							mohuMap.put("brand_id", objgoodsMsg.getString("brand_id"));//品牌ID
							mohuMap.put("brand_keywords", objgoodsMsg.getString("goods_name"));//商品名
							mohuMap.put("threeCatId", objgoodsMsg.getString("spec_sn"));//规格编号
							mohuMap.put("cat_id", objgoodsMsg.getString("cat_id"));//品类ID
							mohuList.add(mohuMap);
						}
						
						mohuSearchListviewAdapter = new MohuSearchListviewAdapter(mohuList, mohuStr, mohuStrId, "goods", HomeSearchActivity.this);
		    			lv_History.setAdapter(mohuSearchListviewAdapter);//数据加载
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(HomeSearchActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
				}
			}	
		});
	}
	
	/**
	 * Shows the loading dialog, then posts user_id, sending an empty string when no user is
	 * stored. The reply's "now" array feeds the recent list and its "hot" array feeds the keyword
	 * labels. The dialog is dismissed on every outcome: network error, parse error, null reply and
	 * success.
	 */
	public void getHotSearchData()
	{
		initProgressDialog();
		PostFormBuilder builder = OkHttpUtils
				.post().url(NetworkConnectionsUtils.hotSearch);
		if (userId == null) {
			builder.addParams("user_id", "");
		} else {
			builder.addParams("user_id", userId);
		}
		builder.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				loadbar.dismiss();
				Toast.makeText(HomeSearchActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						JSONArray arrnow = obj.getJSONArray("now");
						JSONArray arrhot = obj.getJSONArray("hot");
						// Clearing first keeps a repeated call from appending a second copy of the
						// keywords to texts and mLabelsList.
						if(texts.size() != 0)
						{
							texts.clear();
						}
						if(mLabelsList.size() != 0)
						{
							mLabelsList.clear();
						}
						// An empty "now" array hides the list in favour of the no-history label.
						if(arrnow.length() == 0){
					    	tv_noHistory.setVisibility(View.VISIBLE);
							lv_History.setVisibility(View.GONE);
					    }else{
						    for (int i = 0; i < arrnow.length(); i++) {
								JSONObject objnow = arrnow.getJSONObject(i);
								texts.add(objnow.getString("keyword"));
								historyId.add(objnow.getString("id"));
							  }
						    historyListviewAdapter = new HistoryListviewAdapter(texts, historyId, HomeSearchActivity.this);
		            		lv_History.setAdapter(historyListviewAdapter);//数据加载
		            		tv_noHistory.setVisibility(View.GONE);
                    		lv_History.setVisibility(View.VISIBLE);
					    }
						for (int i = 0; i < arrhot.length(); i++) {
							JSONObject objhot = arrhot.getJSONObject(i);
							mLabelsList.add(objhot.getString("keyword"));
						}
						
						// initLabel must run after mLabelsList is filled, since it builds one view
						// per entry present at that moment.
						initLabel();
						loadbar.dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
						loadbar.dismiss();
					}
				}else{
					loadbar.dismiss();
					Toast.makeText(HomeSearchActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
				}
			}	
		});
	}
	
	/**
	 * Posts with no parameters and expects an object holding "brand" and "category" arrays. Their
	 * names and suffixed ids are appended to searchArr/searchArrId. A missing array or field
	 * throws and shows the server-error toast, and rows added before the failure are kept.
	 */
	public void getDataForWeb(){//获取数据库中数据
     OkHttpUtils
     .post().url(NetworkConnectionsUtils.mohuSearch)
       .build()
       .execute(new StringCallback() {
	         @Override
	         public void onError(Call call, Exception e) {
	    	    Toast.makeText(HomeSearchActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
	          }
	          @Override
	          public void onResponse(String response) {
	              if (response != null) {
			           try {
						JSONObject obj = new JSONObject(response);
						JSONArray brand = obj.getJSONArray("brand");
						JSONArray category = obj.getJSONArray("category");
						if(brand.length() != 0)
						{
							for (int i = 0; i < brand.length(); i++) {
								JSONObject objbrand = brand.getJSONObject(i);
								searchArr.add(objbrand.getString("brand_name"));
								searchArrId.add(objbrand.getString("brand_id")+",b");
							}
						}
						if(category.length() != 0)
						{
							for (int i = 0; i < category.length(); i++) {
								JSONObject objcategory = category.getJSONObject(i);
								searchArr.add(objcategory.getString("cat_name"));
								searchArrId.add(objcategory.getString("cat_id")+",c");
							}
						}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(HomeSearchActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
				}
		     }
		  else{
			Toast.makeText(HomeSearchActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
		}
       }
    });
  }
	
	/**
	 * Expects a top-level JSON array and collects each goods_sn into searchArrNum. Unlike
	 * getDataForWeb, a parse failure is only printed and shows no toast.
	 */
	public void getNumDataForWeb(){//获取数据库中数据
	     OkHttpUtils
	     .post().url(NetworkConnectionsUtils.mohuNumSearch)
	       .build()
	       .execute(new StringCallback() {
		         @Override
		         public void onError(Call call, Exception e) {
		    	    Toast.makeText(HomeSearchActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
		          }
		          @Override
		          public void onResponse(String response) {
		              if (response != null) {
				           try {
							JSONArray brand = new JSONArray(response);
							if(brand.length() != 0)
							{
								for (int i = 0; i < brand.length(); i++) {
									JSONObject objbrand = brand.getJSONObject(i);
									searchArrNum.add(objbrand.getString("goods_sn"));
								}
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
			     }
			  else{
				Toast.makeText(HomeSearchActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
			}
	       }
	    });
	  }

	public void initProgressDialog(){  
	     // The dialog is built once and reused on later calls. It uses the anim_load layout and is
	     // not dismissed by touches outside it.
	     if (loadbar == null) {  
	         loadbar = new Dialog(this, R.style.load_dialog);  
	         loadbar.setCanceledOnTouchOutside(false);  
	         View v = getLayoutInflater().inflate(R.layout.anim_load, null);  
	         loadbar.setContentView(v);  
	         loadbar.show();  
	     }else{
	    	 loadbar.show();
	     }
    }  
}
