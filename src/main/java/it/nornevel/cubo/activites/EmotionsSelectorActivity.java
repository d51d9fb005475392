/*
 * Lets the user pick an emotion for one artwork and stores it as that artwork's personal data
 * shape. The artist and artwork indexes come from required intent extras and select the artwork
 * whose image becomes the background. Personal data shapes are loaded lazily from UserSettings
 * into a table kept by the activity, and a default entry is made for an artwork that has none. The
 * close button writes the selected emotion back into that table, saves the whole table and opens
 * the personal data shape screen.
 */
package it.nornevel.cubo.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import it.nornevel.cubo.DTOs.ArtworksDataShapes;
import it.nornevel.cubo.DTOs.DataShapeData;
import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.api.models.Artwork;
import it.nornevel.cubo.api.models.ArtworkEmotion;
import it.nornevel.cubo.custom_views.emotions_selector.EmotionsSelector;
import it.nornevel.cubo.utilities.UserSettings;

import java.util.Hashtable;

public class EmotionsSelectorActivity extends CuboBaseActivity {

    public static final String ARTWORK_PARAMETER = "artwork_parameter";
    public static final String ARTIST_PARAMETER = "artista_paramenter";
    private Hashtable<Integer, DataShapeData> _personalDataShapes;
    private DataShapeData mArtworkDataShapeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAlternateActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotions_selector);

        hideSupportActionBar();
        setupCentralClosebutton();

        // getExtras() must be non-null, so the activity has to be started with both index extras.
        int indexArtwork = getIntent().getExtras().getInt(ARTWORK_PARAMETER);
        setIndexArtist(getIntent().getExtras().getInt(ARTIST_PARAMETER));
        setIndexArtwork(indexArtwork);
        final Artwork artwork = getArtwork();
        if (artwork != null) {
            setBackground(artwork.getImage());
        }

        final EmotionsSelector eSelector = (EmotionsSelector)findViewById(R.id.emotionSelector);
        // Creates a default entry in the in-memory table if the artwork has none. It is only
        // persisted when the close button saves.
        mArtworkDataShapeData = getPersonalDataShape(artwork);
        eSelector.setArtworkEmotion(mArtworkDataShapeData.getEmotion());

        Button closeButton = (Button)findViewById(R.id.emotionSelector_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelectedArtworkEmotion(eSelector.getArtworkEmotion());
                openPersonalDataShapeActivity(artwork.getId());
                finish();
            }
        });
    }

    /**
     * Loaded once and then reused. Missing stored data gives an empty table, so callers never see
     * null.
     */
    public Hashtable<Integer, DataShapeData> getPersonalDataShapes() {
        if (_personalDataShapes == null) {
            ArtworksDataShapes dataShapes = UserSettings.getInstance(this).getArtworkPersonalDataShapes();
            if (dataShapes == null) {
                _personalDataShapes = new Hashtable<>();
            } else
            {
                _personalDataShapes = dataShapes.getDataShapes();
            }
        }

        return _personalDataShapes;
    }

    /**
     * An existing entry is returned as it is. Otherwise a new one with a default ArtworkEmotion is
     * added to the table and returned, so repeated calls for the same artwork give the same
     * object.
     */
    public DataShapeData getPersonalDataShape(Artwork artwork) {
        DataShapeData data;
        if (getPersonalDataShapes().containsKey(artwork.getId()))
            return getPersonalDataShapes().get(artwork.getId());

        data = new DataShapeData();
        data.setEmotion(new ArtworkEmotion());
        data.setArtwork(artwork);

        getPersonalDataShapes().put(artwork.getId(), data);
        return data;
    }

    /**
     * Reads _personalDataShapes and mArtworkDataShapeData directly, so getPersonalDataShape must
     * have run first, as onCreate ensures.
     */
    public void saveSelectedArtworkEmotion(ArtworkEmotion emotion) {
        mArtworkDataShapeData.setEmotion(emotion);
        _personalDataShapes.put(mArtworkDataShapeData.getArtwork().getId(), mArtworkDataShapeData);

        ArtworksDataShapes dataShapes = UserSettings.getInstance(this).getArtworkPersonalDataShapes();
        if (dataShapes == null) {
            // With nothing stored yet, a new container is made so the first save still persists.
            dataShapes = new ArtworksDataShapes();
        }
        // The whole table is written back, so entries for other artworks are saved along with this
        // one.
        dataShapes.setDataShapes(_personalDataShapes);
        UserSettings.getInstance(this).setArtworksPersonalDataShapes(dataShapes);
    }
}
