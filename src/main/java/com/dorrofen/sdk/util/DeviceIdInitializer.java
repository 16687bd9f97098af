/*
 * Starts MdidSdkHelper.InitSdk on a new thread, so the caller returns at once. The listener is
 * passed straight to that call.
 */
package com.dorrofen.sdk.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;

public final class DeviceIdInitializer{
	/** 在后台线程中初始化 OAID SDK
	 * @param context app Context
	 * @param isDebug 是否允许日志
	 */
	public static void initAsync(final Context context, final boolean isDebug, final IIdentifierListener listener){
		new Thread(new Runnable(){
			@Override
			public void run(){
				//异步初始化，避免阻塞主线程
				MdidSdkHelper.InitSdk(context,isDebug,listener);
			}
		}).start();
	}
}
