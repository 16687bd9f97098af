/*
 * Wraps TurboAgent in a lazily created singleton whose enabled flag, false by default, gates every
 * call. init configures TurboAgent with app id, name and channel, but only if the flag was set
 * beforehand. The page, register, activation, role and pay methods log a verbose line and forward
 * to the matching TurboAgent call. The two order methods only log.
 */
package com.dorrofen.sdk.util;

import android.app.Activity;
import android.content.Context;

import com.dorrofen.sdk.minterface.Logger;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public final class MonitorReporter{
	/**
	 * Checked on each call, not just at init, so disabling it later stops forwarding; nothing here
	 * undoes an earlier init.
	 */
	private boolean enabled;
	private MonitorReporter(){
	}
	public final void setEnabled(boolean enabled){
		this.enabled=enabled;
	}
	public final static MonitorReporter getInstance(){
		return Holder.INSTANCE;
	}
	private final static class Holder{
		public final static MonitorReporter INSTANCE=new MonitorReporter();
	}
	public final void init(Context con,String appId,String appName,String appChannel){
		if(this.enabled){
			Logger.info("monitor sdk enable report");
			// Debug output is switched on unconditionally in the built config.
			TurboAgent.init(TurboConfig.TurboConfigBuilder.create(con)
					.setAppId(appId)
					.setAppName(appName)
					.setAppChannel(appChannel)
					.setEnableDebug(true).build());
		}else
			Logger.info("monitor sdk not enable report");
	}
	public final void onPageResume(Activity act){
		if(this.enabled){
			Logger.verbose("MonitorReport:--------------------------------onPageResume ----");
			TurboAgent.onPageResume(act);
		}
	}
	public final void onPagePause(Activity act){
		if(this.enabled){
			Logger.verbose("MonitorReport:--------------------------------onPagePause ----");
			TurboAgent.onPagePause(act);
		}
	}
	public final void register(){
		if(this.enabled){
			Logger.verbose("MonitorReport:--------------------------------register ----");
			TurboAgent.onRegister();
		}

	}
	public final void activate(){
		if(this.enabled){
			Logger.verbose("MonitorReport:--------------------------------onActive ----");
			TurboAgent.onAppActive();
		}
	}
	public final void roleCreate(String name){
		if(this.enabled){
			Logger.verbose("MonitorReport:--------------------------------onRoleCreate ----"+name);
			TurboAgent.onGameCreateRole(name);
		}
	}
	public final void roleLevelUpdate(int level){
		if(this.enabled){
			Logger.verbose("MonitorReport:--------------------------------onRoleLevelUpdate ----"+level);
			TurboAgent.onGameUpgradeRole(level);
		}
	}
	// only logged, not reported
	public final void orderCreate(double orderNum){
		if(this.enabled){
			Logger.verbose("MonitorReport:--------------------------------onOrderCreate ----"+orderNum);
		}
	}
	/**
	 * Takes a boxed Double, so null is accepted and shows as null in the log line.
	 */
	public final void orderPaySuccess(Double orderNum){
		if(this.enabled)
			Logger.verbose("MonitorReport:--------------------------------onOrderPaySuc ----"+orderNum);
	}
	public final void paid(double money){
		if(this.enabled){
			Logger.verbose("MonitorReport:--------------------------------onPaid ----"+money);
			// The amount is forwarded as given, with no unit or currency conversion here.
			TurboAgent.onPay(money);
		}
	}

}
