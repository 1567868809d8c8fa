package com.pritano.droid.util;

import com.dalnera.android.gl.NativeFilter;

/**
 * The filters the GL view knows, by id. BeautityImageActivity lists ten of them, 0..5, 7, 8, 10
 * and 12, in the order of Constants.resIDS.
 */
public class FilterTileUtil {

	private static final String[] NAMES = { "normal", "baixuegz", "chulianqw", "dianyaqz",
			"heibaid", "jingtoug", "zihud", "menglongfg", "mingyanjr", "lanmeihj", "ningmengsd",
			"jiaoshig", "yanruy", "nuannuanyg" };

	public static NativeFilter[] getFilters() {
		NativeFilter[] filters = new NativeFilter[NAMES.length];
		for (int i = 0; i < NAMES.length; i++) {
			filters[i] = new NativeFilter(i, NAMES[i], NAMES[i]);
		}
		return filters;
	}
}
