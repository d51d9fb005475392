/*
 * Shows one image with its caption: both arrive as string extras under the public keys, Picasso
 * loads the image string into the ImageView in the background, and the caption is set on its
 * TextView.
 */
package it.nornevel.cubo.accessory_activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;

/**
 * Shows one image, a file or an app resource uri, with its caption when one is given.
 */
public class ImageDetailActivity extends CuboBaseActivity {

    /**
     * Public so the opening page can build the intent itself with these keys for the image and
     * caption strings.
     */
    public static final String IMAGE_PARAMETER = "image_resource";
    public static final String CAPTION_PARAMETER = "caption_resource";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        hideTitle();
        hideFilterIcon();
        setHamburgerAsCloseButton();

        Picasso.with(this)
                .load(getIntent().getStringExtra(IMAGE_PARAMETER))
                .into((ImageView) findViewById(R.id.image_detail_image));

        ((TextView) findViewById(R.id.image_detail_caption)).setText(getIntent().getStringExtra(CAPTION_PARAMETER));
    }
}
