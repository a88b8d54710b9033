package com.obmetra.fish.sdk;

/**
 * 当前微信支付的参数
 */
public class WxParameter {

	// 当前支付的订单号
	public static String Out_Trade_No = "";
}
