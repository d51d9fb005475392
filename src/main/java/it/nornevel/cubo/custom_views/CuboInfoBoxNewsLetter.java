/*
 * A collapsible box that holds a newsletter sign-up form. Taps on the title and the arrow go to a
 * listener supplied from outside, while openCloseBlock, closeIfOpened and openIfClosed keep
 * isBlockOpened, the content's scale and vertical offset, and the arrow's rotation in step. Every
 * edit of the three text fields and every checkbox change re-runs checkFormContent, so the
 * register button is enabled only while all of its checks pass. A click on the button sends the
 * entered values and records the subscription. After an animated open, the parent scroll view, if
 * one was set, scrolls to the box.
 */
package it.nornevel.cubo.custom_views;

import android.animation.Animator;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.nornevel.cubo.R;
import it.nornevel.cubo.accessory_activities.BrowserActivity;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.FirebaseUtilities;

public class CuboInfoBoxNewsLetter extends RelativeLayout {


    /**
     * Shared by all instances and read only in init, so it decides at construction whether the
     * form or the registered message is shown; changing it later does not affect a box already
     * built.
     */
    private static boolean isUserRegistered = false;
    private boolean isBlockOpened = true;


    private TextView mTitle;
    private LinearLayout mContent;
    private ImageView mArrowImage;

    private EditText mNameEditText;
    private EditText mLastNameEditText;
    private EditText mEmailEditText;
    private CheckBox mCheckBox;
    private TextView mRegisteredText;
    private TextView mAcceptText;
    private Button mRegisterButton;




    /**
     * Set through setParentScrollView; while it is null, opening does not scroll anything.
     */
    private ScrollView mParentScrollView;

    protected int mLayout = R.layout.info_block_newsletter;

    // This var is true when the box that holds the content is animating for
    // opening or closing itself
    private boolean isOpeningOrClosing = false;



    public CuboInfoBoxNewsLetter(Context context) {
        super(context);
        init(R.layout.info_block_newsletter);
    }

