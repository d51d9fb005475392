/*
 * A collapsible contacts panel: a tappable title and arrow, plus a content area holding HTML
 * contact text whose links open in a matching app or in the browser. init inflates the layout,
 * starts the panel closed and turns each URLSpan into a ClickableSpan that picks an Intent from
 * the link's URL. openCloseBlock and closeIfOpened share the isBlockOpened and isOpeningOrClosing
 * flags, and animate the content's scaleY and translationY together with the arrow's rotation.
 * When opening finishes, the optional parent ScrollView is scrolled to this box. Callers must pass
 * a listener to setOpenClickListener that calls openCloseBlock, because the view never wires its
 * own toggle.
 */
package it.nornevel.cubo.custom_views;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.nornevel.cubo.R;

public class CuboInfoBoxContatti extends RelativeLayout {
    private static String TAG = "CuboInfoBoxContatti";

    private TextView mTitle;
    private LinearLayout mContent;
    private ImageView mArrowImage;

    private ScrollView mParentScrollView;

    /**
     * The initial true is overwritten by init, so every constructed box starts closed.
     */
    private boolean isBlockOpened = true;

    // I define the type of layout to inflate
    protected int mLayout = R.layout.info_block_contatti;

    /**
     * Set when a content animation starts and cleared when it ends, so taps during an animation
     * are ignored by openCloseBlock.
     */
    private boolean isOpeningOrClosing = false;

    public CuboInfoBoxContatti(Context context) {
        super(context);
        init(R.layout.info_block_contatti);
    }

    public CuboInfoBoxContatti(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(R.layout.info_block_contatti);
    }

    public CuboInfoBoxContatti(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(R.layout.info_block_contatti);
    }

    /**
     * Looks up views inside the inflated layout, so it must run before any other method touches
     * mTitle, mContent, mArrowImage or the contacts text.
     */
    protected void init(int layout){
        inflate(getContext(), layout, this);

        this.mTitle = (TextView) findViewById(R.id.infoBlock_title);

        this.mContent = (LinearLayout) findViewById(R.id.infoBlock_content);
        this.mArrowImage = (ImageView) findViewById(R.id.infoBlock_arrow);
        this.mContent.setVisibility(View.GONE);
        this.isBlockOpened = false;

        TextView contacts = (TextView) findViewById(R.id.infoBlock_contacts);
        this.setTextViewHTML(contacts, getContext().getString(R.string.info_contatti_content));
        contacts.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Html.fromHtml returns a Spanned, which is copied into a SpannableStringBuilder so its spans
     * can be replaced. Every URLSpan found across the whole text is then swapped for a custom
     * click handler.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Puts a ClickableSpan over exactly the same start, end and flags as the URLSpan, then removes
     * the URLSpan. Without the removal, both spans would react to a tap.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);

        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                Intent intent = null;
                // The checks are plain substring matches, tried in order: a URL containing both
                // "facebook" and "youtube" takes the Facebook branch.
                if (span.getURL().contains("facebook")) {
                    intent = getFacebookIntent(span.getURL());
                } else if (span.getURL().contains("instagram")) {
                    intent = getInstagramIntent(span.getURL());
                } else if (span.getURL().contains("youtube")){
                    intent = getYoutubeIntent(span.getURL());
                } else{
                    intent = getBrowserIntent(span.getURL());
                }
                // The YouTube Intent is pinned to a package, so it throws here when that app is
                // missing. The second startActivity then opens the same URL with no package set.
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = getBrowserIntent(span.getURL());
                    getContext().startActivity(intent);
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Title and arrow share one listener, so tapping either one does the same thing.
     */
    public void setOpenClickListener(OnClickListener onClickListener){
        this.mTitle.setOnClickListener(onClickListener);
        this.mArrowImage.setOnClickListener(onClickListener);
    }

    /**
     * The state flag flips at once, before the animation runs. The content view is only hidden in
     * onAnimationEnd when closing, and only shown in onAnimationStart when opening.
     */
    public void openCloseBlock(){
        if(this.isOpeningOrClosing){
            return;
        }

        if(this.isBlockOpened){
            // CLOSING ANIMATION
            this.isBlockOpened = false;

            // The default pivot is the view's centre, so shrinking while moving up by half the
            // height collapses the content toward its top edge. For a height of 200, closing
            // shifts by -100 and a later open shifts by +100, which brings the net translation
            // back to zero.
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
                            // Clears the listener so a later animation on this animator does not
                            // run these callbacks again.
                            mContent.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

            // Closed state is ANGLE_0 and open state is ANGLE_90, using the same duration as the
            // content animation so both finish together.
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
                            // Scrolls only after the open animation ends, when the content is
                            // visible and at full size.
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

            this.mArrowImage.animate().rotation(CuboInfoBoxConstants.ANGLE_90).setInterpolator(new LinearInterpolator())
                    .setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION);
        }
    }

    protected void setTitle(CharSequence title){
        this.mTitle.setText(title);
    }

    /**
     * Does nothing until setParentScrollView has supplied a ScrollView. Posting the scroll defers
     * it until after the current layout pass.
     */
    private void focusOnThisBox(){
        if(this.mParentScrollView != null){
            this.mParentScrollView.post(new Runnable() {
                public void run() {
                    // getTop is measured in the coordinates of this view's own parent. getThisView
                    // is needed because inside run, this refers to the Runnable.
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
     * Closes without the guard on isOpeningOrClosing. The content is hidden immediately, and the
     * transform still runs with a null listener, so no earlier callback fires. This leaves scale
     * and translation in the same closed state that openCloseBlock expects when opening.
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
     * Returns a plain ACTION_VIEW for the URL unless the Facebook package is installed and
     * enabled. In that case the URL is wrapped in the app's fb scheme, and a missing package
     * simply keeps the plain URL.
     */
    public Intent getFacebookIntent(String url)
    {
        PackageManager packageManager = this.getContext().getPackageManager();
        Uri uri = Uri.parse(url);
        try
        {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled)
            {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        }
        catch (PackageManager.NameNotFoundException ignored) {}

        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * When the Instagram package is found, the last path segment of the URL is used as the account
     * name. The Intent is pinned to that app, and otherwise the unchanged URL is returned with no
     * package set.
     */
    public Intent getInstagramIntent(String url)
    {
        PackageManager packageManager = this.getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);

        try
        {
            if (packageManager.getPackageInfo("com.instagram.android", 0) != null)
            {
                if (url.endsWith("/"))
                {
                    url = url.substring(0, url.length() - 1);
                }
                final String mmediaId = url.substring(url.lastIndexOf("/") + 1);
                final String vUri = "http://instagram.com/_u/" + mmediaId;
                Log.d(TAG, "Trying to open url: " +  vUri);
                intent.setData(Uri.parse(vUri));
                intent.setPackage("com.instagram.android");
                return intent;
            }
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
        }

        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * No installed-app check is made here. The caller's catch of ActivityNotFoundException
     * supplies the browser fallback.
     */
    public Intent getYoutubeIntent(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.google.android.youtube");
        intent.setData(Uri.parse(url));

        return intent;
    }

    public Intent getBrowserIntent(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent;
    }

    /**
     * Gives anonymous inner classes a reference to the outer view.
     */
    private View getThisView(){
        return this;
    }
}
