/*
 * Wraps the Universal Image Loader singleton so callers can load a URL into an ImageView with one
 * static call. The first display or preload call lazily builds the helper, whose constructor
 * configures and initialises the library with memory and disk caching, and later calls reuse the
 * stored loader. displayImage builds options for each call and wraps the caller's listener so an
 * optional progress view is shown while loading and hidden on every outcome. The shorter overloads
 * pass false or null for the parts they omit.
 */
package com.talmeria.pdp.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dorvitor.tools.lib.ContextFactory;
import com.dorvitor.tools.lib.util.ATLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

public class ImageLoaderHelper {
	/**
	 * Set only by the constructor, so a non-null value means the library has already been
	 * initialised with this class's configuration.
	 */
	private static ImageLoader instance;

	private ImageLoaderHelper() {
		L.disableLogging();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ContextFactory.getApplicationContext())
				.defaultDisplayImageOptions(options)
				.build();

		// init has to run before any display or load call reaches the library, which is why
		// getInstance always goes through this constructor first.
		ImageLoader.getInstance().init(config);

		instance = ImageLoader.getInstance();
	}

	private static ImageLoader getInstance() {
		// The constructor fills instance as a side effect, and the new helper object itself is
		// discarded.
		if (instance == null) new ImageLoaderHelper();
		return instance;
	}

	public static void displayImage(final ImageView imageView, String url, boolean fadeIn, final View loadingView, final ImageLoadingListener loadingListener) {
		ATLog.v("ImageLoaderHelper", "Loading image URL:" + url);
		DisplayImageOptions.Builder builder =
				new DisplayImageOptions.Builder()
						.resetViewBeforeLoading(true)
						.cacheOnDisk(true)
						.cacheInMemory(true);
		// The fade lasts 500 ms, and with these flags it animates only images fetched from the
		// network, not those served from the disk or memory cache.
		if (fadeIn)
			builder.displayer(new FadeInBitmapDisplayer(500, true, false, false));

		// loadingView is made VISIBLE when loading starts and set GONE on failure, completion or
		// cancellation, so it never stays visible after an outcome; each event is then forwarded
		// to loadingListener when one was given.
		final ImageLoadingListener listener = new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
				if (loadingListener != null)
					loadingListener.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ATLog.w("ImageLoaderHelper", "Fail to load image w/ URL : " + imageUri);

				if (loadingView != null) loadingView.setVisibility(View.GONE);
				if (loadingListener != null)
					loadingListener.onLoadingFailed(imageUri, view, failReason);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadingView != null) loadingView.setVisibility(View.GONE);
				if (loadingListener != null) loadingListener.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (loadingView != null) loadingView.setVisibility(View.GONE);
				if (loadingListener != null) loadingListener.onLoadingCancelled(imageUri, view);
			}
		};

		try {
			getInstance().displayImage(
					url,
					imageView,
					builder.build(),
					listener
			);
		} catch (OutOfMemoryError ex) {
			// An OutOfMemoryError raised while starting the load is swallowed here: the trace is
			// printed, a garbage collection is requested, and the caller carries on normally.
			ex.printStackTrace();
			System.gc();
		}
	}

	public static void displayImage(final ImageView imageView, String url) {
		ImageLoaderHelper.displayImage(imageView, url, false, null, null);
	}

	public static void displayImage(final ImageView imageView, String url, boolean fadeIn, final View loadingView) {
		ImageLoaderHelper.displayImage(imageView, url, fadeIn, loadingView, null);
	}

	public static void preloadImage(String url) {
		ATLog.v("ImageLoaderHelper", "Loading image URL:" + url);
		DisplayImageOptions.Builder builder =
				new DisplayImageOptions.Builder()
						.resetViewBeforeLoading(true)
						.cacheOnDisk(true)
						.cacheInMemory(true);

		// Fetches into the library's caches with no target view and no listener, using the default
		// options set in the constructor.
		ImageLoaderHelper.getInstance().loadImage(url, null);
	}

}
