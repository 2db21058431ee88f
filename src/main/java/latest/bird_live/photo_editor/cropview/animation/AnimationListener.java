package latest.bird_live.photo_editor.cropview.animation;

/**
 * Receives an animation's start, each progress value and its end from either controller.
 */
public interface AnimationListener {

	public abstract void onAnimationStart();

	public abstract void onAnimationUpdate(float value);

	public abstract void onAnimationEnd();
}
