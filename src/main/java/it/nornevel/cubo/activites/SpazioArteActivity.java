/*
 * Shows the art space that hosts the current exhibition: its menu title as the action bar title, a
 * caption and body text, and a slider of its image files. onCreate finds the space by the
 * exhibition's space id, fills the text and then the slider, and reports the section opening
 * through FirebaseUtilities. The slider and page listener methods are empty, so taps and page
 * changes do nothing.
 */
package it.nornevel.cubo.activites;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.api.models.art_spaces.SpazioArte;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.FirebaseUtilities;

import java.io.File;
import java.util.HashMap;

public class SpazioArteActivity extends CuboBaseActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    private static final String TAG = PersonalDataShapeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spazio_arte);

        addMenuToRootView();
        setActionBarTitle(getString((R.string.menu_spazio_arte)));
        setBlurBackground();

        Log.d(TAG, "Active exhibition " + this.getExhibition().getTitle().getLocalized());
        Log.d(TAG, "Active spazio arte " + this.getExhibition().getSpaceId());

        // The page is filled only when the art space list exists and holds a space with the
        // exhibition's id; otherwise the layout keeps its defaults.
        if(this.getSpaziArte() != null) {
            Log.d(TAG, "Spazio arte is not null!");
            int expositiveSpaceId = this.getExhibition().getSpaceId();
            SpazioArte spazioArte = getSpazioArteWithId(expositiveSpaceId);
            if(spazioArte != null) {
                initializePageContent(spazioArte);
                setSpazioArteImagesInSlider(spazioArte);
            }
        } else {
            Log.d(TAG, "Spazio arte is null!!");
        }


        FirebaseUtilities.openSectionSpazioArte();
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {

    }

    private void setSpazioArteImagesInSlider(SpazioArte spazioArte) {
        SliderLayout mDemoSlider = (SliderLayout) findViewById(R.id.spazioArte_imageSlider);

        // Keyed by file name, so if two images share a name the later one wins. For example, files
        // a/x.jpg and b/x.jpg would both appear as b/x.jpg.
        HashMap<String,File> file_maps = new HashMap<String, File>();

        for(File image : spazioArte.getImages()){
            file_maps.put(image.getName(), image);
        }

        // Iterating the original list keeps the slides in list order, and gives one slide per file
        // even when names repeat.
        for(File name : spazioArte.getImages()) {
            setImageInsliderFromFile(file_maps, name.getName(), mDemoSlider);
        }
    }

    private void setImageInSliderFromInteger(HashMap<String, Integer> imageFilesMap, String imageName, SliderLayout sliderLayout) {
        DefaultSliderView sliderView = new DefaultSliderView(this);
        sliderView
                .image(imageFilesMap.get(imageName))
                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                .setOnSliderClickListener(this);

        sliderView.bundle(new Bundle());
        sliderLayout.addSlider(sliderView);
    }

    /**
     * Builds one center-cropped slide from the file mapped to imageName, with this activity as its
     * click listener and an empty bundle, and appends it to the slider.
     */
    private void setImageInsliderFromFile(HashMap<String, File> imageFilesMap, String imageName, SliderLayout sliderLayout) {
        DefaultSliderView sliderView = new DefaultSliderView(this);
        sliderView
                .image(imageFilesMap.get(imageName))
                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                .setOnSliderClickListener(this);

        sliderView.bundle(new Bundle());
        sliderLayout.addSlider(sliderView);
    }


    private void initializePageContent(SpazioArte spazioArte){
        // Replaces the generic menu title set in onCreate with the space's own localized menu
        // label.
        setActionBarTitle(spazioArte.getMenu().getLocalized());

        String caption = spazioArte.getExpositiveSpace().getTitle().getLocalized();
        String content = spazioArte.getExpositiveSpace().getText().getLocalized();

        // A missing caption or body leaves the matching view as the layout defines it.
        if (caption != null) {
            TextView captionTextView = (TextView) this.findViewById(R.id.spazioArte_caption);
            captionTextView.setText(caption);
        }

        if (content != null) {
            LinearLayout contentLayout = (LinearLayout) this.findViewById(R.id.spazioArte_content);
            // The body text is added to contentLayout by CuboUtilities.addText, using the
            // application context.
            CuboUtilities.addText(getApplicationContext(), contentLayout, content);
        }
    }


}
