package com.zaltario.widget.zoom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * 功能：一张相册图片（ImageBucket 中的一项）
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	private transient Bitmap bitmap;

	/**
	 * The bitmap set last, or, if none was set, the image decoded from imagePath (null when the
	 * path is null or cannot be decoded).
	 */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			bitmap = BitmapFactory.decodeFile(imagePath);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
