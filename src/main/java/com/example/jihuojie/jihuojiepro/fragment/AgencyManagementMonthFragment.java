/*
 * Shows one member's consumption for the current month. A POST request keyed by the stored user id
 * and the current year and month fills two totals, plus a column chart with one column per entry
 * of the returned price array. initView finds the text views before gettime runs, because gettime
 * writes into them and into the year and month fields that getDataForWeb then sends. One shared
 * loading dialog is shown for each request and dismissed on every outcome. Tapping the chart
 * requests landscape, and tapping a column toasts its value.
 */
package com.example.jihuojie.jihuojiepro.fragment;

import android.app.Dialog;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员管理中月数据
 */
public class AgencyManagementMonthFragment extends BaseDiscoverFragment {

	/**
	 * 自定义进度条
	 */
	private Dialog  loadbar;
	private ColumnChartView mColumnChartView;

	/**
	 * Rebuilt from scratch on each successful response and handed to the chart.
	 */
	private ColumnChartData data;
	/**
	 * These flags steer the axis and label setup when the chart data is built: with these values
	 * both axes are created and named, and columns show no labels.
	 */
	private boolean hasAxes = true;
	private boolean hasAxesNames = true;
	private boolean hasLabels = false;
	private boolean hasLabelForSelected = false;
	
	private static final int DEFAULT_DATA = 0;
	private static final int SUBCOLUMNS_DATA = 1;
	private static final int STACKED_DATA = 2;
	private static final int NEGATIVE_SUBCOLUMNS_DATA = 3;
	private static final int NEGATIVE_STACKED_DATA = 4;

	private int dataType = DEFAULT_DATA;

	private TextView tv_year,tv_month,tv_paymonth,tv_payyear;
	
	/**
	 * Refilled on each response; axisXList becomes the labels of the bottom axis.
	 */
	private ArrayList<AxisValue> axisXList;
	private ArrayList<AxisValue> axisYList;
	/**
	 * Holds each entry's totalPrice as text, parsed later by index into column heights.
	 */
	private ArrayList<String> priceList;
	private String rtyear;
	private String rtmonth;

	// 用户id
	private String userId;

