/*
 * Shows a two-pane category browser: a left list of first-level categories, a right pane of their
 * children, and two banner images that open web pages. initView reads the stored user id, wires
 * the banners, then starts two independent requests. getOneDataforWeb fills the left list and
 * loads the first category's children through getTwoDataforWeb. getImgForWeb sets the banner
 * images and stores the page and share fields that the banner click handlers read later. Each
 * left-list tap calls getTwoDataforWeb again, which shows one shared loading dialog and rebuilds
 * the right adapter from the newest response.
 */
package com.example.jihuojie.jihuojiepro.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.activity.webview.ActWebViewActivity;
import com.example.jihuojie.jihuojiepro.activity.webview.CurrencyWebViewActivity;
import com.example.jihuojie.jihuojiepro.adapter.classify.ClassifyItemAdapter;
import com.example.jihuojie.jihuojiepro.adapter.classify.ClassifyRirhtAdapter;
import com.example.jihuojie.jihuojiepro.base.BaseDiscoverFragment;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyItemFragment extends BaseDiscoverFragment
{
    private RecyclerView rv_menu;
    private ClassifyItemAdapter classifyItemAdapter;
    private RecyclerView rv_right;
    /**
     * list, listid and twolist run in parallel: entry i of each describes the same second-level
     * category (its name, its id and its children), and all three are passed together to the
     * right-pane adapter.
     */
    private ArrayList<String> list;
    private ArrayList<String> listid;
    private ClassifyRirhtAdapter classifyRirhtAdapter;
    /**
     * Rebuilt as a new list on each parsed second-level response; each inner list holds maps with
     * the keys img, str and id.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> twolist;
    private ArrayList<HashMap<String, String>> twoclassfiylist;
    private HashMap<String, String> twoclassfiymap;
    private ImageView iv_new;
    private ImageView iv_black;
    /**
     * oneclassfiylist holds one map per first-level category with the keys img, name and id; the
     * menu adapter and its click listener both index into it, so a tapped position maps to the id
     * that getTwoDataforWeb sends.
     */
    private HashMap<String, String> oneclassfiymap;
    private ArrayList<HashMap<String, String>> oneclassfiylist;
    private ArrayList<String> listimg;
    private ArrayList<String> listStr;
    private int[] img = {R.mipmap.hzp_icon, R.mipmap.xs_icon, R.mipmap.baby_icon};
    private int[] img_light = {R.mipmap.hzp_icon_light, R.mipmap.xs_icon_light, R.mipmap.baby_icon_light};
    private String[] text = {"化妆品", "香水", "婴幼儿"};
    private String userId;
    /**
     * The fields from newisGradient to brgb are filled by getImgForWeb from the newGoods and
     * bfGoods sections and read by the banner click handlers; the new* fields serve iv_new, and
     * the black*, blark* and b* fields serve iv_black.
     */
    private String newisGradient;
    private String newrgb;
    private String blackshareIcon;
    private String blackshareSubhead;
    private String blackshareTitle;
    private String newshareIcon;
    private String newshareSubhead;
    private String newshareTitle;
    private String newshare;
    public String blackFridayTitle;
    private String newGoodsTitle;
    private String newGoodsH5;
    public String blarkFridayUrl;
    private String blackshareurl;
    private String bisGradient;
    private String brgb;
    /**
     * Created once by initProgressDialog and reused; getTwoDataforWeb opens it before any of its
     * callbacks can dismiss it.
     */
    private Dialog loadbar;
    /**
     * Counts getTwoDataforWeb calls; a response is applied only if the number captured at its call
     * still matches.
     */
    private int twoRequestSeq;

    public ClassifyItemFragment()
    {
        // These lists live as long as the fragment. list and listid are cleared before each
        // second-level load; oneclassfiylist is cleared before each first-level load.
        oneclassfiylist = new ArrayList<>();
        list = new ArrayList<>();
        listid = new ArrayList<>();

    }

    @Override
    public View initView()
    {
        View view = View.inflate(mActivity, R.layout.fragment_classfityitem, null);
        // The user id comes from the private "data" preferences and is read before any request
        // starts, so getImgForWeb's response can append it; when none is stored, string
        // concatenation appends the text "null".
        SharedPreferences sp = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        String user_id = sp.getString("userId", null);
        userId = user_id;
        rv_menu = (RecyclerView) view.findViewById(R.id.rv_menu);
        iv_new = (ImageView) view.findViewById(R.id.iv_new);
        iv_black = (ImageView) view.findViewById(R.id.iv_black);
        rv_right = (RecyclerView) view.findViewById(R.id.rv_right);
        rv_menu.setLayoutManager(new GridLayoutManager(mActivity, 1));
        rv_right.setLayoutManager(new GridLayoutManager(mActivity, 1));
        iv_new.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An isGradient value of "1" opens ActWebViewActivity; any other value, including
                // null before data arrives, opens CurrencyWebViewActivity. Both receive the same
                // extras.
                if("1".equals(newisGradient))//有渐变色
                {
                    // An empty, missing or literal "null" page address means there is nothing to
                    // open, so the tap is ignored; this is also the case until getImgForWeb has
                    // filled the field.
                    if("".equals(newGoodsH5)||"null".equals(newGoodsH5)||newGoodsH5==null)
                    {

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ActWebViewActivity.class);
                        // The user id is joined with "&", so the page address is expected to carry
                        // a query already; the share address got the same suffix when it was
                        // parsed.
                        intent.putExtra("url", newGoodsH5 + "&user_id="+userId);
                        intent.putExtra("title", newGoodsTitle);
                        intent.putExtra("shareUrl", newshare);
                        intent.putExtra("shareTitle", newshareTitle);
                        intent.putExtra("shareimageurl", newshareIcon);
                        intent.putExtra("sharedescribe", newshareSubhead);
                        intent.putExtra("rgb",newrgb);
                        startActivity(intent);
                    }
                }else
                {
                    if ("".equals(newGoodsH5) || "null".equals(newGoodsH5)||newGoodsH5==null) {

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                        intent.putExtra("url", newGoodsH5 + "&user_id="+userId);
                        intent.putExtra("title", newGoodsTitle);
                        intent.putExtra("shareUrl", newshare);
                        intent.putExtra("shareTitle", newshareTitle);
                        intent.putExtra("shareimageurl", newshareIcon);
                        intent.putExtra("sharedescribe", newshareSubhead);
                        intent.putExtra("rgb",newrgb);
                        startActivity(intent);
                    }
                }

            }
        });
        iv_black.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same activity choice as the iv_new handler, driven by bisGradient; here neither
                // the page address nor the share address gets the user id appended.
                if("1".equals(bisGradient))//有渐变色
                {
                    if("".equals(blarkFridayUrl)||"null".equals(blarkFridayUrl)||blarkFridayUrl==null)
                    {

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ActWebViewActivity.class);
                        intent.putExtra("url", blarkFridayUrl);
                        intent.putExtra("title", blackFridayTitle);
                        intent.putExtra("shareUrl", blackshareurl);
                        intent.putExtra("shareTitle", blackshareTitle);
                        intent.putExtra("shareimageurl", blackshareIcon);
                        intent.putExtra("sharedescribe", blackshareSubhead);
                        intent.putExtra("rgb",brgb);
                        startActivity(intent);
                    }
                }else
                {
                    if ("".equals(blarkFridayUrl) || "null".equals(blarkFridayUrl)||blarkFridayUrl==null) {

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CurrencyWebViewActivity.class);
                        intent.putExtra("url", blarkFridayUrl);
                        intent.putExtra("title", blackFridayTitle);
                        intent.putExtra("shareUrl", blackshareurl);
                        intent.putExtra("shareTitle", blackshareTitle);
                        intent.putExtra("shareimageurl", blackshareIcon);
                        intent.putExtra("sharedescribe", blackshareSubhead);
                        intent.putExtra("rgb",brgb);
                        startActivity(intent);
                    }
                }

            }
        });
        // Both requests run independently, so the category list and the banners may fill in either
        // order.
        getOneDataforWeb();
        getImgForWeb();
        return view;
    }

    /**
     * 取小图片
     */
    public void getImgForWeb()
    {
        // Sends a POST with no parameters. The "new" and "black" image paths in the response
        // control banner visibility, and the optional "newGoods" and "bfGoods" sections supply
        // what each banner opens.
        OkHttpUtils.post().url(NetworkConnectionsUtils.getNewOrBlackImg).build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e)
            {
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response)
            {
                if (response != null)
                {
                    try
                    {
                        JSONObject obj = new JSONObject(response);
                        String newimg;
                        String blackimg;
                        // A missing key, JSON null, an empty string or the text "null" all hide
                        // the banner; otherwise the relative path is appended to the fixed image
                        // host and loaded with a fallback logo on error.
                        if (!obj.isNull("new"))
                        {
                            newimg = obj.getString("new");
                            if ("".equals(newimg) || "null".equals(newimg) || newimg == null)
                            {
                                iv_new.setVisibility(View.GONE);
                            } else
                            {
                                iv_new.setVisibility(View.VISIBLE);
                                Glide.with(mActivity).load("http://www.mall.example/" + newimg)
                                        .error(R.mipmap.location_image_logo)
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_new);
                            }

                        } else
                        {
                            iv_new.setVisibility(View.GONE);
                        }
                        if (!obj.isNull("black"))
                        {
                            blackimg = obj.getString("black");
                            if ("".equals(blackimg) || "null".equals(blackimg) || blackimg == null)
                            {
                                iv_black.setVisibility(View.GONE);
                            } else
                            {
                                iv_black.setVisibility(View.VISIBLE);
                                Glide.with(mActivity).load("http://www.mall.example/" + blackimg)
                                        .error(R.mipmap.location_image_logo)
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_black);
                            }
                        } else
                        {
                            iv_black.setVisibility(View.GONE);
                        }
                        if (!obj.isNull("newGoods"))
                        {
                            JSONObject newGoods = obj.getJSONObject("newGoods");
                            // Within newGoods, H5, title and the newShare object are required.
                            // getString and getJSONObject throw if any is missing, the catch then
                            // shows the server error toast, and fields assigned before the failure
                            // keep their new values.
                            newGoodsH5 = newGoods.getString("H5");
                            newGoodsTitle = newGoods.getString("title");
                            JSONObject objnewShare = newGoods.getJSONObject("newShare");
                            newshare = objnewShare.getString("share");
                            newshare += "&user_id="+userId;
                            newshareIcon = objnewShare.getString("shareIcon");
                            newshareTitle = objnewShare.getString("shareTitle");
                            newshareSubhead = objnewShare.getString("shareSubhead");
                            // isGradient and rgb are optional; when absent, the value from an
                            // earlier response, or null, stays in place.
                            if(!objnewShare.isNull("isGradient"))
                            {
                                newisGradient = objnewShare.getString("isGradient");
                            }
                            if(!objnewShare.isNull("rgb"))
                            {
                                newrgb = objnewShare.getString("rgb");
                            }

                        }
                        // bfGoods is parsed the same way, from its bfShare object, but the user id
                        // is not appended to its share address.
                        if (!obj.isNull("bfGoods"))
                        {
                            JSONObject bfGoods = obj.getJSONObject("bfGoods");
                            blarkFridayUrl = bfGoods.getString("H5");
                            blackFridayTitle = bfGoods.getString("title");
                            JSONObject bfShare = bfGoods.getJSONObject("bfShare");
                            blackshareurl = bfShare.getString("share");
                            blackshareIcon = bfShare.getString("shareIcon");
                            blackshareTitle = bfShare.getString("shareTitle");
                            blackshareSubhead = bfShare.getString("shareSubhead");
                            if(!bfShare.isNull("isGradient"))
                            {
                                bisGradient = bfShare.getString("isGradient");
                            }
                            if(!bfShare.isNull("rgb"))
                            {
                                brgb = bfShare.getString("rgb");
                            }
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 取一级分类取二级分类
     */
    public void getOneDataforWeb()
    {
        // POSTs with no parameters and expects a JSON array of categories, each needing cat_logo,
        // cat_name and cat_id. For example, {"cat_logo":"a.png","cat_name":"X","cat_id":"7"}
        // becomes a map whose img is the image host plus a.png, whose name is X and whose id is 7.
        OkHttpUtils.post().url(NetworkConnectionsUtils.classfiyDataOne).build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e)
            {
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response)
            {
                if (response != null)
                {
                    try
                    {
                        JSONArray array = new JSONArray(response);
                        // Clearing first keeps a repeated load from appending duplicates to the
                        // list the menu adapter shows.
                        oneclassfiylist.clear();
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject arrayobj = array.getJSONObject(i);
                            oneclassfiymap = new HashMap<>();
                            oneclassfiymap.put("img", "http://www.mall.example/" + arrayobj.getString("cat_logo"));
                            oneclassfiymap.put("name", arrayobj.getString("cat_name"));
                            oneclassfiymap.put("id", arrayobj.getString("cat_id"));
                            oneclassfiylist.add(oneclassfiymap);
                        }
                        // When the array holds at least one category, the first one is loaded into
                        // the right pane at once, so the pane is not empty on open.
                        if (oneclassfiylist.size() > 0)
                        {
                            getTwoDataforWeb(oneclassfiylist.get(0).get("id"));
                        }
                        // A new adapter is set on each successful load; the listener reads
                        // oneclassfiylist at tap time to turn the position into a category id.
                        classifyItemAdapter = new ClassifyItemAdapter(oneclassfiylist, mActivity);
                        rv_menu.setAdapter(classifyItemAdapter);
                        classifyItemAdapter.setOnItemClickListener(new ClassifyItemAdapter.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(int position)
                            {
                                getTwoDataforWeb(oneclassfiylist.get(position).get("id"));
                            }
                        });
                    } catch (JSONException e)
                    {
                        // On a parse error, no new adapter is set and no child request is made.
                        e.printStackTrace();
                        Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Replaces the right pane with the children of category id, sent as "parents". Every exit path
     * of the latest request dismisses the dialog opened here.
     */
    public void getTwoDataforWeb(String id)
    {
        // The dialog opens before the request and stays up until one of the callbacks below
        // dismisses it.
        initProgressDialog();
        final int seq = ++twoRequestSeq;
        // Each tap starts a new request, and responses may arrive out of order; responses to older
        // requests are ignored, so only the latest one fills the pane. The single shared dialog is
        // dismissed by the latest response or by any error.
        OkHttpUtils.post().url(NetworkConnectionsUtils.classfiyDataTwo).addParams("parents", id).build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e)
            {
                loadbar.dismiss();
                Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response)
            {
                // For example, taps on categories 7 then 9 give seq 1 and 2; if the reply for 7
                // arrives after the reply for 9, 1 differs from twoRequestSeq 2, so it returns
                // without touching the pane.
                if (seq != twoRequestSeq)
                {
                    return;
                }
                if (response != null)
                {
                    try
                    {
                        if (list.size() > 0)
                        {
                            list.clear();
                        }
                        listid.clear();
                        // A literal "null" body means the category has no children: parsing is
                        // skipped and the cleared name and id lists go to the adapter.
                        if(!response.equals("null"))
                        {
                            JSONArray array = new JSONArray(response);
                            twolist = new ArrayList<>();
                            // Each array element needs cat_name, cat_id and a child array. Its
                            // name and id go to list and listid, and its children go to a new
                            // inner list at the same index of twolist, with each child's cat_logo
                            // prefixed by the image host.
                            for (int i = 0; i < array.length(); i++)
                            {
                                twoclassfiylist = new ArrayList<>();
                                JSONObject arrobj = array.getJSONObject(i);
                                list.add(arrobj.getString("cat_name"));
                                listid.add(arrobj.getString("cat_id"));
                                JSONArray childarr = arrobj.getJSONArray("child");
                                for (int j = 0; j < childarr.length(); j++)
                                {
                                    JSONObject childobj = childarr.getJSONObject(j);
                                    twoclassfiymap = new HashMap<>();
                                    twoclassfiymap.put("img", "http://www.mall.example/" + childobj.getString("cat_logo"));
                                    twoclassfiymap.put("str", childobj.getString("cat_name"));
                                    twoclassfiymap.put("id", childobj.getString("cat_id"));
                                    twoclassfiylist.add(twoclassfiymap);
                                }
                                twolist.add(twoclassfiylist);
                            }
                        }
                        // A new adapter replaces the old one instead of notifying it, so the right
                        // pane shows the lists built in this response.
                        classifyRirhtAdapter = new ClassifyRirhtAdapter(list, listid, twolist, mActivity);
                        rv_right.setAdapter(classifyRirhtAdapter);
                        loadbar.dismiss();
                    } catch (JSONException e)
                    {
                        // On a parse error the dialog is still dismissed, and the previous adapter
                        // stays set.
                        loadbar.dismiss();
                        e.printStackTrace();
                        Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    loadbar.dismiss();
                    Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates the loading dialog on first use and shows it on every call; because one instance is
     * shared, overlapping requests show and dismiss the same dialog.
     */
    public void initProgressDialog()
    {
        if (loadbar == null)
        {
            loadbar = new Dialog(mActivity, R.style.load_dialog);
            // Touches outside the dialog do not close it, so it stays until a request callback
            // dismisses it.
            loadbar.setCanceledOnTouchOutside(false);
            View v = mActivity.getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.show();
        } else
        {
            loadbar.show();
        }
    }
}
