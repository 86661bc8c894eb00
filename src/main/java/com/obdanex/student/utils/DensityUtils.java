/*
 * Converts dp to pixels using the display density, rounding halves away from zero.
 */
package com.obdanex.student.utils;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class DensityUtils {

	public static int dp2px(Context context, float dpVal) {
		float density = context.getResources().getDisplayMetrics().density;
		// Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5. -3 dp gives -4.5 - 0.5 =
		// -5.0, cast to -5.
		return (int) (dpVal * density + (dpVal < 0 ? -0.5f : 0.5f));
	}
}
