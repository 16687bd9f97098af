/*
 * Resolves resources by name at run time through Resources.getIdentifier in the context's own
 * package; getResId and getResourceId alias getId, and getString aliases getResString.
 * getIdentifier gives 0 for an unknown name, and Context.getString then throws
 * Resources.NotFoundException.
 */
package com.dorrofen.sdk.util;

import android.content.Context;

/**
 * Looks resources up by type and name in the context's package.
 */
public final class ResourceUtil{
	public static int getId(Context context,String type,String name){
		return context.getResources().getIdentifier(name,type,context.getPackageName());
	}

	public static int getResId(Context context,String type,String name){
		return getId(context,type,name);
	}

	public static int getResourceId(Context context,String type,String name){
		return getId(context,type,name);
	}

	public static String getResString(Context context,String type,String name){
		return context.getString(getId(context,type,name));
	}

	public static String getString(Context context,String type,String name){
		return getResString(context,type,name);
	}
}
