package it.nornevel.cubo.accessory_activities;

import it.nornevel.cubo.R;

/**
 * Popup that explains the live stream; it leaves with its own slide-down transition.
 */
public class AboutLiveVideoActivity extends AboutDataShapeActivity {

    public AboutLiveVideoActivity() {
        // Only the two string resources differ; layout and closing come from the parent.
        super(R.string.about_live_video_title, R.string.about_live_video_text);
    }
}
