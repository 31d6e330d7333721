/*
 * Static front end to the Universal Image Loader singleton. init must run first to set up the
 * singleton. Default loading and error images are held in static fields, and each display call
 * builds options that cache images in memory and on disk. The loader's caches can also be cleared.
 */
package com.brinozo.vnCommon.limageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class VnImageLoader {

	private static ImageLoader mImageLoader = null;

	private static int mLoadingImageResId = 0;
	private static int mErrorImageResId = 0;

	public static void init(Context context) {
		// Resetting the defaults to 0 means that, until a setter is called, the two-argument
		// displayImage asks for no placeholder or error image.
		setLoadingImage(0);
		setErrorImage(0);
		ImageLoaderConfiguration config = 
				ImageLoaderConfiguration.createDefault(context);
		ImageLoader.getInstance()
				   .init(config);
	}
	
	public static void setLoadingImage(int id) {
		mLoadingImageResId = id;
	}
	
	public static void setErrorImage(int id) {
		mErrorImageResId = id;
	}



	/**
	 * Uses whatever default ids the setters last stored.
	 */
	public static void displayImage(ImageView imageView,String uri) {
		displayImage(imageView,
					 uri,
					 mLoadingImageResId, 
					 mErrorImageResId);
	}
	
	public static void displayImage(ImageView imageView, 
									String uri,
									int loadingDrawable,
									int errorDrawable) {

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Options are rebuilt on every call. RGB_565 stores 2 bytes per pixel instead of 4, at the
		// cost of any alpha channel.
		DisplayImageOptions options = builder.showImageOnLoading(loadingDrawable)
				                             .showImageOnFail(errorDrawable)
				                             .cacheInMemory(true)
				                             .cacheOnDisk(true)
				                             .bitmapConfig(Bitmap.Config.RGB_565)
				                             .build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/**
	 * Empties both the memory cache and the disk cache of the shared loader.
	 */
	public static void clearChach(){
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
	
}
