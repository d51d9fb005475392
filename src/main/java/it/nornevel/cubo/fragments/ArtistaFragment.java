/*
 * Shows an artist's biography as a column of sections and keeps it in step with a timeline.
 * onCreate reads either an artist id or an artist index from the arguments and hands it to the
 * host activity, which then supplies the Artist through getArtist. onCreateView wires the
 * timeline, scroll view and audio guide, and onResume rebuilds the sections each time the fragment
 * comes back. When the user scrolls, the timeline follows the section titles. When an event is
 * picked on the timeline, the page scrolls to that title, and isAutoScrolling stops the scroll
 * listener from moving the timeline during that scroll. The host must be a CuboBaseActivity.
 */
package it.nornevel.cubo.fragments;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import it.nornevel.cubo.DTOs.Filters;
import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.api.models.Artist;
import it.nornevel.cubo.api.models.BioEvent;
import it.nornevel.cubo.custom_views.CuboAudioGuideView;
import it.nornevel.cubo.custom_views.CuboSeparator;
import it.nornevel.cubo.custom_views.CuboTimeline;
import it.nornevel.cubo.custom_views.CuboTimelineListener;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.StorageUtilities;
import it.nornevel.cubo.utilities.UserSettings;

public class ArtistaFragment extends Fragment implements CuboTimelineListener {

    private static final String TAG = "ArtistaFragment";

    // constants for passed parameters
    private static final String ARTIST_ID_PARAM = "artistID";
    private static final String ARTIST_INDEX_PARAM = "artistIndex";
    /**
     * The data type tells onCreate which of the two int arguments is present and which activity
     * setter receives it.
     */
    private static final String ARTIST_DATA_TYPE = "dataType";
    private static final String TYPE_ID = "id";
    private static final String TYPE_INDEX = "index";

    /**
     * Maps an event year to the title view of the first section for that year. loadPageContent
     * fills it, and both the scroll listener and onEventSelected read it. A SparseArray keeps its
     * keys in ascending order, so valueAt walks the titles in year order.
     */
    private SparseArray<TextView> sectionTitles = new SparseArray<>();

    /**
     * True from onEventSelected until the scroll reaches mTargetView. While it is set, the scroll
     * listener leaves the timeline alone.
     */
    private boolean isAutoScrolling = false;
    /**
     * The title that the current automatic scroll heads for. It is null when the selected year has
     * no section.
     */
    private TextView mTargetView;
    private int mTimelineLastLocation;

    // used during onCreate()
    private int artistID;

    // Views in the layout
    private LinearLayout mContainer;
    private CuboTimeline mTimeline;
    private NestedScrollView mScrollView;
    private CuboAudioGuideView mAudioGuideView;

