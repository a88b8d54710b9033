/*
 * Receives the payment result WeChat sends to this activity and passes it to SDK.onResponse.
 * onCreate builds an IWXAPI and gives it the launching intent, which calls back into onResp;
 * onResp turns the pay error code into a status tied to WxParameter.Out_Trade_No, then closes the
 * activity.
 */
package com.obmetra.fish.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obmetra.fish.sdk.SDK;
import com.obmetra.fish.sdk.WxParameter;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Reassigned on every onCreate, so it holds the instance from the latest launch.
     */
    public static IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	api = WXAPIFactory.createWXAPI(SDK.mActivity, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	/**
	 * Empty, so an intent delivered to an existing instance never reaches handleIntent and gives
	 * no callback.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "---, errCode = " + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Log.d("TapTap","---COMMAND_PAY_BY_WX:" + resp.errCode);
			switch (resp.errCode) {

			case BaseResp.ErrCode.ERR_OK:// 成功
				
				// A trade number T1 gives code 0 with "T1&success"; the failure cases below send 1
				// with "T1&errCode-1" or "T1&errCode-2".
				SDK.onResponse("pay", 0, WxParameter.Out_Trade_No+"&"+"success");
				if(SDK.IsLog)
					Log.d("TapTap","errcode:发货成功  "+resp.errCode);
				finish();
				break;

			case BaseResp.ErrCode.ERR_COMM:// 错误。可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。
				SDK.onResponse("pay", 1, WxParameter.Out_Trade_No+"&"+"errCode-1");
				if(SDK.IsLog)
					Log.d("TapTap","签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。  ---"+resp.errCode);
				finish();
				break;
				
			case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消。发生场景：用户不支付了，点击取消，返回APP。
				SDK.onResponse("pay", 1, WxParameter.Out_Trade_No+"&"+"errCode-2");
				if(SDK.IsLog)
					Log.d("TapTap","用户不支付了，点击取消，返回APP。  ---"+resp.errCode);
				finish();
				break;

			// Other codes report nothing and leave the activity open.
			default:
				break;
			}

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