    public CuboInfoBoxNewsLetter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(R.layout.info_block_newsletter);
    }

    public CuboInfoBoxNewsLetter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(R.layout.info_block_newsletter);
    }

    /**
     * findViewById returns null for an id the inflated layout lacks, and the calls that follow on
     * each view then fail, so the layout must contain every id used here.
     */
    protected void init(int layoutId) {
        inflate(getContext(), layoutId, this);

        mTitle = findViewById(R.id.infoBlock_title);
        mContent = findViewById(R.id.infoBlock_content);
        mArrowImage = findViewById(R.id.infoBlock_arrow);
        // One watcher is shared by the three fields, so a keystroke in any of them re-checks the
        // whole form.
        TextWatcher watcher = new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkFormContent();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        };
        mNameEditText = findViewById(R.id.infoBlock_newsletter_nameEditText);
        mNameEditText.addTextChangedListener(watcher);

        mLastNameEditText = findViewById(R.id.infoBlock_newsletter_lastNameEditText);
        mLastNameEditText.addTextChangedListener(watcher);

        mEmailEditText = findViewById(R.id.infoBlock_newsletter_emailEditText);
        mEmailEditText.addTextChangedListener(watcher);

        mCheckBox = findViewById(R.id.infoBlock_newsletter_checkBox);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checkFormContent();
            }
        });

        mAcceptText = findViewById(R.id.infoBlock_newsletter_agreeLabel);
        // The underline spans from 0 to the full length, so the whole label reads as a link;
        // tapping it opens the agreement page in BrowserActivity, with the title and URL taken
        // from string resources.
        SpannableString spanString = new SpannableString(mAcceptText.getText().toString());
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        mAcceptText.setText(spanString);
        mAcceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserActivity.start(getContext(),
                        getContext().getString(R.string.info_newsletter_agreement_title),
                        getContext().getString(R.string.info_newsletter_agreement_url));
            }
        });

        mRegisterButton = findViewById(R.id.infoBlock_newsletter_iscrivitiButton);
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRegisterButtonClicked();
            }
        });
        // Starts disabled because the fields begin empty and checkFormContent runs only on a later
        // change.
        mRegisterButton.setEnabled(false);

        mRegisteredText = findViewById(R.id.infoBlock_newsletter_registeredLabel);

        if(isUserRegistered){
            findViewById(R.id.infoBlock_newsletter_formLayout).setVisibility(GONE);
            findViewById(R.id.infoBlock_newsletter_registeredLayout).setVisibility(VISIBLE);
        }
        
        // Starts hidden, and the flag is set to match, overriding the field's initial true.
        mContent.setVisibility(View.GONE);
        isBlockOpened = false;

    }

    /**
     * Both views get the same listener, and the box does not toggle itself on a tap.
     */
    public void setOpenClickListener(OnClickListener listener){
        mTitle.setOnClickListener(listener);
        mArrowImage.setOnClickListener(listener);
    }

    /**
     * Calls that arrive while isOpeningOrClosing is true are ignored, so a tap during a running
     * animation has no effect. The flag goes true in onAnimationStart and false in onAnimationEnd,
     * while isBlockOpened flips at once.
     */
    public void openCloseBlock(){
        if (isOpeningOrClosing)
            return;

        if(isBlockOpened) {
            isBlockOpened = false;
            // Shrinks the content toward NO_SCALE while moving it up by half its current height,
            // so with the default centre pivot it collapses toward its top edge. Example: at 400
            // px the offset changes by -200 and the matching open adds +200, so the two cancel
            // only when the height is the same at both calls.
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
                            // Hidden only after the shrink ends, so the animation stays visible.
                            // The listener is then cleared because ViewPropertyAnimator keeps it
                            // for later animations on the same view, which would otherwise re-run
                            // this callback.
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


        }else{
            isBlockOpened = true;
            mContent.animate()
                    .scaleY(CuboInfoBoxConstants.FULL_SCALE)
                    .translationYBy(mContent.getHeight()/2f)
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // Made visible as the grow begins, since a GONE view would not draw
                            // the animation.
                            mContent.setVisibility(View.VISIBLE);
                            isOpeningOrClosing = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The scroll waits for the end of the grow, so the box already has its
                            // final size.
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
     * Checks run in order and stop at the first failure, leaving the button disabled: first name
     * of at least 2 characters, last name of at least 3, an email matching Patterns.EMAIL_ADDRESS,
     * and the box ticked. Example: "Jo", "Doe", a well-formed email and a tick enable the button,
     * while "J" stops at the first test. Spaces count toward the lengths.
     */
    private void checkFormContent(){
        if(mNameEditText.getText().length() < 2) {
            mRegisterButton.setEnabled(false);
            return;
        }
        if(mLastNameEditText.getText().length() < 3) {
            mRegisterButton.setEnabled(false);
            return;
        }
        String email = mEmailEditText.getText().toString();
        if(TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mRegisterButton.setEnabled(false);
            return;
        }
        if(!mCheckBox.isChecked()) {
            mRegisterButton.setEnabled(false);
            return;
        }
        mRegisterButton.setEnabled(true);
    }

    /**
     * Reads the fields as they stand at the click; the button can be tapped only while
     * checkFormContent has enabled it.
     */
    private void onRegisterButtonClicked(){
        String name = mNameEditText.getText().toString();
        String lastName = mLastNameEditText.getText().toString();
        String mail = mEmailEditText.getText().toString();
        CuboUtilities.sendNewsletterRequest(getContext(),name,lastName,mail);
        FirebaseUtilities.subscriptionNewswletter();
    }







    /**
     * Posting defers the scroll until the scroll view runs its queued work, after any pending
     * layout. getTop is measured within this box's own parent, so the scroll lands on the box when
     * that parent is the scroll view's content.
     */
    private void focusOnThisBox(){
        if(mParentScrollView != null)
            mParentScrollView.post(new Runnable() {
                public void run() {
                    // getThisView is needed because inside the Runnable, "this" refers to the
                    // Runnable rather than the box.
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
     * Hides the content at once, then applies the same shrink and upward shift that openCloseBlock
     * uses, on the already hidden view. A later open therefore finds the scale and offset it
     * expects, and the null listener drops any callback left over from an earlier toggle.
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
     * Opens without any animation: the content is shown at once, with the scale and the offset
     * that the last close took away given back, and only the arrow rotates.
     */
    public void openIfClosed(){

        if(!isBlockOpened){
            isBlockOpened = true;
            mContent.setScaleY(CuboInfoBoxConstants.FULL_SCALE);
            // Adds back the half height removed on close; for example, an offset of -200 on a 400
            // px view returns to 0.
            mContent.setTranslationY(mContent.getTranslationY() + mContent.getHeight()/2f);
            mContent.setVisibility(View.VISIBLE);
            mArrowImage.animate()
                    .rotation(CuboInfoBoxConstants.ANGLE_90)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION);
        }
    }



    private View getThisView(){
        return this;
    }
}
