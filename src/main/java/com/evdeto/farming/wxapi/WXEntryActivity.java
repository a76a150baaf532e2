package com.evdeto.farming.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdeto.farming.util.Constants;
import com.evdeto.farming.util.T;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享回调：分享成功后按 Constants.SHARE_WX_TYPE 通知发起分享的页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/** GreenResumeActivity 等待的分享成功广播 */
	private static final String ACTION_SHARE_GREEN_RESUME = "action_to_add_green_share";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			T.showShort(this, "分享成功");
			if (Constants.SHARE_WX_TYPE == 3) {
				// 绿色身份证
				sendBroadcast(new Intent(ACTION_SHARE_GREEN_RESUME));
			} else if (Constants.SHARE_WX_TYPE == 4) {
				// 农事记录、农场秀
				sendBroadcast(new Intent(Constants.SHARECALLBACK));
			}
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			T.showShort(this, "分享已取消");
		} else {
			T.showShort(this, "分享失败");
		}
		finish();
	}
}
