/*
 * Holds one image folder: its name, its image count and its list of images.
 */
package com.zaltario.widget.zoom;

import java.util.List;

/**
 * 功能：封装的图片文件夹类
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
