/*
 * Shows a single artwork. The artwork and artist ids are read from the launching intent's extras
 * and passed to a new OperaFragment, which is placed in the activity's fragment container. The
 * close button and blurred background come from the base activity.
 */
package it.nornevel.cubo.activites;

import android.os.Bundle;
import android.util.Log;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.fragments.OperaFragment;

public class OperaSingolaActivity extends CuboBaseActivity {
    /**
     * Extra keys the caller must set. Both values are read as ints.
     */
    public static final String ARTWORK_PARAMETER = "artwork_parameter";
    public static final String ARTIST_PARAMETER = "artista_paramenter";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opera_singola);

        // The title is a fixed literal and does not follow the app's localization.
        setActionBarTitle("OPERA");
        setHamburgerAsCloseButton();
        setBlurBackground();

        // getExtras() must not be null. A missing key reads as 0.
        int artworkParameter = getIntent().getExtras().getInt(ARTWORK_PARAMETER);
        int artistParameter = getIntent().getExtras().getInt(ARTIST_PARAMETER);
        // newInstance takes the artist id first and the artwork id second.
        OperaFragment operaFragment = OperaFragment.newInstance(artistParameter, artworkParameter);
        // A recreated activity gets its fragment back from the saved state, so it is added once.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.operaSingolaFragment_container, operaFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("OperaSingola", "onResume");
    }


}
