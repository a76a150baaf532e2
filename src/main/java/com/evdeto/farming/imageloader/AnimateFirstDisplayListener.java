/*
 * Fades an image in the first time a given address finishes loading, and shows it without
 * animation on later loads. Addresses already shown are remembered in a static list for the life
 * of the process.
 */
package com.evdeto.farming.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片第一次显示时淡入
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * 已显示过的图片地址，所有实例共用
	 */
	public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A failed or empty load gives no bitmap, so nothing is animated or recorded.
		if (loadedImage != null) {
			// Assumes the listener is only attached to ImageView targets; any other view type
			// would throw ClassCastException.
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				// 500 ms fade. The address is recorded afterwards, so later loads of the same
				// address skip the animation.
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
