package com.norredor.trackanyone;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises Universal Image Loader once, before any adapter uses it.
 */
public class TrackAnyOneApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}
}
