/*
 * Home screen for the current exhibition: hides the action bar, title and filter icon, shows the
 * exhibition's home image loaded with Picasso, and fills the title, date and curator text from its
 * localized fields. The one button opens the exhibition screen. getExhibition() is dereferenced
 * without checks throughout onCreate, so an exhibition must already be available when this
 * activity is created.
 */
package it.nornevel.cubo.activites;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.utilities.StorageUtilities;

public class MainActivity extends CuboBaseActivity {

    private static final String TAG = "MainActivity";



    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // LE BACKGROUND
        hideSupportActionBar();
        hideTitle();
        hideFilterIcon();

        ImageView bg = (ImageView) findViewById(R.id.main_background_imageView);

        // The stored home image reference is turned into a path Picasso can load; the image
        // arrives asynchronously, after onCreate returns.
        String bitmapPath = StorageUtilities.getUriPathFromFileDescriptor(getExhibition().getImageHome(), this);
        Picasso.with(this)
                .load(bitmapPath)
                .into(bg);

        // Set title over blurred background
        final TextView mTitleTextView = (TextView) findViewById(R.id.main_title_textView);
        final String title = getExhibition().getTitle().getLocalized();
        mTitleTextView.setText(title);
        mTitleTextView.setGravity(Gravity.CENTER);

        Log.d(TAG,"Title [" + title + "]");
        
        // The black layer is shown and the gradient hidden, so the text sits on a plain dark
        // background over the image.
        findViewById(R.id.main_background_gradient).setVisibility(View.INVISIBLE);
        findViewById(R.id.main_background_black).setVisibility(View.VISIBLE);

        // LISTENERS
        ((Button) findViewById(R.id.main_mostraButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openMostraActivity();
            }
        });



        // SET DATA

        final TextView dateTextView = ((TextView) findViewById(R.id.main_date_textView));
        dateTextView.setGravity(Gravity.CENTER);
        final String date = getExhibition().getDate().getLocalized();

        Log.d(TAG, "Date [" + date + "]");
        dateTextView.setText(date);

        // SET CURATOR
        final TextView textView = (TextView) findViewById(R.id.main_curator_textView);
        // Set visible first so the state is explicit either way, then set to GONE when there is no
        // curator, so it takes no space in the layout.
        textView.setVisibility(View.VISIBLE);
        if((getExhibition().getCurator()==null))
        {
            textView.setVisibility(View.GONE);
        }
        else {
            textView.setText(getExhibition().getCurator().getLocalized());
            textView.setGravity(Gravity.CENTER);
        }

    }


}
