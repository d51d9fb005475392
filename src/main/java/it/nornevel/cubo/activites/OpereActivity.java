/*
 * Lists the artworks of the current exhibition. onCreate starts a background task that runs
 * ArtworkListHelper.initArtworks for that exhibition, and it separately adds an OpereListFragment
 * to the container. Tapping a list item shows a loading spinner and opens the single-artwork
 * activity. onResume hides the spinner again, so it is visible only from the tap until the user
 * comes back. The shown code imposes no order between the background task and the list fragment.
 */
package it.nornevel.cubo.activites;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import it.nornevel.cubo.DTOs.OperaListItem;
import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.api.models.Exhibition;
import it.nornevel.cubo.fragments.OpereListFragment;
import it.nornevel.cubo.utilities.ArtworkListHelper;
import it.nornevel.cubo.utilities.FirebaseUtilities;

public class OpereActivity extends CuboBaseActivity
        implements OpereListFragment.OnListFragmentInteractionListener {

    private static final String TAG = "OpereActivity";
    /**
     * Shown when an item is tapped and hidden on every resume.
     */
    private ProgressBar mLoadingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opere);

        mLoadingProgressBar = findViewById(R.id.opere_loading_spinner);

        addMenuToRootView();

        // The artworks section label may be null. In that case the title falls back to the
        // menu_works string resource.
        String sectionArtworksLabel = getSelectedExhibitionSettings().getSections().getArtworks().getLocalized();
        if (sectionArtworksLabel != null)
            setActionBarTitle(sectionArtworksLabel);
        else
            setActionBarTitle(getResources().getText(R.string.menu_works));

        setBlurBackground();
        // The arguments are positional: index 0 must be the Exhibition and index 1 the Context,
        // matching the casts in doInBackground.
        new LoadExhibitionArtworks().execute(getExhibition(), this);

        OpereListFragment fragment = OpereListFragment.newInstance();
        // A recreated activity gets its list back from the saved state, so it is added once.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.opere_listFragment_container, fragment)
            .commit();

        FirebaseUtilities.openSectionArtworks();
    }

    @Override
    public void onListFragmentInteraction(OperaListItem item) {
        // The spinner covers the time until the artwork activity appears, and onResume clears it
        // when this page returns.
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        openOperaSingolaActivity(item);
    }

    /**
     * A static nested class, so it keeps no implicit reference to the activity. It only holds the
     * context passed in for the duration of the run.
     */
    private static final class LoadExhibitionArtworks
            extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... objects) {

            Exhibition exhibitionToLoad = (Exhibition) objects[0];
            Context context = (Context) objects[1];

            Log.d(TAG, "Exhibition to load: " + exhibitionToLoad.getTitle().getLocalized());

            ArtworkListHelper.initArtworks(exhibitionToLoad, context);

            return null;
        }

        /**
         * Nothing runs on the UI thread when loading finishes.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume, so the spinner starts hidden whatever its state in the
        // layout.
        mLoadingProgressBar.setVisibility(View.GONE);
    }
}
