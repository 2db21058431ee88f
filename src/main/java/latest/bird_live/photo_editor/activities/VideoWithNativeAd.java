/*
 * Previews one video passed in as the "filepath" extra and offers three follow-ups: a GIF
 * conversion through FFmpeg, a save notice for the video, and handing the file to Videosharekit
 * for sharing. onCreate wires every view, sizes the VideoView to a square, and shows the video's
 * first frame as a poster background until playback starts. The play, resume, completion and
 * lifecycle callbacks keep the poster, play button and media controller in step with whether the
 * video is playing. The GIF path reads its input, output and clip length from static fields of
 * GifMainActivity and reports FFmpeg progress in a modal dialog.
 */
package latest.bird_live.photo_editor.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.Scanner;
import java.util.regex.Pattern;

import latest.bird_live.photo_editor.R;

/**
 * Also a rewarded-video listener; of its callbacks only the closed and failed-to-load ones contain
 * calls.
 */
public class VideoWithNativeAd extends Activity implements RewardedVideoAdListener {
    private LinearLayout doneLayout;
    private Button playButton;
    private Drawable thumbnail;
    private int sdkVersion;


    private Context context;
    String filePath;
    /**
     * Set for one second after a tap on the done button; ShareClickListener ignores taps while it
     * is true, so a quick double tap opens Videosharekit once.
     */
    private boolean shareBusy=false;
    LayoutInflater inflater;
    /**
     * Created in onCreate; showAd() uses it.
     */
    public StartAppAd startAppAd;
    LinearLayout backLayout;

    /**
     * These flags hold 0 or 1. Nothing resets them to 0.
     */
    int gifSelected = 0, videoSelected = 0;
    TextView gifLabel, videoLabel;
    /**
     * Filled in onCreate; only the width is used, to size the video area.
     */
    private int screenHeight, screenWidth;
    private void initViews() {
    }

