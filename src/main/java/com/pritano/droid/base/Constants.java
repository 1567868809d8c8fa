package com.pritano.droid.base;

import com.pritano.droid.R;

/**
 * App-wide constants: third-party app ids (placeholders until real ids are set), upload
 * categories and fixed resource id lists.
 */
public class Constants {

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String Qzone_APP_ID = "YOUR_QZONE_APP_ID";
	public static final String Qzone_APP_KEY = "YOUR_QZONE_APP_KEY";
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	// The same ids under the names home/more/SharePopupWindow reads.
	public static final String wechatAppId = WEIXIN_APP_ID;
	public static final String qqAppIdAlt = Qzone_APP_ID;
	public static final String qqAppKey = Qzone_APP_KEY;

	// 发现页轮播图的指示点
	public static final int[] GALLERY_IND = { R.id.gallery_index_0, R.id.gallery_index_1,
			R.id.gallery_index_2, R.id.gallery_index_3, R.id.gallery_index_4,
			R.id.gallery_index_5, R.id.gallery_index_6, R.id.gallery_index_7 };

	// 滤镜缩略图，按滤镜列表的显示顺序
	public static final int[] resIDS = { R.drawable.filter_normal, R.drawable.filter_baixuegz,
			R.drawable.filter_chulianqw, R.drawable.filter_dianyaqz, R.drawable.filter_heibaid,
			R.drawable.filter_jingtoug, R.drawable.filter_menglongfg, R.drawable.filter_mingyanjr,
			R.drawable.filter_ningmengsd, R.drawable.filter_yanruy, R.drawable.filter_zihud };

	/**
	 * Upload category; getName() is the path segment of /api/upload/<name>/authorize.
	 */
	public enum ImageCategory {
		AVATAR("avatar"),
		PHOTO("photo");

		private final String name;

		ImageCategory(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

}
