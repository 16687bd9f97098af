/*
 * Wraps the AppLog analytics library in a lazily created singleton whose enabled flag, false by
 * default, gates every call. init builds an InitConfig from the app id and channel and starts
 * AppLog. resume and pause mirror Activity callbacks. The other methods forward registration,
 * login, user id, role, level, purchase and custom events to GameReportHelper or AppLog. Nothing
 * checks that init ran before these calls.
 */
package com.dorrofen.sdk.util;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.dorrofen.sdk.minterface.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToutiaoReporter{
	private boolean enabled;
	private ToutiaoReporter(){

	}
	public final void setEnabled(boolean enabled){
		this.enabled=enabled;
	}
	public final static ToutiaoReporter getInstance(){
		return Holder.INSTANCE;
	}
	private final static class Holder{
		public final static ToutiaoReporter INSTANCE=new ToutiaoReporter();
	}
	/*
	  * 初始化appLog
	  * @param channel 渠道
	  * @param appId 应用ID
*/
	public final void init(final Context context,String channel,int appId){
		if(this.enabled){
			// The int app id is passed as text, e.g. 1234 becomes "1234".
			InitConfig config=new InitConfig(String.valueOf(appId),channel);
			config.setUriConfig(0);
			config.setLogger(new ILogger(){
					@Override
					public final void log(final String msg,final Throwable throwable){
						// Only the message reaches the SDK debug log; the throwable argument is
						// dropped.
						Logger.debug("toutiao-log: "+msg);
					}
				});
			config.setEnablePlay(true);
			AppLog.init(context,config);
		}
	}
	/*
	  * Activity的onResume回调
	*/
	public final void resume(Context context){
		if(this.enabled){
			AppLog.onResume(context);
			Logger.debug("======= onResume  report ==========");
		}else{
			Logger.debug("======= no data need to report to toutiao  ==========");
		}
	}
	/**
	 * Activity的onPause回调
	 */
	public final void pause(Context context){
		if(this.enabled) AppLog.onPause(context);
	}
	/*
	* 注册事件
	*/
	public final void register(){
		// Registration and login are both reported with the fixed method label sdk-defined and
		// success true.
		if(this.enabled) GameReportHelper.onEventRegister("sdk-defined",true);
	}
	/*
	* 登录事件
	*/
	public final void login(){
		if(this.enabled)GameReportHelper.onEventLogin("sdk-defined",true);
	}
	/**
	 * 设置当前用户ID
	 *
	 * @param userID
	 */
	public final void setUserId(String userID){
		if(this.enabled) AppLog.setUserUniqueID(userID);
	}
	/**
	 * 创建游戏角色
	 * @param roleName 游戏角色的名称
	 */
	public final void createRole(String roleName){
		if(this.enabled)
			GameReportHelper.onEventCreateGameRole(roleName);
	}
	/**
	 * 游戏角色等级更新
	 * @param level 等级
	 */
	public final void updateLevel(int level){
		if(this.enabled)
			GameReportHelper.onEventUpdateLevel(level);
	}
	/**
	 * 游戏购买，以游戏货币支付，数量为1
	 */
	public final void checkout(String storeId,String itemName,String payChannel,int currencyAmount){
		// Quantity is fixed at 1 and the currency label at game currency; both boolean arguments
		// are passed as true.
		if(this.enabled)
			GameReportHelper.onEventCheckOut(
					storeId,
					itemName,
					null,
					1,
					true,
					"游戏货币",
					payChannel,
					true,
					currencyAmount);
	}
	/**
	 * 游戏道具购买，数量为1
	 *
	 * @param category 物品类别
	 * @param name     物品名称
	 * @param paymentInfo 支付方式
	 * @param currencyType 货币类型
	 * @param currencyAmount 货币数量
	 */
	public final void purchase(String category,String name,String paymentInfo,String currencyType,int currencyAmount){
		if(this.enabled)
			GameReportHelper.onEventPurchase(category,name,null,1,paymentInfo,currencyType,true,currencyAmount);
	}

	/**
	 * 上报自定义事件
	 */
	public final void trackEvent(String evtName,Map<String,String> extraData){
		if(this.enabled){
			JSONObject obj= new JSONObject();
			// Each entry is copied on its own: a JSONException for one key is printed and that key
			// skipped, while the rest are still sent. A null map throws NullPointerException here
			// when enabled.
			for(String key:extraData.keySet()){
				try{
					obj.put(key,extraData.get(key));
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			AppLog.onEventV3(evtName,obj);
		}
	}
}