    /**
     * Shows a StartApp interstitial; every callback of the listener is empty, so no caller learns
     * whether the ad was shown.
     */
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

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_demo_with_nativead);
        // Must be created before anything can call showAd, including the back layout and
        // onRewardedVideoAdFailedToLoad.
        startAppAd = new StartAppAd(this);

        gifLabel = findViewById(R.id.txtGif);
        videoLabel = findViewById(R.id.txtVideo);


        backLayout = findViewById(R.id.linback);
        // Shows an ad and closes this screen; unlike the system back key, it does not start
        // LaunchActivity.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAd();
                finish();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        context = this;
        // Only a null Intent counts as an error; an Intent without the "filepath" extra leaves
        // filePath null.
        Intent intent = getIntent();
        if (intent != null) {
            this.filePath = intent.getStringExtra("filepath");
        } else {
            Toast.makeText(getApplicationContext(), "Something went wrong!!", Toast.LENGTH_LONG).show();

            finish();
        }

        initViews();


        videoLabel.setTextColor(Color.parseColor("#d3d3d3"));

        gifLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetVideoState();

                // The first tap greys the label, sets the flag and starts the conversion; later
                // taps only turn the label black and do not convert again.
                if (gifSelected == 0) {
                    gifLabel.setTextColor(Color.parseColor("#d3d3d3"));
                    gifSelected = 1;
                    convertToGif();
                } else if (gifSelected == 1) {
                    gifLabel.setTextColor(Color.parseColor("#000000"));
                }
            }
        });

        videoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetVideoState();
                // Same pattern as the GIF label, but the first tap only shows a toast; no file is
                // written here.
                if (videoSelected == 0) {
                    videoLabel.setTextColor(Color.parseColor("#d3d3d3"));
                    videoSelected = 1;
                    Toast.makeText(VideoWithNativeAd.this, "VIDEO Save in Gallery", Toast.LENGTH_LONG).show();
                } else if (videoSelected == 1) {
                    videoLabel.setTextColor(Color.parseColor("#000000"));
                }
            }
        });
        doneLayout = findViewById(R.id.done_btn);
        videoView = findViewById(R.id.videoView);
        playButton = findViewById(R.id.play);

        // The inflater is fetched only when a network is connected; any exception is ignored and
        // leaves it null.
        try {
            if (isNetworkConnected()) {
                initInflater();
            }
        }
        catch (Exception ex)
        {}

        // Both sides take the screen width, so on a 1080×1920 portrait screen the video area is
        // 1080×1080; the cast requires the VideoView's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        params.height = screenWidth;
        params.width = screenWidth;
        videoView.setLayoutParams(params);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        // Get and set first frame of video
        thumbnail = new BitmapDrawable(getResources(), ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND));
        // setBackground exists from API 16; the other branch uses the older setBackgroundDrawable
        // for the same poster.
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            videoView.setBackground(thumbnail);
        }else{
            videoView.setBackgroundDrawable(thumbnail);
        }
        videoView.setOnClickListener(new ResumeVideoListener());
        videoView.setOnCompletionListener(new CompletionListener());
        playButton.setOnClickListener(new PlayVideoListener());
        doneLayout.setOnClickListener(new ShareClickListener());
    }

    private void resetVideoState() {
    }


    /**
     * super.onBackPressed finishes this activity, then LaunchActivity is started on top.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(VideoWithNativeAd.this, LaunchActivity.class));
    }

    private VideoView videoView;
    private MediaController mediaController;
    /**
     * Copied from GifMainActivity.durationSeconds on every parseProgress call.
     */
    private long videoDurationSec;

    /**
     * Turns one FFmpeg output line into a percentage by reading the timestamp after "time=" as
     * hours:minutes:seconds and dividing by the clip length, capped at 10 seconds. For
     * "time=00:00:04.50" with a 30-second clip, totalSec is 10, userSec is 4.5 and the result is
     * 45. A line without "time=" returns 0, and a malformed timestamp is caught and also returns
     * 0.
     */
    private int parseProgress(String line) {
        int progress = 0;
        try {
            Scanner sc = new Scanner(line);
            videoDurationSec = GifMainActivity.durationSeconds;
            double totalSec = videoDurationSec;
            System.out.println("TOTALSEC_VIdeo" + totalSec);
            // Clips longer than 10 s are measured against 10 s, so a timestamp past 10 s yields a
            // value above 100.
            if (videoDurationSec > 10) {
                totalSec = 10;
            }

            // The lookbehind keeps only the digits, colons and dots after "time="; horizon 0
            // searches the whole line.
            String matchText = sc.findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]*"), 0);
            if (matchText == null) return 0;
            String[] numbers = matchText.split(":");
            // Needs exactly three colon-separated fields: "01:02:03.5" gives 3600 + 120 + 3.5 =
            // 3723.5 seconds.
            double userSec = Integer.parseInt(numbers[0]) * 3600 + Integer.parseInt(numbers[1]) * 60 + Double.parseDouble(numbers[2]);
            progress = (int) ((userSec / totalSec) * 100);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return progress;
    }
    public void convertToGif() {
        // Convert the input video to a GIF.
        String input = GifMainActivity.inputPath;
        String output = GifMainActivity.outputFile.getAbsolutePath();

        // Each path stays one argument, so paths with spaces work.
        runFfmpeg(new String[]{"-i", input, "-pix_fmt", "rgb24", output});
    }

    /**
     * Runs the command asynchronously through the FFmpeg wrapper. The anonymous handler builds and
     * shows its dialog while it is being constructed, before execute is called. A command already
     * running raises an exception that is caught with no message to the user.
     */
    void runFfmpeg(String[] cmd) {
        try {
            FFmpeg.getInstance(context).execute(cmd, new com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler() {
                final MaterialDialog dialog;
                boolean progressVisible;
                // Set only by onSuccess; onFinish reads it to pick the toast text.
                boolean saved;

                {
                    // Not cancelable by back key or outside touch, so the dialog stays until
                    // onFinish; its maximum of 100 matches the percentage from parseProgress.
                    dialog = new MaterialDialog.Builder(context)
                            .title(R.string.Creating_Gif)
                            .content(R.string.please_wait)
                            .progress(false, 100, progressVisible)
                            .cancelable(false).canceledOnTouchOutside(false)
                            .show();
                    progressVisible = true;
                }

                @Override
                public void onProgress(String message) {
                    Log.d("ffmpegResponsevideo", message);
                    System.out.println("INTEGER_VALUE4444=" + parseProgress(message));
                    // Each output line is parsed again here; lines without a timestamp set the bar
                    // to 0.
                    dialog.setProgress(parseProgress(message));
                }

                @Override
                public void onFailure(String message) {
                    Log.d("ffmpegfailure", message);
                }

                @Override
                public void onSuccess(String s) {
                    saved = true;

                }

                @Override
                public void onFinish() {
                    // Runs after either success or failure, so the dialog is always dismissed here
                    // and the toast reports the saved flag.
                    dialog.dismiss();
                    new Handler().post(new Runnable() {

                        public void run() {
                            Toast.makeText(VideoWithNativeAd.this, saved ? "GIF Save in Gallery" : "GIF not saved", Toast.LENGTH_LONG).show();
                        }
                    });

                }

                @Override
                public void onStart() {

                }
            });

        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException e1) {
            // Another command is already running
        }


    }


    @Override
    public void onRewardedVideoAdLoaded()
    {

    }

    @Override
    public void onRewardedVideoAdOpened()
    {

    }

    @Override
    public void onRewardedVideoStarted()
    {

    }

    /**
     * Calls initViews again after a rewarded ad closes.
     */
    @Override
    public void onRewardedVideoAdClosed()
    {
        initViews();
    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {

    }

    @Override
    public void onRewardedVideoCompleted()
    {

    }

    @Override
    public void onRewarded(RewardItem rewardItem)
    {

    }

    /**
     * Falls back to a StartApp interstitial when a rewarded ad cannot load.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        showAd();
    }

    /**
     * True as soon as any network reports CONNECTED; no networks, a null manager or an exception
     * all give false.
     */
    public boolean isNetworkConnected() {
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
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("WrongConstant")
    void initInflater() {
        inflater = (LayoutInflater) VideoWithNativeAd.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * listener for the play button
     */
    class PlayVideoListener implements View.OnClickListener {
        /**
         * Clears the poster, loads filePath again and starts from the beginning, then hides the
         * play button.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View arg0) {
            // Set transparent video background.
            videoView.setBackgroundColor(Color.TRANSPARENT);
            videoView.setVideoPath(filePath);
            mediaController.setVisibility(View.VISIBLE);
            videoView.setMediaController(mediaController);
            videoView.start();
            playButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Taps on the video itself call start() without setting the path again, so playback continues
     * where it stopped.
     */
    class ResumeVideoListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View arg0) {
            videoView.start();
            playButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When nothing is playing on return, the poster, play button and hidden controller are
     * restored.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onResume() {
        if (!videoView.isPlaying()) {
            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                videoView.setBackground(thumbnail);
            } else {
                videoView.setBackgroundDrawable(thumbnail);
            }
            playButton.setVisibility(View.VISIBLE);
            mediaController.setVisibility(View.GONE);
        }

        super.onResume();
    }

    /**
     * Pauses a playing video and puts the poster and play button back, so returning shows a paused
     * state.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                videoView.setBackground(thumbnail);
            } else {
                videoView.setBackgroundDrawable(thumbnail);
            }
            playButton.setVisibility(View.VISIBLE);
            mediaController.setVisibility(View.GONE);
        }
        super.onPause();
    }

    /**
     * Only acts if the video is still playing at this point; it restores the poster and button but
     * does not pause.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onStop() {
        if (videoView.isPlaying()) {
            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                videoView.setBackground(thumbnail);
            } else {
                videoView.setBackgroundDrawable(thumbnail);
            }
            playButton.setVisibility(View.VISIBLE);
            mediaController.setVisibility(View.GONE);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the play button again but leaves the background transparent; the next Play tap reloads
     * the file.
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onCompletion(MediaPlayer arg0) {
            playButton.setVisibility(View.VISIBLE);
            mediaController.setVisibility(View.GONE);
        }
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!shareBusy)
            {
                shareBusy=true;
                // Clears shareBusy 1000 ms later on the view's message queue; a second tap at 400
                // ms is ignored, one at 1200 ms opens the share screen again.
                view.postDelayed(new ResetShareFlag(), 1000);

                Intent intent = new Intent(getApplicationContext(), Videosharekit.class);
                // Uses the same "filepath" key that Videosharekit reads.
                intent.putExtra("filepath", filePath);
                startActivity(intent);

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


}
