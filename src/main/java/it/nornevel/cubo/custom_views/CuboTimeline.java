package it.nornevel.cubo.custom_views;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.nornevel.cubo.R;
import it.nornevel.cubo.api.models.Artist;
import it.nornevel.cubo.api.models.BioEvent;
import it.nornevel.cubo.utilities.CuboDragShadowBuilder;
import it.nornevel.cubo.utilities.CuboUtilities;

/**
 * Timeline view that places one icon per bio event along a horizontal line, positioned linearly by
 * year, with a draggable cursor that snaps to the nearest event.
 */
public class CuboTimeline extends RelativeLayout {

    private final static String TAG = CuboTimeline.class.getSimpleName();
    private final static int EVENT_ICON_SIZE_DP = 20;
    private CuboTimelineListener mListener;
    private Artist mArtista;

    private RelativeLayout mEventsLayout;
    private TextView mEventTitle;
    private ImageView mImage;

    private int mMinMargin;
    private int mMinYear;
    private int mMaxMargin;
    private int mLineWidth;

    /**
     * Maps each event year to its icon's left margin, the icon's left edge and not its centre.
     * Keys are kept sorted by SparseIntArray, so index 0 is the earliest year.
     */
    private SparseIntArray mMarginsMap = new SparseIntArray();

    private TextView mCursorLabel;
    private RelativeLayout mCursor;
    /**
     * Static, so it is computed once from the first instance's density and shared by every
     * timeline.
     */
    private static int cursorUpperMargin;

    private boolean mIsTimelineInit = false;
    private float cursorSavedXPos;
    private boolean mShowAge = true;

    public CuboTimeline(Context context) {
        super(context);
        init();
    }

    public CuboTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CuboTimeline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the layout and sets up cursor dragging
     */
    protected void init() {
        inflate(getContext(), R.layout.timeline, this);
        mEventsLayout = (RelativeLayout) findViewById(R.id.timeline_events_layout);
        mEventTitle = (TextView) findViewById(R.id.timeline_section_title);
        mImage = (ImageView) findViewById(R.id.timeline_cursor_image);
        mCursorLabel = (TextView) findViewById(R.id.timeline_cursor_year);
        mCursor = (RelativeLayout) findViewById(R.id.timeline_cursor);

        mCursor.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CuboDragShadowBuilder shadowBuilder = new CuboDragShadowBuilder();
                    // The cursor itself is passed as local state. The actual movement is handled
                    // by the drag listener set on this whole layout.
                    v.startDrag(ClipData.newPlainText("", ""), shadowBuilder, v, 0);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // listen for drag
        this.setOnDragListener(new TimelineDragListener());
    }

    public void setShowAgeOnCursor(boolean showAge) {
        this.mShowAge = showAge;
    }

    /**
     * Places an icon on the timeline for each bio event of the artist, once the line has been laid out
     *
     * @param artista The artist whose bio events are shown
     */
    public void loadData(Artist artista) {


        mArtista = artista;

        // The year range is read from the first and last elements, so the events are expected to
        // be in ascending year order.
        final BioEvent[] events = artista.getBioEvents().toArray(new BioEvent[0]);
        final View straightLineView = findViewById(R.id.timeline_straight_line);

        // The icon layout reads mMarginsMap.valueAt(0), so an empty event list would fail later;
        // it is rejected here instead.
        if (events.length < 1) {
            throw new IllegalArgumentException();
        }

        // have to wait for view to be inflated to know the params
        straightLineView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // remove the listener
                straightLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                //retrieving line params
                RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) straightLineView.getLayoutParams();
                mMinMargin = lineLayoutParams.leftMargin;
                mLineWidth = straightLineView.getWidth();
                mMaxMargin = mMinMargin + mLineWidth;

                //retrieving the years range [min, max]
                mMinYear = events[0].getYear();
                int mMaxYear = events[(events.length - 1)].getYear();

                // computing delta [pixel / year]
                int yearDiff = mMaxYear - mMinYear;
                // Integer division truncates pixels per year. For example, a 1000 px line over 3
                // years gives 333, so the last year would land at 999. That is why max-year events
                // are pinned to mMaxMargin directly. A zero range is divided by 1 instead, to
                // avoid dividing by zero.
                int deltaMargin = (mMaxMargin - mMinMargin) / ((yearDiff == 0) ? 1 : yearDiff);

                //  adding images to straight line using margin
                for (int i = 0; i < events.length; ++i) {

                    if (events[i].getYear() == mMaxYear) {//takes care of last event to avoid margin errors
                        // Inserting at childCount - 1 keeps the layout's last child (the cursor)
                        // drawn above the icons.
                        mEventsLayout.addView(getImageViewWithMargin(events[i].getYear(), mMaxMargin), mEventsLayout.getChildCount() - 1);

                    } else {
                        int eventMargin = mMinMargin + ((events[i].getYear() - mMinYear) * deltaMargin);
                        int eventKey = events[i].getYear();
                        mEventsLayout.addView(getImageViewWithMargin(eventKey, eventMargin), mEventsLayout.getChildCount() - 1);
                    }
                }

