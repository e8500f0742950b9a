/*
 * Wraps the Universal-Image-Loader singleton so screens share one loader setup and one cached set
 * of display options. init must run once before displayImage or loadImage, because both go
 * straight to ImageLoader.getInstance(), which needs the configuration built in init. The
 * no-argument options are built on first request and then reused, while the int overload builds
 * fresh options on every call.
 */
package com.pelromex.base.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelromex.base.R;

/**
 * The app's one entry to Universal-Image-Loader: configuration, display options with a default
 * picture, and loading.
 */
public class ImageLoaderManager {

	/**
	 * Created lazily by getInstance, whose lock keeps two threads from each making one.
	 */
	private static ImageLoaderManager instance = null;

	private DisplayImageOptions defaultOptions = null;

	private ImageLoaderManager() {
	}

	public static synchronized ImageLoaderManager getInstance() {
		if (instance == null) {
			instance = new ImageLoaderManager();
		}
		return instance;
	}

	public void init(Context context) {
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2) so decoding yields to the UI
		// thread. The newest queued request runs first (LIFO). Disk files are named by the MD5 of
		// the url, in a cache of 50 MB (52,428,800 bytes).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Options with shop_default while loading, for an empty url and on failure.
	 */
	public DisplayImageOptions getImageLoaderOptions() {
		if (defaultOptions == null) {
			defaultOptions = getImageLoaderOptions(R.drawable.shop_default);
		}
		return defaultOptions;
	}

	public DisplayImageOptions getImageLoaderOptions(int defaultRes) {
		// RGB_565 uses 2 bytes per pixel instead of 4. The one resource fills the loading,
		// empty-url and failure states.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener) {
		ImageLoader.getInstance().loadImage(url, options, listener);
	}
}
