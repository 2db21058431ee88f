/*
 * Receives the result of a crop: the scaled bitmap on success, or the exception that stopped it.
 */
package latest.bird_live.photo_editor.cropview.callback;

import android.graphics.Bitmap;

/**
 * Receives the bitmap cut out by CropImageView.crop, or why it failed.
 */
public interface CropCallback {

	public abstract void onSuccess(Bitmap cropped);

	public abstract void onError(Throwable error);
}
