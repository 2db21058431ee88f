/*
 * Tests that both AnimationController implementations tell a listener "start", then several values
 * ending at 1, then "end". listenedTo attaches one recording listener that writes into the shared
 * lists, and assertRanToOne checks them. ValueAnimatorController moves forward only when the
 * Robolectric main looper is idled. ScheduledAnimator also needs real sleeps so its own thread can
 * run between clock advances.
 */
package latest.bird_live.photo_editor.cropview.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.animation.LinearInterpolator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both controllers drive 0..1 with start, updates and end. */
@RunWith(RobolectricTestRunner.class)
public class AnimationControllerTest {
    /**
     * Synchronized because ScheduledAnimator's callbacks add to these lists from another thread
     * while the test thread reads them.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<Float> values = Collections.synchronizedList(new ArrayList<Float>());

    private AnimationController listenedTo(AnimationController controller) {
        controller.setListener(new AnimationListener() {
            public void onAnimationStart() { events.add("start"); }
            public void onAnimationUpdate(float value) { values.add(value); }
            public void onAnimationEnd() { events.add("end"); }
        });
        return controller;
    }

    private void assertRanToOne() {
        assertEquals("start", events.get(0));
        assertEquals("end", events.get(events.size() - 1));
        // More than one value shows a run of frames, not a single jump to the end.
        assertTrue(values.size() > 1);
        assertEquals(1f, values.get(values.size() - 1), 0.001f);
    }

    @Test
    public void valueAnimatorControllerRunsToOne() {
        listenedTo(new ValueAnimatorController(new LinearInterpolator())).start(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertRanToOne();
    }

    @Test
    public void scheduledAnimatorRunsToOne() throws Exception {
        listenedTo(new ScheduledAnimator(new LinearInterpolator())).start(100);
        // Its frames run on their own thread against SystemClock, which moves only when told to.
        for (int step = 0; step < 4 && !events.contains("end"); step++) {
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A last real sleep lets the animator thread deliver any trailing callbacks before the
        // lists are read.
        Thread.sleep(150);
        assertRanToOne();
    }

    @Test
    public void scheduledAnimatorRestartedWhileRunningEndsOnce() throws Exception {
        ScheduledAnimator animator = new ScheduledAnimator(new LinearInterpolator());
        listenedTo(animator).start(100);
        // Restarts while the first run is still going; the assertion below allows only one "end"
        // across both starts.
        animator.start(100);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(300);
        assertEquals(1, Collections.frequency(events, "end"));
    }
}
