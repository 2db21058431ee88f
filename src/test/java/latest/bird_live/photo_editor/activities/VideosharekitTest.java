/*
 * Builds Videosharekit with a fixed filepath extra, the way VideoWithNativeAd's done button passes
 * it, and checks its share, more-apps and back controls. Network loss is simulated by marking the
 * default network inactive on the shadow ConnectivityManager. Both network-bound controls must
 * then start nothing and show a toast. Share depends on a media scan of the path: the test checks
 * that the scan was requested, then finishes it by calling the activity's own
 * ScanCompletedListener with a content Uri.
 */
package latest.bird_live.photo_editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import latest.bird_live.photo_editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The share screen as VideoWithNativeAd's done button opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideosharekitTest {
    /**
     * Only the path is passed around; the test creates no file there.
     */
    private static final String PATH = "/sdcard/LIVMAGE/clip.mp4";

    private Videosharekit open() {
        Intent intent = new Intent().putExtra("filepath", PATH);
        return Robolectric.buildActivity(Videosharekit.class, intent).setup().get();
    }

    private void dropNetworks(Videosharekit activity) {
        // After this, the share and more-apps controls must treat the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    @Test
    public void shareSendsScannedVideoOnlyWithNetwork() {
        Videosharekit activity = open();
        // Opening the screen by itself asks the media scanner to scan the path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(PATH));
        View share = activity.findViewById(R.id.share);
        share.performClick();
        // A tap before the scan ends shares once the scan reports the video's Uri.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Uri scanned = Uri.parse("content://media/external/video/media/7");
        // ScanCompletedListener is an inner class, so it is created on the activity. Reporting the
        // scan completes the share that was waiting.
        activity.new ScanCompletedListener().onScanCompleted(PATH, scanned);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The send intent streams the scanned content Uri, not the file path.
        assertEquals(scanned, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A second must pass on the main looper before share answers another tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        share.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dropNetworks(activity);
        share.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Offline, share starts nothing and shows this toast instead.
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsOpensDeveloperPageOnlyWithNetwork() {
        Videosharekit activity = open();
        View moreApps = activity.findViewById(R.id.moreapp);
        moreApps.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent's data must point at a developer page query.
        assertTrue(view.getDataString().contains("/developer?id="));

        dropNetworks(activity);
        moreApps.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please Try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backControlFinishes() {
        Videosharekit activity = open();
        // btn_transcode is this screen's back control.
        activity.findViewById(R.id.btn_transcode).performClick();
        assertTrue(activity.isFinishing());
    }
}
