/*
 * Opens the system video picker as soon as it is created. When a video comes back it reads the
 * file path and its length in whole seconds, and picks a timestamp-named .gif file under
 * AppPaths.storageDir. It then starts VideoWithNativeAd with the path. The results sit in public
 * static fields so later screens can read them after this activity has finished, and every
 * successful pick overwrites them.
 */
package latest.bird_live.photo_editor.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

import latest.bird_live.photo_editor.utils.AppPaths;

/**
 * Asks the system for a video, keeps its path, length and the GIF file to write for
 * VideoWithNativeAd, and opens that preview with the path.
 */
public class GifMainActivity extends Activity {
    private static final int PICK_VIDEO = 1;

    /**
     * Set only after a successful pick; a cancelled pick leaves the previous value, or null.
     */
    public static String inputPath;
    public static long durationSeconds;
    public static File outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null) {
            inputPath = getPath(data.getData());

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(inputPath);
            // The retriever reports milliseconds and integer division truncates, so 2500 ms gives
            // 2 and anything under 1000 ms gives 0.
            durationSeconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            File dir = new File(AppPaths.storageDir);
            // This only makes sure the folder exists; the .gif is only named here, and nothing in
            // this class writes it.
            dir.mkdirs();
            outputFile = new File(dir, System.currentTimeMillis() + ".gif");

            Intent intent = new Intent(this, VideoWithNativeAd.class);
            intent.putExtra("filepath", inputPath);
            startActivity(intent);
        }
        // Runs on a cancelled pick too, so backing out of the picker opens nothing and just closes
        // this screen.
        finish();
    }

    /**
     * The file path of a picked video: the path of a file Uri, or the DATA column of a MediaStore
     * Uri.
     */
    private String getPath(Uri uri) {
        // A file Uri already holds the path; any other Uri is looked up as a MediaStore row, and
        // the DATA column of its first row is read.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }
}
