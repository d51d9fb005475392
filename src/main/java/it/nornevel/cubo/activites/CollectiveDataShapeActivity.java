/*
 * Shows the shared data shape of one artwork, or an exhibition-wide one when an alternate title is
 * passed in. onCreate reads the arguments, picks the stored general data shape for the artwork or
 * builds one with a random emotion, fills the title, image and emotion text, and then starts
 * rendering with this activity as the renderer delegate. The renderer callbacks post their UI work
 * with runOnUiThread. They start the info animation, grow the indicator and, at the end, save the
 * bitmap, swap the live view for the image and unlock the share and down-arrow buttons. Neither
 * button gets a click listener until rendering finishes.
 */
package it.nornevel.cubo.activites;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.nornevel.cubo.DTOs.ArtworksDataShapes;
import it.nornevel.cubo.DTOs.DataShapeData;
import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.api.models.Artwork;
import it.nornevel.cubo.api.models.ArtworkEmotion;
import it.nornevel.cubo.custom_views.ArtworkEmotionTextVisualizer;
import it.nornevel.cubo.custom_views.data_shape_view.DataShapeSelectionStarterIndicator;
import it.nornevel.cubo.custom_views.data_shape_view.DataShapeView;
import it.nornevel.cubo.custom_views.emotions_selector.InfoOverDataShape;
import it.nornevel.cubo.custom_views.graphics.opengl.DataShapeRenderer;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.DataShapeHelper;
import it.nornevel.cubo.utilities.StorageUtilities;
import it.nornevel.cubo.utilities.UserSettings;

import java.io.File;

