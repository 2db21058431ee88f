/*
 * Tests BitmapLoader.load(path, size) on JPEGs written to a temporary folder. It checks that the
 * longer side is scaled down to the given size, that EXIF orientation rotates the result, and that
 * a missing file gives null.
 */
package latest.bird_live.photo_editor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a blank 400x200 JPEG, then sets its EXIF orientation tag; saveAttributes writes the
     * tag back into the same file.
     */
    private String jpeg(String name, String orientation) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
        return file.getPath();
    }

    @Test
    public void scalesLongerSideAndAppliesExifRotation() throws Exception {
        // Orientation "1" is normal, so 400x200 scaled to a longer side of 100 gives 100x50.
        Bitmap plain = new BitmapLoader().load(jpeg("plain.jpg", "1"), 100);
        assertEquals(100, plain.getWidth());
        assertEquals(50, plain.getHeight());

        // A 90-degree rotation swaps the sides: the same 100x50 becomes 50x100.
        Bitmap rotated = new BitmapLoader().load(jpeg("rotated.jpg", String.valueOf(ExifInterface.ORIENTATION_ROTATE_90)), 100);
        assertEquals(50, rotated.getWidth());
        assertEquals(100, rotated.getHeight());
    }

    /** Robolectric's native BitmapFactory.decodeFile creates a missing file, which a device doesn't. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void missingFileGivesNull() {
        // The path lies in the temp root but no file is ever created there.
        assertNull(new BitmapLoader().load(new File(folder.getRoot(), "none.jpg").getPath(), 100));
    }
}
