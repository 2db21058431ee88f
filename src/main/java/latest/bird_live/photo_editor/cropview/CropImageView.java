/*
 * An ImageView that shows an image with a crop frame kept in image pixels. load decodes the image
 * from a Uri, places the frame, and animates a drawn copy of it from the full image to the frame.
 * The setters only store state that crop and save read later. crop cuts the frame's rounded pixel
 * area from the shown image or a newly decoded one and scales it. save compresses any bitmap to a
 * Uri. onDraw maps the image and the drawn frame through the image matrix and dims everything
 * outside the frame.
 */
package latest.bird_live.photo_editor.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import latest.bird_live.photo_editor.cropview.animation.AnimationController;
import latest.bird_live.photo_editor.cropview.animation.AnimationListener;
import latest.bird_live.photo_editor.cropview.animation.ScheduledAnimator;
import latest.bird_live.photo_editor.cropview.animation.ValueAnimatorController;
import latest.bird_live.photo_editor.cropview.callback.CropCallback;
import latest.bird_live.photo_editor.cropview.callback.CropResultCallback;
import latest.bird_live.photo_editor.cropview.callback.SaveResultCallback;

/**
 * Shows an image with a crop frame over it, dimmed outside the frame. The frame is kept in image
 * pixels; images are read and written through the ContentResolver.
 */
public class CropImageView extends ImageView {
	private static final long FRAME_ANIMATION_MS = 150;

	/**
	 * Null until a load succeeds; onDraw adds nothing while it is null, and crop with a null uri
	 * reads it.
	 */
	private Bitmap image;
	/**
	 * The frame that crop cuts, in image pixels; load keeps it within the image, while
	 * setFrameSize can push its edges past the image.
	 */
	private final RectF frame = new RectF();
	/**
	 * The frame as drawn, which moves toward frame while the animation runs.
	 */
	private final RectF shownFrame = new RectF();
	/**
	 * Fraction of the image's width and height that the default frame covers.
	 */
	private float initialFrameScale = 1f;
	/**
	 * Zero or less means crop works the side out from the frame.
	 */
	private int outputWidth, outputHeight;
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	private int compressQuality = 100;
	private final Paint dimPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Translucent black, so the image still shows through where it is dimmed.
		dimPaint.setColor(0x99000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		// A 2 dp border, turned into pixels with the screen density.
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * A scale outside (0, 1] makes the default frame the whole image.
	 */
	public void setInitialFrameScale(float scale) {
		// Example: 0.8 stays 0.8, while 0 or 1.5 become 1.
		initialFrameScale = (scale > 0 && scale <= 1) ? scale : 1f;
	}

	public void load(Uri uri, boolean fixAspect, RectF frame, CropResultCallback callback) {
		try {
			// Decoding runs on the calling thread. On failure the error goes to the callback, and
			// the previous image and frame stay.
			image = decode(uri);
		} catch (IOException e) {
			callback.onError(e);
			return;
		}
		setImageBitmap(image);

		RectF bounds = new RectF(0, 0, image.getWidth(), image.getHeight());
		if (frame != null) {
			this.frame.set(frame);
			// RectF.intersect trims the given frame to the image; if the two do not overlap at all
			// it returns false and the frame stays exactly as given.
			this.frame.intersect(bounds);
		} else {
			// Example: a 200x100 image at scale 1 gives 200x100; with fixAspect the smaller side
			// wins, giving a 100x100 square centred at (100, 50), so x runs from 50 to 150.
			float width = bounds.width() * initialFrameScale;
			float height = bounds.height() * initialFrameScale;
			if (fixAspect) {
				width = height = Math.min(width, height);
			}
			this.frame.set(bounds.centerX() - width / 2, bounds.centerY() - height / 2,
					bounds.centerX() + width / 2, bounds.centerY() + height / 2);
		}
		// The drawn frame starts at the full image and shrinks to the frame; success is reported
		// at once, without waiting for the animation.
		animateFrame(bounds);
		callback.onSuccess();
	}

	/**
	 * Moves the drawn frame from start to the frame.
	 */
	private void animateFrame(final RectF start) {
		// A copy taken now, so the animation ends where the frame stood when it began.
		final RectF end = new RectF(frame);
		// ValueAnimatorController is used on API 14 and up, ScheduledAnimator below that; both
		// drive the same listener.
		AnimationController animator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				? new ValueAnimatorController(new DecelerateInterpolator())
				: new ScheduledAnimator(new DecelerateInterpolator());
		animator.setListener(new AnimationListener() {
			public void onAnimationStart() {
				shownFrame.set(start);
				// postInvalidate may be called from any thread, so a redraw is requested wherever
				// the controller calls back.
				postInvalidate();
			}

			public void onAnimationUpdate(float value) {
				// Each edge is interpolated on its own: value 0 gives start and 1 gives end, so a
				// left edge going from 0 to 50 sits at 25 when value is 0.5.
				shownFrame.set(start.left + (end.left - start.left) * value,
						start.top + (end.top - start.top) * value,
						start.right + (end.right - start.right) * value,
						start.bottom + (end.bottom - start.bottom) * value);
				postInvalidate();
			}

			public void onAnimationEnd() {
				shownFrame.set(end);
				postInvalidate();
			}
		});
		animator.start(FRAME_ANIMATION_MS);
	}

	/**
	 * 0 takes the frame's own width, or the width that keeps the frame's ratio at the set height.
	 */
	public void setOutputWidth(int outputWidth) {
		this.outputWidth = outputWidth;
	}

	public void setOutputHeight(int outputHeight) {
		this.outputHeight = outputHeight;
	}

	/**
	 * Resizes the frame around its centre, in image pixels. A side of 0 is left as it is.
	 */
	public void setFrameSize(int width, int height) {
		// Example: setFrameSize(80, 0) on a 100x100 frame centred at (50, 50) gives left 10, right
		// 90, top 0, bottom 100; the drawn frame is not touched.
		float newWidth = width > 0 ? width : frame.width();
		float newHeight = height > 0 ? height : frame.height();
		float centerX = frame.centerX(), centerY = frame.centerY();
		frame.set(centerX - newWidth / 2, centerY - newHeight / 2, centerX + newWidth / 2, centerY + newHeight / 2);
	}

	/**
	 * Cuts the frame out of the image at uri, or out of the shown image when uri is null, and
	 * scales it to the output size.
	 */
	public void crop(Uri uri, CropCallback callback) {
		try {
			// A null uri reuses the shown bitmap; otherwise the image is decoded again, and the
			// frame's pixel coordinates are applied to it as they stand.
			Bitmap source = uri == null ? image : decode(uri);
			Rect area = new Rect();
			// Each edge is rounded to the nearest whole pixel before cutting.
			frame.round(area);
			int width = outputWidth, height = outputHeight;
			// Example: a 100x80 frame with outputWidth 50 and no height gives a height of round(50
			// * 80 / 100) = 40.
			if (width <= 0 && height <= 0) {
				width = area.width();
				height = area.height();
			} else if (width <= 0) {
				width = Math.round(height * frame.width() / frame.height());
			} else if (height <= 0) {
				height = Math.round(width * frame.height() / frame.width());
			}
			// createBitmap throws if the area leaves the source. That, and decode failures, go to
			// onError because of the catch below.
			Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
			callback.onSuccess(Bitmap.createScaledBitmap(cropped, width, height, true));
		} catch (Exception e) {
			callback.onError(e);
		}
	}

	public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
		this.compressFormat = compressFormat;
	}

