/*
 * Builds a navigation menu from the main_menu layout: seven rows, each wrapped in a MenuElement
 * and tagged with one section type. Callers reach rows by type through
 * getMenuElementForDefinition, so moving the live type to another row changes which row each
 * setter touches. Settings and exhibition data fill titles, subtitles, audio-guide icons and row
 * visibility, and setOpenedPage marks the current section with its diamond. The live row's
 * blinking rec icon is driven by an AsyncTask that fetches the carillon status and by a static
 * CountDownTimer, shared by every menu instance, that hides the icon when its time runs out.
 */
package it.nornevel.cubo.custom_views;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.accessory_activities.DownloadActivity;
import it.nornevel.cubo.activites.AccountActivity;
import it.nornevel.cubo.activites.ArtistaActivity;
import it.nornevel.cubo.activites.DataShapesActivity;
import it.nornevel.cubo.activites.InfoActivity;
import it.nornevel.cubo.activites.LiveVideoActivity;
import it.nornevel.cubo.activites.MostraActivity;
import it.nornevel.cubo.activites.OpereActivity;
import it.nornevel.cubo.activites.SpazioArteActivity;
import it.nornevel.cubo.api.CuboAPI;
import it.nornevel.cubo.api.models.Artist;
import it.nornevel.cubo.api.models.Artwork;
import it.nornevel.cubo.api.models.CarillionStatus;
import it.nornevel.cubo.api.models.Exhibition;
import it.nornevel.cubo.api.models.art_spaces.SpazioArte;
import it.nornevel.cubo.api.models.settings.Das2021Settings;
import it.nornevel.cubo.api.models.settings.ExhibitionSettings;
import it.nornevel.cubo.utilities.CuboUtilities;

