/*
 * Gives every screen the same custom action bar, with a filter, share or info icon, a title and a
 * menu or close button, and wires the shared CuboMainMenu so its buttons open the matching
 * activities. Navigation goes through openActivity, which reuses the current screen when it is
 * already the target, starts others with FLAG_ACTIVITY_CLEAR_TOP and picks a slide direction from
 * each class's rank in getActivityNumber. The filter flow spans several calls. openFiltroActivity
 * starts a screen for a result, onActivityResult stores which filter was added, and onResume
 * compares the stored filters with UserSettings; the result is a new icon and possibly a dialog
 * whose OK button scrolls to the first registered content of the added type. Subclasses register
 * their scroll views and content views, and read the selected exhibition, artist and artwork
 * through lazily cached getters backed by UserSettings and the static selectedExhibitionIndex.
 */
package it.nornevel.cubo.abstract_classes;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.squareup.picasso.Picasso;

import it.nornevel.cubo.BuildConfig;
import it.nornevel.cubo.DTOs.CuboContentDTO;
import it.nornevel.cubo.DTOs.Filters;
import it.nornevel.cubo.DTOs.OperaListItem;
import it.nornevel.cubo.R;
import it.nornevel.cubo.accessory_activities.AboutDataShapeActivity;
import it.nornevel.cubo.accessory_activities.AboutLiveVideoActivity;
import it.nornevel.cubo.accessory_activities.AgreementActivity;
import it.nornevel.cubo.accessory_activities.FullscreenVideoActivity;
import it.nornevel.cubo.accessory_activities.ImageDetailActivity;
import it.nornevel.cubo.activites.ArtistaActivity;
import it.nornevel.cubo.activites.CollectiveDataShapeActivity;
import it.nornevel.cubo.activites.DataShapesActivity;
import it.nornevel.cubo.activites.EmotionsSelectorActivity;
import it.nornevel.cubo.activites.FiltroActivity;
import it.nornevel.cubo.activites.InfoActivity;
import it.nornevel.cubo.activites.LiveVideoActivity;
import it.nornevel.cubo.activites.MainActivity;
import it.nornevel.cubo.activites.MostraActivity;
import it.nornevel.cubo.activites.MultiExhibitionMainActivity;
import it.nornevel.cubo.activites.OperaSingolaActivity;
import it.nornevel.cubo.activites.OpereActivity;
import it.nornevel.cubo.activites.PersonalDataShapeActivity;
import it.nornevel.cubo.activites.SpazioArteActivity;
import it.nornevel.cubo.api.models.Artist;
import it.nornevel.cubo.api.models.Artwork;
import it.nornevel.cubo.api.models.Exhibition;
import it.nornevel.cubo.api.models.FileDescriptor;
import it.nornevel.cubo.api.models.art_spaces.SpazioArte;
import it.nornevel.cubo.api.models.settings.ExhibitionSettings;
import it.nornevel.cubo.async_tasks.BlurImage;
import it.nornevel.cubo.custom_views.CuboMainMenu;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.FirebaseUtilities;
import it.nornevel.cubo.utilities.StorageUtilities;
import it.nornevel.cubo.utilities.UserSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
This is the base activity from which every activity in the Cubo application must inherit.
Here it is implemented the main menu functionality and the action bar functionality, so that every activity of the application
use the same main menu without code duplication.
*/
public abstract class CuboBaseActivity extends AppCompatActivity {
    // Constants
    public static final int NO_DATA = -1;
    /**
     * Milliseconds that scrollToPosition waits before starting a smooth scroll.
     */
    private static final long AUTOMATIC_SCROLL_DELAY = 500;
    /**
     * Request code shared by openFiltroActivity and onActivityResult, so only the filter screen's
     * result is read as an added filter.
     */
    private static final int FILTER_REQUEST_CODE = 1;
    private static final String TAG = "CuboBaseActivity";

    // Accessory views
    private ImageView mFilterImageView;
    private ImageView mMenuImageView;
    private TextView mTitleText;
    /**
     * Created in onCreate; open and close calls pair it with the action bar state through openMenu
     * and closeMenu.
     */
    private CuboMainMenu mMainMenu;

    // This attribute refers to the content scroll view in the view hierarchy of the activities:
    private ScrollView mMainScrollView;
    /**
     * Either of the two scroll views may be set; scrollToPosition scrolls each one that is not
     * null.
     */
    private NestedScrollView mMainNestedScrollView;
    /**
     * Set by the setContentView override; its top is added to content offsets when scrolling.
     */
    private View mContentView;

    // Filter icon properties
    private boolean showFilterButton = true;
    // Title properties
    private boolean showTitle = true;
    // Menu and close button properties
    private boolean showMenuButton = true;
    /**
     * When true, setActionBar keeps the menu button in its close form after the menu closes,
     * instead of returning it to the hamburger.
     */
    private boolean showMenuButtonAsClose = false;

    /**
     * Filters last applied to the icon, compared in updateFilterIcon with the current UserSettings
     * filters to detect a change made on the filter screen.
     */
    private Filters lastUsedFilters;

    // Main menu properties
    private int mActivityNumber;

    /**
     * Tracks which frame the menu button shows, so the menu-to-close or close-to-menu animation
     * plays only on a real change; otherwise a static frame is set.
     */
    private boolean isMenuButtonClose = false;

    /**
     * Set by showFilterIconAsShare; makes updateFilterIcon draw the share image in the filter
     * slot.
     */
    private boolean isFilterButtonShare = false;

    private boolean isFilterButtonInfo = false;

    //This flag represents if the user viewed the exhibition carousel images of the exhibition selected from the Mostre page
    private boolean isExhibitionCarouselCompletedFirstLap = false;