                //finally set up cursor label
                updateCursorLabel(mMinYear);

                // set cursor to starting position (leftmost)
                setCursorToStartPosition();

                // now it's ok to call methods on timeline
                mIsTimelineInit = true;
            }
        });
    }

    public void resetCursot() {
        setCursorToStartPosition();
    }

    /**
     * Returns a new image view with pre-set icon and OnClickListener. It'll be aligned to the parent's top with a given margin.
     *
     * @param year       The bio event selected year
     * @param leftMargin The margin on the left
     * @return The newly crated ImageView
     */
    private ImageView getImageViewWithMargin(int year, int leftMargin) {
        ImageView v = new ImageView(getContext());

        // setting the icon to scale correctly
        int dimPx = CuboUtilities.dpToPx(getContext(), EVENT_ICON_SIZE_DP);
        int iconOffet = dimPx / 2;
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(dimPx, dimPx);

        // Shifts the icon left by half its width so it is centred on the computed point. The
        // shifted value is what gets stored in mMarginsMap.
        leftMargin -= iconOffet;// - iconOffet is used for centering above point
        imageLayoutParams.setMargins(leftMargin, 0, 0, 0);
        imageLayoutParams.addRule(ALIGN_PARENT_TOP, TRUE);

        v.setImageResource(R.drawable.timeline_diagonal_line);
        v.setLayoutParams(imageLayoutParams);

        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // need to retrieve updated margin from params
                int margin = ((RelativeLayout.LayoutParams) v.getLayoutParams()).leftMargin;
                setCursorMargin(margin);
            }
        });
        Log.d(TAG, "mMarginsMap " + year);
        // 99999 serves as a "not present" sentinel, so only the first event of a given year stores
        // its margin. Later duplicates of that year still get an icon but do not replace the map
        // entry.
        if (mMarginsMap.get(year, 99999) == 99999) {
            Log.d(TAG, "putting  " + year + " inside mMarginsMap");
            mMarginsMap.put(year, leftMargin);
        }
        return v;
    }

    /**
     * Set the cursor to be aligned to the start position (left - top angle).
     */
    private void setCursorToStartPosition() {
        // If loadData never ran, the map is empty and this throws.
        int firstEventLeftMargin = mMarginsMap.valueAt(0);//first event margin is saved at index 0 of mMarginsMap
        // at index 0 there's the first event
        updateCursorPosition(firstEventLeftMargin);
    }

    /**
     * Set the cursor to be aligned to an event specified by its left margin and the cursor label to the event's year
     *
     * @param eventMargin The event's left margin
     */
    private void setCursorMargin(int eventMargin) {


        updateCursorPosition(eventMargin);

        try {
            // This is a reverse lookup from margin to year. If two years shared a margin,
            // indexOfValue returns the first match. A margin that is not in the map gives index
            // -1, and keyAt then throws; that is caught below.
            int yearAssociatedToEvent = mMarginsMap.keyAt(mMarginsMap.indexOfValue(eventMargin));
            updateCursorLabel(yearAssociatedToEvent);
            //notify activity
            if (mListener != null) {
                mListener.onEventSelected(yearAssociatedToEvent);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * get upperMargin for cursor
     *
     * @return a number representing the margin in pixels
     */
    private int getCursorUpperMargin() {
        // 0 means "not yet computed", so the density conversion happens lazily, on first use.
        if (cursorUpperMargin == 0) {
            cursorUpperMargin = CuboUtilities.dpToPx(getContext(), 1);
        }
        return cursorUpperMargin;
    }

    /**
     * Update the cursor layout to the specified margin
     *
     * @param eventMargin The event's left margin we want to align to the cursor
     */
    private void updateCursorPosition(int eventMargin) {
        int cursorAlignmentPadding = mCursor.getWidth() / 2;
        int eventAlignmentPadding = CuboUtilities.dpToPx(getContext(), EVENT_ICON_SIZE_DP) / 2;

        final RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
        // Centres the cursor over the icon. eventMargin is the icon's left edge, so half the icon
        // width is added back and half the cursor width is subtracted.
        ValueAnimator margin = ValueAnimator.ofInt(cursorParams.leftMargin, eventMargin - cursorAlignmentPadding + eventAlignmentPadding);
        margin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();

                cursorParams.setMargins(animatedValue, getCursorUpperMargin(), 0, 0);
                mCursor.setLayoutParams(cursorParams);
            }
        });
        margin.setInterpolator(new LinearInterpolator());
        margin.setDuration(100);
        margin.start();
    }

    /**
     * Set the timeline listener
     *
     * @param listener The timeline listener
     */
    public void setTimelineListener(CuboTimelineListener listener) {
        mListener = listener;
    }

    /**
     * Update the timeline image using an url
     *
     * @param url The image file url
     */
    public void setTimelineImage(String url) {

        Picasso.with(getContext()).load(url).fit().centerCrop().into(mImage);
    }

    /**
     * Update the cursor label text passing the year to show
     *
     * @param year The year to show inside the label
     */
    private void updateCursorLabel(final int year) {
        BioEvent eventForYear = getEventForYear(year);
        // Falls back to the year as the title when there is no localized text. This assumes an
        // event exists for the year; a null event would throw here.
        if (eventForYear.getTitle().getLocalized() == null) {
            setTimelineTitle(eventForYear.getYear().toString());
        } else {
            setTimelineTitle(eventForYear.getTitle().getLocalized());
        }
        String label;
        // With age display on, every year except the first is shown as the number of years since
        // mMinYear. The first year shows the raw year.
        if (year != mMinYear && mShowAge) {
            label = (year - mMinYear) + " " + getContext().getString(R.string.timeline_years_label);
        } else {
            label = year + "";
        }
        mCursorLabel.setText(label);
    }

    /**
     * Looks inside the event list and select the one with the given year
     *
     * @param year The year of the event that will be picked
     * @return The event with the given year, null if can't find any
     */
    private BioEvent getEventForYear(int year) {

        for (BioEvent eventForYear : mArtista.getBioEvents()) {
            if (eventForYear.getYear() == year) {
                return eventForYear;
            }
        }
        return null;
    }

    /**
     * Update the timeline title text
     *
     * @param title The new title
     */
    public void setTimelineTitle(String title) {
        mEventTitle.setText(title);
    }

    /**
     * Select manually the event with the given title
     *
     * @param title The title of the event that will be selected
     */
    public void setEventForName(String title) {
        for (BioEvent eventForName : mArtista.getBioEvents()) {

            // Every matching event moves the cursor, so if several events match, the last one
            // wins. The map lookup returns 0 for a year with no entry.
            if (eventForName.getTitle().getLocalized()!=null  &&  eventForName.getTitle().getLocalized().equals(title)) {
                updateCursorLabel(eventForName.getYear());
                updateCursorPosition(mMarginsMap.get(eventForName.getYear()));
            } else if (eventForName.getYear().toString().equals(title)) {
                updateCursorLabel(eventForName.getYear());
                updateCursorPosition(mMarginsMap.get(eventForName.getYear()));
            }
        }
    }

    /**
     * Check if the timeline set up started by {@link CuboTimeline#loadData(Artist)} has completed.
     *
     * @return
     *      true if the timeline has been loaded
     */
    public boolean isTimelineInitialized() {
        return mIsTimelineInit;
    }

    /**
     * A listener for dragging events on Timeline
     */
    private class TimelineDragListener implements OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {


            int cursorAlignmentPadding = mCursor.getWidth() / 2;
            // The pointer X minus the full cursor width is used as the cursor's candidate left
            // position.
            float offset = event.getX() - mCursor.getWidth();

            // Handle each of the expected events
            switch (event.getAction()) {
                //signal for the start of a drag and drop operation.
                case DragEvent.ACTION_DRAG_STARTED:
                    cursorSavedXPos = mCursor.getX();

                    break;


                case DragEvent.ACTION_DRAG_ENTERED:

                    break;
                //the drag point has exited the bounding box of the View
                case DragEvent.ACTION_DRAG_EXITED:
                    // When the pointer leaves the view, the cursor is put back where the drag
                    // began.
                    mCursor.setX(cursorSavedXPos);

                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // Live movement is limited to the open range (0, mLineWidth), so the cursor
                    // cannot be dragged off the line.
                    if ((offset > 0) && (offset < mLineWidth)) {

                        mCursor.setX(offset);
                    }

                    break;

                case DragEvent.ACTION_DROP:

                    try {
                        // The cursor is restored first; setCursorMargin then animates from its
                        // layout margin to the snapped event.
                        mCursor.setX(cursorSavedXPos);
                        // Adding half the cursor width turns the cursor's left edge into its
                        // centre before finding the nearest stored icon margin.
                        int magnetizedMargin = nearestNumber((int) (offset + cursorAlignmentPadding), mMarginsMap);
                        setCursorMargin(magnetizedMargin);

                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Returns the value contained in {@code values} nearest to {@code n}.
     * Throws {@link IndexOutOfBoundsException} if {@code values} is empty.
     */
    public int nearestNumber(int n, SparseIntArray values) throws IndexOutOfBoundsException {

        int nearestIndex = 0;
        // On a tie, the earlier (lower-year) entry is kept, because only a strictly smaller
        // difference replaces it.
        int nearestDiff = Math.abs((values.valueAt(0) - n));
        for (int i = 1; i < values.size(); ++i) {
            int newDiff = Math.abs(values.valueAt(i) - n);
            if (newDiff < nearestDiff) {
                nearestIndex = i;
                nearestDiff = newDiff;
            }
        }
        return values.valueAt(nearestIndex);
    }
}
