/*
 * Tests cropping through CropBuilder, CropTask and SaveBuilder on one CropImageView, with one
 * Callbacks object that keeps the last bitmap, Uri and error. The source is a 200x100 PNG, red on
 * its left half and blue on its right, so a pixel's colour shows which part of the image a crop
 * came from. Native graphics mode makes bitmaps, PNG and JPEG codecs and canvas drawing work for
 * real. Load and crop results are checked right after start, without running any looper.
 */
package latest.bird_live.photo_editor.cropview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import latest.bird_live.photo_editor.cropview.callback.CropCallback;
import latest.bird_live.photo_editor.cropview.callback.CropResultCallback;
import latest.bird_live.photo_editor.cropview.callback.SaveResultCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** CropBuilder, CropTask and SaveBuilder on a CropImageView, on a red-left, blue-right image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private CropImageView view;
    private Uri source;
    private Bitmap cropped;
    private Uri saved;
    private Throwable error;

    private final Callbacks callbacks = new Callbacks();

    /**
     * One object serves all three callback interfaces. onError is shared, so error holds whichever
     * step failed last and fails every later assertNull.
     */
    class Callbacks implements CropResultCallback, CropCallback, SaveResultCallback {
        public void onSuccess() { }
        public void onSuccess(Bitmap bitmap) { cropped = bitmap; }
        public void onSuccess(Uri uri) { saved = uri; }
        public void onError(Throwable e) { error = e; }
    }

    @Before
    public void setUp() throws Exception {
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers x 0 to 100 over the full height; the rest stays blue.
        new Canvas(image).drawRect(0, 0, 100, 100, red);
        File file = folder.newFile("source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        source = Uri.fromFile(file);
        view = new CropImageView(RuntimeEnvironment.getApplication());
    }

    private Bitmap loadAndCrop(RectF frame, boolean fixAspect) {
        // Loads with the frame, then crops the same source again; an error from either step fails
        // the assert below.
        new CropBuilder(view, source).setFrame(frame).setFixAspect(fixAspect).start(callbacks);
        new CropTask(view, source).start(callbacks);
        assertNull(error);
        return cropped;
    }

    @Test
    public void cropsFrameToViewsOutputWidth() {
        // Width 50 with the height left unset: the height follows the frame ratio, 50 * 100 / 100
        // = 50.
        view.setOutputWidth(50);
        Bitmap result = loadAndCrop(new RectF(0, 0, 100, 100), false);
        assertEquals(50, result.getWidth());
        assertEquals(50, result.getHeight());
        // Both pixels lie in the red half after the 100 px frame is scaled down by 2.
        assertEquals(Color.RED, result.getPixel(10, 10));
        assertEquals(Color.RED, result.getPixel(45, 45));
    }

    @Test
    public void withoutFrameCropsWholeImageOrCentredSquare() {
        // No frame at scale 1 gives the whole 200x100 image.
        Bitmap whole = loadAndCrop(null, false);
        assertEquals(200, whole.getWidth());
        assertEquals(100, whole.getHeight());

        // fixAspect takes the smaller side, 100, centred at x 50 to 150.
        Bitmap square = loadAndCrop(null, true);
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        // Crop x 40 is image x 90 (red) and crop x 60 is image x 110 (blue), so the square
        // straddles the colour boundary.
        assertEquals(Color.RED, square.getPixel(40, 50));
        assertEquals(Color.BLUE, square.getPixel(60, 50));
    }

    @Test
    public void savesJpegAndReportsUnwritableTarget() {
        Bitmap result = loadAndCrop(new RectF(0, 0, 100, 100), false);
        File target = new File(folder.getRoot(), "crop.jpg");
        // JPEG is lossy, so only the decoded size is checked, not the colours.
        new SaveBuilder(view, result).setFormat(Bitmap.CompressFormat.JPEG).save(Uri.fromFile(target), callbacks);
        assertEquals(Uri.fromFile(target), saved);
        Bitmap back = BitmapFactory.decodeFile(target.getPath());
        assertEquals(100, back.getWidth());
        assertEquals(100, back.getHeight());

        // A folder that does not exist makes opening the output fail, and that must reach onError.
        new SaveBuilder(view, result).save(Uri.fromFile(new File(folder.getRoot(), "missing/crop.png")), callbacks);
        assertNotNull(error);
    }

    @Test
    public void unreadableSourceReachesLoadError() {
        // A file that is not there fails the decode inside load.
        new CropBuilder(view, Uri.fromFile(new File(folder.getRoot(), "none.png"))).start(callbacks);
        assertNotNull(error);
    }

    @Test
    public void drawsImageDimmedOutsideFrame() {
        // A view the same size as the image, so the image matrix maps one image pixel to one view
        // pixel.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        new CropBuilder(view, source).setFrame(new RectF(0, 0, 100, 100)).start(callbacks);
        // Lets the frame animation finish so the drawn frame matches the set frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Bitmap shown = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(50, 50));
        // Outside the frame the blue is darkened by the overlay to between 0 and 128, while inside
        // it the red stays exact.
        int outside = shown.getPixel(150, 50);
        assertTrue(Color.blue(outside) > 0 && Color.blue(outside) < 128);
    }
}