	public void setCompressQuality(int compressQuality) {
		this.compressQuality = compressQuality;
	}

	/**
	 * Uses the compressFormat and compressQuality in force at the time of the call. The stream is
	 * closed even if compress throws, and onSuccess gets back the same uri.
	 */
	public void save(Uri uri, Bitmap bitmap, SaveResultCallback callback) {
		try {
			OutputStream out = getContext().getContentResolver().openOutputStream(uri);
			try {
				bitmap.compress(compressFormat, compressQuality, out);
			} finally {
				out.close();
			}
			callback.onSuccess(uri);
		} catch (Exception e) {
			callback.onError(e);
		}
	}

	private Bitmap decode(Uri uri) throws IOException {
		// decodeStream returns null for data it cannot read; that is turned into an IOException so
		// load and crop report it as an error.
		InputStream in = getContext().getContentResolver().openInputStream(uri);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("Cannot decode " + uri);
			}
			return bitmap;
		} finally {
			in.close();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image == null) {
			return;
		}
		// Both rectangles start in image pixels and are mapped into view pixels with the image
		// matrix plus the padding.
		RectF imageArea = new RectF(0, 0, image.getWidth(), image.getHeight());
		RectF frameArea = new RectF(shownFrame);
		// Copied, so the added translation stays local to this draw.
		Matrix toView = new Matrix(getImageMatrix());
		toView.postTranslate(getPaddingLeft(), getPaddingTop());
		toView.mapRect(imageArea);
		toView.mapRect(frameArea);

		// Four bands: above and below the frame across the image's full width, then left and right
		// only between the frame's top and bottom, so no area is dimmed twice.
		canvas.drawRect(imageArea.left, imageArea.top, imageArea.right, frameArea.top, dimPaint);
		canvas.drawRect(imageArea.left, frameArea.bottom, imageArea.right, imageArea.bottom, dimPaint);
		canvas.drawRect(imageArea.left, frameArea.top, frameArea.left, frameArea.bottom, dimPaint);
		canvas.drawRect(frameArea.right, frameArea.top, imageArea.right, frameArea.bottom, dimPaint);
		// The border is drawn last, on top of the dim bands.
		canvas.drawRect(frameArea, borderPaint);
	}
}
