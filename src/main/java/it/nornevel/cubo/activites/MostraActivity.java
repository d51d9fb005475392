/*
 * Shows the detail page of the current exhibition. onCreate sets the action bar title from the
 * section label, loads the main image once the image view is laid out, fills the title, subtitle,
 * date and optional curator texts, and shows the audio guide only when the exhibition has one. The
 * exhibition's content groups are not built in onCreate. loadPageContent rebuilds them into
 * mContainer on every onResume, clearing the container first. Tapping the main image opens the
 * image detail viewer on the same file path that the image view loads.
 */
package it.nornevel.cubo.activites;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.custom_views.CuboAudioGuideView;
import it.nornevel.cubo.custom_views.CuboSeparator;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.FirebaseUtilities;
import it.nornevel.cubo.utilities.StorageUtilities;

public class MostraActivity extends CuboBaseActivity {
    /**
     * Holds the exhibition's content groups. It is set once in onCreate, then emptied and refilled
     * by loadPageContent on each resume.
     */
    private LinearLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostra);

        addMenuToRootView();

        // The localized section label may be null. In that case the title falls back to the
        // menu_exhibition string resource.
        String sectionExhibitionLabel = getSelectedExhibitionSettings().getSections().getExhibition().getLocalized();
        if(sectionExhibitionLabel!=null)
            setActionBarTitle(sectionExhibitionLabel);
        else
            setActionBarTitle(getResources().getText(R.string.menu_exhibition));


        setBlurBackground();
        mContainer = (LinearLayout) findViewById(R.id.mostra_content_layout);

        // Picasso's fit() needs the view's measured size, so the load is deferred to the first
        // global layout pass instead of running straight away in onCreate.
        final ImageView mainImageView = (ImageView) findViewById(R.id.mostra_mainImage);
        // The path is resolved once and captured by both the image loader and the click handler,
        // so the detail viewer always opens the same file that is shown.
        final String operaMainImagePath = StorageUtilities.getUriPathFromFileDescriptor(getExhibition().getImage(), this);
        final ViewTreeObserver mainImageVto = mainImageView.getViewTreeObserver();
        mainImageVto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Picasso.with(MostraActivity.this).load(operaMainImagePath).fit().centerInside().into(mainImageView);
                // The listener removes itself after the first pass, so later layout passes do not
                // load the image again.
                mainImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mainImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageDetailActivityWithImage(operaMainImagePath, getExhibition().getTitle().getLocalized());
            }
        });

        TextView titleText = (TextView) findViewById(R.id.mostra_titleText);
        // The raw localized title goes through CuboUtilities.formatExhibitionTitle before display.
        // The subtitle and date below are set unformatted.
        titleText.setText(CuboUtilities.formatExhibitionTitle(getExhibition().getTitle().getLocalized()));

        TextView subtitleText = (TextView) findViewById(R.id.mostra_subtitleText);
        subtitleText.setText(getExhibition().getSubtitle().getLocalized());

        TextView dateText = (TextView) findViewById(R.id.mostra_dateText);
        dateText.setText(getExhibition().getDate().getLocalized());

        TextView curatorText = (TextView) findViewById(R.id.mostra_curatorText);
        // The curator is shown only when the settings flag is set. Otherwise the view is GONE and
        // takes no layout space.
        if (getSelectedExhibitionSettings().is_curator_shown) {
            curatorText.setVisibility(View.VISIBLE);
            curatorText.setText(getExhibition().getCurator().getLocalized());
        } else
            curatorText.setVisibility(View.GONE);

        setMainScrollView((ScrollView) findViewById(R.id.mostra_scrollView));

        // The base class only keeps the container, as the offset of scrolls to its contents; the
        // window keeps the whole layout.
        setContentView(mContainer);

        //Audio guida
        CuboAudioGuideView audioGuideLayout = (CuboAudioGuideView) findViewById(R.id.mostra_audioGuida);
        // A null audio guide hides the player entirely, so setAudioGuideFileDescriptor is only
        // called with a non-null descriptor.
        if (getExhibition().getAudioGuide() != null) {
            audioGuideLayout.setVisibility(View.VISIBLE);
            audioGuideLayout.setAudioGuideFileDescriptor(getExhibition().getAudioGuide());
        } else
            audioGuideLayout.setVisibility(View.GONE);

        FirebaseUtilities.openSectionExhibition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page body is rebuilt each time the activity comes to the front, not only when it is
        // created.
        loadPageContent();
    }

    private void loadPageContent() {
        // Runs before the container is cleared and refilled, so every rebuild starts from the same
        // CuboSeparator state.
        CuboSeparator.resetFirst();
        // Clearing first keeps repeated resumes from appending a second copy of the content
        // groups.
        clearPageContent(mContainer);
        CuboUtilities.populateContent(this, mContainer, getExhibition().getContentGroups());
    }

}
