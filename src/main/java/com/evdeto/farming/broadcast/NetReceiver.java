/*
 * On each connectivity-change broadcast, reads pending cached plans from CacheDao, then starts
 * UploadCacheDataService if the network is up and a plan is waiting, or stops it if the network is
 * down. Both fields are refilled on every broadcast.
 */
package com.evdeto.farming.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdeto.farming.db.dao.CacheDao;
import com.evdeto.farming.service.UploadCacheDataService;
import com.evdeto.farming.util.http.NetUtil;

import java.util.ArrayList;

public class NetReceiver extends BroadcastReceiver {

	private CacheDao cacheDao;
	private ArrayList<String> queryCachePlan;

	@Override
	public void onReceive(Context mContext, Intent intent) {
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			Intent service = new Intent(mContext, UploadCacheDataService.class);
			cacheDao = new CacheDao(mContext);
			queryCachePlan = cacheDao.queryCachePlan();
			if (NetUtil.checkNet(mContext) ) {
				// Online with a null or empty plan list leaves the service untouched, neither
				// started nor stopped.
				if (queryCachePlan != null && queryCachePlan.size() > 0) {
					// 联网，并且未传计划数量大于0
					mContext.startService(service);
				} 
			} else {
				// 未联网(上传数据中，停止服务)
				mContext.stopService(service);
			}

		}
	}
}
