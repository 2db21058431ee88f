/*
 * Loads a downscaled bitmap from a file path and corrects it for EXIF orientation. It works in
 * three steps that share state through fields. First it reads the rotation, then it computes a
 * target size whose longer side equals the requested size. Last, it decodes with a power-of-two
 * sample size and scales and rotates the result to the target. load() must run the steps in this
 * order because each step reads fields set by the one before.
 */
package latest.bird_live.photo_editor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoader {
	private int reqSize;
	private float rotation;
	private int reqWidth, reqHeight;
	private Bitmap result = null;

	/**
	 * Loads the image at path so its longer side is about size pixels, rotated by its EXIF
	 * orientation. Returns null if the file is missing or not an image.
	 */
	public Bitmap load(String path, int size) {
		this.reqSize = size;
		this.rotation = readRotation(path);
		this.computeTargetSize(path);

		result = decodeScaled(path);
		return result;
	}

	private float readRotation(String path) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file counts as no rotation.
			return 0;
		}
		int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		// Mirrored and any other orientation values map to 0.
		if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90)
			return 90;
		else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180)
			return 180;
		else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270)
			return 270;
		else
			return 0;
	}

	private void computeTargetSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Example: a 4000x3000 image with size 1000 has ratio 1.333, giving 1000x750, and a
		// 3000x4000 image gives 750x1000. A square image takes the else branch, so both sides
		// equal size.
		float imageRatio = (float)options.outWidth / (float)options.outHeight;
		float targetWidth = 0, targetHeight = 0;
		if (imageRatio > 1) {
			targetWidth = reqSize;
			targetHeight = targetWidth / imageRatio;
		}
		else {
			targetHeight = reqSize;
			targetWidth = targetHeight * imageRatio;
		}

		// Casting truncates, so 1000 / 1.5 = 666.67 becomes 666.
		reqWidth = (int)targetWidth;
		reqHeight = (int)targetHeight;
	}

	private Bitmap decodeScaled(String path) {
		try {
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inJustDecodeBounds = true;
			FileInputStream stream = new FileInputStream(path);
			BitmapFactory.decodeStream(stream, null, bitmapOptions);
			stream.close();

			int actualSourceWidth = bitmapOptions.outWidth;
			int actualSourceHeight = bitmapOptions.outHeight;

			int sampleSize = 1;

			// Adjusts sample in powers of two.
			while ((actualSourceWidth / 2) > reqWidth) {
				actualSourceWidth /= 2;
				actualSourceHeight /= 2;
				sampleSize *= 2;
			}

			bitmapOptions.inJustDecodeBounds = false;
			bitmapOptions.inDither = false;
			bitmapOptions.inSampleSize = sampleSize;
			// Density scaling is turned off so the decoded size matches the size the loop tracked.
			bitmapOptions.inScaled = false;
			bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			stream = new FileInputStream(path);
			Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(stream, null, bitmapOptions);
			stream.close();
			if (sampledSrcBitmap == null) {
				return null;
			}

			Matrix m = new Matrix();
			// Scales by the target size over the tracked sampled size, for example 1000/2000 =
			// 0.5, then rotates, so a 90 or 270 degree rotation swaps the final sides.
			m.postScale((float)reqWidth / actualSourceWidth, (float)reqHeight / actualSourceHeight);
			m.postRotate(rotation);

			return Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(), m, true);
		}
		catch (IOException e) {
			return null;
		}
	}
}