	@Override
	public View initView() {
		View view = View.inflate(mActivity, R.layout.fragment_month, null);
		
		// A missing userId leaves the field null.
		SharedPreferences sharedata = mActivity.getSharedPreferences("data", 0);
		userId = sharedata.getString("userId", null);
		
		tv_year = (TextView) view.findViewById(R.id.tv_year);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		tv_paymonth = (TextView) view.findViewById(R.id.tv_paymonth);
		tv_payyear = (TextView) view.findViewById(R.id.tv_payyear);
		
		// 单月销量柱状图
		mColumnChartView = (ColumnChartView) view.findViewById(R.id.mColumnChartView);
		mColumnChartView.setOnValueTouchListener(new ValueTouchListener());
		// 横屏
		mColumnChartView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
		// Must run before the request so the year and month parameters are set.
		gettime();
		getDataForWeb();
		return view;
	}
/**
 * 
 * web访问
 * 
 */
private void getDataForWeb() {
	// 进度条的初始化
	initProgressDialog();
	OkHttpUtils.post()
	.url(NetworkConnectionsUtils.getVipMonthData)
	.addParams("user_id", userId)
	.addParams("year",rtyear)
	.addParams("month",rtmonth)
	.build()
	.execute(new StringCallback() {

		@Override
		public void onError(Call call, Exception e) {
			// On a network failure, closes the dialog and toasts a network error.
			loadbar.dismiss();
			Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(String arg0) {

			// An empty or null body takes the else branch, the same as a server error.
			if(!(arg0 == null || "".equals(arg0))){
				try {
					loadbar.dismiss();
					JSONObject obj = new JSONObject(arg0);
					// A missing consumeInfo, either price field or userPerDayPrice throws
					// JSONException and ends in the catch below.
					JSONObject objconsumeInfo = obj.getJSONObject("consumeInfo");
					String yearConsumePrice = objconsumeInfo.getString("yearConsumePrice");
					String historyConsumePrice = objconsumeInfo.getString("historyConsumePrice");

					JSONArray userPerDayPrice = obj.getJSONArray("userPerDayPrice");
					tv_paymonth.setText(yearConsumePrice);
					tv_payyear.setText(historyConsumePrice);

					axisXList = new ArrayList<AxisValue>();
					axisYList = new ArrayList<AxisValue>();
					priceList = new ArrayList<String>();
					//X轴
					for(int i=0; i < userPerDayPrice.length(); i++){
						JSONObject objuserPerDayPrice = userPerDayPrice.getJSONObject(i);
						String totalPrice = objuserPerDayPrice.getString("totalPrice");
						String strMonth = objuserPerDayPrice.getString("strMonth");
						// The axis value index equals the column index i, so label i sits under
						// column i.
						AxisValue valueX = new AxisValue(i);
						if(i < userPerDayPrice.length()-1){
							// The first label is always 1. A middle entry whose strMonth is 01
							// becomes 2 (last digit 1 plus one); other middle entries use strMonth
							// as a number, so 07 becomes 7. The last entry always uses its own
							// strMonth, so 01 there becomes 1.
							if(i == 0){
								valueX.setLabel("1");
							} else {
								if("01".equals(strMonth)){
									valueX.setLabel(String.valueOf(Integer.valueOf(strMonth.substring(strMonth.length()-1,strMonth.length()))+1));
								}else{
									valueX.setLabel(String.valueOf(Integer.valueOf(strMonth)));
								}
							}
						} else if(i == (userPerDayPrice.length()-1)) {
							valueX.setLabel(String.valueOf(Integer.valueOf(strMonth)));
						}

						axisXList.add(valueX);

						// Y轴
						AxisValue valueY = new AxisValue(i);
						if(!"0".equals(totalPrice)){
							valueY.setLabel(totalPrice);
						}
						priceList.add(totalPrice);
					}
					// A second pass builds the Y values: the first entry always keeps its
					// totalPrice as the label, and later ones only when it is not 0.
					for(int i=0; i < userPerDayPrice.length(); i++){
						JSONObject objuserPerDayPrice = userPerDayPrice.getJSONObject(i);
						String totalPrice = objuserPerDayPrice.getString("totalPrice");
						String strMonth = objuserPerDayPrice.getString("strMonth");
						// Y轴
						AxisValue valueY = new AxisValue(i);
						if(i == 0){
							valueY.setLabel("0");
							valueY.setLabel(totalPrice);
						} else {
							if(!"0".equals(totalPrice)){
								valueY.setLabel(totalPrice);
							}
						}
						axisYList.add(valueY);
					}
					
					
					
					// One subcolumn per column, so each column is a single bar coloured by its
					// index.
					int numSubcolumns = 1;
					int numColumns = userPerDayPrice.length();
					List<Column> columns = new ArrayList<Column>();
					List<SubcolumnValue> values;
					for (int i = 0; i < numColumns; ++i) {
						
						values = new ArrayList<SubcolumnValue>();
						
						for (int j = 0; j < numSubcolumns; ++j) {
							float value = (float) Math.random() * 50f + 5;
							if(i < userPerDayPrice.length()){
								// totalPrice must be numeric text; for example, 12.5 yields a bar
								// of height 12.5.
								float price = Float.valueOf(priceList.get(i));
								values.add(new SubcolumnValue(price, ChartUtils.pickColor(i)));
							}
						}

						Column column = new Column(values);
						column.setHasLabels(hasLabels);
						column.setHasLabelsOnlyForSelected(hasLabelForSelected);
						columns.add(column);
					}
					data = new ColumnChartData(columns);
					if (hasAxes) {
						Axis axisX = new Axis();
						Axis axisY = new Axis().setHasLines(true);
						if (hasAxesNames) {
							axisX.setName(" ");
							// 单位
							axisY.setName("  ");
							// Only the X axis receives the prepared labels.
							axisX.setValues(axisXList);
						}
						data.setAxisXBottom(axisX);
						data.setAxisYLeft(axisY);
					} else {
						data.setAxisXBottom(null);
						data.setAxisYLeft(null);
					}
					// Replaces whatever the chart showed before.
					mColumnChartView.setColumnChartData(data);

				} catch (JSONException e) {
					// On malformed data, dismisses the dialog and shows a server error.
					e.printStackTrace();
					loadbar.dismiss();
					Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
				}
			}else{
				loadbar.dismiss();
				Toast.makeText(mActivity, "服务器异常！", Toast.LENGTH_SHORT).show();
			}
		}
	});
}

	private void gettime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy");
		// Both parts use GMT+8 instead of the device zone, and the month is always two digits, for
		// example 03.
		sdfyear.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		rtyear= sdfyear.format(calendar.getTime());

		SimpleDateFormat sdfmonth = new SimpleDateFormat("MM");
		sdfmonth.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		rtmonth= sdfmonth.format(calendar.getTime());

		// The year and month are shown with Chinese suffixes, for example 03月.
		tv_year.setText(rtyear+"年");
		tv_month.setText(rtmonth+"月");

	}
	
	
	/**
	 * 自定义的进度条
	 */
	public void initProgressDialog(){
		// Built once and reused by every request; touching outside it does not close it.
		if(loadbar == null){
			loadbar = new Dialog(getActivity(),R.style.load_dialog);
			loadbar.setCanceledOnTouchOutside(false);
			View v = getActivity().getLayoutInflater().inflate(R.layout.anim_load, null);
			loadbar.setContentView(v);
			loadbar.show();
		}else{
			loadbar.show();
		}
	}

	/**
	 * 点击效果
	 */
	private class ValueTouchListener implements ColumnChartOnValueSelectListener {

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
			
			// Takes the text between the first and any second = in the value's string form and
			// drops its final character. The result therefore depends on SubcolumnValue.toString
			// having that shape.
			String[] valuearr = value.toString().split("=");
			String valuestr =valuearr[1].substring(0, valuearr[1].length()-1);
			Toast.makeText(getActivity(), valuestr , Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onValueDeselected() {

		}

	}

}
