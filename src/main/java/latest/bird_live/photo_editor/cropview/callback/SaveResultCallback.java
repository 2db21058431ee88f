/*
 * Hears from save: onSuccess with the target Uri after writing, onError with any exception raised.
 */
package latest.bird_live.photo_editor.cropview.callback;

import android.net.Uri;

/**
 * Receives the Uri that CropImageView.save wrote to, or why it failed.
 */
public interface SaveResultCallback {

	public abstract void onSuccess(Uri uri);

	public abstract void onError(Throwable error);
}
