package com.brinedor.antivirusnew.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapDecoder {

	/**
	 * 
	 * 从文件分辨率适配
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					|| (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * 
	 * 按请求尺寸解析图片
	 * 
	 * @param boundsIns
	 *            用于计算图片大小
	 * @param decodeIns
	 *            用于解析图片bitmap
	 * @param reqWidth
	 *            请求的bitmap宽度
	 * @param reqHeight
	 *            请求的bitmap高度
	 * @return bitmap
	 */
	public static Bitmap decodeSampledBitmap(InputStream boundsIns, InputStream decodeIns,
			int reqWidth, int reqHeight) {
		// 设置只返回图片大小，不返回图片bitmap
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(boundsIns, null, options);

		// 设置适应的sampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// 解析返回bitmap
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeStream(decodeIns, null, options);
	}

}
