/*
 * Shows the list of data shapes for the current exhibition. onCreate starts a background task that
 * refreshes the exhibition's data shapes and adds the list fragment on first creation only. A tap
 * on a list item reaches onListInteraction, which opens the collective data shape screen for that
 * item's artwork, passing its alternate title.
 */
package it.nornevel.cubo.activites;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import it.nornevel.cubo.DTOs.DataShapeData;
import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.api.models.Exhibition;
import it.nornevel.cubo.fragments.DataShapesListFragment;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.FirebaseUtilities;

public class DataShapesActivity extends CuboBaseActivity implements DataShapesListFragment.OnDataShapesListInteractionListener {
    private static final String TAG = DataShapesActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_shapes);

        addMenuToRootView();
        setActionBarTitle(getString(R.string.menu_data_shapes));

        setBlurBackground();

        // The exhibition and the activity context travel as untyped params, and doInBackground
        // casts them back in this order: index 0 is the exhibition, index 1 is the context.
        new LoadExhibitionArtworks().execute(getExhibition(), this);


        DataShapesListFragment fragment = DataShapesListFragment.newInstance();
        // A recreated activity gets its list back from the saved state, so it is added once.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.dataShape_listFragment_container, fragment).commit();

        FirebaseUtilities.openSectionDataShapes();
    }


    @Override
    public void onListInteraction(DataShapeData item) {
        // The item's artwork must be non-null, since both its name and id are read.
        Log.d(TAG, "Clicked " + item.getArtwork().getName());
        openCollectiveDataShapeActivity(item.getArtwork().getId(),item.getAlternateTitle());
    }


    /**
     * Static, so it holds no implicit reference to the activity. It reaches the context only
     * through the params.
     */
    private static final class LoadExhibitionArtworks extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... voids) {
            Exhibition ex = (Exhibition) voids[0];
            Context context = (Context) voids[1];

            Log.d(TAG, "Exhibition to load: " + ex.getTitle().getLocalized());

            // Any failure is printed and swallowed, and onPostExecute does nothing, so the screen
            // is never told whether the refresh worked.
            try {
                CuboUtilities.updateDataShapes(ex, context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
}
