/*
 * Callback a screen implements to receive the province tapped in a province and market menu, and
 * then the market picked in it.
 */
package com.evdeto.farming.interfaces;

import com.evdeto.farming.bean.MarketInfo;
import com.evdeto.farming.bean.ProvincePlaceInfo;

/**
 * 省份、市场级联菜单的选择回调
 */
public interface CascadingMenuViewOnSelectListener {

	void getProvinceValue(ProvincePlaceInfo province);

	void getMarketValue(MarketInfo market);
}
