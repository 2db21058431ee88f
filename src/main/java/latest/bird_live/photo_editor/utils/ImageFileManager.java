package latest.bird_live.photo_editor.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Manages file deletions in storage and Media Store.
 */
public class ImageFileManager
{
	private String storagePath = AppPaths.storageDir;
	private Context context;

	class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
		@Override
		public void onScanCompleted(String path, Uri uri) {
		}
	}

	public ImageFileManager(Context context) {
		this.context = context;
	}

	/**
	 * On versions above 18 it asks the scanner for this one file. On 18 and below it broadcasts a
	 * remount of all external storage. It does nothing if the file no longer exists.
	 */
	public void notifyMediaChanged(String argPath, int version)
	{
		File file = new File(argPath);
		if (file.exists() == true) {

			if (version > Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				MediaScannerConnection.scanFile(this.context, new String[] { file.toString() },
						null, new ScanCompletedListener());
				Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(file);
				scanFileIntent.setData(contentUri);
				context.sendBroadcast(scanFileIntent);
			}

			if (version <= Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
						.parse("file://" + Environment.getExternalStorageDirectory())));
			}
		}
	}

	/**
	 * For a directory, only entries whose names end in an image extension are handled, so plain
	 * subdirectories are skipped. A single image file is removed from the Media Store, then
	 * deleted.
	 */
	public void deleteImagesIn(File directory)
	{
		if(directory.isDirectory())
		{
			File[] nestedFiles = directory.listFiles();
			if(nestedFiles == null)
			{
				return;
			}
			for(File nestedFile : nestedFiles)
			{
				if(this.isImageFile(nestedFile.getAbsolutePath()))
				{
					this.deleteImagesIn(nestedFile);
					deleteFromMediaStore(nestedFile.getPath());
				}
			}
		}
		else if(this.isImageFile(directory.getAbsolutePath()))
		{
			deleteFromMediaStore(directory.getPath());
			directory.delete();
		}
	}

	/**
	 * Suffix match is case-sensitive, so only all-lower or all-upper extensions count. For
	 * example, ".Jpg" is not an image here.
	 */
	private boolean isImageFile(String path)
	{
		return (path.endsWith(".jpeg") ||
				path.endsWith(".jpg") ||
				path.endsWith(".JPEG") ||
				path.endsWith(".JPG") ||
				path.endsWith(".BMP") ||
				path.endsWith(".bmp") ||
				path.endsWith(".png") ||
				path.endsWith(".PNG"));
	}

	public void deleteFromMediaStore(String filepath)
	{
		String[] projection = {MediaStore.Images.Media._ID};
		String selection = MediaStore.Images.Media.DATA + " = ?";
		String[] selectionArgs = {filepath};
		Uri allImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = this.context.getContentResolver().query(allImagesUri, projection, selection, selectionArgs, null);

		// When indexed, only the first matching row is deleted through the resolver. Otherwise a
		// rescan is requested while the file still exists, and the file is deleted directly.
		if(cursor.moveToFirst())
		{
			ContentResolver cr = context.getContentResolver();
			int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			long id = cursor.getLong(idColumn);
			Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			cr.delete(uri, null, null);
		}
		else
		{
			notifyMediaChanged(filepath, Build.VERSION.SDK_INT);
			new File(filepath).delete();
		}
		cursor.close();
	}
}
