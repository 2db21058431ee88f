/*
 * Applies optional compression settings to a CropImageView, then asks the view to save the held
 * bitmap to the target URI.
 */
package latest.bird_live.photo_editor.cropview;

import android.graphics.Bitmap;
import android.net.Uri;

import latest.bird_live.photo_editor.cropview.callback.SaveResultCallback;

public class SaveBuilder {
	private CropImageView cropView;
	private Bitmap bitmap;
	private Bitmap.CompressFormat format;
	private int quality = -1;	

	public SaveBuilder(CropImageView cropView, Bitmap bitmap) {
		this.cropView = cropView;
		this.bitmap = bitmap;
	}

	public SaveBuilder setFormat(Bitmap.CompressFormat format) {
		this.format = format;
		return this;
	}

	private void applySettings() {
		if (format != null) {
			cropView.setCompressFormat(format);
		}
		// quality starts at -1 to mark it as not set, so only a value of 0 or more overrides the
		// view's compression quality.
		if (quality >= 0)
		{
			cropView.setCompressQuality(quality);
		}
	}

	public void save(Uri target, SaveResultCallback callback) {
		applySettings();
		cropView.save(target, this.bitmap, callback);
	}
}
