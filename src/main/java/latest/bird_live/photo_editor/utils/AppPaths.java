/*
 * Holds app-wide storage locations, external links and an item limit as mutable static fields.
 */
package latest.bird_live.photo_editor.utils;

import android.os.Environment;

public class AppPaths {
    public static String storageDir = Environment.getExternalStorageDirectory() + "/LIVMAGE/";
    public static String tempDir = Environment.getExternalStorageDirectory().toString() + "/.temp/";
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Publisher";
    /**
     * Unlike tempDir, which sits at the external storage root, this path puts .temp inside
     * storageDir.
     */
    public static String tempDirPath = storageDir + "/.temp/";
    public static int maxItems = 50;
    public static String serverVideoDir = storageDir + "/Server/video";
    public static String adsUrl = "http://ads.example/BadgeAd/Android/startadsnew.php?id=latest.bird_live.photo_editor";
}
