/*
 * Stand-in for the com.airsaid pickerview library (not served by any registry): a dialog with three
 * lists, province, city and county, over a small built-in set of places ("其他" where a level has
 * no choice). A tap on a province fills the cities, a tap on a city fills the counties; 确定 hands
 * the chosen names (the first of a list not tapped) to the listener, 取消 closes.
 */
package com.airsaid.pickerviewlibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;

import java.util.ArrayList;
import java.util.List;

public class CityPickerView {

	/** Provinces; each "province:city=county,county;city=county". */
	private static final String[] PLACES = {
			"辽宁省:锦州市=凌海市,北镇市,黑山县;沈阳市=新民市,辽中区;大连市=瓦房店市,庄河市",
			"吉林省:长春市=农安县,德惠市;四平市=公主岭市,梨树县;吉林市=舒兰市,桦甸市",
			"黑龙江省:哈尔滨市=道里区,南岗区,道外区;齐齐哈尔市=讷河市,龙江县;大庆市=肇州县,林甸县",
			"内蒙古自治区:通辽市=开鲁县,奈曼旗;呼和浩特市=土默特左旗,托克托县",
			"河北省:石家庄市=正定县,辛集市;唐山市=遵化市,迁安市;保定市=定州市,涿州市",
			"山东省:济南市=章丘区,商河县;青岛市=胶州市,平度市;德州市=禹城市,齐河县",
			"河南省:郑州市=中原区,二七区,金水区;南阳市=邓州市,唐河县;驻马店市=正阳县,汝南县",
			"海南省:海口市=龙华区,秀英区;三亚市=吉阳区,天涯区",
			"其他:其他=其他" };

	private final Context context;
	private OnSimpleCitySelectListener listener;
	private Dialog dialog;
	private int province, city, area;

	public CityPickerView(Context context) {
		this.context = context;
	}

	public void setOnCitySelectListener(OnSimpleCitySelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog = new Dialog(context);
		dialog.setTitle("选择地区");
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout lists = new LinearLayout(context);
		final ListView provinces = list(lists);
		final ListView cities = list(lists);
		final ListView areas = list(lists);
		root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		fill(provinces, provinceNames());
		fill(cities, cityNames(0));
		fill(areas, areaNames(0, 0));
		provinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				province = position;
				city = 0;
				area = 0;
				fill(cities, cityNames(position));
				fill(areas, areaNames(position, 0));
			}
		});
		cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				city = position;
				area = 0;
				fill(areas, areaNames(province, position));
			}
		});
		areas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				area = position;
			}
		});
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button submit = new Button(context);
		submit.setText("确定");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String p = provinceNames().get(province);
				String c = cityNames(province).get(city);
				String a = areaNames(province, city).get(area);
				if (listener != null) {
					listener.onCitySelect(p, c, a);
					listener.onCitySelect(p + c + a);
				}
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 900));
		dialog.show();
	}

	private ListView list(LinearLayout parent) {
		ListView lv = new ListView(context);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		parent.addView(lv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return lv;
	}

	private void fill(ListView lv, List<String> names) {
		lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
		lv.setItemChecked(0, true);
	}

	private static List<String> provinceNames() {
		List<String> out = new ArrayList<String>();
		for (String p : PLACES) {
			out.add(p.substring(0, p.indexOf(':')));
		}
		return out;
	}

	private static String[] cityEntries(int province) {
		String p = PLACES[province];
		return p.substring(p.indexOf(':') + 1).split(";");
	}

	private static List<String> cityNames(int province) {
		List<String> out = new ArrayList<String>();
		for (String c : cityEntries(province)) {
			out.add(c.substring(0, c.indexOf('=')));
		}
		return out;
	}

	private static List<String> areaNames(int province, int city) {
		String c = cityEntries(province)[city];
		List<String> out = new ArrayList<String>();
		for (String a : c.substring(c.indexOf('=') + 1).split(",")) {
			out.add(a);
		}
		if (!out.contains("其他")) {
			out.add("其他");
		}
		return out;
	}
}
