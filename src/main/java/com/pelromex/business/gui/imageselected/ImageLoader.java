package com.pelromex.business.gui.imageselected;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.pelromex.base.util.DLog;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files into ImageViews off the main thread, scaled down to the view's size and
 * kept in a memory cache. With Type.LIFO the latest request (the row just scrolled in) loads first.
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static final String TAG = "ImageLoader";

	private static ImageLoader instance = null;

	private final LruCache<String, Bitmap> cache;
	private final ExecutorService pool;
	private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private final Type type;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		this.type = type;
		pool = Executors.newFixedThreadPool(threadCount < 1 ? 1 : threadCount);
		// An eighth of the heap, counted in KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
	}

	/**
	 * The first call sets the thread count and order; later calls get the same loader.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader(threadCount, type);
		}
		return instance;
	}

	public void loadImage(final String path, final ImageView imageView) {
		// The tag marks which path the view shows now, so a recycled view ignores a late result.
		imageView.setTag(path);
		Bitmap bm = cache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		imageView.setImageBitmap(null);
		final int width = imageView.getWidth() > 0 ? imageView.getWidth()
				: imageView.getResources().getDisplayMetrics().widthPixels / 3;
		final int height = imageView.getHeight() > 0 ? imageView.getHeight() : width;
		addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, width, height);
				if (bitmap == null) {
					return;
				}
				cache.put(path, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private synchronized void addTask(Runnable task) {
		tasks.add(task);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable next = nextTask();
				if (next != null) {
					next.run();
				}
			}
		});
	}

	private synchronized Runnable nextTask() {
		return type == Type.FIFO ? tasks.pollFirst() : tasks.pollLast();
	}

	private static Bitmap decode(String path, int reqWidth, int reqHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			DLog.e(TAG, "decode " + path + " " + e);
			return null;
		}
	}
}
