/*
 * Shows one artwork with its image, number, title, artist name, caption, year, content groups and
 * audio guide, plus an action button that opens the emotions selector. onCreate pushes the artist
 * and artwork indices from the arguments to the host activity, and every getOpera call reads the
 * artwork the activity resolves from them. onCreateView finds the views and starts
 * PopulateOperaFragment, which posts all view filling to the main thread. onResume rebuilds the
 * content groups. Once the image has loaded and laid out, the button is raised by mDeltaHeight.
 * Scrolling down lowers it, and returning to the top raises it again.
 */
package it.nornevel.cubo.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.api.models.Artwork;
import it.nornevel.cubo.api.models.FileDescriptor;
import it.nornevel.cubo.custom_views.CuboAudioGuideView;
import it.nornevel.cubo.custom_views.CuboSeparator;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.FirebaseUtilities;
import it.nornevel.cubo.utilities.StorageUtilities;

public class OperaFragment extends Fragment {

    private static final String TAG = OperaFragment.class.getSimpleName();

    // constants for the passed parameters
    private static final String OPERA_INDEX_PARAM = "opera_index";
    private static final String ARTISTA_INDEX_PARAM = "artista_index";

    /**
     * Base animation time in milliseconds. Both animations add mDeltaHeight to it, so a delta of
     * 200 px gives 700 ms.
     */
    private static final int ACTION_BUTTON_ANIMATION_DURATION = 500;
    private static final int DEFAULT_MARGIN_DP = 15;

    // used during onCreate()
    private int mArtistIndex;
    private int mOperaIndex;

    // components
    private LinearLayout mContainer;
    private ImageView mMainImage;
    private TextView mOperaNumber;
    private ImageView mActionButton;
    private TextView mTitleView;
    private TextView mAuthorView;
    private TextView mCaptionView;
    private TextView mYearView;
    private View mActionButtonSpace;
    private RelativeLayout mScrollViewContent;
    private NestedScrollView mScrollView;
    private CuboAudioGuideView mCuboAudioGuideView;

    /**
     * Zero means the margin has not been converted from dp yet; the first caller fills the cache.
     */
    private int mDefaultMarginPx = 0;
    /**
     * How far, in pixels, the action button rises. calculateDeltaHeight sets it, and it also
     * lengthens the animations. It stays 0 until the image has loaded.
     */
    private int mDeltaHeight;

    public OperaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param artistIndex - The index of related Artist.
     * @param operaIndex  - The index of this opera.
     * @return A new instance of OperaFragment.
     */
    public static OperaFragment newInstance(int artistIndex, int operaIndex) {
        OperaFragment fragment = new OperaFragment();
        Bundle args = new Bundle();
        args.putInt(ARTISTA_INDEX_PARAM, artistIndex);
        args.putInt(OPERA_INDEX_PARAM, operaIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mArtistIndex = getArguments().getInt(ARTISTA_INDEX_PARAM);
            mOperaIndex = getArguments().getInt(OPERA_INDEX_PARAM);

            // The indices reach the activity here, before any view code calls getOpera or
            // getArtist.
            getCuboActivity().setIndexArtist(mArtistIndex);
            getCuboActivity().setIndexArtwork(mOperaIndex);
        }
    }

    private void buttonDown() {
        // Translation 0 puts the button back at its layout position.
        mActionButton.animate()
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(0)
                .setDuration(ACTION_BUTTON_ANIMATION_DURATION + mDeltaHeight);
    }

    private void buttonUp() {
        // A negative translation moves the button up by the full delta.
        mActionButton.animate()
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(-mDeltaHeight)
                .setDuration(ACTION_BUTTON_ANIMATION_DURATION + mDeltaHeight);
    }

