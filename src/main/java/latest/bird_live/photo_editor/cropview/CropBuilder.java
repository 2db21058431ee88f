/*
 * Collects load options for a CropImageView and hands them over in start(). When no frame was set,
 * the initial frame scale is applied first. The image at the source URI is then loaded with the
 * fixed-aspect flag, the frame and the callback.
 */
package latest.bird_live.photo_editor.cropview;

import android.graphics.RectF;
import android.net.Uri;

import latest.bird_live.photo_editor.cropview.callback.CropResultCallback;

public class CropBuilder {
	private CropImageView cropView;
	private Uri sourceUri;
	private RectF frame;
	private boolean fixAspect;
	private float initialFrameScale;

	public CropBuilder(CropImageView cropView, Uri sourceUri) {
		this.cropView = cropView;
		this.sourceUri = sourceUri;
	}

	public CropBuilder setFrame(RectF frame) {
		this.frame = frame;
		return this;
	}

	public CropBuilder setFixAspect(boolean fixAspect) {
		this.fixAspect = fixAspect;
		return this;
	}

	public void start(CropResultCallback callback) {
		if (frame == null)
		{
			cropView.setInitialFrameScale(initialFrameScale);
		}
		cropView.load(sourceUri, this.fixAspect, frame, callback);
	}
}
