/*
 * Plays one remote video, named by the videoUrl extra, on a SurfaceView with a play/pause toggle
 * and a progress bar. onCreate builds the player and finishes at once if there is none. init, run
 * after views are bound, wires the toggle, completion and prepare listeners. surfaceCreated
 * attaches the display and checks the toggle, whose listener starts playback and the progress
 * runnable. mHandler, runnable and isLoaded are shared by the surface callbacks and the listeners;
 * surfaceDestroyed stops polling and clears isLoaded. Leaving the screen pauses through the
 * toggle, and onDestroy releases the player.
 */
package com.spark.word.controller;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.spark.word.R;
import com.spark.word.utils.PromptUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_word_video)
public class WordVideoActivity extends BaseActivity implements SurfaceHolder.Callback{


    /**
     * Null when no videoUrl was given or create failed; in those cases the activity finishes in
     * onCreate.
     */
    private MediaPlayer mMediaPlayer;

    @ViewById(R.id.video_back_img)
    ImageView mImageView;

    @ViewById(R.id.word_video_surface)
    SurfaceView mSurfaceView;

    @ViewById(R.id.word_video_rel)
    RelativeLayout mRelativeLayout;

    @ViewById(R.id.video_toggle_button)
    ToggleButton mToggleButton;

    @ViewById(R.id.video_play_progressbar)
    ProgressBar mProgressBar;

    private Handler mHandler;

    /**
     * True while the surface exists; onPrepared starts playback only when it is set.
     */
    private boolean isLoaded;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate on the main thread, so posted runnables update the progress bar on
        // that thread.
        mHandler = new Handler();
        Bundle bundle = getIntent().getExtras();
        String videoUrl = bundle.getString("videoUrl");
        if ( videoUrl != null) {
            // videoUrl is a relative path appended to a fixed resource host.
            Uri uri = Uri.parse("http://res.sample-site.example/" + videoUrl);
            mMediaPlayer = MediaPlayer.create(this, uri);
        }
        // No extra, or no player for the address (create returns null)
        if (mMediaPlayer == null) {
            PromptUtils.show(this,"播放失败，未找到相应视频");
            finish();
        }

    }
    @Override
    protected void onStop() {
        super.onStop();

        // Leaving while playing pauses; the player is kept for the return and released in onDestroy.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                // Unchecking goes through the toggle listener, so removing the runnable and
                // pausing the player both happen in one place.
                mToggleButton.setChecked(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // Nulling after release makes the null checks in onStop and init skip the player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    @AfterViews
    public void init() {

        // Without a player the activity is already finishing: there is nothing to set up.
        if (mMediaPlayer == null) {
            return;
        }
        mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the pause image and unchecked the start image, so the icon shows
                // what the next press will do.
                mToggleButton.setBackgroundResource(isChecked ? R.drawable.pause : R.drawable.start);
                if (isChecked) {
                    // The progress runnable is queued before start, so its first update runs on a
                    // later pass of the main loop.
                    mHandler.post(runnable);
                    mMediaPlayer.start();
                } else {
                    mHandler.removeCallbacks(runnable);
                    mMediaPlayer.pause();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the video the player is stopped and the screen closes; release
                // still happens in onDestroy.
                mMediaPlayer.stop();
                finish();
            }
        });
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        // Registers this activity, so its surfaceCreated and surfaceDestroyed methods bind the
        // display and start or stop polling.
        surfaceHolder.addCallback(this);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (isLoaded) {
                    mToggleButton.setChecked(true);
                }
            }
        });
    }
    /**
     * Bar value plus 1000, set on each run of the runnable and compared with the duration.
     */
    int nextProgress=0;
    /**
     * 当前播放进度
     */
    int progress ;

    /**
     * Polls once per second. The bar's max is the duration and its value the current position,
     * both in ms. nextProgress is the previous bar value plus 1000. Example: duration 5000 and
     * bar at 4200 give nextProgress=5200, so the bar resets to 0 and the runnable is posted again
     * at once.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            int duration=mMediaPlayer.getDuration();
            nextProgress=mProgressBar.getProgress()+1000;
            progress = mMediaPlayer.getCurrentPosition();
            mProgressBar.setProgress(progress);
            mProgressBar.setMax(duration);
            if(nextProgress<duration){
                mHandler.postDelayed(runnable,1000);
            }else {
                mProgressBar.setProgress(0);
                mHandler.post(runnable);
            }
        }
    };
    @Click(R.id.word_video_surface)
    protected void onSurfaceClick() {
        // The control bar and back image are hidden together only when both are shown; any other
        // mix shows both.
        if (mRelativeLayout.isShown() && mImageView.isShown()) {
            mRelativeLayout.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
        } else {
            mRelativeLayout.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.video_back_img)
    protected void onBackClick() {
        // Both back paths stop and reset the player before finishing; release still comes in
        // onDestroy.
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        finish();
    }

    @Override
    public void onBackPressed() {
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // 开始刷新进度条并绑定显示界面
        mHandler.post(runnable);
        // Set so that an onPrepared arriving while the surface exists also checks the toggle.
        isLoaded=true;
        mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        // MediaPlayer.create has already prepared the player, so onPrepared never comes: play now.
        mToggleButton.setChecked(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Stops polling while the surface is gone; surfaceCreated posts the runnable again when
        // the surface returns.
        mHandler.removeCallbacks(runnable);
        isLoaded=false;
    }

}