    /**
     * Content views registered in order by addContentPosition, used as scroll targets; cleared on
     * every onResume.
     */
    private ArrayList<CuboContentDTO> mContents = new ArrayList<>();
    /**
     * Filter type reported by the filter screen; consumed and reset to null by
     * scrollToAddedContent.
     */
    private Filters.AddedFilter mAddedFilter = null;

    // This flag indicates that this activity is using an alternate Action Bar
    private boolean useAlternateActionBar = false;

    private Exhibition mExhibition;
    private List<Exhibition> mExhibitionsList;

    /**
     * Static, so the selected exhibition is shared by every activity in the process; getExhibition
     * reads it as an index into the exhibitions list.
     */
    public static int selectedExhibitionIndex;


    // Current data:
    private int mIndexArtist = NO_DATA;
    /**
     * NO_DATA (-1) marks an index or id as unset; getArtist and getArtwork return null while the
     * values they need are unset.
     */
    private int mIndexArtwork = NO_DATA;
    private int mArtistId = NO_DATA;
    private Artist mArtist = null;
    private Artwork mArtwork = null;


    /**
     * The settings lookup key is the exhibition id as a string, or an empty string when no
     * exhibition is available.
     */
    public ExhibitionSettings getSelectedExhibitionSettings() {
        Log.d(TAG, "Getting selected exhibition settings");
        String exhibitionKey = "";
        if (getExhibition() != null) {
            exhibitionKey = getExhibition().getId().toString();
        }
        Log.d(TAG, "Selected exhibition is:" + exhibitionKey);
        return UserSettings.getInstance(getApplicationContext()).getExhibitionsSettingsMap().getSettingsForExhibitionId(exhibitionKey);
    }

    public void setExhibitionCarouselCompletedFirstLap(boolean newValue) {

        isExhibitionCarouselCompletedFirstLap = newValue;

    }

