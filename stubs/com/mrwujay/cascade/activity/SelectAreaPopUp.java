// Replacement for the cascade region picker module's SelectAreaPopUp (source module, never published): a bottom popup with
// linked province/city/district wheels read from assets/region/areas.txt; on 确定 it writes the choice into the target
// TextView and hands the three names to the host activity's setters.
package com.mrwujay.cascade.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectAreaPopUp extends PopupWindow {

    private static final String DATA_FILE = "region/areas.txt";
    /** 省 -> 市 -> 区，读一次后缓存 */
    private static Map<String, Map<String, String[]>> sAreas;

    private final Activity mHost;
    private final TextView mTarget;
    private final NumberPicker mProvincePicker;
    private final NumberPicker mCityPicker;
    private final NumberPicker mDistrictPicker;
    private String[] mProvinces = new String[0];
    private String[] mCities = new String[0];
    private String[] mDistricts = new String[0];

    public SelectAreaPopUp(Activity host, TextView target) {
        super(host);
        mHost = host;
        mTarget = target;
        float density = host.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(host);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.rgb(240, 240, 240));
        TextView cancel = barButton("取消", density);
        TextView title = barButton("选择地区", density);
        title.setTextColor(Color.DKGRAY);
        TextView confirm = barButton("确定", density);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelection();
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(host);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        mProvincePicker = new NumberPicker(host);
        mCityPicker = new NumberPicker(host);
        mDistrictPicker = new NumberPicker(host);
        for (NumberPicker picker : new NumberPicker[]{mProvincePicker, mCityPicker, mDistrictPicker}) {
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        mProvincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities(0, 0);
            }
        });
        mCityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDistricts(0);
            }
        });
        mProvinces = areas(host).keySet().toArray(new String[0]);
        fill(mProvincePicker, mProvinces, 0);
        updateCities(0, 0);
    }

    private TextView barButton(String text, float density) {
        TextView tv = new TextView(mHost);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.rgb(62, 180, 137));
        int pad = (int) (12 * density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** 编辑时预先选中已有的省、市、区；找不到的一级保持第一项 */
    public void setCurrentSelect(String province, String city, String district) {
        fill(mProvincePicker, mProvinces, Math.max(indexOf(mProvinces, province), 0));
        mCities = citiesOf(selected(mProvincePicker, mProvinces));
        fill(mCityPicker, mCities, Math.max(indexOf(mCities, city), 0));
        mDistricts = districtsOf(selected(mProvincePicker, mProvinces), selected(mCityPicker, mCities));
        fill(mDistrictPicker, mDistricts, Math.max(indexOf(mDistricts, district), 0));
    }

    private void updateCities(int cityIndex, int districtIndex) {
        mCities = citiesOf(selected(mProvincePicker, mProvinces));
        fill(mCityPicker, mCities, cityIndex);
        updateDistricts(districtIndex);
    }

    private void updateDistricts(int districtIndex) {
        mDistricts = districtsOf(selected(mProvincePicker, mProvinces), selected(mCityPicker, mCities));
        fill(mDistrictPicker, mDistricts, districtIndex);
    }

    private void applySelection() {
        String province = selected(mProvincePicker, mProvinces);
        String city = selected(mCityPicker, mCities);
        String district = selected(mDistrictPicker, mDistricts);
        if (province == null || city == null || district == null) {
            return;
        }
        // 直辖市等省市同名时只显示一次
        mTarget.setText(province.equals(city) ? city + " " + district : province + " " + city + " " + district);
        // 各宿主页面的 setter 名称不同，按名称调用存在的那个
        callHost(province, "setProvinceSelect", "setProvinceSlt");
        callHost(city, "setCitySelect", "setCitySlt");
        callHost(district, "setDistrictSelect", "setDistrictSlt");
    }

    private void callHost(String value, String... methodNames) {
        for (String name : methodNames) {
            try {
                mHost.getClass().getMethod(name, String.class).invoke(mHost, value);
                return;
            } catch (NoSuchMethodException e) {
                // 试下一个名称
            } catch (Exception e) {
                return;
            }
        }
    }

    private static String selected(NumberPicker picker, String[] values) {
        return values.length == 0 ? null : values[picker.getValue()];
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; value != null && i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static void fill(NumberPicker picker, String[] values, int index) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, values.length - 1));
        picker.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        picker.setValue(Math.min(index, Math.max(0, values.length - 1)));
        picker.setWrapSelectorWheel(false);
    }

    private String[] citiesOf(String province) {
        Map<String, String[]> cities = province == null ? null : areas(mHost).get(province);
        return cities == null ? new String[0] : cities.keySet().toArray(new String[0]);
    }

    private String[] districtsOf(String province, String city) {
        Map<String, String[]> cities = province == null ? null : areas(mHost).get(province);
        String[] districts = cities == null || city == null ? null : cities.get(city);
        return districts == null ? new String[0] : districts;
    }

    private static synchronized Map<String, Map<String, String[]>> areas(Activity host) {
        if (sAreas != null) {
            return sAreas;
        }
        Map<String, Map<String, String[]>> areas = new LinkedHashMap<String, Map<String, String[]>>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(host.getAssets().open(DATA_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\|");
                if (parts.length < 3) {
                    continue;
                }
                Map<String, String[]> cities = areas.get(parts[0]);
                if (cities == null) {
                    cities = new LinkedHashMap<String, String[]>();
                    areas.put(parts[0], cities);
                }
                List<String> districts = new ArrayList<String>();
                for (String d : parts[2].split(",")) {
                    if (d.trim().length() > 0) {
                        districts.add(d.trim());
                    }
                }
                cities.put(parts[1], districts.toArray(new String[0]));
            }
            sAreas = areas;
        } catch (Exception e) {
            // 数据读不到时列表为空，下次打开再试
            return areas;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return sAreas;
    }
}
