/*
 * Hears from load once: onSuccess after the image is shown and the frame placed, onError when
 * decoding fails.
 */
package latest.bird_live.photo_editor.cropview.callback;

/**
 * Told whether CropImageView.load could read and show the image.
 */
public interface CropResultCallback {

	public abstract void onSuccess();

	public abstract void onError(Throwable error);
}
