/*
 * Shows the artist section. The title comes from the exhibition's localized artist label, with a
 * string resource used when that label is null. The artist selector is fed the exhibition's
 * artists, and each artist it opens replaces the fragment in the container. The screen starts on
 * the artist fragment built with index 0, and an analytics event records that the section was
 * opened.
 */
package it.nornevel.cubo.activites;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.api.models.Artist;
import it.nornevel.cubo.custom_views.ArtistSelector;
import it.nornevel.cubo.fragments.ArtistaFragment;
import it.nornevel.cubo.utilities.FirebaseUtilities;

public class ArtistaActivity extends CuboBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artista);

        addMenuToRootView();
        // Only the final localized string is null-checked, so the settings, sections and artist
        // objects along this chain must exist.
        String artistLocalized = getSelectedExhibitionSettings().getSections().getArtist().getLocalized();
        if(artistLocalized != null) {
            setActionBarTitle(artistLocalized);
        } else {
            setActionBarTitle(getResources().getText(R.string.menu_artist));
        }

        setBlurBackground();
        ArtistSelector artistselector = (ArtistSelector) findViewById(R.id.artistSelector);
        artistselector.setArtists(getExhibition().getArtists());
        artistselector.setDelegate(new ArtistSelector.ArtistSelectorDelegate() {
            @Override
            public void onSectionOpened(Artist artist) {
                showFragment(ArtistaFragment.newInstanceFromArtistID(artist.getId()));
            }
        });

        showFragment(ArtistaFragment.newInstance(0));
        FirebaseUtilities.openSectionArtist();
    }


    /**
     * replace() leaves at most one fragment in the container. Because the transaction is not added
     * to the back stack, back leaves the activity instead of returning to the previous artist.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.artistaFragment_container, fragment, fragment.getClass().getName());
        fragmentTransaction.commit();
    }
}
