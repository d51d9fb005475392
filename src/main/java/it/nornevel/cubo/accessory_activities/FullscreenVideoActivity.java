package it.nornevel.cubo.accessory_activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;

/**
 * Plays a streamed video on the whole screen, from the position the inline player had reached.
 */
public class FullscreenVideoActivity extends CuboBaseActivity {

    /**
     * Public keys, so the page that opens this one can fill the intent with them.
     */
    public static final String URL_PARAMETER = "video_stream_url";
    public static final String POSITION_PARAMETER = "video_position";
    public static final String TITLE_PARAMETER = "video_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_video);

        setActionBarTitle(getIntent().getStringExtra(TITLE_PARAMETER));
        hideFilterIcon();
        setHamburgerAsCloseButton();

        // The extras are strings, as CuboBaseActivity.openActivity sends them.
        VideoView videoView = findViewById(R.id.fullscreen_video);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(URL_PARAMETER)));
        // parseInt throws on a missing or non-numeric position, so the extra must hold
        // milliseconds as digits, for example "15000" for 15 seconds.
        videoView.seekTo(Integer.parseInt(getIntent().getStringExtra(POSITION_PARAMETER)));
        videoView.start();
    }
}
