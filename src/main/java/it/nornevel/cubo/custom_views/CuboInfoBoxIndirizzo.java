/*
 * A collapsible address panel: a tappable title and arrow, plus a content area holding an address
 * shown as a geo: link. init inflates the layout and starts the panel closed. openCloseBlock and
 * closeIfOpened share the isBlockOpened and isOpeningOrClosing flags to animate the content's
 * scale and translation along with the arrow's rotation, and scroll the optional parent ScrollView
 * to this box after opening. Callers supply the toggle listener, the address with its coordinates
 * and any address click handling.
 */
package it.nornevel.cubo.custom_views;

import android.animation.Animator;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import it.nornevel.cubo.R;

public class CuboInfoBoxIndirizzo extends RelativeLayout {
    private TextView mTitle;
    private LinearLayout mContent;
    private ImageView mArrowImage;
    private TextView mAddress;

    private ScrollView mParentScrollView;

    /**
     * init replaces this with false, so each box starts closed.
     */
    private boolean isBlockOpened = true;

    // I define the type of layout to inflate
    protected int mLayout = R.layout.info_block_indirizzo;

    /**
     * True from the start to the end of a content animation. While it is set, openCloseBlock
     * returns without doing anything.
     */
    private boolean isOpeningOrClosing = false;

    public CuboInfoBoxIndirizzo(Context context) {
        super(context);
        init(R.layout.info_block_indirizzo);
    }

    public CuboInfoBoxIndirizzo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(R.layout.info_block_indirizzo);
    }

    public CuboInfoBoxIndirizzo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(R.layout.info_block_indirizzo);
    }

    /**
     * Must run first: every other method relies on the views found here, including mAddress for
     * setAddress.
     */
    protected void init(int layout){
        inflate(getContext(), layout, this);

        this.mTitle = (TextView) findViewById(R.id.infoBlock_title);
        this.mContent = (LinearLayout) findViewById(R.id.infoBlock_content);
        this.mArrowImage = (ImageView) findViewById(R.id.infoBlock_arrow);
        this.mContent.setVisibility(View.GONE);
        this.isBlockOpened = false;

        this.mAddress = (TextView) findViewById(R.id.infoBlock_address);
    }

    /**
     * The flag changes before the animation runs. The content is made visible at animation start
     * when opening, and hidden at animation end when closing.
     */
    public void openCloseBlock(){
        if(this.isOpeningOrClosing){
            return;
        }

        if(this.isBlockOpened){
            // CLOSING ANIMATION
            this.isBlockOpened = false;

            // With the pivot at the centre, scaling down while shifting up by half the height
            // makes the content collapse toward its top. For a height of 120, closing moves it by
            // -60 and opening by +60.
            this.mContent.animate().scaleY(CuboInfoBoxConstants.NO_SCALE).translationYBy(-this.mContent.getHeight()/2.0f)
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isOpeningOrClosing = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mContent.setVisibility(View.GONE);
                            isOpeningOrClosing = false;
                            // Removes this listener so later animations started on the same
                            // animator do not repeat these callbacks.
                            mContent.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

            this.mArrowImage.animate().rotation(CuboInfoBoxConstants.ANGLE_0).setInterpolator(new LinearInterpolator())
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION);

        }else{
            // OPENING ANIMATION
            this.isBlockOpened = true;

            this.mContent.animate().scaleY(CuboInfoBoxConstants.FULL_SCALE).translationYBy(this.mContent.getHeight()/2.0f)
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mContent.setVisibility(View.VISIBLE);
                            isOpeningOrClosing = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            focusOnThisBox();
                            isOpeningOrClosing = false;
                            mContent.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

            // The arrow sits at ANGLE_90 when open and ANGLE_0 when closed, animated over the same
            // duration as the content.
            this.mArrowImage.animate().rotation(CuboInfoBoxConstants.ANGLE_90).setInterpolator(new LinearInterpolator())
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION);
        }
    }

    public void setOpenClickListener(OnClickListener onClickListener){
        this.mTitle.setOnClickListener(onClickListener);
        this.mArrowImage.setOnClickListener(onClickListener);
    }

    protected void setTitle(CharSequence title){
        this.mTitle.setText(title);
    }

    /**
     * Both arguments must be non-null. Newlines become <br/> so the line breaks survive
     * Html.fromHtml, and the text is wrapped in an anchor whose href is a geo URI: coordinates
     * 45.0 and 9.0 give "geo:45.0,9.0".
     */
    public void setAddress(String address, LatLng coords){
        address = address.replace("\n", "<br/>");
        String addressHtml = "<a href=\"geo:"+coords.latitude+","+coords.longitude+"\" target=\"_blank\">"+address+"</a>";
        Log.d("CuboInfoBoxIndirizzo", "Html " + addressHtml);
        // This class sets no movement method on mAddress, so taps are handled through
        // setAddressOnClickListener.
        this.mAddress.setText(Html.fromHtml(addressHtml));
    }

    public void setAddressOnClickListener(OnClickListener onClickListener){
        this.mAddress.setOnClickListener(onClickListener);
    }

    /**
     * Only acts once setParentScrollView has been called. The post defers scrolling until after
     * layout, and the target is this view's top in its parent's coordinates.
     */
    private void focusOnThisBox(){
        if(this.mParentScrollView != null){
            this.mParentScrollView.post(new Runnable() {
                public void run() {
                    mParentScrollView.smoothScrollTo(0, getThisView().getTop());
                }
            });
        }
    }

    public void setParentScrollView(ScrollView scrollView){
        this.mParentScrollView = scrollView;
    }

    public boolean isBlockOpened() {
        return isBlockOpened;
    }

    /**
     * Closes at once without checking isOpeningOrClosing. The transform still runs with a null
     * listener, so scale and translation match what openCloseBlock expects on the next open.
     */
    public void closeIfOpened(){
        if(this.isBlockOpened){
            this.isBlockOpened = false;
            this.mContent.setVisibility(View.GONE);
            this.mArrowImage.animate().rotation(CuboInfoBoxConstants.ANGLE_0).setInterpolator(new LinearInterpolator())
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION);
            this.mContent.animate().scaleY(CuboInfoBoxConstants.NO_SCALE).translationYBy(-this.mContent.getHeight()/2.0f)
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION).setListener(null);

        }
    }

    /**
     * Lets the posted Runnable refer to this view, since this inside run is the Runnable.
     */
    private View getThisView(){
        return this;
    }
}
