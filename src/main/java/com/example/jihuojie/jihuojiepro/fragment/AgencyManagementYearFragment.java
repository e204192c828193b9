/*
 * Shows the logged-in user's spending for the current year as a column chart, along with two
 * totals. initView reads userId from the "data" shared preferences and binds the views. It then
 * calls gettime, which sets rtyear, before getDataForWeb posts user_id and that year. The response
 * callback fills both totals, builds one X-axis label and one single-subcolumn column per entry of
 * userPerMonthPrice, and hands the assembled ColumnChartData to the chart. One loading dialog is
 * shown before each request and dismissed on each callback path; touching a column toasts its
 * value.
 */
package com.example.jihuojie.jihuojiepro.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jihuojie.jihuojiepro.R;
import com.example.jihuojie.jihuojiepro.base.BaseDiscoverFragment;
import com.example.jihuojie.jihuojiepro.utils.NetworkConnectionsUtils;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.listener.ColumnChartOnValueSelectListener;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.Axis;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.AxisValue;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.Column;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.ColumnChartData;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.model.SubcolumnValue;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.util.ChartUtils;
import com.example.jihuojie.jihuojiepro.utils.hellocharts.view.ColumnChartView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgencyManagementYearFragment extends BaseDiscoverFragment {

    private TextView tv_year;
    private TextView tv_paymonth;
    private TextView tv_payyear;
    /**
     * rtyear is a four-digit year and rtmonth a two-digit month, both formatted in GMT+8 by
     * gettime; only rtyear is sent with the request.
     */
    private String rtyear, rtmonth;
    private ColumnChartView mColumnChartView;
    private ColumnChartData data;
    /**
     * Null when the preferences hold no "userId"; it is passed to addParams unchanged.
     */
    private String userId;
    /**
     * Built lazily by initProgressDialog and reused for every later request, so repeated loads
     * show the same dialog instance.
     */
    private Dialog loadbar = null;

    /**
     * priceList keeps totalPrice strings in response order, so index i here matches axisXList
     * entry i and chart column i.
     */
    private ArrayList<String> priceList;
    private ArrayList<AxisValue> axisXList, axisYList;

    /**
     * the data type
     */
    private static final int DEFAULT_DATA = 0;
    private static final int SUBCOLUMNS_DATA = 1;
    private static final int STACKED_DATA = 2;
    private static final int NEGATIVE_SUBCOLUMNS_DATA = 3;
    private static final int NEGATIVE_STACKED_DATA = 4;
    private int dataType = DEFAULT_DATA;

    /**
     * hasAxes
     */
    private boolean hasAxes = true;
    /**
     * hasAxesNames
     */
    private boolean hasAxesNames = true;
    /**
     * hasLabels
     */
    private boolean hasLabels = false;
    /**
     * Both label flags are copied onto every column; with both false, bar values are only seen
     * through the touch toast.
     */
    private boolean hasLabelForSelected = false;

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_year, null);
        SharedPreferences preferences = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);

        tv_year = (TextView) view.findViewById(R.id.tv_year);
        tv_paymonth = (TextView) view.findViewById(R.id.tv_paymonth);
        tv_payyear = (TextView) view.findViewById(R.id.tv_payyear);

        mColumnChartView = (ColumnChartView) view.findViewById(R.id.mColumnChartView);
        // Selecting a bar goes to ValueTouchListener, which shows that bar's value in a toast.
        mColumnChartView.setOnValueTouchListener(new ValueTouchListener());

        mColumnChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the chart only requests landscape orientation for the hosting
                // activity; the data is not reloaded here.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
        });

        // gettime must run before getDataForWeb because it assigns rtyear, which the request sends
        // as "year"; it also writes tv_year, so the view lookups above must come first.
        gettime();

        /*获取数据*/
        getDataForWeb();

        return view;
    }

    private void getDataForWeb() {
        // The dialog goes up before the asynchronous post; the error path, the empty-response
        // path, the success path and the JSON-failure path each dismiss it.
        initProgressDialog();
        OkHttpUtils.post()
                .url(NetworkConnectionsUtils.getVipYearData)
                .addParams("user_id", userId)
                .addParams("year", rtyear)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null or empty body counts as a server error; the totals and chart keep
                        // whatever they showed before.
                        if (response == null || "".equals(response)) {
                            loadbar.dismiss();
                            Toast.makeText(getActivity(), "服务器异常！", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                loadbar.dismiss();
                                JSONObject obj = new JSONObject(response);
                                // getJSONObject, getString and getJSONArray throw JSONException
                                // when a key is missing, which lands in the catch below with the
                                // same server-error toast.
                                JSONObject objconsumeInfo = obj.getJSONObject("consumeInfo");

                                String yearConsumePrice = objconsumeInfo.getString("yearConsumePrice");
                                String historyConsumePrice = objconsumeInfo.getString("historyConsumePrice");

                                JSONArray userPerMonthPrice = obj.getJSONArray("userPerMonthPrice");

                                tv_paymonth.setText(yearConsumePrice);
                                tv_payyear.setText(historyConsumePrice);


                                // The three lists are recreated for each response so a reload does
                                // not append to the previous year's entries.
                                axisXList = new ArrayList<>();
                                axisYList = new ArrayList<>();
                                priceList = new ArrayList<>();

                                for (int i = 0; i < userPerMonthPrice.length(); i++) {
                                    JSONObject objuserPerMonthPrice = userPerMonthPrice.getJSONObject(i);
                                    String totalPrice = objuserPerMonthPrice.getString("totalPrice");
                                    String strMonth = objuserPerMonthPrice.getString("strMonth");

                                    // The X position is the entry index i, not the month number;
                                    // only the label text comes from strMonth.
                                    AxisValue axisValueX = new AxisValue(i);
                                    int aa = userPerMonthPrice.length() - 1;
                                    // Label rules: the last entry and the middle entries use
                                    // strMonth parsed as an integer, so "03" becomes "3". The
                                    // first entry is always labelled "1" whatever its strMonth
                                    // says. For three entries with months "01","02","03" the
                                    // labels are "1","2","3"; with a single entry i equals aa, so
                                    // this first branch wins and strMonth is used.
                                    if (i == aa) {
                                        axisValueX.setLabel(String.valueOf(Integer.valueOf(strMonth)));
                                    } else if (i == 0) {
                                        axisValueX.setLabel("1");
                                    } else if (i < userPerMonthPrice.length() - 1) {
                                        axisValueX.setLabel(String.valueOf(Integer.valueOf(strMonth)));
                                    }

                                    axisXList.add(axisValueX);

                                    priceList.add(totalPrice);
                                }


                                // One subcolumn per column, so each month appears as a single bar.
                                int numSubcolumns = 1;
                                int numColumns = userPerMonthPrice.length();
                                // One column per month, each with a single subcolumn.
                                List<Column> columns = new ArrayList<Column>();
                                List<SubcolumnValue> values;
                                for (int i = 0; i < numColumns; ++i) {

                                    values = new ArrayList<SubcolumnValue>();
                                    for (int j = 0; j < numSubcolumns; ++j) {

                                        float f = (float) Math.random() * 50f + 5;
                                        if (i < userPerMonthPrice.length()) {
                                            // The price string is parsed directly as the bar
                                            // height; for example "128.5" draws a bar of height
                                            // 128.5.
                                            float f1 = Float.valueOf(priceList.get(i));

                                            DecimalFormat decimalFormat = new DecimalFormat(".00");
                                            String p = decimalFormat.format(f1);

                                            // Colour is picked by column index through
                                            // ChartUtils.pickColor, so bar colours follow position
                                            // rather than value.
                                            values.add(new SubcolumnValue(f1, ChartUtils.pickColor(i)));
                                        }


                                    }

                                    Column column = new Column(values);
                                    column.setHasLabels(hasLabels);
                                    column.setHasLabelsOnlyForSelected(hasLabelForSelected);
                                    columns.add(column);
                                }

                                // The data field is replaced on every response rather than updated
                                // in place.
                                data = new ColumnChartData(columns);

                                if (hasAxes) {
                                    Axis axisX = new Axis();
                                    // The Y axis draws grid lines; no Y values are set here.
                                    Axis axisY = new Axis().setHasLines(true);
                                    if (hasAxesNames) {
                                        // Both axis names are whitespace strings. The month labels
                                        // are attached only inside this branch, so setting
                                        // hasAxesNames to false also drops the X labels.
                                        axisX.setName(" ");
                                        axisY.setName("  ");
                                        axisX.setValues(axisXList);
                                    }
                                    data.setAxisXBottom(axisX);
                                    data.setAxisYLeft(axisY);
                                } else {
                                    // With hasAxes false, both axes are removed from the chart
                                    // data.
                                    data.setAxisXBottom(null);
                                    data.setAxisYLeft(null);
                                }


                                mColumnChartView.setColumnChartData(data);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    private void gettime() {
        // Formats the current instant in a fixed GMT+8 zone instead of the device zone, so near
        // the year boundary rtyear can differ from the device's local year.
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy");
        sdfyear.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        rtyear = sdfyear.format(calendar.getTime());

        SimpleDateFormat sdfmonth = new SimpleDateFormat("MM");
        sdfmonth.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        rtmonth = sdfmonth.format(calendar.getTime());

        // The label is the four-digit year followed by the character 年.
        tv_year.setText(rtyear + "年");
    }

    /**
     * 加载进度条
     */
    public void initProgressDialog() {
        // On the first call this builds a dialog with the load_dialog style and anim_load layout
        // that an outside touch cannot dismiss; later calls just re-show the same instance.
        // getActivity must be non-null when it runs.
        if (loadbar == null) {
            loadbar = new Dialog(getActivity(), R.style.load_dialog);//dialog样式
            loadbar.setCanceledOnTouchOutside(false);//点击空白区域不消失
            View v = getActivity().getLayoutInflater().inflate(R.layout.anim_load, null);//放布局
            loadbar.setContentView(v);//dialog添加布局
            loadbar.show();
        } else {
            loadbar.show();
        }
    }

    /**
     * Turns the selected SubcolumnValue back into text for a toast.
     */
    private class ValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            // Splits value.toString() on "=", takes the second piece and drops its last character;
            // this relies on the toString format of SubcolumnValue containing an "=".
            String[] valuearr = value.toString().split("=");
            String valuestr = valuearr[1].substring(0,valuearr[1].length()-1);
            Toast.makeText(getActivity(), valuestr, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {
        }
    }
}
