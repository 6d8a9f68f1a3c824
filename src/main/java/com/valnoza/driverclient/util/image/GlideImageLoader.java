/*
 * Connects Glide to the image picker's loader interface so that picked local files show up in
 * picker thumbnails. Only displayImage does any work: it turns the path into a file Uri and loads
 * it, with one drawable used as both placeholder and error image.
 */
package com.valnoza.driverclient.util.image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnoza.driverclient.R;

import java.io.File;

/**
 * 功能描述： 图片加载库， 使用的是Glide
 */

public class GlideImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

	@Override
	public void displayImage(Activity activity, String path, final ImageView imageView, int width, int height) {
		// Memory and disk caching are both off, so each call decodes the file again; override with
		// centerInside fits the image within width by height without cropping.
		Glide.with(activity)
				.load(Uri.fromFile(new File(path)))
				.placeholder(R.drawable.report_img_post)
				.error(R.drawable.report_img_post)
				.override(width, height)
				.centerInside()
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(imageView);
	}

	@Override
	public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {

	}

	@Override
	public void clearMemoryCache() {
	}
}
