package com.baidu.duer.libcore.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duer.libcore.R;

/**
 * 关于Toast的公共类，可以进行自定义
 * 
 */
public class ToastUtil {
	/**
	 * 弹出自定义toast
	 *
	 * @param context
	 * @param iconId
	 *            图标资源 (0:图标不显示)
	 * @param toastText
	 *            显示文本
	 * @param duration
	 *            显示时长 (0:short 或1:Long)
	 */
	@SuppressLint("InflateParams")
	public static void toast(Context context, int iconId, String toastText,
                             int duration) {
		// This method does no null checks. Callers must pass a non-null context.
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root ignores the layout params of the toast layout's root element.
		View layout = inflater.inflate(R.layout.du_my_toast, null);

		// 设置图标
		ImageView icon = (ImageView) layout
				.findViewById(R.id.MyToast_ImageView);
		// 设置文本
		TextView text = (TextView) layout.findViewById(R.id.MyToast_TextView);
		// An icon id of 0 hides the icon entirely rather than showing an empty image.
		if (iconId == 0) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageResource(iconId);
			icon.setVisibility(View.VISIBLE);
		}
		text.setText(toastText);

		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Duration goes straight to Toast, so use Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		toast.setDuration(duration);
		toast.show();
	}

	/**
	 * toast API ，弹出带好的toast,可以进行自定义
	 * 
	 * @param context
	 * @param toastText
	 *            显示文字
	 */
	public static void toastSuccess(Context context, String toastText) {
		// A null context or empty text shows no toast at all.
		if (context == null || TextUtils.isEmpty(toastText))
			return;

		toast(context,
				R.drawable.du_toast_icon_success, toastText,
				Toast.LENGTH_SHORT);
	}

	/**
	 * toast API ，弹出带警告的toast,可以进行自定义
	 *
	 * @param context
	 * @param toastText
	 *            显示文字
	 */
	public static void toastWarnning(Context context, String toastText) {
		if (context == null || TextUtils.isEmpty(toastText))
			return;

		toast(context,
				R.drawable.du_toast_icon_warnning, toastText,
				Toast.LENGTH_SHORT);
	}

	/**
	 * toast API ，弹出带好的toast,可以进行自定义
	 * 
	 * @param context
	 * @param toastTextId
	 *            显示文字
	 */
	public static void toastSuccess(Context context, int toastTextId) {
		if (context == null)
			return;

		// An invalid resource id makes getString throw. A resource that resolves to an empty
		// string shows nothing.
		toastSuccess(context, context.getResources().getString(toastTextId));
	}

	/**
	 * toast API ，弹出警告的toast,可以进行自定义
	 *
	 * @param context
	 * @param toastTextId
	 *            显示文字
	 */
	public static void toastWarnning(Context context, int toastTextId) {
		if (context == null)
			return;

		toastWarnning(context, context.getResources().getString(toastTextId));
	}
}
