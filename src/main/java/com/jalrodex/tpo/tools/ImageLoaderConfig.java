package com.jalrodex.tpo.tools;

import android.content.Context;

import com.jalrodex.tpo.config.Constants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Sets up the shared image loader: memory and disk cache, the disk cache in a folder under
 * Constants.STOPATH.
 */
public class ImageLoaderConfig {

	/**
	 * @param cacheDir the cache folder below Constants.STOPATH, e.g. "/xiaomatpo/cache/images/"
	 */
	public static void initImageLoader(Context context, String cacheDir) {
		File dir = new File(Constants.STOPATH + cacheDir);
		dir.mkdirs();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(dir))
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
