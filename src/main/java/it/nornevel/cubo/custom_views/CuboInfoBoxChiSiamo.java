/*
 * Builds a collapsible info box whose content starts hidden and is opened or closed by
 * openCloseBlock. setOpenClickListener puts one listener on both the title and the arrow. Opening
 * and closing animate the content's vertical scale and offset, and rotate the arrow between 0 and
 * 90 degrees. isBlockOpened tracks the target state, and isOpeningOrClosing blocks new toggles
 * while an animation runs. After opening, the box scrolls into view inside the ScrollView given by
 * setParentScrollView, while closeIfOpened collapses it without waiting for an animation.
 */
package it.nornevel.cubo.custom_views;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.nornevel.cubo.R;

public class CuboInfoBoxChiSiamo extends RelativeLayout {

	
	private ScrollView mParentScrollView;
	private TextView mTitle;
	private LinearLayout mContent;
	private ImageView mArrowImage;
	private CuboImageWithCaption mChiSiamoImage;
	/**
	 * Starts true, but init sets it false once the content is hidden.
	 */
	private boolean isBlockOpened = true;
	private boolean isOpeningOrClosing = false;

	protected int mLayout = R.layout.info_block_chi_siamo;

	public CuboInfoBoxChiSiamo(Context context) {
		super(context);
		init(R.layout.info_block_chi_siamo);
	}

	public CuboInfoBoxChiSiamo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(R.layout.info_block_chi_siamo);
	}

	public CuboInfoBoxChiSiamo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(R.layout.info_block_chi_siamo);
	}

	public void setOnClickListenerOnImage(OnClickListener listener) {
		mChiSiamoImage.setOnClickListener(listener);
	}
	
	protected void init(int layout) {
		
		inflate(getContext(), layout, this);

		mTitle = (TextView) findViewById(R.id.infoBlock_title);
		mContent = (LinearLayout) findViewById(R.id.infoBlock_content);
		mArrowImage = (ImageView) findViewById(R.id.infoBlock_arrow);
		mChiSiamoImage = (CuboImageWithCaption) findViewById(R.id.infoBlock_chiSiamo_image);
		
		mChiSiamoImage.getImageView().setImageResource(R.drawable.cubisti10);
		DisplayMetrics displayMetrics = new DisplayMetrics();

	    ((Activity) getContext()).getWindowManager()
	      .getDefaultDisplay()
	        .getMetrics(displayMetrics);

		// The image is fitted inside a square as wide as the screen and keeps its aspect ratio; on
		// a 1080-pixel-wide screen it fits inside 1080×1080.
		Picasso.with(getContext())
				.load(R.drawable.cubisti10)
				.resize(displayMetrics.widthPixels, displayMetrics.widthPixels)
				.centerInside()
				.into(mChiSiamoImage.getImageView());
		
		mChiSiamoImage.setCaption(R.string.info_chisiamo_image_caption);

		// INITIALLY HIDDEN
		mContent.setVisibility(View.GONE);
		isBlockOpened = false;
	}
	
	public void setOpenClickListener(OnClickListener listener) {
		mTitle.setOnClickListener(listener);
		mArrowImage.setOnClickListener(listener);
	}
	
	public void openCloseBlock() {

		// The busy flag is set in onAnimationStart, so toggles that arrive while an animation runs
		// are dropped.
		if (isOpeningOrClosing)
			return;

		if (isBlockOpened) {

			isBlockOpened = false;

			// Scaling happens around the content's centre, so shifting up by half its height makes
			// it collapse toward its top edge. A 400-pixel block moves up 200 pixels while it
			// shrinks to 0.
			mContent.animate()
					.scaleY(CuboInfoBoxConstants.NO_SCALE)
					.translationYBy(-mContent.getHeight() / 2.0f)
					.setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION)
					.setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator arg0) {
							isOpeningOrClosing = true;
						}

						@Override
						public void onAnimationRepeat(Animator arg0) {
						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							mContent.setVisibility(View.GONE);
							isOpeningOrClosing = false;
							// The view's animator is shared by every later animation, so the
							// listener is removed to keep it from firing again.
							mContent.animate().setListener(null);
						}

						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});

			mArrowImage.animate()
					.rotation(CuboInfoBoxConstants.ANGLE_0)
					.setInterpolator(new LinearInterpolator())
					.setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION);
		} else {

			isBlockOpened = true;

			mContent.animate()
					.scaleY(CuboInfoBoxConstants.FULL_SCALE)
					.translationYBy(mContent.getHeight() / 2.0f)
					.setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION)
					.setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator arg0) {
							// The content becomes visible when the animation starts, so its growth
							// can be seen.
							mContent.setVisibility(View.VISIBLE);
							isOpeningOrClosing = true;
						}

						@Override
						public void onAnimationRepeat(Animator arg0) {
						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							// The box scrolls into view only after it has fully opened.
							focusOnThisBox();
							isOpeningOrClosing = false;
							mContent.animate().setListener(null);
						}

						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});

			mArrowImage.animate()
					.rotation(CuboInfoBoxConstants.ANGLE_90)
					.setInterpolator(new LinearInterpolator())
					.setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION);
		}

	}

	protected void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	private void focusOnThisBox() {

		if (mParentScrollView != null) {
			mParentScrollView.post(new Runnable() {
				public void run() {

					// Scrolls so that this box's top, measured within its parent, lines up with
					// the top of the ScrollView.
					mParentScrollView.smoothScrollTo(0, getThisView().getTop());
				}
			});
		}
	}

	public void setParentScrollView(ScrollView parentSV) {
		mParentScrollView = parentSV;
	}

	public boolean isBlockOpened() {
		return this.isBlockOpened;
	}

	public void closeIfOpened() {

		if(isBlockOpened) {
			isBlockOpened = false;

			// The content is hidden at once, and the animations below only reset scale, offset and
			// arrow to their closed values for the next openCloseBlock. They run with no listener,
			// so no end callback follows.
			mContent.setVisibility(View.GONE);

			mArrowImage
					.animate()
					.rotation(CuboInfoBoxConstants.ANGLE_0)
					.setInterpolator(new LinearInterpolator())
					.setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION);

			mContent.animate()
					.scaleY(CuboInfoBoxConstants.NO_SCALE)
					.translationYBy(-mContent.getHeight() / 2.0f)
					.setDuration(CuboInfoBoxConstants.DEFAULT_ANIMATION_DURATION).setListener(null);
		}
	}

	private View getThisView() {
		// Returns the box itself for use inside the anonymous Runnable.
		return this;
	}
}
