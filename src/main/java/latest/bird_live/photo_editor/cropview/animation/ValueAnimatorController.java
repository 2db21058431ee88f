/*
 * Adapts a platform ValueAnimator that runs from 0 to 1 to the AnimationController contract. The
 * controller registers itself as the animator's lifecycle and update listener. It forwards the
 * start, each animated fraction and the end to one AnimationListener, which is a no-op until one
 * is set.
 */
package latest.bird_live.photo_editor.cropview.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ValueAnimatorController
		implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, AnimationController {

	private ValueAnimator animator;
	private AnimationListener listener = new AnimationListener() {
		public void onAnimationStart() { }
		public void onAnimationUpdate(float value) { }
		public void onAnimationEnd() { }
	};

	public ValueAnimatorController(Interpolator interpolator) {
		animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.addListener(this);
		animator.addUpdateListener(this);
		animator.setInterpolator(interpolator);
	}

	public void start(long durationMs) {
		// A negative duration falls back to 150 ms, the same fallback ScheduledAnimator uses.
		if (durationMs >= 0) {
			animator.setDuration(durationMs);
		}
		else {
			animator.setDuration(150);
		}

		animator.start();
	}

	public void stop() {
		animator.cancel();
	}

	public void setListener(AnimationListener listener) {
		if(listener != null) {
			this.listener = listener;
		}
	}

	public void onAnimationStart(Animator animator) {
		listener.onAnimationStart();
	}

	public void onAnimationEnd(Animator animator) {
		listener.onAnimationEnd();
	}

	/**
	 * The animator reports its end after a cancel, so listeners see stop() as one completion.
	 */
	public void onAnimationCancel(Animator animator) {
	}

	public void onAnimationRepeat(Animator animator) {

	}

	public void onAnimationUpdate(ValueAnimator animator) {
		// getAnimatedFraction is the interpolated fraction, so the listener gets eased progress
		// rather than raw elapsed time.
		listener.onAnimationUpdate(animator.getAnimatedFraction());
	}

}
