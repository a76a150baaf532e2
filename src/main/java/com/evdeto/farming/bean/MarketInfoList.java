/*
 * Serializable wrapper that holds the list of ProvincePlaceInfo entries under province.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 市场省份
 */
public class MarketInfoList implements Serializable{
	private static final long serialVersionUID = -4587887325290575433L;
	public ArrayList<ProvincePlaceInfo> province;

}