    public boolean isExhibitionCarouselCompletedFirstLap() {

        return isExhibitionCarouselCompletedFirstLap;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Map an int number to each activity type:
        mActivityNumber = getActivityNumber(this.getClass());

        // Inflate my action bar layout
        LayoutInflater inflater = LayoutInflater.from(this);
        // These layout params are built but not passed to the action bar; the custom view is set
        // without them.
        android.app.ActionBar.LayoutParams layoutParams = new android.app.ActionBar.LayoutParams(
                android.app.ActionBar.LayoutParams.WRAP_CONTENT,
                android.app.ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        View mCustomView = inflater.inflate(R.layout.action_bar, null);

        // Set my custom listeners with corresponding active areas:
        ActionBar actionBar = getSupportActionBar();
        // Without a support action bar the custom view is still inflated, so the icon and title
        // fields below stay non-null and the setters keep working on a detached view.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setCustomView(mCustomView);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        mFilterImageView = mCustomView.findViewById(R.id.action_bar_filter_imageButton);
        updateFilterIcon();

        mTitleText = mCustomView.findViewById(R.id.action_bar_title_textView);

        mMenuImageView = mCustomView.findViewById(R.id.action_bar_menu_imageButton);

        // Prepare main menu with correct listeners:
        mMainMenu = new CuboMainMenu(this);
        // Menu order comes from the selected exhibition's settings, so the exhibition list and
        // index must be readable this early in onCreate.
        mMainMenu.setMenuOrderFromSettings(getSelectedExhibitionSettings());
        mMainMenu.setMenuTitle(getExhibition());
        // The menu title is hidden only when a list with zero or one exhibition exists; with a
        // null list the title stays as set.
        if (getExhibitionsList() != null && getExhibitionsList().size() <= 1) {
            mMainMenu.hideMenuTitle();
        }
        if (getExhibition() != null) {
            mMainMenu.setSpazioArteButtonName(getSpazioArteWithId(getExhibition().getSpaceId()));
        }

        mMainMenu.setMostraButtonOnClickListened(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMostraActivity();
            }
        });
        mMainMenu.setOpereButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOpereActivity();
            }
        });
        mMainMenu.setDataShapesButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDataShapesActivity();
            }
        });
        mMainMenu.setArtistaButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openArtistaActivity();
            }
        });
        mMainMenu.setSpazioArteButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSpazioArteActivity();
            }
        });
        mMainMenu.setInfoButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoActivity();
            }
        });
        mMainMenu.setTornaAlleMostreButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // An empty listener still makes the catcher view clickable, so taps on it are consumed
        // without any action.
        mMainMenu.setCatcherOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        // Default behaviour of the menu button; setHamburgerAsCloseButton replaces this listener
        // with one that closes the activity.
        mMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMainMenu();
            }
        });


        mMainMenu.setPartecipaButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLiveVideoActivity();
            }
        });

        if (mFilterImageView != null) {
            mFilterImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFiltroActivity();
                }
            });
        }

        // isMenuButtonClose is false here, so this sets the static hamburger frame without running
        // an animation.
        setMenuButtonAsHamburger();

        // Lets the menu mark this activity's page as the current one.
        mMainMenu.setOpenedPage(this);

        mMainMenu.setAudioGuideIconsVisibility(getExhibition());

        // The back-to-exhibitions button makes sense only with several exhibitions; a null list or
        // a single entry hides it.
        if (getExhibitionsList() != null && getExhibitionsList().size() > 1) {
            mMainMenu.showBackToExhibitionButton();
        } else {
            mMainMenu.hideBackToExhibitionButton();
        }


        getMainMenu().setMenuFieldsNameFromSettings(getSelectedExhibitionSettings());

    }


    @Override
    protected void onStart() {

        super.onStart();
        Log.d(TAG, "onStart");


        // The settings are fetched twice: once to test for the Das2021 value and once to pass it
        // on.
        if (mMainMenu != null && getSelectedExhibitionSettings().getDas2021() != null) {
            mMainMenu.updateRecIcon(getSelectedExhibitionSettings().getDas2021());
        }

    }


    protected CuboMainMenu getMainMenu() {
        return mMainMenu;
    }

    private void toggleMainMenu() {
        // Used only by the hamburger listener set in onCreate.
        if (mMainMenu.isOpened()) {
            closeMenu();
        } else {
            openMenu();
        }

    }

    protected void hideSupportActionBar() {

        getSupportActionBar().hide();
    }


    protected void setAlternateActionBar() {
        useAlternateActionBar = true;
    }


    protected void setActionBarTransparentImageCaptions() {

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blackAlpha100)));

    }


    /**
     * Adding the menu last to the content root places it above the other children, so it overlaps
     * the page.
     */
    protected void addMenuToRootView() {

        // This should overlap the menu on top of everything else
        ((ViewGroup) findViewById(android.R.id.content)).addView(mMainMenu);
    }


    protected void hideTitle() {
        this.showTitle = false;
        mTitleText.setVisibility(View.INVISIBLE);
    }

    protected void showFilterIconAsShare() {
        // The share image is drawn by the next updateFilterIcon, in onResume. The listener is
        // cleared, so subclasses attach their own through registerListenrToTopLeftActinBarButton.
        this.isFilterButtonShare = true;
        mFilterImageView.setVisibility(View.VISIBLE);
        mFilterImageView.setOnClickListener(null);
    }

    protected void showFilterIconAsInfo() {
        this.isFilterButtonInfo = true;
        mFilterImageView.setVisibility(View.VISIBLE);
        mFilterImageView.setOnClickListener(null);
    }


    public void setActionBarTitle(final CharSequence title) {
        // A null title leaves the current text and visibility unchanged.
        if (title == null) return;
        this.showTitle = true;
        mTitleText.setText(CuboUtilities.formatExhibitionTitle(title.toString()));
        mTitleText.setVisibility(View.VISIBLE);
    }

    protected void hideFilterIcon() {
        this.showFilterButton = false;
        this.mFilterImageView.setVisibility(View.INVISIBLE);
    }


    protected void hideMenuCancelIcon() {
        this.showMenuButton = false;
        this.mMenuImageView.setVisibility(View.INVISIBLE);
    }

    protected void setActionBarHidden() {
        hideFilterIcon();
        hideMenuCancelIcon();
        hideTitle();
    }

    protected void setActionBarBackground() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }


    /**
     * Keeps the button visible in its close form across menu open and close, and swaps the toggle
     * listener for one that finishes the activity. setMenuButtonAsClose then replaces the
     * button_close drawable with its own frame or animation.
     */
    protected void setHamburgerAsCloseButton() {
        this.showMenuButton = true;
        this.showMenuButtonAsClose = true;
        this.mMenuImageView.setImageDrawable(getResources().getDrawable(R.drawable.button_close));
        setMenuButtonAsClose();
        mMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }


    /**
     * Sets the shared static index before the start, so MostraActivity and later screens read the
     * chosen exhibition through getExhibition.
     */
    protected void openMostraActivityWithExhibition(int index) {
        selectedExhibitionIndex = index;
        openActivity(MostraActivity.class);
    }

    protected void openMostraActivity() {
        openActivity(MostraActivity.class);
    }

    protected void openOpereActivity() {
        openActivity(OpereActivity.class);
    }

    protected void openDataShapesActivity() {

        openActivity(DataShapesActivity.class);
    }

    protected void openArtistaActivity() {
        openActivity(ArtistaActivity.class);
    }

    protected void openSpazioArteActivity() {
        openActivity(SpazioArteActivity.class);
    }

    protected void openInfoActivity() {
        openActivity(InfoActivity.class);
    }

    protected void openFiltroActivity() {
        openActivityForResult(FiltroActivity.class, FILTER_REQUEST_CODE);
    }

    protected void openOperaSingolaActivity(OperaListItem selectedArtwork) {
        Intent intent = new Intent(this, OperaSingolaActivity.class);
        // Passes list indices (artwork index and author index), not ids, matching how getArtist
        // and getArtwork resolve their data.
        intent.putExtra(OperaSingolaActivity.ARTWORK_PARAMETER, selectedArtwork.getArtworkIndex());
        intent.putExtra(OperaSingolaActivity.ARTIST_PARAMETER, selectedArtwork.getAuthorIndex());
        startActivity(intent);
    }


    public void openEmotionsSelectorActivity(int authorIndex, int artworkIndex) {
        Intent intent = new Intent(this, EmotionsSelectorActivity.class);
        intent.putExtra(EmotionsSelectorActivity.ARTWORK_PARAMETER, artworkIndex);
        intent.putExtra(EmotionsSelectorActivity.ARTIST_PARAMETER, authorIndex);
        startActivity(intent);

        // Must follow startActivity, because overridePendingTransition applies to the transition
        // just requested.
        overrideTransitionEnteringPopup();
    }

    public void openPersonalDataShapeActivity(int artworkIndex) {
        Intent intent = new Intent(this, PersonalDataShapeActivity.class);
        intent.putExtra(PersonalDataShapeActivity.ARTWORK_ID_PARAMETER, artworkIndex);
        startActivity(intent);
        overrideTransitionFadeIn();
        //animazione fade-in e fade-out
    }


    public void openCollectiveDataShapeActivity(int artworkIndex, String emotion) {
        Intent intent = new Intent(this, CollectiveDataShapeActivity.class);
        intent.putExtra(CollectiveDataShapeActivity.ARTWORK_ID_PARAMETER, artworkIndex);
        intent.putExtra(CollectiveDataShapeActivity.EXHIBITION_DATASHAPE_PARAMETER, emotion);
        startActivity(intent);
    }


    public void openAboutDataShapeActivity() {
        Intent intent = new Intent(this, AboutDataShapeActivity.class);
        startActivity(intent);

        overrideTransitionEnteringPopup();
    }

    public void openAboutLiveVideoActivity() {
        Intent intent = new Intent(this, AboutLiveVideoActivity.class);
        startActivity(intent);

        overrideTransitionEnteringPopup();
    }


    public void openLiveVideoActivity() {
        openActivity(LiveVideoActivity.class);
    }

    public void openFullscreenVideoActivity(FileDescriptor sourceVideo, int position, String videoTitle) {
        // The return value of this call is not used; the stream URL below comes from
        // CuboUtilities.
        StorageUtilities.getUriPathFromFileDescriptor(sourceVideo, this);

        Map<String, String> extras = new HashMap<>();
        extras.put(FullscreenVideoActivity.URL_PARAMETER, CuboUtilities.getVideoStreamingUrl(sourceVideo));
        // All extras travel as strings, so the position is converted, e.g. 42 becomes "42".
        extras.put(FullscreenVideoActivity.POSITION_PARAMETER, position + "");
        extras.put(FullscreenVideoActivity.TITLE_PARAMETER, videoTitle);

        openActivity(FullscreenVideoActivity.class, extras, null);
    }

    public void openImageDetailActivityWithImage(String imageUrl, @Nullable String caption) {
        Map<String, String> extras = new HashMap<>();
        extras.put(ImageDetailActivity.IMAGE_PARAMETER, imageUrl);
        if (caption != null) {
            extras.put(ImageDetailActivity.CAPTION_PARAMETER, caption);
        }
        openActivity(ImageDetailActivity.class, extras, null);
    }

    public void openActivityForResult(Class<?> newActivityClass, int callId) {
        openActivity(newActivityClass, null, callId);
    }

    public void openActivity(Class<?> newActivityClass) {
        openActivity(newActivityClass, null, null);
    }

    private void openActivity(Class<?> newActivityClass, @Nullable Map<String, String> extras, @Nullable Integer callId) {
        // Sets the static close frame before either branch, whether or not a new activity is
        // started.
        mMenuImageView.setImageResource(R.drawable.menu_11);

        // isInstance also matches subclasses of the target. In that case no activity starts, and
        // the call only closes the menu.
        if (newActivityClass.isInstance(this)) {
            // We are already inside newActivityClass activity!
            closeMenu();
            return;
        }

        Intent i = new Intent(this, newActivityClass);

        // CLEAR_TOP finishes any activities above an existing instance of the target in the task,
        // so repeated menu navigation does not stack duplicates.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (extras != null && extras.size() > 0) {

            for (String key : extras.keySet()) {
                i.putExtra(key, extras.get(key));
            }
        }

        // A null callId means a plain start; otherwise the result comes back to onActivityResult
        // with that request code.
        if (callId == null) {
            startActivity(i);
        } else {
            startActivityForResult(i, callId);
        }

        // Runs after startActivity or startActivityForResult so the override applies to this
        // transition.
        overrideTransitionAnimation(newActivityClass);
    }

    private void overrideTransitionAnimation(Class<?> newActivityClass) {
        // Ranks from getActivityNumber set the direction. From OpereActivity (2) to
        // ArtistaActivity (5), 2 <= 5 gives slide in from the right; from InfoActivity (7) to
        // MostraActivity (1) the new screen slides in from the left. Equal ranks also slide from
        // the right.
        int selectedActivityNumber = getActivityNumber(newActivityClass);

        //Chiamare overridePendingTransition DOPO startActivity(Intent)
        if (mActivityNumber <= selectedActivityNumber) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Picks the exit animation from the running class rather than a parameter, so it must be
     * called on the popup being closed, right after finish or back.
     */
    public void overrideTransitionExitingPopup() {

        //animazione slide-in-up+slide-out-down espansione-verticale
        if (this.getClass().equals(AboutLiveVideoActivity.class)) {

            // AboutLiveVideoActivity exits with no enter animation for the screen below (0) and
            // slides itself down.
            Log.d(TAG, "overrideTransition slide_in_up slide_out_down");
            //Chiamare overridePendingTransition DOPO startActivity(Intent)
            overridePendingTransition(0, R.anim.slide_out_down);

        } else {
            Log.d(TAG, "overrideTransition slide_in_up fade_out");
            //Chiamare overridePendingTransition DOPO startActivity(Intent)
            overridePendingTransition(R.anim.slide_in_down, R.anim.fade_out);

        }
    }

    public void overrideTransitionEnteringPopup() {

        //animazione slide-in-down+fade-out ingrandimento-verticale
        Log.d(TAG, "overrideTransition slide_in_down slide_out_up");
        //Chiamare overridePendingTransition DOPO startActivity(Intent)
        overridePendingTransition(R.anim.slide_in_down, R.anim.fade_out);

    }

    public void overrideTransitionFadeIn() {

        //animazione fade-in e fade-out
        Log.d(TAG, "overrideTransition fade_in fade_out");
        //Chiamare overridePendingTransition DOPO startActivity(Intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the three action bar views while paused; onResume restores them through closeMenu
        // and setActionBar according to the show flags.
        hideActionBar();

        if (mMainMenu != null) {
            mMainMenu.onPauseMenu();
        }
    }

    @Override
    protected void onResume() {
        // Reset before super.onResume, so subclasses re-register their content during this resume
        // and no stale views from an earlier layout remain as scroll targets.
        mContents = new ArrayList<>();

        super.onResume();

        // Always resumes with the menu closed; this also rebuilds the action bar visibility hidden
        // in onPause.
        closeMenu();

        //Aggiorna l'icona dei filtri per riflettere la selezione:
        updateFilterIcon();
    }

    protected void closeMenu() {
        setActionBar();
        mMainMenu.closeMenu();
    }

    protected void openMenu() {
        setActionBarMenuCloseButton();
        mMainMenu.openMenu();
    }

    private void hideActionBar() {
        mFilterImageView.setVisibility(View.INVISIBLE);
        mTitleText.setVisibility(View.INVISIBLE);
        mMenuImageView.setVisibility(View.INVISIBLE);
    }

    // Riscrive tutta l'action bar secondo le impostazioni:
    private void setActionBar() {

        // With the alternate action bar flag set, none of the views are touched, so closing the
        // menu leaves the bar as the subclass configured it.
        if (!useAlternateActionBar) {
            if (showFilterButton) {
                mFilterImageView.setVisibility(View.VISIBLE);
            } else {
                mFilterImageView.setVisibility(View.INVISIBLE);
            }

            if (showTitle) {
                mTitleText.setVisibility(View.VISIBLE);

            } else {
                mTitleText.setVisibility(View.INVISIBLE);
            }

            if (showMenuButton) {
                if (showMenuButtonAsClose) {
                    setMenuButtonAsClose();
                } else {
                    setMenuButtonAsHamburger();
                }

                mMenuImageView.setVisibility(View.VISIBLE);
            } else {
                mMenuImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setActionBarMenuCloseButton() {
        this.mFilterImageView.setVisibility(View.INVISIBLE);
        this.mTitleText.setVisibility(View.INVISIBLE);
        setMenuButtonAsClose();
    }

    /**
     * The cast below requires R.drawable.animation_list_close2menu to be an animation-list
     * drawable; menu_01 is the static hamburger frame.
     */
    private void setMenuButtonAsHamburger() {
        //imposta l'animazione per l'apertura del menu
        if (isMenuButtonClose) {
            //animazione
            this.mMenuImageView.setImageResource(R.drawable.animation_list_close2menu);
            ((AnimationDrawable) mMenuImageView.getDrawable()).start();
            this.isMenuButtonClose = false;
        } else {
            this.mMenuImageView.setImageResource(R.drawable.menu_01);
            this.isMenuButtonClose = false;
        }
    }

    /**
     * Mirror of setMenuButtonAsHamburger; menu_11 is the static close frame used when the button
     * already shows close.
     */
    private void setMenuButtonAsClose() {
        //imposta l'animazione per la chiusura del menu
        if (!isMenuButtonClose) {
            //animazione
            this.mMenuImageView.setImageResource(R.drawable.animation_list_menu2close);
            ((AnimationDrawable) mMenuImageView.getDrawable()).start();
            this.isMenuButtonClose = true;
        } else {
            this.mMenuImageView.setImageResource(R.drawable.menu_11);
            this.isMenuButtonClose = true;
        }
    }

    /**
     * Replaces the view's layout params with a 25 dp square centred vertically, which requires the
     * filter view's parent in the action bar layout to be a RelativeLayout.
     */
    private void setShareImageInFilterButton() {
        this.mFilterImageView.setImageResource(R.drawable.share_icon);
        int px = CuboUtilities.dpToPx(this, 25);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px, px);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.mFilterImageView.setLayoutParams(layoutParams);

    }

    /**
     * Same layout replacement as the share image, but 30 dp square.
     */
    private void setInfoImageInFilterButton() {
        this.mFilterImageView.setImageResource(R.drawable.icon_info);
        int px = CuboUtilities.dpToPx(this, 30);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px, px);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.mFilterImageView.setLayoutParams(layoutParams);

    }

    /**
     * Runs from onCreate and every onResume; onResume follows onActivityResult, so a result from
     * the filter screen is already stored in mAddedFilter when this compares filters.
     */
    private void updateFilterIcon() {
        if (!showFilterButton) {
            return;
        }

        // changeFiltersIcon runs only on the first load or when the filters change, so otherwise
        // the share or info image set here stays on screen.
        if (this.isFilterButtonShare) {
            setShareImageInFilterButton();
        }

        if (this.isFilterButtonInfo) {
            setInfoImageInFilterButton();
        }

        // The first call only records the filters and sets the icon; no dialog can appear until
        // the filters have been loaded once.
        if (lastUsedFilters == null) {
            lastUsedFilters = UserSettings.getInstance(getApplicationContext()).getFilters();
            changeFiltersIcon(lastUsedFilters);
        } else {
            Filters currentFilters = UserSettings.getInstance(getApplicationContext()).getFilters();

            // A dialog needs both a change from the stored filters and a difference other than
            // NONE; removing a filter only updates the icon.
            if (!lastUsedFilters.equals(currentFilters)) {
                // On the artwork list and data shapes screens the icon updates without a dialog.
                boolean isOpereActivity = (this instanceof OpereActivity) || (this instanceof DataShapesActivity);

                // The dialog is shown before lastUsedFilters is replaced, because
                // showCuboDialogForFilter reads the old filters to compute the same difference
                // again.
                if (!isOpereActivity && lastUsedFilters.getFilterDifferences(currentFilters) != Filters.AddedFilter.NONE) {
                    showCuboDialogForFilter(currentFilters);
                }

                lastUsedFilters = currentFilters;
                changeFiltersIcon(currentFilters);
            }
        }
    }

    private void showCuboDialogForFilter(Filters currentFilter) {
        // Each case that reaches here has a non-NONE difference, checked by the caller, so one of
        // the three strings is always chosen.
        int stringId = 0;
        switch (lastUsedFilters.getFilterDifferences(currentFilter)) {
            case ADDED_BOTH:
                stringId = R.string.filter_add_both_popup;
                break;
            case ADDED_APPROFONDIMENTO:
                stringId = R.string.filter_add_detail_popup;
                break;
            case ADDED_CURIOSITA:
                stringId = R.string.filter_add_curiosity_popup;
                break;
        }

        // 0 for the OK text keeps the layout's default label; OK scrolls to the added content once
        // the user confirms.
        showCuboDialog(stringId, true, 0, new CuboDialogEvent() {
            @Override
            public void okButtonClicked() {
                scrollToAddedContent();
            }
        });
    }

    public void showCuboDialog(int stringResourceId, boolean showCancelButton, int customOkButtonText, final CuboDialogEvent event) {
        showCuboDialog(R.string.filter_title, stringResourceId, showCancelButton, customOkButtonText, event);
    }

    /**
     * A customOkButtonText of 0 keeps the default OK label. A null event makes OK only dismiss the
     * dialog; otherwise the callback runs first and the dialog is cancelled after it.
     */
    public void showCuboDialog(int titleId, int stringResourceId, boolean showCancelButton, int customOkButtonText, final CuboDialogEvent event) {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_layout);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(getString(titleId));
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(getString(stringResourceId));
        if (showCancelButton) {
            dialog.findViewById(R.id.dialog_cancel_button).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.dialog_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

        } else {
            dialog.findViewById(R.id.dialog_cancel_button).setVisibility(View.GONE);
        }

        if (customOkButtonText != 0) {
            ((Button) dialog.findViewById(R.id.dialog_ok_button)).setText(getString(customOkButtonText));

        }

        if (event == null) {
            dialog.findViewById(R.id.dialog_ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Clicked ok on filter popup");
                    dialog.cancel();
                }
            });
        } else {
            dialog.findViewById(R.id.dialog_ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Clicked ok on filter popup");
                    event.okButtonClicked();
                    dialog.cancel();
                }
            });
        }

        dialog.show();
    }

    /**
     * The filter type comes from onActivityResult. A detail or curiosity filter scrolls to the
     * first content of that type, and a filter adding both scrolls to the first registered
     * content.
     */
    public void scrollToAddedContent() {
        if (mAddedFilter == null) {
            return;
        }

        switch (mAddedFilter) {
            case ADDED_APPROFONDIMENTO: {
                scrollToFirstPositionOfType(CuboContentDTO.ContentType.DETAIL);
                break;
            }
            case ADDED_CURIOSITA: {
                scrollToFirstPositionOfType(CuboContentDTO.ContentType.CURIOSITY);
                break;
            }
            case ADDED_BOTH: {
                scrollToFirstPosition();
                break;
            }
        }

        // Cleared after use so the same added filter does not trigger a second scroll.
        mAddedFilter = null;
    }

    private void scrollToFirstPosition() {
        scrollToFirstPositionOfType(null);
    }

    /**
     * A null type selects the first registered content. If no content of the requested type is
     * registered, or the list is empty, nothing scrolls.
     */
    private void scrollToFirstPositionOfType(CuboContentDTO.ContentType itemType) {
        if (mContents.size() == 0) {
            return;
        }

        int top;
        CuboContentDTO firstCuboContent = null;

        if (itemType != null) {
            for (CuboContentDTO content : mContents) {
                if (content.getContentType().equals(itemType)) {
                    firstCuboContent = content;
                    break;
                }
            }
        } else {
            firstCuboContent = mContents.get(0);
        }

        if (firstCuboContent != null) {
            // getTop is relative to the content's parent, so scrollToPosition adds the content
            // view's own top.
            top = firstCuboContent.getView().getTop();
            scrollToPosition(top);
        }
    }

    /**
     * With a content view at top 120 and a target at 300, both scroll views are sent to 420. The
     * log prints the unadjusted value.
     */
    private void scrollToPosition(int top) {
        int gotoPosition;

        if (mContentView != null) {
            gotoPosition = top + mContentView.getTop();
        } else {
            gotoPosition = top;
        }

        Log.d("ScrollToPosition", "Scrolling to " + top);

        // Each scroll is posted to run AUTOMATIC_SCROLL_DELAY (500 ms) later on that view's
        // thread, using the position computed now.
        if (mMainScrollView != null) {
            final int positionToGoTo = gotoPosition;
            mMainScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMainScrollView.smoothScrollTo(0, positionToGoTo);
                }
            }, AUTOMATIC_SCROLL_DELAY);
        }

        if (mMainNestedScrollView != null) {
            final int positionToGoTo = gotoPosition;
            mMainNestedScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMainNestedScrollView.smoothScrollTo(0, positionToGoTo);
                }
            }, AUTOMATIC_SCROLL_DELAY);
        }
    }

    /**
     * Four icons: both filters on gives filter_full, both off gives filter_empty, only curiosita
     * gives filter_curiosity_on, and only approfondimento gives filter_content_on.
     */
    private void changeFiltersIcon(Filters filters) {
        if (!showFilterButton) {
            return;
        }

        if (mFilterImageView == null) {
            return;
        }

        if (filters.curiosita && filters.approfondimento) {
            mFilterImageView.setImageDrawable(getResources().getDrawable(R.drawable.filter_full));
        } else {
            if (!filters.curiosita && !filters.approfondimento) {
                mFilterImageView.setImageDrawable(getResources().getDrawable(R.drawable.filter_empty));
            } else {
                if (filters.curiosita) {
                    mFilterImageView.setImageDrawable(getResources().getDrawable(R.drawable.filter_curiosity_on));
                } else {
                    mFilterImageView.setImageDrawable(getResources().getDrawable(R.drawable.filter_content_on));
                }
            }
        }
    }

    /**
     * Returns the filters last applied to the icon, loading them from UserSettings on first use;
     * it does not re-read settings once loaded.
     */
    public Filters getFilters() {
        if (lastUsedFilters == null) {
            lastUsedFilters = UserSettings.getInstance(getApplicationContext()).getFilters();
        }
        return lastUsedFilters;
    }

    public void clearPageContent(LinearLayout linearLayout) {
        if (linearLayout.getChildCount() > 0) {
            linearLayout.removeAllViews();
        }
    }

    /**
     * These four classes are the popup-style screens that get the vertical exit animation from
     * onBackPressed and closeActivity.
     */
    private boolean isActivityPopup(Class<?> fullClassName) {
        if (fullClassName.equals(AboutDataShapeActivity.class)) {
            return true;
        }
        if (fullClassName.equals(EmotionsSelectorActivity.class)) {
            return true;
        }
        if (fullClassName.equals(PersonalDataShapeActivity.class)) {
            return true;
        }
        if (fullClassName.equals(AboutLiveVideoActivity.class)) {
            return true;
        }
        return false;
    }

    private boolean isMePopup() {
        return isActivityPopup(getClass());
    }

    //Map an int number to each activity type (to choose from which side the activity comes):
    private int getActivityNumber(Class<?> fullClassName) {
        // Ranks MainActivity (0) through ImageDetailActivity (9); any other class, including the
        // popups and MultiExhibitionMainActivity, gets 10.
        if (fullClassName.equals(MainActivity.class)) {
            return 0;
        }
        if (fullClassName.equals(MostraActivity.class)) {
            return 1;
        }
        if (fullClassName.equals(OpereActivity.class)) {
            return 2;
        }
        if (fullClassName.equals(OperaSingolaActivity.class)) {
            return 3;
        }
        if (fullClassName.equals(DataShapesActivity.class)) {
            return 4;
        }
        if (fullClassName.equals(ArtistaActivity.class)) {
            return 5;
        }
        if (fullClassName.equals(SpazioArteActivity.class)) {
            return 6;
        }
        if (fullClassName.equals(InfoActivity.class)) {
            return 7;
        }
        if (fullClassName.equals(AgreementActivity.class)) {
            return 8;
        }
        if (fullClassName.equals(ImageDetailActivity.class)) {
            return 9;
        }

        return 10;
    }

    @Override
    public void onBackPressed() {

        // On these five top-level pages, back goes to the exhibition chooser through openActivity,
        // with CLEAR_TOP and a slide transition, instead of the default back behaviour.
        if (this instanceof MostraActivity || this instanceof OpereActivity || this instanceof ArtistaActivity || this instanceof SpazioArteActivity || this instanceof InfoActivity) {
            openActivity(MultiExhibitionMainActivity.class);
        } else {
            super.onBackPressed();
        }

        // Applied after the back handling so the exit animation overrides the transition already
        // requested.
        if (isMePopup()) {
            overrideTransitionExitingPopup();
        }
    }

    public void setMainScrollView(ScrollView mMainScrollView) {
        this.mMainScrollView = mMainScrollView;
    }

    public void setMainNestedScrollView(NestedScrollView mMainNestedScrollView) {
        this.mMainNestedScrollView = mMainNestedScrollView;
    }

    /**
     * Order of registration defines both the "first" content used after a filter change and the
     * "next" content in scrollToNextContent.
     */
    public void addContentPosition(View view, boolean isTitleView) {
        mContents.add(new CuboContentDTO(view, isTitleView));
    }

    /**
     * Only stores the view for scroll offset calculation; the view is not handed to the superclass
     * here.
     */
    @Override
    public void setContentView(View view) {
        this.mContentView = view;
    }

    /**
     * Scrolls to the content registered right after the given view; the last registered content,
     * or a view never registered, causes no scroll.
     */
    public void scrollToNextContent(View view) {
        for (int i = 0; i < mContents.size(); i++) {
            if (view.equals(mContents.get(i).getView())) {
                Log.d("scrollToNextContent", "Found clicked content");
                if (i + 1 < mContents.size()) {
                    int top = mContents.get(i + 1).getView().getTop();
                    Log.d("scrollToNextContent", "Found next content in position: " + top);
                    scrollToPosition(top);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This callback runs before onResume, so the value stored here is in place for the filter
        // check in updateFilterIcon.
        if (requestCode == FILTER_REQUEST_CODE && resultCode == RESULT_OK) {
            // Only a RESULT_OK from the filter screen is read; that result is expected to carry
            // the added filter extra, since there is no null check.
            mAddedFilter = (Filters.AddedFilter) data.getExtras().getSerializable(FiltroActivity.ADDED_FILTER_PARAM);
        }
    }

    /**
     * Requires a blurred_background view in the layout and a non-null exhibition; the blur is done
     * by the BlurImage async task from the exhibition's home image path.
     */
    public void setBlurBackground() {
        ImageView imageView = findViewById(R.id.blurred_background);
        if (imageView != null) {
            String filePath = StorageUtilities.getUriPathFromFileDescriptor(getExhibition().getImageHome(), this);
            new BlurImage().execute(filePath, imageView, getApplicationContext());
        }
    }

    public void setBackground(FileDescriptor image) {
        ImageView imageView = findViewById(R.id.blurred_background);
        if (imageView != null) {
            String filePath = StorageUtilities.getUriPathFromFileDescriptor(image, this);
            // fit plus centerCrop fills the view without distortion; the black placeholder shows
            // until the image loads.
            Picasso.with(getApplicationContext())
                    .load(filePath)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.black_drawable)
                    .into(imageView);
        }
    }

    /**
     * The exhibitions list must hold an entry at the shared selectedExhibitionIndex; a null list
     * gives null.
     */
    public Exhibition getExhibition() {
        if (getExhibitionsList() != null) {
            return getExhibitionsList().get(selectedExhibitionIndex);
        }

        return null;
    }

    public int getSelectedExhibitionIndex() {
        return selectedExhibitionIndex;
    }

    public List<Exhibition> getExhibitionsList() {
        // Cached per activity once a non-null list is loaded; a null result is fetched again on
        // the next call.
        if (mExhibitionsList == null) {
            mExhibitionsList = UserSettings.getInstance(this).getExhibitionsList();
        }
        return mExhibitionsList;
    }

    /**
     * Compares the space's id with equals against a boxed int, so the match depends on the id's
     * type being Integer; it returns null when no space matches or no spaces are stored.
     */
    public SpazioArte getSpazioArteWithId(int spaceId) {
        if (getSpaziArte() != null) {
            for (SpazioArte spazio : getSpaziArte()) {
                if (spazio.getId().equals(spaceId)) {
                    return spazio;
                }
            }
        }

        return null;
    }

    public List<SpazioArte> getSpaziArte() {
        return UserSettings.getInstance(this).getSpaziArte();
    }

    public Artist getArtistForIndex(int i) {
        return getExhibition().getArtists().get(i);
    }

    /**
     * Null while neither an artist index nor an id is set. Once an artist is cached, it is
     * searched again only when its id differs from mArtistId, so a later change to the index alone
     * does not refresh it.
     */
    public Artist getArtist() {
        if (mIndexArtist == NO_DATA && mArtistId == NO_DATA) {
            return null;
        }

        if (mArtist == null) {
            // When an id is set, the artist is looked up by id, as the cached artist is checked
            // below; if no artist matches, null is returned and cached as null.
            if (mArtistId != NO_DATA) {
                for (Artist artist : getExhibition().getArtists()) {
                    if (artist.getId() == mArtistId) {
                        mArtist = artist;
                    }
                }
            } else {
                // The index is used only when no id is set.
                if (mArtistId == NO_DATA) {
                    mArtist = getExhibition().getArtists().get(mIndexArtist);
                }
            }

        } else {
            // With no id set, mArtistId is NO_DATA, so a cached artist found by index is searched
            // again on each call and stays cached when nothing matches.
            if (mArtist.getId() != mArtistId) {
                for (Artist artist : getExhibition().getArtists()) {
                    if (artist.getId() == mArtistId) {
                        mArtist = artist;
                    }
                }
            }
        }
        return mArtist;
    }

    /**
     * Needs both indices. The artwork is cached on first success and not re-read when the artwork
     * or artist index changes later.
     */
    public Artwork getArtwork() {
        if (mIndexArtwork == NO_DATA || mIndexArtist == NO_DATA) {
            return null;
        }

        Artist artist = getArtist();

        if (mArtwork == null) {
            if (artist != null) {
                mArtwork = artist.getArtworks().get(mIndexArtwork);
            }
        }
        return mArtwork;
    }

    /**
     * Searches every artist of the selected exhibition and returns the first artwork with that id,
     * or null.
     */
    public Artwork getArtwork(int id) {
        for (Artist artist : getExhibition().getArtists()) {
            for (Artwork artwork : artist.getArtworks()) {
                if (artwork.getId() == id) {
                    return artwork;
                }
            }
        }

        return null;
    }

    public void setIndexArtwork(int i) {
        mIndexArtwork = i;
    }

    public void setIndexArtist(int i) {
        mIndexArtist = i;
    }

    public void setArtistId(int id) {
        mArtistId = id;
    }

    /**
     * The FileProvider authority must equal the application id plus ".fileprovider" as declared
     * for the app, and the read grant lets the chosen receiving app open the file URI.
     */
    public void shareImage(File file) {

        FirebaseUtilities.shareUserDataShape();

        Uri firebaseUri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, firebaseUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_bloom_message)));
    }

    /**
     * Replaces whatever listener the filter slot had, including the filter screen opener set in
     * onCreate.
     */
    public void registerListenrToTopLeftActinBarButton(View.OnClickListener listener) {
        mFilterImageView.setOnClickListener(listener);
    }

    /**
     * Returns the first non-null artwork across the artists in order, or null when every list is
     * empty or holds only nulls.
     */
    public Artwork getFirstViableArtwork() {
        for (Artist artist : getExhibition().getArtists()) {
            for (Artwork artwork : artist.getArtworks()) {
                if (artwork != null) {
                    return artwork;
                }
            }
        }

        return null;
    }

    /**
     * Expects a central_close_button view in the layout; without it only an error is logged and no
     * close handler is attached.
     */
    protected void setupCentralClosebutton() {
        ImageView closeButtonImage = findViewById(R.id.central_close_button);
        if (closeButtonImage != null) {
            closeButtonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        } else {
            Log.e("EmotionSelectorActivity", "closeButtonImage = null!");
        }
    }

    /**
     * finish comes first, then the popup exit animation, so the override applies to the closing
     * transition.
     */
    protected void closeActivity() {
        finish();
        if (isMePopup()) {
            overrideTransitionExitingPopup();
        }
    }

    /**
     * Dims the top-left icon at once; whiteTopLeftIcon restores full opacity over 200 ms, and
     * setListener(null) clears any listener left on the view's shared animator.
     */
    protected void grayTopLeftIcon() {
        mFilterImageView.setAlpha(0.2f);
    }

    protected void whiteTopLeftIcon() {
        mFilterImageView.animate()
                .alpha(1)
                .setDuration(200)
                .setListener(null);
    }


    /**
     * Callback for the OK button of showCuboDialog; it runs before the dialog is cancelled.
     */
    public interface CuboDialogEvent {

        void okButtonClicked();
    }
}
