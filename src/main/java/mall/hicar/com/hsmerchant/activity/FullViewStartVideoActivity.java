/*
 * Plays the video file named by the msg1 path full screen, with the system media controller for
 * pause and seek.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the recorded video whose path comes in "msg1", full screen.
 */
public class FullViewStartVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView; calling it later makes
        // Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setMediaController(new MediaController(this));
        video.setVideoPath(getIntent().getStringExtra("msg1"));
        video.start();
    }
}