    private void calculateDeltaHeight() {
        // calculate final heights
        int halfHeight = mOperaNumber.getHeight();
        Log.d(TAG, "Calculated height is: " + halfHeight);
        Log.d(TAG, "Default margin in pixel is: " + getDefaultMarginPx());
        // halfHeight holds the full number height and is halved only here. For example, with the
        // button top at 900, the image bottom at 700 and a number 60 px high, the delta is |900 -
        // 700 - 30| = 170. If the margin converts to 30 px, the final value is 200.
        mDeltaHeight = Math.abs(mActionButton.getTop() - mMainImage.getBottom() - halfHeight / 2);
        Log.d(TAG, "Delta height: " + mDeltaHeight);

        // take in consideration the default margin
        mDeltaHeight += getDefaultMarginPx();

        Log.d(TAG, "Delta height: " + mDeltaHeight);

        // when the content doesn't fit in the scroll view, show the space below the button
        int contentHeight = mScrollViewContent.getHeight();
        // For example, a scroll view 1000 px high with 20 px top and bottom padding does not fit
        // 980 px of content, because 980 + 40 = 1020. The space is never hidden again here.
        boolean fitsOnScreen = mScrollView.getHeight() >= contentHeight + mScrollView.getPaddingTop() + mScrollView.getPaddingBottom();
        if (!fitsOnScreen) {
            mActionButtonSpace.setVisibility(View.VISIBLE);
        }
    }

    private int getDefaultMarginPx() {
        // The conversion waits until first use because it needs the fragment's context.
        if (mDefaultMarginPx == 0) {
            mDefaultMarginPx = CuboUtilities.dpToPx(getContext(), DEFAULT_MARGIN_DP);
        }
        return mDefaultMarginPx;
    }

    private int getMarginPx(int dp) {
        // This writes the same cache as getDefaultMarginPx, so whichever of the two runs first
        // fixes the value both return.
        if (mDefaultMarginPx == 0) {
            mDefaultMarginPx = CuboUtilities.dpToPx(getContext(), dp);
        }
        return mDefaultMarginPx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_opera_singola, container, false);

        mMainImage = (ImageView) root.findViewById(R.id.opera_mainImage);
        mOperaNumber = (TextView) root.findViewById(R.id.opera_number);
        mActionButton = (ImageView) root.findViewById(R.id.opera_emotionsImage);
        mTitleView = (TextView) root.findViewById(R.id.opera_title);
        mAuthorView = (TextView) root.findViewById(R.id.opera_author);
        mCaptionView = (TextView) root.findViewById(R.id.opera_caption);
        mYearView = (TextView) root.findViewById(R.id.opera_year);
        mContainer = (LinearLayout) root.findViewById(R.id.opera_content_layout);
        mActionButtonSpace = root.findViewById(R.id.actionButtonSpace);
        mScrollViewContent = (RelativeLayout) root.findViewById(R.id.opera_scroll_view_content);
        mScrollView = (NestedScrollView) root.findViewById(R.id.opera_scroll_view);
        mCuboAudioGuideView = (CuboAudioGuideView) root.findViewById(R.id.opera_audioGuide);

