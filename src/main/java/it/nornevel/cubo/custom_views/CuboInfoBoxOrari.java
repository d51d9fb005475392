/*
 * A collapsible box showing opening hours, with a winter/summer selector. At construction the
 * current month picks the season, and both the selector's listener and setOrariForSpazioArte route
 * to showOrarioInvernale or showOrarioEstivo. Those methods fill a title view and a content view
 * from a SpazioArte's localized hours once one is set, or from bundled string resources before
 * that, hiding any view whose text is empty. Opening and closing keep isBlockOpened, the content's
 * scale and offset, and the arrow's rotation in step, and an animated open scrolls the parent
 * scroll view, if set, to the box.
 */
package it.nornevel.cubo.custom_views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import info.hoang8f.android.segmented.SegmentedGroup;

import it.nornevel.cubo.R;
import it.nornevel.cubo.api.models.art_spaces.SpazioArte;
import it.nornevel.cubo.utilities.CustomFontHelper;

import java.util.Calendar;
import java.util.Date;

public class CuboInfoBoxOrari extends RelativeLayout {

    private static final String TAG = "CuboInfoBoxOrari";

    /**
     * Both flags share this one value, so the extra-hours views for either season appear only when
     * it is true; while it is false, the resource path hides them.
     */
    private static final Boolean SHOW_EXTRA_WINTER = false;
    private static final Boolean SHOW_EXTRA_SUMMER = SHOW_EXTRA_WINTER;

    /**
     * Replaced by false at the end of init, so every box starts closed.
     */
    private boolean isBlockOpened = true;

    private TextView mTitle;
    private LinearLayout mContent;
    private ImageView mArrowImage;

    private RadioButton mInvernaleButton;
    private RadioButton mEstivoButton;

    private TextView mOrarioMainTitle;
    private TextView mOrarioMainContent;
    private TextView mOrarioExtraTitle;
    private TextView mOrarioExtraContent;

    /**
     * Zero-based month from Calendar, read once at construction; setOrariForSpazioArte reuses it
     * instead of the selector's current state.
     */
    private int mMonth;

    private ScrollView mParentScrollView;

    protected int mLayout = R.layout.info_block_orari;
    /**
     * Null until setOrariForSpazioArte is called; while null, the hours come from string
     * resources.
     */
    private SpazioArte mSpazioArte=null;

    // This var is true when the box that holds the content is animating for
    // opening or closing itself
    private boolean isOpeningOrClosing = false;



    public CuboInfoBoxOrari(Context context) {
        super(context);
        init(R.layout.info_block_orari);
    }

    public CuboInfoBoxOrari(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(R.layout.info_block_orari);
    }

    public CuboInfoBoxOrari(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(R.layout.info_block_orari);
    }

