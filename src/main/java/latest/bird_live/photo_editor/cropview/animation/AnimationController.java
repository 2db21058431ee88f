package latest.bird_live.photo_editor.cropview.animation;

/**
 * Common contract for the animators here: set a listener, start with a duration in milliseconds,
 * and stop.
 */
public interface AnimationController {

	public abstract void setListener(AnimationListener listener);

	public abstract void start(long durationMs);

	public abstract void stop();
}
