/*
 * Tests ImageFileManager against a fake media store backed by SQLite. setUp registers
 * MediaProvider under the MediaStore authority, so the content resolver's image queries, inserts
 * and deletes reach it. image() creates a file and adds its row, rows() counts rows, and the tests
 * then check the files, the rows and the media scanner's recorded paths.
 */
package latest.bird_live.photo_editor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class ImageFileManagerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    /** The device's media store, reduced to the images table's id and path. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        public boolean onCreate() {
            // An in-memory database; setUp registers a new provider for each test, so each test
            // starts with an empty table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri and always reads the one images table.
            return db.query("images", projection, selection, args, null, null, order);
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Returns the content uri with the new row id appended, as the media store does for
            // inserts.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        public int delete(Uri uri, String selection, String[] args) {
            // Ignores the selection and its arguments and deletes only the row whose id is the
            // uri's last path segment, so a delete by path through the base uri removes nothing.
            return db.delete("images", "_id = ?", new String[] {uri.getLastPathSegment()});
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change no rows.
            return 0;
        }

        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    private File image(String name) throws Exception {
        File file = folder.newFile(name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        // Adds a row holding only the file's path; the id is assigned by SQLite.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private int rows() {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void deletesImagesOfFolderAndTheirRowsButKeepsOtherFiles() throws Exception {
        // The upper-case "b.PNG" requires the extension check to ignore case; "notes.txt" is never
        // added to the table.
        File first = image("a.jpg"), second = image("b.PNG");
        File notes = folder.newFile("notes.txt");
        assertEquals(2, rows());

        new ImageFileManager(context).deleteImagesIn(folder.getRoot());

        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(notes.exists());
        // Zero rows shows each image's row was deleted by id, the only kind of delete this
        // provider performs.
        assertEquals(0, rows());
    }

    @Test
    public void notifyMediaChangedAsksScannerForExistingFile() throws Exception {
        File file = folder.newFile("c.jpg");
        new ImageFileManager(context).notifyMediaChanged(file.getPath(), 35);
        // ShadowMediaScannerConnection records each path passed to scanFile, so the check proves a
        // scan was requested for this path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
    }
}