    /**
     * findViewById returns null for an id the inflated layout lacks, so the layout must declare
     * every id looked up here before the views are used.
     */
    protected void init(int layoutId) {
        inflate(getContext(), layoutId, this);

        mTitle = findViewById(R.id.infoBlock_title);
        mContent = findViewById(R.id.infoBlock_content);
        mArrowImage = findViewById(R.id.infoBlock_arrow);

        mOrarioMainTitle = findViewById(R.id.infoBlock_orario_title);
        mOrarioMainContent = findViewById(R.id.infoBlock_orario_content);
        mOrarioExtraTitle = findViewById(R.id.infoBlock_orario_extra_title);
        mOrarioExtraContent = findViewById(R.id.infoBlock_orario_extra_content);

        SegmentedGroup orarioSelector = findViewById(R.id.infoBlock_orariSelector);
        orarioSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Only the two season ids act; any other id falls through the switch with no
                // change.
                switch(id) {
                    case R.id.infoBlock_orarioInvernale:
                        // Invernale click
                        showOrarioInvernale();
                        break;
                    case R.id.infoBlock_orarioEstivo:
                        // Estivo click
                        showOrarioEstivo();
                        break;
                }
            }
        });

        mInvernaleButton = findViewById(R.id.infoBlock_orarioInvernale);
        mEstivoButton = findViewById(R.id.infoBlock_orarioEstivo);
        CustomFontHelper.setCustomFont(mInvernaleButton, "ApexNew-Book.otf", getContext());
        CustomFontHelper.setCustomFont(mEstivoButton, "ApexNew-Book.otf", getContext());

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, so 5 through 8 means June through September, which selects
        // summer; every other month selects winter.
        mMonth = calendar.get(Calendar.MONTH);
        Log.d(TAG, "Mese: " + mMonth);
        if(mMonth >= 5 && mMonth < 9) {
            // setChecked on a button in the group also fires the listener above, so the show
            // method runs once through the listener and once directly, writing the same text both
            // times.
            mEstivoButton.setChecked(true);
            showOrarioEstivo();
        } else {
            mInvernaleButton.setChecked(true);
            showOrarioInvernale();
        }
        // The content starts hidden, and the flag is set to match.
        mContent.setVisibility(View.GONE);
        isBlockOpened = false;

    }

    /**
     * Stores the space and redraws by month, so the shown season returns to the month's choice
     * even if the user had picked the other one. Passing null switches back to the resource
     * strings.
     */
    public void setOrariForSpazioArte(SpazioArte sa){
        mSpazioArte=sa;
        if(mMonth >= 5 && mMonth < 9) {
            showOrarioEstivo();
        } else {
            showOrarioInvernale();
        }
    }

    public void setOpenClickListener(OnClickListener listener){
        mTitle.setOnClickListener(listener);
        mArrowImage.setOnClickListener(listener);
    }

    /**
     * With a space set, the content comes from its winter hours and the extra views are hidden. If
     * setChecked changes the button, it fires the listener, which re-enters this method once and
     * stops there, because the button is then already checked and CompoundButton notifies only on
     * a real change.
     */
    protected void showOrarioInvernale() {
        if(mSpazioArte != null){
            mInvernaleButton.setChecked(true);
            setStringResourceInTextView(R.string.info_orari_winter_main_hours_title, mOrarioMainTitle);
            setStringInTextView(mSpazioArte.getHours().getWinter().getLocalized(), mOrarioMainContent);
            mOrarioExtraTitle.setVisibility(View.GONE);
            mOrarioExtraContent.setVisibility(View.GONE);
        }else{
            setStringResourceInTextView(R.string.info_orari_winter_main_hours_title, mOrarioMainTitle);
            setStringResourceInTextView(R.string.info_orari_winter_main_hours_content, mOrarioMainContent);
            if (SHOW_EXTRA_WINTER) {
                setStringResourceInTextView(R.string.info_orari_winter_extra_hours_title, mOrarioExtraTitle);
                setStringResourceInTextView(R.string.info_orari_winter_extra_hours_content, mOrarioExtraContent);
            } else {
                mOrarioExtraTitle.setVisibility(View.GONE);
                mOrarioExtraContent.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Summer mirror of showOrarioInvernale: it takes the summer hours from the space, or the
     * summer resources with extras controlled by SHOW_EXTRA_SUMMER.
     */
    protected void showOrarioEstivo() {
        if(mSpazioArte != null){
            mEstivoButton.setChecked(true);
            setStringResourceInTextView(R.string.info_orari_summer_main_hours_title, mOrarioMainTitle);
            setStringInTextView(mSpazioArte.getHours().getSummer().getLocalized(), mOrarioMainContent);
            mOrarioExtraTitle.setVisibility(View.GONE);
            mOrarioExtraContent.setVisibility(View.GONE);
        }else {
            setStringResourceInTextView(R.string.info_orari_summer_main_hours_title, mOrarioMainTitle);
            setStringResourceInTextView(R.string.info_orari_summer_main_hours_content, mOrarioMainContent);
            if (SHOW_EXTRA_SUMMER) {
                setStringResourceInTextView(R.string.info_orari_summer_extra_hours_title, mOrarioExtraTitle);
                setStringResourceInTextView(R.string.info_orari_summer_extra_hours_content, mOrarioExtraContent);
            } else {
                mOrarioExtraTitle.setVisibility(View.GONE);
                mOrarioExtraContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the view when the text is null or empty; otherwise it shows the view with line breaks
     * restored. The background is set to transparent in both cases.
     */
    private void setStringInTextView(String stringa, TextView destinazione){
        if (stringa == null || stringa.isEmpty()) {
            destinazione.setVisibility(View.GONE);
        } else {
            destinazione.setVisibility(View.VISIBLE);
            // In Java source "\\\\n" is the regex \\n, which matches a literal backslash followed
            // by n. Example: the seven characters Mon\nTue become "Mon", a line break and "Tue".
            String s = stringa.replaceAll("\\\\n", "\n");
            Log.w(TAG,s);
            destinazione.setText(s);
        }
        destinazione.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Loads the resource for the current locale. An empty string hides the view, and any other
     * string makes it visible again, so a view hidden earlier reappears once it has text.
     */
    private void setStringResourceInTextView(int string, TextView destinationTextview){
        String toSet = getContext().getString(string);
        if(toSet.isEmpty()){
            destinationTextview.setVisibility(View.GONE);
        }else{
            destinationTextview.setVisibility(View.VISIBLE);
            destinationTextview.setText(toSet);
        }
    }

    /**
     * Calls made while isOpeningOrClosing is true return at once; the flag is raised in
     * onAnimationStart and lowered in onAnimationEnd. isBlockOpened flips before the animation
     * runs.
     */
    public void openCloseBlock(){
        if (isOpeningOrClosing)
            return;

        if (isBlockOpened) {
            isBlockOpened = false;
            // Scales toward NO_SCALE while shifting up by half the current height, so with the
            // centre pivot the content collapses toward its top. Example: a 300 px view moves by
            // -150, and the opening branch adds +150, so the offsets cancel only if the height is
            // unchanged between the two calls.
            mContent.animate()
                    .scaleY(CuboInfoBoxConstants.NO_SCALE)
                    .translationYBy(-mContent.getHeight() / 2f)
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            isOpeningOrClosing = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Hidden only once the shrink is done. The listener is removed because
                            // the view's ViewPropertyAnimator keeps it for its next animation.
                            mContent.setVisibility(View.GONE);
                            isOpeningOrClosing = false;
                            mContent.animate()
                                    .setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

            mArrowImage.animate()
                    .rotation(CuboInfoBoxConstants.ANGLE_0)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION);
        }
        else {
            isBlockOpened = true;
            mContent.animate()
                    .scaleY(CuboInfoBoxConstants.FULL_SCALE)
                    .translationYBy(mContent.getHeight() / 2f)
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // Shown when the grow starts, because a GONE view draws nothing.
                            mContent.setVisibility(View.VISIBLE);
                            isOpeningOrClosing = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Scrolls only after the box has reached full size.
                            focusOnThisBox();
                            isOpeningOrClosing = false;
                            mContent.animate()
                                    .setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

            // The arrow turns to ANGLE_90 in step with the content, at a linear rate over the same
            // duration.
            mArrowImage.animate()
                    .rotation(CuboInfoBoxConstants.ANGLE_90)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION);
        }
    }

    protected void setTitle(CharSequence title){

        mTitle.setText(title);
    }

    /**
     * Posting lets pending layout finish before the scroll. getTop is relative to this box's
     * parent, so the target is correct when that parent is the scroll view's content.
     */
    private void focusOnThisBox(){
        if(mParentScrollView != null)
            mParentScrollView.post(new Runnable() {
                public void run() {
                    mParentScrollView.smoothScrollTo(0,getThisView().getTop());
                }
            });
    }


    public void setParentScrollView(ScrollView scrollView){
        mParentScrollView = scrollView;
    }

    public boolean isBlockOpened(){
        return isBlockOpened;
    }

    /**
     * Hides the content immediately, then still runs the shrink and upward shift on it, so its
     * scale and offset match what the animated close leaves and a later open restores them. The
     * null listener drops any leftover callback.
     */
    public void closeIfOpened(){
        if(isBlockOpened){
            isBlockOpened = false;
            mContent.setVisibility(View.GONE);
            mArrowImage.animate()
                    .rotation(CuboInfoBoxConstants.ANGLE_0)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION);
            mContent.animate()
                    .scaleY(CuboInfoBoxConstants.NO_SCALE)
                    .translationYBy(-mContent.getHeight()/2f)
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION).setListener(null);
        }
    }

    /**
     * Inside the anonymous Runnable, "this" would mean the Runnable, so the box is reached through
     * this method.
     */
    private View getThisView(){
        return this;
    }
}