        // The task starts only after every view field has been found, because its posted work
        // writes into them.
        new PopulateOperaFragment().execute();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The container is cleared before repopulating, so repeated resumes do not stack the
        // content groups.
        loadPageContent();
    }

    private void loadPageContent() {
        CuboSeparator.resetFirst();

        getCuboActivity().clearPageContent(mContainer);

        CuboUtilities.populateContent(getCuboActivity(), mContainer, getOpera().getContentGroups());
    }

    private CuboBaseActivity getCuboActivity() {
        return ((CuboBaseActivity) getActivity());
    }

    /**
     * The artwork is fetched from the activity on every call; no copy is kept here.
     */
    private Artwork getOpera() {
        return getCuboActivity().getArtwork();
    }

    private class PopulateOperaFragment extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // All view work is posted back to the main thread, because views may only be touched
            // there; a fragment that has left its activity by then has nothing to fill.
            CuboBaseActivity activity = getCuboActivity();
            if (activity == null) return null;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) return;
                    // The high-resolution image is preferred, and the standard image is used when
                    // it is missing.
                    FileDescriptor descriptor = getOpera().getImageHigh();
                    if (getOpera().getImageHigh() == null) {
                        descriptor = getOpera().getImage();
                    }
                    final String artworkImagePath = StorageUtilities.getUriPathFromFileDescriptor(descriptor, getCuboActivity());

                    // The screen width is used for both bounds, and centerInside scales the image
                    // to fit within that square while keeping its proportions.
                    final int dimension = CuboUtilities.getScreenSize(getCuboActivity()).x;
                    // This already runs on the main thread, so Activity.runOnUiThread executes the
                    // block at once.
                    getCuboActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(getContext())
                                    .load(artworkImagePath)
                                    .resize(dimension, dimension)
                                    .centerInside()
                                    .into(mMainImage, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            // The button offset is computed after the next layout,
                                            // when the loaded image has its final bottom; the
                                            // listener then removes itself, so it runs once.
                                            mMainImage.getViewTreeObserver()
                                                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                                        @Override
                                                        public void onGlobalLayout() {
                                                            mMainImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                            calculateDeltaHeight();
                                                            buttonUp();
                                                        }
                                                    });
                                        }

                                        // On a failed load the delta is never computed. The button
                                        // keeps its layout position, and the scroll listener
                                        // animates it with a delta of 0.
                                        @Override
                                        public void onError() {

                                        }
                                    });

                        }

                    });


                    mMainImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen opens with the same path the main image was loaded
                            // from.
                            getCuboActivity().openImageDetailActivityWithImage(artworkImagePath, getOpera().getName());
                        }
                    });

                    mOperaNumber.setText(getOpera().getPosition().toString());
                    // The exhibition's bloom setting decides whether the action button is shown
                    // and clickable.
                    if (getCuboActivity().getSelectedExhibitionSettings().is_bloom_enabled) {
                        mActionButton.setVisibility(View.VISIBLE);
                        mActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getCuboActivity().openEmotionsSelectorActivity(mArtistIndex, mOperaIndex);
                            }
                        });
                    } else {
                        mActionButton.setVisibility(View.GONE);
                    }
                    mTitleView.setText(getOpera().getName());
                    getCuboActivity().setActionBarTitle(getOpera().getName());
                    // The author line is filled only when an artist is available and the
                    // exhibition shows artist initials on artworks.
                    if (getCuboActivity().getArtist() != null && getCuboActivity().getSelectedExhibitionSettings().is_initial_artist_in_artworks_shown) {
                        Spanned name = CuboUtilities.getFirstLettersColored(getCuboActivity().getArtist().getName());
                        mAuthorView.setText(name);
                    } else {
                        mAuthorView.setText("");
                    }
                    mCaptionView.setText(getCuboActivity().getArtwork().getCaption().getLocalized());
                    // When the year is hidden, its text is also cleared.
                    if (getCuboActivity().getSelectedExhibitionSettings().is_artwork_year_shown) {
                        mYearView.setVisibility(View.VISIBLE);
                        mYearView.setText(getOpera().getDate().getLocalized());
                    } else {
                        mYearView.setVisibility(View.GONE);
                        mYearView.setText("");
                    }
                    getCuboActivity().setContentView(mContainer);
                    getCuboActivity().setMainNestedScrollView(mScrollView);
                    // Any scroll away from the top lowers the button, and reaching the top raises
                    // it. Before the image loads, both moves use a delta of 0.
                    mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            if (scrollY > 0) {
                                buttonDown();
                            } else {
                                buttonUp();
                            }
                        }
                    });
                    // Reports the opened artwork by id and name through FirebaseUtilities.
                    FirebaseUtilities.openArtwork(getOpera().getId(), getOpera().getName());
                    // The audio guide view appears only when the artwork has a guide file.
                    if (getOpera().getAudioGuide() != null) {
                        mCuboAudioGuideView.setVisibility(View.VISIBLE);
                        mCuboAudioGuideView.setAudioGuideFileDescriptor(getOpera().getAudioGuide());
                    } else {
                        mCuboAudioGuideView.setVisibility(View.GONE);
                    }
                }
            });
            return null;
        }

        protected void onPostExecute() {
        }

        private CuboBaseActivity getCuboActivity() {
            return ((CuboBaseActivity) getActivity());
        }
    }
}
