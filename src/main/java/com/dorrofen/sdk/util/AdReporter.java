/*
 * Puts an ad-reporting SDK behind one switch held by a lazily created singleton. reportAd
 * initializes ReportSdk, and the event methods send fixed tags through EventReporter, each only
 * while the flag is set. The flag starts false, so every call does nothing until setEnabled(true).
 * Event calls never check that reportAd ran first.
 */
package com.dorrofen.sdk.util;

import android.content.Context;

import com.dorrofen.sdk.minterface.Logger;
import com.report.ad.EventReporter;
import com.report.ad.ReportSdk;

public final class AdReporter{
	/**
	 * Defaults to false and is read on every call, so changing it affects later calls only.
	 */
	private boolean enabled;
	private AdReporter(){
	}
	public final void setEnabled(final boolean enabled){
		this.enabled=enabled;
	}
	public final static AdReporter getInstance(){
		return Holder.INSTANCE;
	}

	/**
	 * The nested class is initialized on the first getInstance call, so the single instance is
	 * created lazily and only once.
	 */
	private final static class Holder{
		private final static AdReporter INSTANCE=new AdReporter();
	}
	/**
	 * 初始化广告上报SDK
	 * @param appId 应用ID
	 * @param appKey 上报KEY
	 */
	public final void reportAd(Context context,String appId, String appKey){
		if(enabled) ReportSdk.getInstance().init(context,appId,appKey);
		else Logger.debug("======== limit to report data for FqAd  =========");
	}
	/***
	 * 用户登录事件
	 * @param uid 用户ID
	 */
	public final void reportLogin(String uid){
		if(enabled){
			EventReporter.reportEvent("LOGIN",uid);
		}
	}
	/***
	 * 用户注册事件
	 * @param uid 用户ID
	 */
	public final void reportRegister(String uid){
		if(enabled){
			EventReporter.reportEvent("REGIST",uid);
		}
	}
	/***
	 * GAMEC 事件
	 * @param uid 用户ID
	 */
	public final void reportGameC(String uid){
		if(enabled){
			EventReporter.reportEvent("GAMEC",uid);
		}
	}
	/***
	 * GAMEE 事件
	 * @param uid 用户ID
	 */
	public final void reportGameE(String uid){
		if(enabled){
			EventReporter.reportEvent("GAMEE",uid);
		}
	}
	/***
	 * 下单事件
	 * @param price 金额
	 */
	public final void reportOrder(float price){
		if(enabled){
			// The price is sent as float text, e.g. 6.0f becomes 6.0.
			EventReporter.reportEvent("ORDER",String.valueOf(price));
		}
	}
	/***
	 * 支付拉起事件
	 * @param price 金额
	 */
	public final void reportPayLaunch(float price){
		if(enabled){
			EventReporter.reportEvent("PAYLAUNCH",String.valueOf(price));
		}
	}
	/***
	 * 支付事件
	 * @param price 金额
	 */
	public final void reportPay(float price){
		if(enabled){
			EventReporter.reportEvent("PAY",String.valueOf(price));
		}
	}
}
