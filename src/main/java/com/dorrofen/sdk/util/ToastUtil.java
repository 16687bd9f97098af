/*
 * Shows a long, centered toast from a string resource. One static Toast is reused, so a new
 * message replaces the text instead of stacking toasts.
 */
package com.dorrofen.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtil{
	private static Toast toast;
	private static boolean enabled =true;
	public static void showToast(final Context ctx, final int id){
		if(enabled){

			if(toast==null){
				toast=Toast.makeText(ctx,id,Toast.LENGTH_LONG);
			}else{
				//已创建过，复用并更新文字
				toast.setText(id);
			}
			toast.setGravity(Gravity.CENTER,0,0);
			toast.show();
		}

	}
}
