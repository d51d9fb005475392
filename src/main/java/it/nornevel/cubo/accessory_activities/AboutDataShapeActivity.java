package it.nornevel.cubo.accessory_activities;

import android.os.Bundle;
import android.widget.TextView;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;

/**
 * Popup that explains what a data shape is; the central button closes it.
 */
public class AboutDataShapeActivity extends CuboBaseActivity {

    private final int titleId;
    private final int textId;

    /**
     * Android creates activities through a public no-argument constructor, so the default texts
     * must be chosen here.
     */
    public AboutDataShapeActivity() {
        this(R.string.about_data_shape_title, R.string.about_data_shape_text);
    }

    /**
     * Lets a subclass reuse this popup with its own title and text string resources.
     */
    protected AboutDataShapeActivity(int titleId, int textId) {
        this.titleId = titleId;
        this.textId = textId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The popup draws no action bar items, as the emotions selector popup.
        setAlternateActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        hideSupportActionBar();
        setupCentralClosebutton();

        ((TextView) findViewById(R.id.about_title)).setText(titleId);
        ((TextView) findViewById(R.id.about_text)).setText(textId);
    }
}
