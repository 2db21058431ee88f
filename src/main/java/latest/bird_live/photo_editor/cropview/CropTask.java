/*
 * Carries crop output settings for a CropImageView and pushes them to the view just before
 * cropping the source URI, so the crop runs with these sizes.
 */
package latest.bird_live.photo_editor.cropview;

import android.net.Uri;

import latest.bird_live.photo_editor.cropview.callback.CropCallback;

public class CropTask {
	private CropImageView cropView;
	private Uri sourceUri;
	private int outputWidth;
	private int outputHeight;
	private int frameX;
	private int frameY;

	public CropTask(CropImageView cropView, Uri sourceUri) {
		this.cropView = cropView;
		this.sourceUri = sourceUri;
	}

	private void applyOutputSize() {
		// A zero or negative output size leaves the view's own setting as it is, but the frame
		// size is always pushed, even 0,0.
		if (outputWidth > 0) cropView.setOutputWidth(outputWidth);
		if (outputHeight > 0) cropView.setOutputHeight(outputHeight);
		cropView.setFrameSize(frameX, frameY);
	}

	public void start(CropCallback callback) {
		applyOutputSize();
		cropView.crop(sourceUri, callback);
	}
}