    public ArtistaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param artistID The artist ID
     * @return A new instance of fragment ArtistaFragment.
     */
    public static ArtistaFragment newInstanceFromArtistID(int artistID) {
        ArtistaFragment fragment = new ArtistaFragment();
        Bundle args = new Bundle();
        args.putInt(ARTIST_ID_PARAM, artistID);
        // TYPE_ID makes onCreate treat the int as an artist id and route it to setArtistId instead
        // of setIndexArtist.
        args.putString(ARTIST_DATA_TYPE, TYPE_ID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided artist index.
     *
     * @param artistIndex The artist index.
     * @return A new instance of fragment ArtistaFragment.
     */
    public static ArtistaFragment newInstance(int artistIndex) {
        ArtistaFragment fragment = new ArtistaFragment();
        Bundle args = new Bundle();
        args.putInt(ARTIST_INDEX_PARAM, artistIndex);
        args.putString(ARTIST_DATA_TYPE, TYPE_INDEX);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            String dataType = getArguments().getString(ARTIST_DATA_TYPE);

            // Only the setter is called here; the Artist itself is read later, in loadPageContent,
            // through getArtist.
            if (dataType.equals(TYPE_ID)) {
                artistID = getArguments().getInt(ARTIST_ID_PARAM);
                getCuboActivity().setArtistId(artistID);
            } else if (dataType.equals(TYPE_INDEX)) {
                int pageIndex = getArguments().getInt(ARTIST_INDEX_PARAM);
                getCuboActivity().setIndexArtist(pageIndex);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_artista, container, false);

        mTimeline = (CuboTimeline) root.findViewById(R.id.artista_timeline);
        mTimeline.setTimelineListener(this);
        // Whether the cursor shows the artist's age comes from the selected exhibition's settings.
        mTimeline.setShowAgeOnCursor(getCuboActivity().getSelectedExhibitionSettings().is_age_in_timeline_shown);

        mContainer = (LinearLayout) root.findViewById(R.id.artista_content_layout);
        getCuboActivity().setContentView(mContainer);

        mScrollView = (NestedScrollView) root.findViewById(R.id.artista_scrollView);
        getCuboActivity().setMainNestedScrollView(mScrollView);
        mScrollView.setSmoothScrollingEnabled(true);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isAutoScrolling) {
                    TextView targetView = null;
                    for (int i = 0; i < sectionTitles.size(); i++) {
                        // A title qualifies once its top lies above scrollY plus half the scroll
                        // view's width. For example, with scrollY 900 and width 720 the threshold
                        // is 1260, so a title at 1200 qualifies. The last qualifying title in year
                        // order wins.
                        if (sectionTitles.valueAt(i).getTop() < scrollY + v.getWidth() / 2)
                            targetView = sectionTitles.valueAt(i);
                    }
                    // The timeline is matched by the title's text, not by year. Nothing changes
                    // while no title has reached the threshold.
                    if (targetView != null)
                        mTimeline.setEventForName(targetView.getText().toString());
                } else {
                    // An automatic scroll counts as finished once the target title, or the end
                    // of the page when the title lies below it, is within 40 pixels of the scroll
                    // position; after that, user scrolling drives the timeline again.
                    int maxScrollY = v.getChildAt(0).getHeight() - v.getHeight();
                    if (mTargetView != null && Math.abs(Math.min(mTargetView.getTop(), maxScrollY) - scrollY) < 40)
                        isAutoScrolling = false;
                }

            }
        });

        mAudioGuideView = (CuboAudioGuideView) root.findViewById(R.id.artista_audioGuide);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPageContent();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    private void loadPageContent() {
        CuboSeparator.resetFirst();

        getCuboActivity().clearPageContent(mContainer);
        // The titles of the cleared page go too, so the map holds only the views shown.
        sectionTitles.clear();

        Artist artist = getCuboActivity().getArtist();

        final Filters filters = UserSettings.getInstance(getContext()).getFilters();
        if (artist != null && artist.getBioEvents() != null) {

            // The audio guide view appears only when the artist has a guide file; otherwise it is
            // removed from the layout.
            if (artist.getAudioGuide() != null) {
                mAudioGuideView.setVisibility(View.VISIBLE);
                mAudioGuideView.setAudioGuideFileDescriptor(artist.getAudioGuide());
            } else {
                mAudioGuideView.setVisibility(View.GONE);
            }

            // Find the last event which has content
            int lastIndex = 0;
            // lastIndex ends as the index of the last event whose detail content is visible under
            // the current filters, or 0 if none is. For example, with five events where only 1 and
            // 3 have visible content, lastIndex is 3. Every section except index 3 then gets a
            // separator, including section 4.
            for (int i = 0; i < artist.getBioEvents().size(); i++) {
                BioEvent nextBioEvent = artist.getBioEvents().get(i);
                if (CuboUtilities.bioEventContainsVisibileDetailContent(nextBioEvent, filters)) {
                    lastIndex = i;
                }
            }
            // Show the events
            for (int i = 0; i < artist.getBioEvents().size(); i++) {
                BioEvent event = artist.getBioEvents().get(i);
                boolean addSeparator = i != lastIndex;
                TextView titleView = CuboUtilities.addArtistBioSection(getCuboActivity(), mContainer, event, addSeparator);
                // Only the first section of each year is kept, so selecting a year scrolls to the
                // top of that year's sections.
                if (sectionTitles.get(event.getYear()) == null) {
                    sectionTitles.put(event.getYear(), titleView);
                }
            }
            loadDataIntoTimeline();
        } else {
            // When there is no artist or no bio events, no sections are added and the timeline is
            // left unloaded.
            Log.w(TAG, "Error loading artist!");
        }
    }

    private void loadDataIntoTimeline() {
        // The timeline is loaded only once. Later onResume calls rebuild the sections but keep the
        // timeline's data and image.
        if (!mTimeline.isTimelineInitialized()) {
            // Load data
            try {
                mTimeline.loadData(getCuboActivity().getArtist());
            } catch (IllegalArgumentException e) {
                // If the timeline rejects the artist, the image is still set below.
                e.printStackTrace();
            }
            // Set image
            String realPath = StorageUtilities.getUriPathFromFileDescriptor(getCuboActivity().getArtist().getImage(), getCuboActivity());
            mTimeline.setTimelineImage(realPath);
        }
    }

    @Override
    public void onEventSelected(int year) {
        Log.d(TAG, "onEventSelected");
        // The flag is raised before the scroll starts, so the listener reads every frame of it as
        // automatic.
        mTargetView = sectionTitles.get(year);
        isAutoScrolling = true;
        // post runs the scroll after the work already queued on the view's thread, and getTop is
        // read only at that moment.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, mTargetView.getTop());
            }
        });
    }

    /**
     * The cast assumes the host is a CuboBaseActivity. It yields null while the fragment is
     * detached.
     */
    private CuboBaseActivity getCuboActivity() {
        return ((CuboBaseActivity) getActivity());
    }

}
