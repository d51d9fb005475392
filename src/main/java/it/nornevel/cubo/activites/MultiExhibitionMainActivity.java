/*
 * Drives the home screen that moves between exhibitions. onCreate fills a slider with one slide
 * per exhibition's home image, in list order, so slide position i matches
 * getExhibitionsList().get(i). It starts on selectedExhibitionIndex and shows that exhibition's
 * title, date, curator and space. The slider's own auto-cycle is stopped. Instead, a Handler chain
 * started in onResume advances one page every mAutocycleDelay milliseconds, and it is cancelled in
 * onPause and when the exhibition button is pressed. Each page change updates
 * selectedExhibitionIndex and reloads the text, and reaching the last page switches off the static
 * rotation flag.
 */
package it.nornevel.cubo.activites;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.api.models.Exhibition;
import it.nornevel.cubo.api.models.FileDescriptor;
import it.nornevel.cubo.api.models.MultilingualString;
import it.nornevel.cubo.api.models.art_spaces.SpazioArte;
import it.nornevel.cubo.api.models.settings.ExhibitionSettings;
import it.nornevel.cubo.utilities.StorageUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MultiExhibitionMainActivity extends CuboBaseActivity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {
    private final static String TAG = "MultiExhibitionMainActivity";

    /**
     * Delay in milliseconds both before the first automatic move and between later moves. With
     * 4000, the first move happens 4 seconds after resume.
     */
    private int mAutocycleDelay = 4000;
    /**
     * Static, so it is shared by every instance in the process. onPageSelected sets it to false on
     * the last page, and nothing in this class sets it back to true.
     */
    private static boolean mIsAutocycling = true;

    /**
     * Created while the activity is built on the UI thread, so the rotation runnables run on that
     * thread and may touch the slider directly.
     */
    private final Handler mExhibitionRotationHandler = new Handler();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_exhibition);

        hideSupportActionBar();
        hideTitle();
        hideFilterIcon();

        SliderLayout sliderShow = (SliderLayout) findViewById(R.id.multi_exhibition_slider);
        PagerIndicator customIndicator = (PagerIndicator) findViewById(R.id.custom_indicator);

        // The map is only read by the logging loop below. The list keeps the list order that the
        // slider positions depend on. A repeated id keeps only its last image in the map, but both
        // images stay in the list.
        HashMap<Integer, FileDescriptor> homeImagesById = new HashMap<>();
        ArrayList<FileDescriptor> homeImages = new ArrayList<>();

        for (Exhibition exhibition : getExhibitionsList()) {
            homeImages.add(exhibition.getImageHome());
            homeImagesById.put(exhibition.getId(), exhibition.getImageHome());
        }
        // HashMap iteration order is not list order, so these log lines need not match the slide
        // order.
        for(Map.Entry<Integer, FileDescriptor> entry : homeImagesById.entrySet())
            Log.w(TAG, "Exhibition image home: " + entry.getKey() + " - " + entry.getValue().getFileName());
        setFileArrayListInSlider(homeImages, sliderShow);

        sliderShow.setCustomIndicator(customIndicator);
        // Restores the exhibition selected earlier, so returning to this screen shows the same
        // slide.
        sliderShow.setCurrentPosition(selectedExhibitionIndex);
        sliderShow.setCustomAnimation(new DescriptionAnimation());
        // The built-in auto-cycle is turned off. Page rotation is handled only by startAutocycle.
        sliderShow.stopAutoCycle();
        sliderShow.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
        // The listener is registered after the start position is set. The starting exhibition's
        // text is then loaded by the direct call below rather than through a page change event.
        sliderShow.addOnPageChangeListener(this);

        // Expects a non-empty exhibitions list with selectedExhibitionIndex inside it.
        loadExhibitionDataInPage(getExhibitionsList().get(selectedExhibitionIndex));

        if (getExhibitionsList().size() <= 1) {
            Log.d(TAG, "Only one exhibition!");
        } else
            Log.d(TAG, "More than one exhibition!");

        // With zero or one exhibition, the indicator is hidden and a transformer with an empty
        // onTransform is installed, so swipes apply no page transform.
        if (getExhibitionsList().size() <= 1) {
            sliderShow.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            sliderShow.stopAutoCycle();
            sliderShow.setPagerTransformer(false, new BaseTransformer() {
                @Override
                protected void onTransform(View view, float v) {
                }
            });
        } else
            sliderShow.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);

        ExhibitionSettings exhibitionSettings = getSelectedExhibitionSettings();

        // Menu entry labels come from the settings of the selected exhibition.
        getMainMenu().setMenuFieldsNameFromSettings(exhibitionSettings);
    }

    /**
     * Schedules a self-reposting runnable on mExhibitionRotationHandler. Each run computes the
     * next page from selectedExhibitionIndex, which onPageSelected keeps current, rather than from
     * a counter of its own. Only one call is made per resume, and onPause removes the pending run.
     */
    private void startAutocycle(final SliderLayout slider) {
        mExhibitionRotationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Moving slider");
                final int currentItem;
                // Detect if we need to return to the start since the last active exposition
                if (selectedExhibitionIndex < getExhibitionsList().size() - 1)
                    currentItem = selectedExhibitionIndex + 1;
                else currentItem = 0;

                slider.setCurrentPosition(currentItem, true);
                // Once the flag is false the chain is not rescheduled, and rotation stays off
                // until a new chain is started with the flag true.
                if (mIsAutocycling) {
                    mExhibitionRotationHandler.postDelayed(this, mAutocycleDelay);
                }
            }
        }, mAutocycleDelay);
    }

    /**
     * Slides are appended in list order, which keeps slide positions aligned with the exhibitions
     * list.
     */
    private void setFileArrayListInSlider(ArrayList<FileDescriptor> list, SliderLayout sliderLayout) {
        for (FileDescriptor descriptor : list) {
            setFileDescriptorInSlider(descriptor, sliderLayout);
        }
    }

    /**
     * Adds one slide per map value. HashMap value order does not follow insertion or id order.
     */
    private void setFileDescriptorHashMapInSlider(HashMap<Integer, FileDescriptor> descriptorHashMap, SliderLayout fileDescriptor) {
        for (FileDescriptor descriptor : descriptorHashMap.values()) {
            setFileDescriptorInSlider(descriptor, fileDescriptor);
        }
    }

    /**
     * Builds one slide from the local file for the descriptor, center-cropped. Taps are routed to
     * this activity's onSliderClick.
     */
    private void setFileDescriptorInSlider(FileDescriptor descriptor, SliderLayout fileDescriptor) {
        DefaultSliderView textSliderView = new DefaultSliderView(this);
        textSliderView
                .image(StorageUtilities.getFileObjectFromFileDescriptor(descriptor, this))
                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                .setOnSliderClickListener(this);

        //add your extra information
        textSliderView.bundle(new Bundle());

        fileDescriptor.addSlider(textSliderView);
    }

    /**
     * Tapping a slide does nothing. The exhibition is opened from the main button.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    /**
     * Reaching the last page switches off automatic rotation for good. The selected index then
     * follows the page, and the text is reloaded for it.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == getExhibitionsList().size() - 1) {
            mIsAutocycling = false;
        }
        selectedExhibitionIndex = position;
        Log.d(TAG, String.format(Locale.US, "position = %d", position));
        loadExhibitionDataInPage(getExhibition());
    }

    @Override
    public void onPageScrolled(int position, float slideOffset, int slideOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Fills the home text views for one exhibition. The title is shown only when
     * is_title_in_home_shown is set, and the two backgrounds swap with it: black visible with a
     * title, gradient visible without. INVISIBLE keeps both backgrounds' layout space unchanged.
     */
    private void loadDataInPage(MultilingualString title,
                                MultilingualString date,
                                MultilingualString curator,
                                String locationName) {

        TextView titleTextView = (TextView) findViewById(R.id.main_title_textView);

        ExhibitionSettings exhibitionSettings = getSelectedExhibitionSettings();
        boolean isTitleInHomeShown = exhibitionSettings.is_title_in_home_shown;

        if (isTitleInHomeShown) {
            titleTextView.setText(title.getLocalized());
            titleTextView.setGravity(Gravity.CENTER);
            Log.d(TAG, "Title [" + title+"]");
            findViewById(R.id.main_background_gradient).setVisibility(View.INVISIBLE);
            findViewById(R.id.main_background_black).setVisibility(View.VISIBLE);
        } else {
            titleTextView.setText("");
            Log.d(TAG, "Title disabled from remote config");
            findViewById(R.id.main_background_gradient).setVisibility(View.VISIBLE);
            findViewById(R.id.main_background_black).setVisibility(View.INVISIBLE);

        }

        TextView dateTextView = (TextView) findViewById(R.id.main_date_textView);
        dateTextView.setGravity(Gravity.CENTER);
        Log.d(TAG, "Date [" + date+"]");
        String dateString = date.getLocalized();
        dateTextView.setText(dateString);

        Button mostraButton = (Button) findViewById(R.id.main_mostraButton);
        // A new listener is set on every page load. It reads selectedExhibitionIndex at click
        // time, so it opens the page currently shown.
        mostraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null token removes every pending callback, which stops the rotation before the
                // exhibition opens.
                mExhibitionRotationHandler.removeCallbacksAndMessages(null);
                openMostraActivityWithExhibition(selectedExhibitionIndex);
            }
        });

        TextView curatorTextView = (TextView) findViewById(R.id.main_curator_textView);
        // The curator line appears only when the setting is on and a curator exists. Either
        // missing condition hides it.
        if (getSelectedExhibitionSettings().is_curator_shown) {
            curatorTextView.setVisibility(View.VISIBLE);
            if (curator != null) {
                String curatorString = curator.getLocalized();
                curatorTextView.setText(curatorString);
                curatorTextView.setGravity(Gravity.CENTER);
            } else // No curator is in set
                curatorTextView.setVisibility(View.GONE);
        } else
            curatorTextView.setVisibility(View.GONE);

        TextView spaceLocationTextView = findViewById(R.id.main_space_location);
        if (locationName != null) {

            // The regex matches a literal backslash followed by n in the stored name and turns it
            // into a real line break. For example, "Sala A\nPiano 1" written with a literal
            // backslash-n shows on two lines.
            spaceLocationTextView.setText(locationName.replaceAll("\\\\n", "\n"));
            spaceLocationTextView.setVisibility(View.VISIBLE);
        } else
            spaceLocationTextView.setVisibility(View.GONE);

    }

    /**
     * Looks up the exhibition's art space by id. When no space is found, the location line is
     * hidden by passing null.
     */
    private void loadExhibitionDataInPage(Exhibition exhibition) {
        int spaceId = exhibition.getSpaceId();
        SpazioArte exhibitionSpace = getSpazioArteWithId(spaceId);

        if(exhibitionSpace!=null)
            loadDataInPage(exhibition.getTitle(), exhibition.getDate(), exhibition.getCurator(), exhibitionSpace.getName());
        else
            loadDataInPage(exhibition.getTitle(), exhibition.getDate(), exhibition.getCurator(), null);
    }

    /**
     * Builds three in-memory exhibitions, setting only a title, date and curator, each given in
     * two languages.
     */
    private List<Exhibition> getSampleExhibitions() {
        Exhibition e1 = new Exhibition();
        e1.setTitle(MultilingualString.getMStringWithText("Titolo 1", "Titolo 1"));
        e1.setDate(MultilingualString.getMStringWithText("Ottobre 15 - Ottobre 20", "October 15 - October 20"));
        e1.setCurator(MultilingualString.getMStringWithText("Lorenzo Lodi", "Lorenzo Lodi"));

        Exhibition e2 = new Exhibition();
        e2.setTitle(MultilingualString.getMStringWithText("Titolo 2", "Titolo 2"));
        e2.setDate(MultilingualString.getMStringWithText("Novembre 15 - Novembre 20", "November 15 - November 20"));
        e2.setCurator(MultilingualString.getMStringWithText("Paolino Paperino", "Paolino Paperino"));

        Exhibition e3 = new Exhibition();
        e3.setTitle(MultilingualString.getMStringWithText("Titolo 3", "Titolo 3"));
        e3.setDate(MultilingualString.getMStringWithText("Dicembre 15 - Dicembre 20", "December 15 - December 20"));
        e3.setCurator(MultilingualString.getMStringWithText("Michele il Topo", "Michele il Topo"));

        List<Exhibition> exhibitionList = new ArrayList<>();
        exhibitionList.add(e1);
        exhibitionList.add(e2);
        exhibitionList.add(e3);

        return exhibitionList;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending rotation ticks go with the page; onResume starts the rotation again.
        mExhibitionRotationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Rotation only runs with more than one exhibition. The index is reread from the slider so the
     * rotation continues from the page actually shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getExhibitionsList().size() > 1) {
            SliderLayout sliderLayout = findViewById(R.id.multi_exhibition_slider);
            selectedExhibitionIndex = sliderLayout.getCurrentPosition();
            if (mIsAutocycling) {
                Log.d(TAG, "Starting autocycling");
                startAutocycle(sliderLayout);
            }
        }
    }
}