public class CollectiveDataShapeActivity extends CuboBaseActivity implements DataShapeRenderer.DataShapeDelegate,
        View.OnClickListener {

    public static final String ARTWORK_ID_PARAMETER = "artwork_id";
    public static final String EXHIBITION_DATASHAPE_PARAMETER = "exhibirion_data_shape"; ;
    private static final String TAG = "CollectiveDataShape";
    private DataShapeSelectionStarterIndicator mIndicator;


    private ImageView mDownArrowImage;
    private ScrollView mScrollView;
    private LinearLayout mInfoLayout;
    private int mArtworkId;
    private ImageView mShareImageView;
    private String mDataShapeSavedImageFile;
    private boolean isExhibitionDataShape = false;
    private String mAlternateTitle;

    private DataShapeData mData;
    private Artwork mArtwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads mArtworkId or isExhibitionDataShape. It also hands the
        // artwork to DataShapeHelper before any view exists.
        setupActivityArguments();
        setContentView(R.layout.activity_collective_data_shape);

        Log.d(TAG, "Data shape for artwork: " + mArtworkId);

        ArtworksDataShapes dataShapes = UserSettings.getInstance(this).getArtworkGeneralDataShapes();
        // With no stored shapes the activity closes at once, before any view is set up.
        if (dataShapes == null) {
            Log.e(TAG, "Error loading stored data shapes");
            finish();
            return;
        }

        // Keyed by artwork id. A missing entry gets a fresh DataShapeData with an emotion from
        // ArtworkEmotion.getRandomArtworkEmotion(0, mArtworkId), so the screen still has a shape
        // to draw.
        mData = dataShapes.getDataShapes().get(mArtworkId);
        if (mData == null) {
            mData = new DataShapeData();
            mData.setArtwork(mArtwork);
                    mData.setEmotion(ArtworkEmotion.getRandomArtworkEmotion(0, mArtworkId));
        }
        Log.d(TAG, "Emotions: " + mData.getEmotion().toString());

        showFilterIconAsInfo();
        setActionBarTitle(mData.getArtwork().getName());
        setHamburgerAsCloseButton();


        String fullImageUrl = StorageUtilities.getUriPathFromFileDescriptor(mData.getArtwork().getImage(), this);
        ImageView referringArtworkImage = (ImageView) findViewById(R.id.collectiveDS_referingArtworkImage);
        int s = CuboUtilities.getScreenSize(this).x;
        // The image is fitted inside a square whose side is the screen width, keeping its aspect
        // ratio. For example, on a 1080-pixel-wide screen it fits within 1080x1080.
        Picasso.with(this).load(fullImageUrl).resize(s,s).centerInside().into(referringArtworkImage);


        ArtworkEmotionTextVisualizer emotionVisualizer = (ArtworkEmotionTextVisualizer) findViewById(R.id.collectiveDS_emotionTextVis);
        emotionVisualizer.setArtworkEmotion(mData.getEmotion());

        DataShapeView dataShapeView = ((DataShapeView) findViewById(R.id.collectiveDS_dsView));
        dataShapeView.setRendererDelegate(this);
        // Rendering starts here, before mIndicator and the buttons are looked up further down, so
        // early callbacks can arrive while those fields are still null.
        dataShapeView.startRendering(mData);


        // Exhibition mode only swaps label texts. The rendering path is the same.
        if(isExhibitionDataShape) {
            TextView emotionSpectrumLabel = (TextView) findViewById(R.id.collectiveDS_emotionSpectrum_label);
            emotionSpectrumLabel.setText(R.string.data_shape_global_emotion_spectrum);
        }



        TextView infoTitle = (TextView) findViewById(R.id.collectiveDS_infoTitle);
        TextView infoText = (TextView) findViewById(R.id.collectiveDS_info);
        if(isExhibitionDataShape) {
            infoTitle.setText(mAlternateTitle);
            infoText.setText(R.string.data_shape_exhibition_info);
        } else {
            infoTitle.setText(R.string.collective_data_shape_info_title);
            infoText.setText(R.string.data_shape_collective_info);
        }

        mIndicator = (DataShapeSelectionStarterIndicator) findViewById(R.id.collectiveDS_dsView_indicator);

        mDownArrowImage = (ImageView) findViewById(R.id.collectiveDS_downArrowImage);
        mScrollView = (ScrollView) findViewById(R.id.collectiveDS_scrollView);
        // Stays dim with no listener until rendering finishes and enableDownArrowButton runs.
        grayOutDownArrowButton();

        mInfoLayout =  (LinearLayout) findViewById(R.id.collectiveDS_infoLayout);


        mShareImageView = (ImageView) findViewById(R.id.collectiveDS_shareIcon);
        // Dim and without a listener, so taps do nothing until enableShareButton has set both the
        // listener and the saved file path.
        grayOutShareButton();

        registerListenrToTopLeftActinBarButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAboutDataShapeActivity();
            }
        });
    }

    /**
     * Without extras, the first viable artwork is used and the activity stays in collective mode.
     */
    private void setupActivityArguments() {
        if(getIntent().getExtras() != null) {
            mArtworkId = getIntent().getExtras().getInt(ARTWORK_ID_PARAMETER);
        } else {
            mArtworkId = getFirstViableArtwork().getId();
        }
        mArtwork = getArtwork(mArtworkId);
        DataShapeHelper.setArtwork(mArtwork);

        if(getIntent().getExtras() != null) {
            mAlternateTitle = getIntent().getExtras().getString(EXHIBITION_DATASHAPE_PARAMETER);
            // Exhibition mode needs a non-empty title. A null or empty extra keeps collective
            // mode.
            if(mAlternateTitle != null && !mAlternateTitle.isEmpty())
                isExhibitionDataShape = true;
        }


    }

    @Override
    public void onStartRendering(int max) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InfoOverDataShape infoOverDataShape = ((InfoOverDataShape) findViewById(R.id.collectiveDS_dsView_info));
                // The check keeps a repeated start callback from restarting an animation already
                // in progress.
                if (!infoOverDataShape.isAnimating()) {
                    infoOverDataShape.startAnimation(mData);
                }
            }
        });
    }

    @Override
    public void onRendering(int current, final int max, final int currentEmotion, final int numberOfInteractions) {
        // Guards callbacks that arrive before onCreate has assigned mIndicator, since rendering
        // begins before that lookup.
        if(mIndicator != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIndicator.setLineLength(max, currentEmotion, numberOfInteractions);
                }
            });
        }
    }

    @Override
    public void onFinishedRendering(int max, final Bitmap createdBitmap) {
        // Saved on the callback's thread before the UI runnable is posted, so
        // mDataShapeSavedImageFile is set by the time the share button gets its listener.
        mDataShapeSavedImageFile = StorageUtilities.saveDataShapeForArtwork(this, mArtwork,
                createdBitmap,
                false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableShareButton();
                // Replaces the live rendering view with a static image of the finished bitmap.
                DataShapeHelper.switchDataShapeViewWithBitmap(R.id.collectiveDS_dsView_image, createdBitmap, CollectiveDataShapeActivity.this);
                scrollToDownArrowButton();

            }
        });
    }


    public void grayOutDownArrowButton() {
        mDownArrowImage.setAlpha(.2f);
    }

    public void enableDownArrowButton() {
        mDownArrowImage.setAlpha(1f);
        mDownArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The scroll waits for the layout change because the info panel's top position is
                // only known after it becomes visible. Each click adds a listener that runs once.
                mInfoLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removing the listener first makes each one fire once, on the layout pass
                        // that follows making the panel visible.
                        v.removeOnLayoutChangeListener(this);
                        mScrollView.smoothScrollTo(0, mInfoLayout.getTop());
                    }
                });
                mInfoLayout.setVisibility(View.VISIBLE);

            }
        });
        CuboUtilities.startPulseAnimationForImageView(mDownArrowImage);
    }

    public void grayOutShareButton() {
        mShareImageView.setAlpha(.2f);
    }

    public void enableShareButton() {
        mShareImageView.setAlpha(1f);
        mShareImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only reachable after enableShareButton, which runs after the file path was assigned in
        // onFinishedRendering.
        shareImage(new File(mDataShapeSavedImageFile));
    }

    /**
     * Scrolls the arrow into view and then arms it, so the user is led to the step that reveals
     * the info panel.
     */
    public void scrollToDownArrowButton() {
        mScrollView.smoothScrollTo(0, mDownArrowImage.getBottom());
        enableDownArrowButton();
    }

}
