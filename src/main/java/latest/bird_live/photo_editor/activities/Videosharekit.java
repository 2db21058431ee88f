/*
 * Share screen for a video path passed as the "filepath" extra. On creation it asks the media
 * scanner to index the file; the scan callback stores the resulting content Uri, which the share
 * button uses on Android 6.0 and later, while older versions share a file Uri built from the path.
 * A share tap made before the scan finishes is remembered and replayed from the callback. The
 * other controls show an interstitial and close, or open a store page when a network is connected.
 */
package latest.bird_live.photo_editor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;

import latest.bird_live.photo_editor.R;

public class Videosharekit extends Activity {
    private TextView shareLabel, moreAppLabel;
    DisplayMetrics metrics;
    /**
     * Static, so the values outlive this instance; each onCreate overwrites them.
     */
    public static int screenHeight, screenWidth;

    public StartAppAd startAppAd;

    private Context context;
    private String filePath;
    /**
     * Stays null until the scan callback sets it on the main thread.
     */
    public Uri scannedUri = null;

    private String packageName;
    private boolean shareBusy=false;
    /**
     * Set when a share tap on Android 6.0 or later arrives before scannedUri exists; cleared by
     * the scan callback before it replays the tap.
     */
    private boolean sharePending=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this screen is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        startAppAd = new StartAppAd(this);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        context = this;
        Intent intent = getIntent();

        // The scan starts before the layout is set; its callback touches shareLabel only to replay
        // a pending tap, which requires the layout to exist already.
        if (intent != null) {
            this.filePath = intent.getStringExtra("filepath");
            scanVideo();
        } else {
            Toast.makeText(this, "No video selected to share.", Toast.LENGTH_SHORT).show();
        }
        setContentView(R.layout.videosharekit);

        LinearLayout backLayout = findViewById(R.id.btn_transcode);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd();
                finish();
            }
        });

        packageName = getApplicationContext().getPackageName().toString();

        findViews();

        shareLabel.setOnClickListener(new ShareVideoListener());

        // Opens the store page only when a network is connected; otherwise shows a retry toast,
        // and any exception is ignored.
        moreAppLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isNetworkConnected()) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                        startActivity(browserIntent);
                    } else {
                        Toast.makeText(Videosharekit.this, "Please Try again", Toast.LENGTH_LONG).show();
                    }


                } catch (Exception ex) {
                }
            }
        });
    }

    private void findViews() {
        shareLabel = findViewById(R.id.share);
        moreAppLabel = findViewById(R.id.moreapp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void showAd() {
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {

            }

            @Override
            public void adDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {

            }

            @Override
            public void adNotDisplayed(Ad ad) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Returns the application label from the manifest, used as the share subject.
     */
    public static String getAppName(Context context) {
        return (String) context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    /**
     * True if any network reports CONNECTED; an exception is swallowed and gives false.
     */
    private boolean isNetworkConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo[] info = manager.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Taps are debounced for one second. The network check comes first, so an offline tap only
     * shows a toast and never marks a share as pending. On Android 6.0 and later the content Uri
     * from the scan is shared, or the share waits for it; older versions share the file Uri.
     */
    class ShareVideoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!shareBusy)
            {
                shareBusy=true;
                v.postDelayed(new ResetShareFlag(), 1000);

                File file = new File(filePath);
                Uri uri = Uri.fromFile(file);
                int currentapiVersion = Build.VERSION.SDK_INT;

                String appName = getAppName(context);
                try {
                    if (isNetworkConnected() == false) {
                        Toast.makeText(Videosharekit.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
                    } else if (currentapiVersion >= Build.VERSION_CODES.M && scannedUri == null) {
                        // The media scan has not reported the content Uri yet; ScanCompletedListener
                        // shares once it does.
                        sharePending = true;
                    } else if (currentapiVersion >= Build.VERSION_CODES.M) {   // Marshmallow and above share the scanned content Uri

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, scannedUri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(shareIntent, ""));

                    } else {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(shareIntent, ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        class ResetShareFlag implements Runnable
        {
            public void run( )
            {
                shareBusy = false;
            }
        }
    }

    /**
     * Stores the content Uri used by the Marshmallow-and-later share branch, on the main thread,
     * and then runs a share that was tapped before the scan completed.
     */
    class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, final Uri uri) {
            System.out.println("------------------------------->" + uri.toString());
            runOnUiThread(new Runnable() {
                public void run() {
                    scannedUri = uri;
                    if (sharePending) {
                        sharePending = false;
                        // The replayed tap may fall inside the first tap's one-second window (tap
                        // at 0 ms, scan done at 300 ms), so shareBusy is cleared to keep the
                        // replay from being ignored.
                        shareBusy = false;
                        shareLabel.performClick();
                    }
                }
            });
        }
    }



    /**
     * A null MIME type array lets the scanner infer the type from the file extension; the callback
     * arrives later on another thread.
     */
    public void scanVideo() {
        File maindir = new File(filePath);
        MediaScannerConnection.scanFile(this.context, new String[]{maindir.toString()}, null, new ScanCompletedListener());
    }
}
