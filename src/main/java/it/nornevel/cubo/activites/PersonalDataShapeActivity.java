/*
 * Shows the user's personal data shape for one artwork and, further down the same scroll view, the
 * collective data shape for that artwork. onCreate reads the artwork id, builds the views and
 * starts the personal render. The renderer then calls back into the
 * DataShapeRenderer.DataShapeDelegate methods. Those callbacks move indicator and view work to the
 * UI thread, and when the personal render finishes they save the bitmap, swap the live view for an
 * image, enable sharing and unlock scrolling. The collective render starts at most once, either by
 * scrolling near its label or by tapping the down button, and the rendering and finished flags
 * coordinate both paths.
 */
package it.nornevel.cubo.activites;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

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

public class PersonalDataShapeActivity extends CuboBaseActivity implements DataShapeRenderer.DataShapeDelegate, View.OnClickListener {
    private static final String TAG = PersonalDataShapeActivity.class.getSimpleName();
    public static final String ARTWORK_ID_PARAMETER = "artwork_id";
    /**
     * Distance in dp between the scroll position and the top of the collective label that counts
     * as near enough to start the collective render; setupViews converts it to pixels once.
     */
    private static final int THRESHOLD_DP = 200;

    private int mArtworkId;
    private Artwork mArtwork;
    private DataShapeSelectionStarterIndicator mIndicator, mCollectiveIndicator;
    private DataShapeData mPersonalDataShapeData, mCollectiveDataShapeData;
    private String mDataShapeSavedImageFile;
    /**
     * The rendering flag is set in onStartRendering and cleared in onFinishedRendering; the
     * finished flag stays true afterwards. Together they keep startCollectiveDS from being called
     * twice.
     */
    private boolean isPersonalDSRendering = false, hasPersonalDSFinished = false;
    private boolean isCollectiveDSRendering = false, hasCollectiveDSFinished = false;
    /**
     * Stays true until the personal render finishes. The scroll view's touch listener returns it,
     * so touches are consumed and the user cannot scroll, while programmatic smoothScrollTo calls
     * still move the view.
     */
    private boolean isScrollViewLocked = true;

    private TextView mCollectiveDSLabel;
    private RelativeLayout mCollectiveLayout;
    private NestedScrollView mScrollView;
    private InfoOverDataShape mPersonalDSInfo, mCollectiveDSInfo;
    private ImageView mDownButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first because the title, setupViews and setupDataShapeViews all read mArtworkId.
        setupActivityArguments();

        setContentView(R.layout.activity_personal_data_shape);

        showFilterIconAsInfo();
        Artwork artwork = getArtwork(mArtworkId);
        if(artwork != null)
            setActionBarTitle(artwork.getName());
        else
            setActionBarTitle("");

        setHamburgerAsCloseButton();
        setupViews();
        // Called after setupViews so that mIndicator is already assigned before rendering starts;
        // onRendering skips the indicator update while it is null.
        setupDataShapeViews();
        setupDotAnimations();

        registerListenrToTopLeftActinBarButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAboutDataShapeActivity();
            }
        });
    }

    private void setupDotAnimations() {
        mPersonalDSInfo = (InfoOverDataShape) findViewById(R.id.personalDS_dsView_info);
        // Both delegates only log the animation start and end; nothing else depends on them.
        mPersonalDSInfo.setDelegate(new InfoOverDataShape.InfoOverDataShapeDelegate() {
            @Override
            public void onStartAnimation(InfoOverDataShape v) {
                Log.d(TAG, "onStartAnimation - " + v.getId());
            }

            @Override
            public void onFinihedAnimation(InfoOverDataShape v) {
                Log.d(TAG, "onFinihedAnimation - " + v.getId());
            }
        });

        mCollectiveDSInfo = (InfoOverDataShape) findViewById(R.id.personalDS_collectiveDSView_info);
        mCollectiveDSInfo.setDelegate(new InfoOverDataShape.InfoOverDataShapeDelegate() {
            @Override
            public void onStartAnimation(InfoOverDataShape v) {
                Log.d(TAG, "onStartAnimation - " + v.getId());
            }

            @Override
            public void onFinihedAnimation(InfoOverDataShape v) {
                Log.d(TAG, "onFinihedAnimation - " + v.getId());
            }

        });

    }

    private void startDotsAnimationForPersonalDataShape() {
        Log.d(TAG, "startDotsAnimationForPersonalDataShape");
        // Posted to the UI thread because this is called from onStartRendering, and the renderer's
        // callbacks are treated here as possibly arriving on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPersonalDSInfo.startAnimation(mPersonalDataShapeData);
            }
        });

    }

    private void startDotsAnimationForCollectiveDataShape() {
        Log.d(TAG, "startDotsAnimationForCollectiveDataShape");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCollectiveDSInfo.startAnimation(mCollectiveDataShapeData);
            }
        });
    }

    private void setupDataShapeViews() {
        mPersonalDataShapeData = getPersonalDataShapeData();
        // Without personal data there is nothing to show, so the activity closes and the
        // collective part is never set up.
        if(mPersonalDataShapeData == null) {
            finish();
            return;
        }
        DataShapeView mPersonalDSView = (DataShapeView) findViewById(R.id.personalDS_dsView);
        mPersonalDSView.setRendererDelegate(this);
        mPersonalDSView.startRendering(mPersonalDataShapeData);

        mCollectiveDSLabel = (TextView) findViewById(R.id.personalDS_collectiveDSText);
        mCollectiveDataShapeData = getCollectiveDataShapeData();
        // When collective data exists, its emotion replaces the random one that setupViews put
        // into the visualizer.
        loadCollectiveDataSpectrum(mCollectiveDataShapeData);
        if(mCollectiveDataShapeData == null) {
            mCollectiveDSLabel.setVisibility(View.GONE);
        } else {
            // The label stays dimmed at 0.2 until enableShareButton fades it to full opacity after
            // the personal render.
            mCollectiveDSLabel.setAlpha(0.2f);
            underlineTextView(mCollectiveDSLabel);
        }

    }

    private void setupActivityArguments() {
        // If the intent carries no extras, the first viable artwork is used. If extras exist but
        // lack the key, getInt returns 0.
        mArtworkId = 0;

        // Get parameters from intent
        if(getIntent().getExtras() != null)
            mArtworkId = getIntent().getExtras().getInt(ARTWORK_ID_PARAMETER);
        else
            mArtworkId = getFirstViableArtwork().getId();

        mArtwork = getArtwork(mArtworkId);
        // The helper receives the artwork before the null check, so it can be handed null.
        DataShapeHelper.setArtwork(mArtwork);

        if(mArtwork == null) {
            Log.e(TAG, "Artwork not found for artworkId: " + mArtworkId);
            finish();
        }
    }

    private void setupViews() {
        mCollectiveDSLabel = (TextView) findViewById(R.id.personalDS_collectiveDSText);

        mCollectiveLayout = (RelativeLayout) findViewById(R.id.personalDS_collectiveDSLayout);
        mCollectiveLayout.setVisibility(View.GONE);

        mScrollView = (NestedScrollView) findViewById(R.id.personalDS_scrollView);
        final int collectiveDSThresholdPx = CuboUtilities.dpToPx(this, THRESHOLD_DP);

        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: with a density of 2, the threshold is 400 px. A label top of 1200 and a
                // scrollY of 900 give 300, which is under 400, so the render can start. It only
                // starts if the personal render is done and the collective one has neither started
                // nor finished.
                if (Math.abs(scrollY - mCollectiveDSLabel.getTop()) < collectiveDSThresholdPx) {
                    if (hasPersonalDSFinished && !hasCollectiveDSFinished && !isCollectiveDSRendering) {
                        startCollectiveDS();
                    }
                }
            }
        });
        // Returning true consumes every touch while locked.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isScrollViewLocked;
            }
        });

        TextView aboutTextView = (TextView) findViewById(R.id.personalDS_aboutText);
        underlineTextView(aboutTextView);
        aboutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about text acts as a back button rather than opening a screen.
                onBackPressed();
            }
        });

        ArtworkEmotionTextVisualizer emotionVisualizer = (ArtworkEmotionTextVisualizer) findViewById(R.id.personalDS_emotionVisualizer);
        // Fills the visualizer from getRandomArtworkEmotion with 0 and the artwork id.
        // loadCollectiveDataSpectrum later overwrites it when collective data is present.
        ArtworkEmotion emotion = ArtworkEmotion.getRandomArtworkEmotion(0, mArtworkId);
        emotionVisualizer.setArtworkEmotion(emotion);

        ((ImageView)findViewById(R.id.personalDS_shareImage)).setAlpha(0.2f);

        mIndicator = (DataShapeSelectionStarterIndicator) findViewById(R.id.personalDS_dsView_indicator);
        mCollectiveIndicator = (DataShapeSelectionStarterIndicator) findViewById(R.id.personalDS_collectiveDSView_indicator);

        hideDownButton();
    }

    /**
     * Looks the button up lazily and dims it. No click listener is set yet, so taps do nothing
     * until showDownButton runs.
     */
    private void hideDownButton() {
        if(mDownButton == null)
            mDownButton = (ImageView) findViewById(R.id.personalDS_downImage);

        mDownButton.setAlpha(0.2f);
    }
    private void showDownButton() {
        // Scrolls down to reveal the button, then makes it clickable. The click is routed to this
        // activity's onClick and the button pulses.
        mScrollView.smoothScrollTo(0, mDownButton.getBottom());
        mDownButton.setAlpha(1f);
        mDownButton.setOnClickListener(this);
        CuboUtilities.startPulseAnimationForImageView(mDownButton);
    }

    /**
     * Wraps the whole current text in one UnderlineSpan running from 0 to its length, replacing
     * any styling the text had.
     */
    private void underlineTextView(TextView textView) {
        String text = textView.getText().toString();
        SpannableString aboutText = new SpannableString(text);
        aboutText.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        textView.setText(aboutText);
    }

    ////// HANDLE DATASHAPE RENDERING

    @Override
    public void onStartRendering(int viewId) {
        // The view id tells the two DataShapeViews apart because both share this activity as their
        // delegate; any other id is ignored.
        switch (viewId) {
            case R.id.personalDS_dsView:
                isPersonalDSRendering = true;
                startDotsAnimationForPersonalDataShape();
                break;
            case R.id.personalDS_collectiveDSView:
                isCollectiveDSRendering = true;
                startDotsAnimationForCollectiveDataShape();
                break;
            default:
        }
    }

    @Override
    public void onRendering(int viewId, final int progress, final int totalIterations, final int totalPoints) {
        // Each progress report goes only to the indicator that matches the rendering view, and it
        // is applied on the UI thread.
        if(viewId == R.id.personalDS_dsView && mIndicator != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIndicator.setLineLength(progress, totalIterations, totalPoints);
                }
            });
        }

        if(viewId == R.id.personalDS_collectiveDSView && mCollectiveIndicator != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCollectiveIndicator.setLineLength(progress, totalIterations, totalPoints);
                }
            });
        }
    }

    @Override
    public void onFinishedRendering(int viewId, final Bitmap createdBitmap) {
        switch (viewId) {
            case R.id.personalDS_dsView:
                // The last argument is true for the personal shape and false for the collective
                // one. The returned path is kept so the share button can open it later.
                mDataShapeSavedImageFile = StorageUtilities.saveDataShapeForArtwork(this, mArtwork, createdBitmap, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enableShareButton();
                        DataShapeHelper.switchDataShapeViewWithBitmap(R.id.personalDS_dsView_image, createdBitmap, PersonalDataShapeActivity.this);
                    }
                });

                // These flags change immediately on the callback's thread, while the posted UI
                // work may run later. Unlocking the scroll here lets the scroll listener start the
                // collective render.
                isPersonalDSRendering = false;
                hasPersonalDSFinished = true;
                isScrollViewLocked = false;
                break;

            case R.id.personalDS_collectiveDSView:
                // The collective bitmap is saved, but its path is not kept, so only the personal
                // image can be shared.
                StorageUtilities.saveDataShapeForArtwork(this, mArtwork, createdBitmap, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataShapeHelper.switchDataShapeViewWithBitmap(R.id.personalDS_collectiveDSView_image, createdBitmap, PersonalDataShapeActivity.this);
                    }
                });
                isCollectiveDSRendering = false;
                hasCollectiveDSFinished = true;
                break;

            default:
        }
    }

    /**
     * Tints the share button white and lets it share the saved personal image. It then fades both
     * the share button and the collective label to full opacity over 200 ms; setListener(null)
     * clears any listener left on the animators. Finally it reveals the down button.
     */
    private void enableShareButton() {
        ImageView shareButton = (ImageView) findViewById(R.id.personalDS_shareImage);
        shareButton.setColorFilter(Color.WHITE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "clicked share button");
                File fileToShare = new File(mDataShapeSavedImageFile);
                shareImage(fileToShare);
            }
        });

        shareButton.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null);

        TextView collectiveDSTextView = (TextView) findViewById(R.id.personalDS_collectiveDSText);
        collectiveDSTextView.setTextColor(Color.WHITE);

        collectiveDSTextView.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(null);

        showDownButton();
    }

    @Override
    public void onClick(View v) {
        // Only the down button is handled. It reveals the collective section and loads the artwork
        // image as a reference.
        if(v.getId() == R.id.personalDS_downImage) {
            mCollectiveLayout.setVisibility(View.VISIBLE);

            // Picasso loads the image into a square box as wide as the screen, scaled with
            // centerInside so it fits without cropping.
            String referingImage = StorageUtilities.getUriPathFromFileDescriptor(getArtwork(mArtworkId).getImage(), this);

            ImageView referingArtworkImage = (ImageView) findViewById(R.id.personalDS_referingArtworkImage);
            final Point screenDimension = CuboUtilities.getScreenSize(this);

            Picasso.with(this)
                    .load(referingImage)
                    .resize(screenDimension.x, screenDimension.x)
                    .centerInside()
                    .into(referingArtworkImage);


            // Waits 500 ms after making the section visible, so it can be laid out before
            // scrolling to it. The same flags as the scroll listener prevent a second collective
            // render.
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.smoothScrollTo(0, v.getBottom());
                    if (!hasCollectiveDSFinished && !isCollectiveDSRendering) {
                        startCollectiveDS();
                    }
                }
            }, 500);

        }
    }

    /**
     * Registers this activity as delegate before starting, so onStartRendering and the later
     * callbacks reach it for the collective view id.
     */
    private void startCollectiveDS() {
        Log.d(TAG, "load collective data shape for artwork: " + mArtworkId);
        DataShapeView mCollectiveDSView = (DataShapeView) findViewById(R.id.personalDS_collectiveDSView);
        if(mCollectiveDSView != null){
            mCollectiveDSView.setRendererDelegate(this);
            mCollectiveDSView.startRendering(mCollectiveDataShapeData);
        }
    }

    /**
     * Does nothing when there is no collective data, so the visualizer keeps the emotion from
     * setupViews.
     */
    private void loadCollectiveDataSpectrum(DataShapeData mCollectiveDataShapeData) {
        if(mCollectiveDataShapeData != null) {
            ArtworkEmotionTextVisualizer emotionVisualizer = (ArtworkEmotionTextVisualizer) findViewById(R.id.personalDS_emotionVisualizer);
            ArtworkEmotion emotion = mCollectiveDataShapeData.getEmotion();
            emotionVisualizer.setArtworkEmotion(emotion);
        }
    }

    /**
     * Looks up the collective shape by artwork id in the general data shapes. It returns null when
     * the settings hold no general shapes or the map has no entry for this id.
     */
    private DataShapeData getCollectiveDataShapeData() {
        ArtworksDataShapes generalDataShapes = UserSettings.getInstance(this).getArtworkGeneralDataShapes();
        if(generalDataShapes == null) {
            return null;
        }

        return generalDataShapes.getDataShapes().get(mArtworkId);
    }

    /**
     * Each of the three missing levels (the container, its map, or the entry for this artwork) is
     * logged and yields null, which makes setupDataShapeViews close the activity.
     */
    private DataShapeData getPersonalDataShapeData() {

        ArtworksDataShapes personalDataShapes = UserSettings.getInstance(this).getArtworkPersonalDataShapes();
        if(personalDataShapes == null) {
            Log.e(TAG, "UserSettings.getInstance(this).getArtworkPersonalDataShapes() is null!");
            return null;
        }
        if(personalDataShapes.getDataShapes() == null) {
            Log.e(TAG, "personalDataShapes.getDataShapes() is null!");
            return null;
        }
        DataShapeData personalDataShape = personalDataShapes.getDataShapes().get(mArtworkId);
        if(personalDataShape == null) {
            Log.e(TAG, "personalDataShapes.getDataShapes().get(artowrkId) is null!");
            return null;
        }
        return personalDataShape;
    }


}
