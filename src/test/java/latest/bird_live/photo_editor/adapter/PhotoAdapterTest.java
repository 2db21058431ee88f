/*
 * Puts three PhotoItem rows into a RecyclerView with a vertical LinearLayoutManager inside a bare
 * Activity. The list is measured and laid out by hand at 480x2000, so all rows exist before any
 * check. One test checks that each row holds adapter_image and adapter_text. The other sends a
 * down-up touch to the second row through RecyclerItemClickListener and expects position 1 to be
 * reported.
 */
package latest.bird_live.photo_editor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import latest.bird_live.photo_editor.R;
import latest.bird_live.photo_editor.model.PhotoItem;
import latest.bird_live.photo_editor.utils.RecyclerItemClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PhotoAdapter rows in a RecyclerView, and taps on them through RecyclerItemClickListener. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAdapterTest {
    private RecyclerView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new PhotoAdapter(activity, Arrays.asList(new PhotoItem(), new PhotoItem(), new PhotoItem())));
        activity.setContentView(list);
        // Measure and layout are called by hand because no frame is drawn here; without them the
        // list has no children, and 2000 px is tall enough for all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    @Test
    public void fillsOneAdapterViewRowPerItem() {
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(list.getChildAt(i).findViewById(R.id.adapter_image));
            assertNotNull(list.getChildAt(i).findViewById(R.id.adapter_text));
        }
    }

    @Test
    public void tapOnSecondRowReportsPositionOne() {
        final List<Integer> positions = new ArrayList<>();
        list.addOnItemTouchListener(new RecyclerItemClickListener(list.getContext(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    public void onItemClick(View view, int position) {
                        positions.add(position);
                    }
                }));
        View second = list.getChildAt(1);
        // Ten pixels in from the row's left edge and halfway down; these are in the list's
        // coordinates, which match the touch coordinates because the list sits at 0,0.
        float x = second.getLeft() + 10, y = (second.getTop() + second.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A release at the same point 50 ms after the press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Exactly one report, for the second row.
        assertEquals(Arrays.asList(1), positions);
    }
}