public class CuboMainMenu extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = CuboMainMenu.class.getSimpleName();

    /**
     * One row per slot of main_menu, index 0 to 6 in layout order; the rows stay fixed while their
     * section types can be swapped by setMenuOrderFromSettings.
     */
    private MenuElement[] menuElements = new MenuElement[7];
    private CustomFontButton backToMostreButton;

    /**
     * Starts false, matching the GONE visibility set at the end of init; openMenu and closeMenu
     * keep the flag and the visibility in step.
     */
    private boolean isOpened;

    /**
     * Static, so one countdown is shared by every menu instance: starting it in one menu cancels
     * another menu's countdown, and isTimerRunning reports for all of them. It is non-null only
     * between startRecIconTimer and hideRecIcon or onPauseMenu.
     */
    private static CountDownTimer timer = null;

    /**
     * Index of the row that currently holds LIVE_ELEMENT; it must start at 2 because init gives
     * the live type to menuElements[2].
     */
    private int livePosition = 2;
    /**
     * Stored by updateRecIcon and read later on the UI thread by the status task to work out how
     * long the rec icon stays on.
     */
    private Das2021Settings dasSettings = null;
    private View clickCatcher;

    public CuboMainMenu(Context context) {
        super(context);
        init();
    }

    public CuboMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CuboMainMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The layout must be inflated before any lookup, and every MenuElement must be built before
     * types are assigned, since its constructor resolves and initialises the row's views.
     */
    private void init(){
        inflate(getContext(), R.layout.main_menu, this);
        clickCatcher = findViewById(R.id.menu_view_click_catcher);

        menuElements[0] = new MenuElement(this,
                R.id.menu_element_layout_00,
                R.id.menu_audioguide_element_00,
                R.id.menu_rec_icon_element_00,
                R.id.menu_title_element_00,
                R.id.menu_subtitle_element_00,
                R.id.menu_diamond_element_00);

        menuElements[1] = new MenuElement(this,
                R.id.menu_element_layout_01,
                R.id.menu_audioguide_element_01,
                R.id.menu_rec_icon_element_01,
                R.id.menu_title_element_01,
                R.id.menu_subtitle_element_01,
                R.id.menu_diamond_element_01);

        menuElements[2] = new MenuElement(this,
                R.id.menu_element_layout_02,
                R.id.menu_audioguide_element_02,
                R.id.menu_rec_icon_element_02,
                R.id.menu_title_element_02,
                R.id.menu_subtitle_element_02,
                R.id.menu_diamond_element_02);

        menuElements[3] = new MenuElement(this,
                R.id.menu_element_layout_03,
                R.id.menu_audioguide_element_03,
                R.id.menu_rec_icon_element_03,
                R.id.menu_title_element_03,
                R.id.menu_subtitle_element_03,
                R.id.menu_diamond_element_03);

        menuElements[4] = new MenuElement(this,
                R.id.menu_element_layout_04,
                R.id.menu_audioguide_element_04,
                R.id.menu_rec_icon_element_04,
                R.id.menu_title_element_04,
                R.id.menu_subtitle_element_04,
                R.id.menu_diamond_element_04);


        menuElements[5] = new MenuElement(this,
                R.id.menu_element_layout_05,
                R.id.menu_audioguide_element_05,
                R.id.menu_rec_icon_element_05,
                R.id.menu_title_element_05,
                R.id.menu_subtitle_element_05,
                R.id.menu_diamond_element_05);

        menuElements[6] = new MenuElement(this,
                R.id.menu_element_layout_06,
                R.id.menu_audioguide_element_06,
                R.id.menu_rec_icon_element_06,
                R.id.menu_title_element_06,
                R.id.menu_subtitle_element_06,
                R.id.menu_diamond_element_06);

        // Default order; each of the seven types goes to exactly one row, which every later lookup
        // by type relies on.
        menuElements[0].setMenuElementType(MenuElementsDefinitions.EXHIBITION_ELEMENT);
        menuElements[1].setMenuElementType(MenuElementsDefinitions.ARTWORKS_ELEMENT);
        menuElements[2].setMenuElementType(MenuElementsDefinitions.LIVE_ELEMENT);
        menuElements[3].setMenuElementType(MenuElementsDefinitions.ARTIST_ELEMENT);
        menuElements[4].setMenuElementType(MenuElementsDefinitions.BLOOM_ELEMENT);
        menuElements[5].setMenuElementType(MenuElementsDefinitions.ART_SPACE_ELEMENT);
        menuElements[6].setMenuElementType(MenuElementsDefinitions.INFO_ELEMENT);

        backToMostreButton = (CustomFontButton) findViewById(R.id.menu_mostre_button);

        // Both the account view and the back-to-exhibitions button start out opening
        // AccountActivity through onClick; setTornaAlleMostreButtonOnClickListener later replaces
        // the listener of the second, since a view keeps only one click listener.
        findViewById(R.id.menu_account).setOnClickListener(this);
        findViewById(R.id.menu_mostre_button).setOnClickListener(this);
        // The menu starts hidden and is shown by openMenu.
        setVisibility(GONE);

    }

    /**
     * Moves the live section to the order given by the streaming settings, then resets every title
     * to its default text. Example: live at 2 and order 5 puts LIVE_ELEMENT on row 5 and the
     * art-space type on row 2, and livePosition becomes 5. An order of seven or more leaves the
     * types as they are. Click listeners stay on row layouts, not on types, so the listener
     * setters must run after this method; titles from setMenuFieldsNameFromSettings are
     * overwritten here and must also be set afterwards.
     */
    public void setMenuOrderFromSettings(ExhibitionSettings mSettings) {
        if(mSettings.getStreaming()!=null) {
            int postion = mSettings.getStreaming().getSectionOrder();
            // swap the live element with the one at the configured position
            if(postion < menuElements.length) {
                MenuElementsDefinitions previouslyOccupyingSectionDefinition = menuElements[postion].elementType;
                menuElements[postion].setMenuElementType(MenuElementsDefinitions.LIVE_ELEMENT);
                menuElements[livePosition].setMenuElementType(previouslyOccupyingSectionDefinition);
                // Keeps livePosition pointing at the live row; when the order equals the current
                // position the row swaps with itself, so repeated calls change nothing.
                livePosition = postion;
            }
            // Runs only when streaming settings exist, so without them the titles keep whatever
            // text they had.
            for(MenuElement menuElement : menuElements){
                menuElement.updateElement();
            }
            if (!mSettings.getStreaming().isVisible()) {
                menuElements[livePosition].layout.setVisibility(GONE);
            } else {
                menuElements[livePosition]. layout.setVisibility(VISIBLE);
            }
        } else{
            // Without streaming settings the live row is hidden at its current position.
            menuElements[livePosition].layout.setVisibility(GONE);
        }
    }

    /**
     * Linear scan that returns the first row with the given type. Because init gives each type to
     * one row and reordering only swaps two rows, every type finds a match; the null result and
     * the callers' null checks are guards.
     */
    public MenuElement getMenuElementForDefinition(MenuElementsDefinitions menuElementType){
        for(MenuElement menuElement : menuElements){
            if(menuElement.elementType == menuElementType){
                return menuElement;
            }
        }
        return null;
    }

    /**
     * Each section title takes the localized name from the settings or, when that is null, the
     * default string resource. The sections object and its exhibition, artworks and artist entries
     * are dereferenced without checks, so they must be present.
     */
    public void setMenuFieldsNameFromSettings(ExhibitionSettings mSettings) {
        String exhibitionLocalizedName = mSettings.getSections().getExhibition().getLocalized();
        Log.d(TAG, "Set exhibition name to " + exhibitionLocalizedName);
        if (exhibitionLocalizedName == null) {
            exhibitionLocalizedName = getResources().getString(R.string.menu_exhibition);
        }
        MenuElement exhibitionElement = getMenuElementForDefinition(MenuElementsDefinitions.EXHIBITION_ELEMENT);
        if(exhibitionElement!=null) {

            Log.d(TAG, "Set exhibition name element to " + exhibitionLocalizedName);
            exhibitionElement.titleText.setText(exhibitionLocalizedName);

                    }else{
            Log.d(TAG, "Mostra element is null!");
        }

        String artworksName = mSettings.getSections().getArtworks().getLocalized();
        Log.d(TAG, "Set artworks name to " + artworksName);
        if (artworksName == null) {
            artworksName = getResources().getString(R.string.menu_works);
        }
        MenuElement artworksElement = getMenuElementForDefinition(MenuElementsDefinitions.ARTWORKS_ELEMENT);
        if(artworksElement!=null){
            artworksElement.titleText.setText(artworksName);
        }

        String artistName = mSettings.getSections().getArtist().getLocalized();
        Log.d(TAG, "Set artist name to " + artistName);
        if (artistName == null) {
            artistName = getResources().getString(R.string.menu_artist);
        }
        MenuElement artistElement = getMenuElementForDefinition(MenuElementsDefinitions.ARTIST_ELEMENT);
        if(artistElement!=null){
            artistElement.titleText.setText(artistName);
        }

        MenuElement liveElement= getMenuElementForDefinition(MenuElementsDefinitions.LIVE_ELEMENT);
        if(liveElement!=null && mSettings.getStreaming()!=null){
            String streamingName = mSettings.getStreaming().getSectionName().getLocalized();
            if(streamingName != null) {
                // Underscores become spaces, so Live_Stream shows as Live Stream; a null name
                // leaves the current title.
                liveElement.titleText.setText(streamingName.replace("_", " "));
            }
        }

        setCollectiveBloomVisibility(mSettings);
    }

    /**
     * The bloom row uses GONE when disabled, so it takes no space in the menu.
     */
    private void setCollectiveBloomVisibility(ExhibitionSettings mSettings) {
        MenuElement collectiveElement = getMenuElementForDefinition(MenuElementsDefinitions.BLOOM_ELEMENT);
        if (mSettings.is_bloom_enabled) {
            if(collectiveElement !=null){
                collectiveElement.layout.setVisibility(VISIBLE);
            }
        } else {
            if(collectiveElement !=null){
                collectiveElement.layout.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows the audio-guide icon of the exhibition, artist or artworks row when the exhibition,
     * any of its artists or any artwork of any artist has a guide. Icons are only switched on:
     * they start INVISIBLE in MenuElement and nothing in this class hides them again, so a later
     * exhibition without guides leaves earlier icons showing. The artist and artwork lists are
     * iterated without null checks.
     */
    public void setAudioGuideIconsVisibility(Exhibition exhibition) {
        if(exhibition!=null) {
            if (exhibition.getAudioGuide() != null) {
                MenuElement exhibitionElement = getMenuElementForDefinition(MenuElementsDefinitions.EXHIBITION_ELEMENT);
                    if(exhibitionElement!=null){
                    exhibitionElement.guideIcon.setVisibility(VISIBLE);
                }

            }
            for (Artist artist : exhibition.getArtists()) {
                if (artist.getAudioGuide() != null) {
                    MenuElement artistElement = getMenuElementForDefinition(MenuElementsDefinitions.ARTIST_ELEMENT);
                    if (artistElement != null) {
                        artistElement.guideIcon.setVisibility(VISIBLE);
                    }
                }

                for (Artwork artwork : artist.getArtworks()) {
                    if (artwork.getAudioGuide() != null) {
                        MenuElement artworkElement = getMenuElementForDefinition(MenuElementsDefinitions.ARTWORKS_ELEMENT);
                        if (artworkElement != null) {
                            artworkElement.guideIcon.setVisibility(VISIBLE);
                        }
                    }
                }
            }

        }
    }

    /**
     * Makes the live row's rec icon blink: alpha runs from 0 to 1 over 350 ms after a 50 ms
     * offset, then reverses, repeating until hideRecIcon clears the animation.
     */
    private void showIntermiettentRecIcon() {
        MenuElement liveElement = getMenuElementForDefinition(MenuElementsDefinitions.LIVE_ELEMENT);
        if(liveElement != null){
            Animation a = new AlphaAnimation(0.0f, 1.0f);
            a.setDuration(350);
            a.setStartOffset(50);
            a.setRepeatMode(Animation.REVERSE);
            a.setRepeatCount(Animation.INFINITE);
            liveElement.recIcon.startAnimation(a);
            liveElement.recIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the shared timer and clears its reference, so isTimerRunning becomes false.
     */
    private void hideRecIcon() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift.
        MenuElement liveElement = getMenuElementForDefinition(MenuElementsDefinitions.LIVE_ELEMENT);
        if(liveElement!=null){
            liveElement.recIcon.clearAnimation();
            liveElement.recIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The art-space row title comes from the art space's menu name; a null art space leaves the
     * title unchanged.
     */
    public void setSpazioArteButtonName(SpazioArte spazioArte){
        MenuElement spazioArteMenuElement = getMenuElementForDefinition(MenuElementsDefinitions.ART_SPACE_ELEMENT);
        if(spazioArte!=null && spazioArteMenuElement!=null){
            spazioArteMenuElement.titleText.setText(spazioArte.getMenu().getLocalized());
        }
    }

    /**
     * A non-null exhibition shows its trimmed title as the exhibition row's subtitle; null hides
     * the subtitle.
     */
    public void setMenuTitle(Exhibition exhibition) {
        if (exhibition != null) {
            MenuElement exhibitionElement = getMenuElementForDefinition(MenuElementsDefinitions.EXHIBITION_ELEMENT);
            if(exhibitionElement!=null) {
                exhibitionElement.subtitleText.setText(exhibition.getTitleTrimmed());
                exhibitionElement.subtitleText.setVisibility(VISIBLE);
            }
        } else {
            MenuElement exhibitionElement = getMenuElementForDefinition(MenuElementsDefinitions.EXHIBITION_ELEMENT);
            if(exhibitionElement!=null) {
                exhibitionElement.subtitleText.setVisibility(GONE);
            }
        }
    }

    public void hideMenuTitle(){
        MenuElement exhibitionElement = getMenuElementForDefinition(MenuElementsDefinitions.EXHIBITION_ELEMENT);
        if(exhibitionElement!=null) {
            exhibitionElement.subtitleText.setVisibility(View.GONE);
        }
    }

    public void setCatcherOnClickListener(OnClickListener l){
        clickCatcher.setOnClickListener(l);
    }

    /**
     * This setter and those below attach the listener to the row holding the type at call time;
     * setMenuOrderFromSettings explains the call order this needs.
     */
    public void setMostraButtonOnClickListened(OnClickListener l){
        MenuElement exhibitionElement = getMenuElementForDefinition(MenuElementsDefinitions.EXHIBITION_ELEMENT);
        if(exhibitionElement!=null) {
            exhibitionElement.setOnClickListener(l);
        }
    }

    public void setOpereButtonOnClickListener(OnClickListener l) {
        MenuElement artworkSectionElement = getMenuElementForDefinition(MenuElementsDefinitions.ARTWORKS_ELEMENT);
        if(artworkSectionElement!=null) {
            artworkSectionElement.setOnClickListener(l);
        }
    }

    public void setArtistaButtonOnClickListener(OnClickListener l) {
        MenuElement artistSectionElement = getMenuElementForDefinition(MenuElementsDefinitions.ARTIST_ELEMENT);
        if(artistSectionElement!=null) {
            artistSectionElement.setOnClickListener(l);
        }
    }

    public void setDataShapesButtonOnClickListener(OnClickListener l) {
        MenuElement collectiveBloomElement = getMenuElementForDefinition(MenuElementsDefinitions.BLOOM_ELEMENT);
        if(collectiveBloomElement!=null) {
            collectiveBloomElement.setOnClickListener(l);
        }
    }

    public void setSpazioArteButtonOnClickListener(OnClickListener l) {
        MenuElement spazioArteElement = getMenuElementForDefinition(MenuElementsDefinitions.ART_SPACE_ELEMENT);
        if(spazioArteElement!=null) {
            spazioArteElement.setOnClickListener(l);
        }
    }

    public void setInfoButtonOnClickListener(OnClickListener l) {
        MenuElement infoElement = getMenuElementForDefinition(MenuElementsDefinitions.INFO_ELEMENT);
        if(infoElement!=null) {
            infoElement.setOnClickListener(l);
        }
    }

    /**
     * Replaces the AccountActivity listener that init set on the same button.
     */
    public void setTornaAlleMostreButtonOnClickListener(OnClickListener l) {
        backToMostreButton.setOnClickListener(l);
    }

    public void setPartecipaButtonOnClickListener(OnClickListener l) {
        MenuElement liveElement = getMenuElementForDefinition(MenuElementsDefinitions.LIVE_ELEMENT);
        if(liveElement!=null) {
            liveElement.setOnClickListener(l);
        }

    }

    /**
     * The isOpened guard makes repeated calls do nothing.
     */
    public void openMenu(){
        if(!isOpened){
            isOpened = true;
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Settings are stored first because the task reads dasSettings only in onPostExecute, after
     * the status has been fetched off the UI thread. Each call starts a new task, and earlier
     * tasks are not cancelled.
     */
    public void updateRecIcon(Das2021Settings settings){
        this.dasSettings = settings;
        new UpdateCarillionStatusForMenuRecIcon().execute();

    }

    public void closeMenu(){
        if(isOpened) {
            isOpened = false;
            setVisibility(View.GONE);
        }
    }

    public boolean isOpened(){
        return isOpened;
    }

    /**
     * Marks the current page with its row's diamond. For any activity whose class is not exactly
     * DownloadActivity, the bloom diamond is reset first: INVISIBLE when bloom is enabled, GONE
     * otherwise. This runs before the branches, so a DataShapesActivity can then make it visible
     * again. Other diamonds start INVISIBLE and are only ever set VISIBLE here.
     */
    public void setOpenedPage(CuboBaseActivity activity) {
        if(activity.getClass() != DownloadActivity.class){
            ExhibitionSettings settings = activity.getSelectedExhibitionSettings();
            if(settings.is_bloom_enabled){
                MenuElement collectiveBloomElement = getMenuElementForDefinition(MenuElementsDefinitions.BLOOM_ELEMENT);
                if(collectiveBloomElement!=null){
                    collectiveBloomElement.diamond.setVisibility(View.INVISIBLE);
                }
            } else {
                MenuElement collectiveBloomElement = getMenuElementForDefinition(MenuElementsDefinitions.BLOOM_ELEMENT);
                if(collectiveBloomElement!=null){
                    collectiveBloomElement.diamond.setVisibility(View.GONE);
                }
            }
        }
        // Only the first matching activity type is handled; an activity matching none leaves every
        // other diamond as it was.
        if(activity instanceof MostraActivity){
            MenuElement exhibitionElement = getMenuElementForDefinition(MenuElementsDefinitions.EXHIBITION_ELEMENT);
            if(exhibitionElement!=null){
                exhibitionElement.diamond.setVisibility(View.VISIBLE);
            }
        } else if(activity instanceof OpereActivity){
            MenuElement artworksElement = getMenuElementForDefinition(MenuElementsDefinitions.ARTWORKS_ELEMENT);
            if(artworksElement!=null){
                artworksElement.diamond.setVisibility(View.VISIBLE);
            }
        } else if(activity instanceof DataShapesActivity){
            MenuElement collectiveBloomElement = getMenuElementForDefinition(MenuElementsDefinitions.BLOOM_ELEMENT);
            if(collectiveBloomElement!=null){
                collectiveBloomElement.diamond.setVisibility(View.VISIBLE);
            }
        } else if(activity instanceof ArtistaActivity){
            MenuElement artistElement = getMenuElementForDefinition(MenuElementsDefinitions.ARTIST_ELEMENT);
            if(artistElement!=null){
                artistElement.diamond.setVisibility(View.VISIBLE);
            }
        } else if(activity instanceof SpazioArteActivity){
            MenuElement spazioArteElement = getMenuElementForDefinition(MenuElementsDefinitions.ART_SPACE_ELEMENT);
            if(spazioArteElement!=null){
                spazioArteElement.diamond.setVisibility(View.VISIBLE);
            }
        } else if(activity instanceof InfoActivity){
            MenuElement infoElement = getMenuElementForDefinition(MenuElementsDefinitions.INFO_ELEMENT);
            if(infoElement!=null){
                infoElement.diamond.setVisibility(View.VISIBLE);
            }
        } else if(activity instanceof LiveVideoActivity){
            MenuElement liveElement = getMenuElementForDefinition(MenuElementsDefinitions.LIVE_ELEMENT);
            if(liveElement!=null){
                liveElement.diamond.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideBackToExhibitionButton(){
        backToMostreButton.setVisibility(View.GONE);
    }

    public void showBackToExhibitionButton() {
        backToMostreButton.setVisibility(View.VISIBLE);
    }

    /**
     * Handles clicks from both views registered in init, whichever of them was clicked.
     */
    @Override
    public void onClick(View view) {
        AccountActivity.start(getContext());
    }


    /**
     * Bundles the views of one row. The views are fixed per row, while elementType, the section
     * the row stands for, can change on reorder.
     */
    public class MenuElement{
        public LinearLayout layout;
        public ImageView guideIcon;
        public ImageView recIcon;
        public TextView titleText;
        public TextView subtitleText;
        public ImageView diamond;

        public MenuElementsDefinitions elementType;

        /**
         * Views are looked up inside v, the inflated menu, and each id must exist there; the icons
         * and diamond start INVISIBLE and the subtitle GONE.
         */
        public MenuElement(View v, int layoutId, int audioGuideIconId, int recIconId, int titleTextId, int subtitleTextId, int diamondId){
            layout = (LinearLayout) v.findViewById(layoutId);
            guideIcon = (ImageView) v.findViewById(audioGuideIconId);
            guideIcon.setVisibility(View.INVISIBLE);
            recIcon= (ImageView) v.findViewById(recIconId);
            recIcon.setVisibility(View.INVISIBLE);
            titleText =(TextView) v.findViewById(titleTextId);
            subtitleText =(TextView) v.findViewById(subtitleTextId);
            subtitleText.setVisibility(View.GONE);
            diamond = (ImageView) v.findViewById(diamondId);
            diamond.setVisibility(View.INVISIBLE);
        }

        public void setMenuElementType(MenuElementsDefinitions type){
            elementType = type;
        }

        /**
         * Sets the title to the default string for the current type, overwriting any name set from
         * settings.
         */
        private void updateElement(){
            switch (elementType){
                case ARTIST_ELEMENT:{
                    titleText.setText(R.string.menu_artist);
                    break;
                }
                case INFO_ELEMENT:{
                    titleText.setText(R.string.menu_info);
                    break;
                }
                case LIVE_ELEMENT:{
                    titleText.setText(R.string.menu_live_video);
                    break;
                }
                case BLOOM_ELEMENT:{
                    titleText.setText(R.string.menu_data_shapes);
                    break;
                }
                case EXHIBITION_ELEMENT:{
                    titleText.setText(R.string.menu_exhibition);
                    break;
                }
                case ART_SPACE_ELEMENT:{
                    titleText.setText(R.string.menu_spazio_arte);
                    break;
                }
                case ARTWORKS_ELEMENT:{
                    titleText.setText(R.string.menu_works);
                    break;
                }
            }
        }


        public void setOnClickListener(OnClickListener l){
            layout.setOnClickListener(l);
        }
    }

    /**
     * One value per menu row; the seven values match the seven rows.
     */
    private enum MenuElementsDefinitions{
        EXHIBITION_ELEMENT, ARTWORKS_ELEMENT, ARTIST_ELEMENT, BLOOM_ELEMENT, ART_SPACE_ELEMENT, INFO_ELEMENT, LIVE_ELEMENT
    }

    /**
     * Non-static inner task, so it reads dasSettings and updates the rows of this menu.
     * onPreExecute hides the rec icon, doInBackground fetches the status, and onPostExecute on the
     * UI thread either starts the countdown or hides the icon.
     */
    private class UpdateCarillionStatusForMenuRecIcon extends AsyncTask<Void, Void, CarillionStatus> {

        @Override
        protected CarillionStatus doInBackground(Void... params) {
            // Without a connection the status stays unknown and the icon hidden.
            try {
                // Blocks the worker thread until the observable emits its first status.
                return CuboAPI.getCarillionStatus().toBlocking().first();
            } catch (RuntimeException e) {
                Log.w(TAG, "Carillon status not available", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(CarillionStatus carillionStatus) {
            // A failed fetch leaves the icon hidden by onPreExecute and leaves any running timer
            // alone.
            if (carillionStatus == null) {
                return;
            }
            logCarillionStatus(carillionStatus);
            // Example: a running status with 90 seconds remaining starts a 90-second blink, while
            // 0 or less hides the icon. With no stored settings, a running status does nothing
            // here.
            if(dasSettings!=null && carillionStatus.getRunning()) {
                int remainingSeconds = CuboUtilities.getSecondsRemainig(carillionStatus, dasSettings);
                if(remainingSeconds > 0) {
                    startRecIconTimer(remainingSeconds);
                }else{
                    hideRecIcon();
                }
            }
            // A stopped carillon hides the icon and stops the timer, whatever the settings.
            if(!carillionStatus.getRunning()) {
                hideRecIcon();
            }
        }

        @Override
        protected void onPreExecute() {
            MenuElement liveElement = getMenuElementForDefinition(MenuElementsDefinitions.LIVE_ELEMENT);
            if(liveElement!=null) {
                liveElement.recIcon.setVisibility(INVISIBLE);
            }
        }

        private void logCarillionStatus(CarillionStatus carillionStatus) {
        }
    }

    /**
     * CountDownTimer takes milliseconds, so 90 seconds becomes 90000 ms with 1 s ticks. Ticks are
     * ignored and only onFinish matters. An earlier timer is cancelled first.
     */
    public void startRecIconTimer(int timerSeconds){
        Log.d(TAG, "Starting rec icon timer for: " + timerSeconds);
        showIntermiettentRecIcon();
        if (timer != null) {
            timer.cancel();
        }
        // timerSeconds*1000 is computed in int before widening to long, so it stays exact up to
        // 2,147,483 seconds.
        timer = new CountDownTimer(timerSeconds*1000, 1000) {

            public void onTick(long millisUntilFinished) {}

            // hideRecIcon nulls the shared timer, which makes isTimerRunning turn false once the
            // time runs out.
            public void onFinish() {
                Log.d(TAG, "Fnished! hiding rec icon");
                hideRecIcon();
            }
        }.start();
    }

    /**
     * Reads the static timer, so it reports a countdown started by any menu instance.
     */
    public boolean isTimerRunning(){
        return timer != null;
    }

    /**
     * Stops the countdown without touching the icon, so the blink animation and visibility stay as
     * they are until the next status update or hideRecIcon.
     */
    public void onPauseMenu() {
        if(timer!=null){
            timer.cancel();
            timer= null;
        }
    }
}
