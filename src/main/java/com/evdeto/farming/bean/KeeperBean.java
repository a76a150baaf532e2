/*
 * BaseBean response that carries the KeeperInfo list in farmer_infos.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 保管员
 */
public class KeeperBean extends BaseBean{

	public ArrayList<KeeperInfo> farmer_infos;
	
}
