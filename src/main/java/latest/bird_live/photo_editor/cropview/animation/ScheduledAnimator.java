/*
 * Drives an animation from a single-thread scheduled executor that ticks about every 33 ms.
 * start() records the uptime when the animation begins. Each tick divides the elapsed time by the
 * duration, runs the result through the interpolator, caps it at 1 and passes it to the listener.
 * Once the elapsed time exceeds the duration, the tick reports the end and shuts the executor
 * down. startTime, durationMs and running are shared by the caller's thread and the executor
 * thread.
 */
package latest.bird_live.photo_editor.cropview.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Animation controller that runs a timed background thread to provide animation frames.
 */
public class ScheduledAnimator implements AnimationController{
    /**
     * 1000f / 30 = 33.33, which rounds to 33 ms, giving roughly 30 frames a second.
     */
    private static final int FRAME_DELAY_MS
            = Math.round(1000f / 30);

    private Interpolator interpolator;
    /**
     * A no-op listener is used until one is set, and setListener ignores null, so callbacks never
     * need a null check.
     */
    private AnimationListener listener = new AnimationListener() {
        public void onAnimationStart() { }
        public void onAnimationUpdate(float value) { }
        public void onAnimationEnd() { }
    };

    long startTime;
    long durationMs;
    boolean running = false;
    ScheduledExecutorService executor;

    public ScheduledAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Callbacks other than onAnimationStart run on the executor thread, not the caller's. Each
     * start shuts down the previous executor and creates a new one.
     */
    public void start(long durationMs) {
        if (executor != null) {
            executor.shutdown();
        }
        // A negative duration falls back to 150 ms.
        if (durationMs >= 0) {
            this.durationMs = durationMs;
        }
        else {
            this.durationMs = 150;
        }

        running = true;
        listener.onAnimationStart();
        startTime = SystemClock.uptimeMillis();

        executor = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 runs the first frame at once.
        executor.scheduleAtFixedRate(frameRunnable, 0, FRAME_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        running = false;
        // executor is only created in start(), so start() must have run before stop().
        executor.shutdown();
        listener.onAnimationEnd();
    }

    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long elapsed = now - startTime;

            // Example: with 150 ms, ticks at about 0, 33, 66, 99 and 132 ms send updates, and the
            // tick at 165 ms ends the animation, so the last raw fraction sent is about 0.88.
            if (elapsed > durationMs) {
                running = false;
                listener.onAnimationEnd();
                executor.shutdown();
            }
            else {
                // The min caps interpolators whose output goes past 1.
                float interpolatedProgress = Math.min(interpolator.getInterpolation((float)elapsed / (float)durationMs), 1);
                listener.onAnimationUpdate(interpolatedProgress);
            }
        }
    };

    public void setListener(AnimationListener listener) {
        if(listener != null) {
            this.listener = listener;
        }
    }
}
