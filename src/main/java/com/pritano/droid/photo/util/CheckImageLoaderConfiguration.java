/*
 * Sets up the global Universal Image Loader singleton once, with a disk cache in the app cache
 * directory that uses MD5 file names and drops entries past an age limit, and with newest-first
 * task order. When checkImageLoader reports true, the existing setup is left untouched.
 */
package com.pritano.droid.photo.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {
	
	/**
	 * The library reads this cache age limit in seconds: 15*24*3600 = 1,296,000 seconds, which is
	 * 15 days.
	 */
	private static final long discCacheLimitTime=15*24*3600;

	public static void checkImageLoaderConfiguration(Context context){
		// A true result returns at once, so init is not called again on an already configured
		// loader.
		if(UniversalImageLoadTool.checkImageLoader()){
			return;
		}
		else{
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .threadPriority(Thread.NORM_PRIORITY)
            .denyCacheImageMultipleSizesInMemory()
            .discCacheFileNameGenerator(new Md5FileNameGenerator())
            .discCache(new LimitedAgeDiscCache(
			            StorageUtils.getCacheDirectory(context),
			            new Md5FileNameGenerator(), 
			            discCacheLimitTime))
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .build();
			 ImageLoader.getInstance().init(config);
		}
	}
}
