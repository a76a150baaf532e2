/*
 * A two-column popup: the left column lists provinces and the right lists the markets of the
 * province last tapped. A market tap reports it to the listener and closes the popup. The markets
 * list and the right column's adapter are kept in the same order, so a row position points into
 * both.
 */
package com.evdeto.farming.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdeto.farming.bean.MarketInfo;
import com.evdeto.farming.bean.ProvincePlaceInfo;
import com.evdeto.farming.interfaces.CascadingMenuViewOnSelectListener;

import java.util.ArrayList;

/**
 * 省份-市场二级菜单：左边选省份，右边列出该省的市场，选中市场后关闭
 */
public class ProvincePopupWindow extends PopupWindow {

	private ArrayList<ProvincePlaceInfo> provinces;
	/**
	 * Rows in the same order as marketAdapter's names, so the tapped row's position selects the
	 * right MarketInfo.
	 */
	private ArrayList<MarketInfo> markets = new ArrayList<MarketInfo>();
	private ArrayAdapter<String> marketAdapter;
	private CascadingMenuViewOnSelectListener listener;

	public ProvincePopupWindow(Context context, ArrayList<ProvincePlaceInfo> provinces, View view) {
		// The passed view becomes the popup's content, full width and half the screen height. It
		// must be a ViewGroup, because the menu is added into it below.
		super(view, ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().heightPixels / 2);
		this.provinces = provinces;

		ArrayList<String> provinceNames = new ArrayList<String>();
		if (provinces != null) {
			for (ProvincePlaceInfo info : provinces) {
				// Names are added in the same order as provinces, so a row position in the left
				// column indexes provinces directly.
				provinceNames.add(info.province_name);
			}
		}
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.HORIZONTAL);
		menu.setBackgroundColor(Color.WHITE);

		ListView lvProvince = new ListView(context);
		lvProvince.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, provinceNames));
		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null provinces list gives an empty left column, so this click can only come
				// from a real row.
				ProvincePlaceInfo province = ProvincePopupWindow.this.provinces.get(position);
				showMarkets(province);
				if (listener != null) {
					listener.getProvinceValue(province);
				}
			}
		});
		menu.addView(lvProvince, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		ListView lvMarket = new ListView(context);
		marketAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		lvMarket.setAdapter(marketAdapter);
		lvMarket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// The popup closes after a market tap even when no listener is set.
					listener.getMarketValue(markets.get(position));
				}
				dismiss();
			}
		});
		menu.addView(lvMarket, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		((ViewGroup) view).addView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (provinces != null && !provinces.isEmpty()) {
			// The first province's markets are shown on open, without calling getProvinceValue.
			showMarkets(provinces.get(0));
		}
	}

	public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener listener) {
		this.listener = listener;
	}

	private void showMarkets(ProvincePlaceInfo province) {
		// Both lists are cleared together so they stay the same length and order. A province with
		// no market_info leaves the right column empty.
		markets.clear();
		marketAdapter.clear();
		if (province.market_info != null) {
			markets.addAll(province.market_info);
			for (MarketInfo market : province.market_info) {
				marketAdapter.add(market.market_name);
			}
		}
		marketAdapter.notifyDataSetChanged();
	}
}
