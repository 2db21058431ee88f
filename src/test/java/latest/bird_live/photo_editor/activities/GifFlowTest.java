/*
 * Drives the GIF flow end to end. It taps through LaunchActivity into GifMainActivity, answers the
 * picker, and builds VideoWithNativeAd from the intent that comes out. makeVideo writes a real
 * clip with the ffmpeg command-line tool and registers its duration so the shadow retriever
 * reports it. The conversion tests link the same tool into the app's files folder and pump the
 * main looper until the progress dialog closes. GifMainActivity's static fields carry the picked
 * path between screens, and FFmpeg's static instance is cleared after each test.
 */
package latest.bird_live.photo_editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import latest.bird_live.photo_editor.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** The launcher, the video pick and the preview screen, joined as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class GifFlowTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void resetFfmpeg() {
        // FFmpeg keeps its instance in a static field; clearing it stops one test's instance from
        // carrying into the next, where every activity is new.
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
    }

    /** Makes a real 2 s mp4 with Debian's ffmpeg; the retriever reports its duration. */
    static File makeVideo(File dir) throws Exception {
        File video = new File(dir, "my clip.mp4");
        // lavfi's testsrc makes a 2 s, 96x64, 10 fps pattern without an input file; -nostdin and
        // -y keep ffmpeg from waiting on the console or on an existing file. The space in the name
        // checks that the path passes through unchanged.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=2:size=96x64:rate=10", video.getPath()).inheritIO().start();
        // Exit code 0 means the clip was written; without the tool the test fails here.
        assertEquals(0, p.waitFor());
        // Registers 2000 ms for this exact path, which GifMainActivity turns into 2 seconds.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        return video;
    }

    /** Launcher -> GIF button -> GifMainActivity -> picked video; returns the preview's intent. */
    private Intent pickVideo(Uri picked, int resultCode) {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The click must start GifMainActivity, whose intent is then used to build it as the app
        // would.
        launch.findViewById(R.id.gif).performClick();
        Intent started = shadowOf(launch).getNextStartedActivity();
        assertEquals(GifMainActivity.class.getName(), started.getComponent().getClassName());

        GifMainActivity gifMain = Robolectric.buildActivity(GifMainActivity.class, started).setup().get();
        ShadowActivity shadow = shadowOf(gifMain);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the result back as the picker would. Null data is fine for a cancelled pick,
        // because the activity reads it only on RESULT_OK.
        shadow.receiveResult(pick, resultCode, new Intent().setData(picked));
        // GifMainActivity finishes on any result.
        assertTrue(gifMain.isFinishing());
        // Null when no preview was started, as after a cancelled pick.
        return shadow.getNextStartedActivity();
    }

    private VideoWithNativeAd openPreview() throws Exception {
        Intent preview = pickVideo(Uri.fromFile(makeVideo(folder.getRoot())), Activity.RESULT_OK);
        return Robolectric.buildActivity(VideoWithNativeAd.class, preview).setup().get();
    }

    @Test
    public void pickedVideoOpensPreviewWithItsPath() throws Exception {
        File video = makeVideo(folder.getRoot());
        Intent preview = pickVideo(Uri.fromFile(video), Activity.RESULT_OK);

        assertEquals(VideoWithNativeAd.class.getName(), preview.getComponent().getClassName());
        assertEquals(video.getPath(), preview.getStringExtra("filepath"));
        assertEquals(video.getPath(), GifMainActivity.inputPath);
        // 2000 ms divided by 1000 and truncated.
        assertEquals(2, GifMainActivity.durationSeconds);
        assertTrue(GifMainActivity.outputFile.getName().endsWith(".gif"));
        assertTrue(GifMainActivity.outputFile.getParentFile().isDirectory());
    }

    @Test
    public void cancelledPickOpensNothing() {
        assertNull(pickVideo(null, Activity.RESULT_CANCELED));
    }

    @Test
    public void playStartsVideoAndCompletionShowsPlayAgain() throws Exception {
        VideoWithNativeAd activity = openPreview();
        View play = activity.findViewById(R.id.play);
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));

        // Play must load the path held in GifMainActivity.inputPath, start it, and hide the play
        // button.
        play.performClick();
        assertEquals(GifMainActivity.inputPath, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.INVISIBLE, play.getVisibility());

        // Calls the registered completion listener directly instead of waiting for playback to
        // end; the play button must come back.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    /** Taps GIF and runs the conversion to its end; returns the highest progress shown. */
    private int convertToGif(VideoWithNativeAd activity) throws Exception {
        // Debian's ffmpeg stands in for the binary the library runs on a device.
        Files.createSymbolicLink(Paths.get(activity.getFilesDir().getPath(), "ffmpeg"), Paths.get("/usr/bin/ffmpeg"));

        // The GIF label opens a MaterialDialog and starts the conversion, which finds its
        // executable through the link made above.
        activity.findViewById(R.id.txtGif).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The library posts progress, success and finish to the main looper: run them one by one.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Keeps the highest progress seen, checked after each task, so a value shown only briefly
        // still counts.
        int maxProgress = 0;
        long deadline = System.currentTimeMillis() + 60_000;
        // Runs until the dialog is dismissed or 60 s pass. It sleeps while the looper is empty,
        // because the conversion posts its updates from another thread.
        while (dialog.isShowing() && System.currentTimeMillis() < deadline) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
                maxProgress = Math.max(maxProgress, dialog.getCurrentProgress());
            }
        }
        // Runs whatever was still queued when the dialog closed, such as the result toast, so
        // callers can check it.
        looper.idle();
        // Fails if the deadline passed with the dialog still showing.
        assertFalse(dialog.isShowing());
        return maxProgress;
    }

    @Test
    public void gifLabelConvertsVideoWithProgressDialog() throws Exception {
        // Requires progress above 0, a non-empty file at outputFile, and exactly one toast.
        assertTrue(convertToGif(openPreview()) > 0);
        assertTrue(GifMainActivity.outputFile.length() > 0);
        assertEquals("GIF Save in Gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void gifLabelReportsFailedConversion() throws Exception {
        VideoWithNativeAd activity = openPreview();
        // Deleting the input makes ffmpeg fail, and that failure must reach the failure toast.
        new File(GifMainActivity.inputPath).delete();
        convertToGif(activity);
        assertEquals("GIF not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoLabelToastsSaved() throws Exception {
        VideoWithNativeAd activity = openPreview();
        activity.findViewById(R.id.txtVideo).performClick();
        assertEquals("VIDEO Save in Gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneTwiceOpensShareScreenOnce() throws Exception {
        VideoWithNativeAd activity = openPreview();
        View done = activity.findViewById(R.id.done_btn);
        // Two quick taps must start the share screen once; after a second passes on the main
        // looper, another tap starts it again.
        done.performClick();
        done.performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Videosharekit.class.getName(), share.getComponent().getClassName());
        assertEquals(GifMainActivity.inputPath, share.getStringExtra("filepath"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        done.performClick();
        assertEquals(Videosharekit.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backControlFinishesAndSystemBackOpensLauncher() throws Exception {
        VideoWithNativeAd activity = openPreview();
        // The linback control finishes the preview. System back also finishes it and starts
        // LaunchActivity.
        activity.findViewById(R.id.linback).performClick();
        assertTrue(activity.isFinishing());

        activity = openPreview();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
