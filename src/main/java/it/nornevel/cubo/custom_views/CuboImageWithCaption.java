/*
 * Stacks an image, a caption and an optional text inflated from one layout. The text stays hidden
 * until setText gives it content, and callers reach the image through getImageView or give it a
 * click listener.
 */
package it.nornevel.cubo.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nornevel.cubo.R;

public class CuboImageWithCaption extends LinearLayout {

	private ImageView mImage;
	private TextView mCaption;
	private TextView mText;
	
	
	public CuboImageWithCaption(Context context) {
		super(context);
		init();
	}
	
	public CuboImageWithCaption(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CuboImageWithCaption(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		
		inflate(getContext(), R.layout.image_with_caption, this);
		 mImage = (ImageView) findViewById(R.id.image);
		 mCaption = (TextView) findViewById(R.id.caption);
		 mText = (TextView) findViewById(R.id.text);
		 // Hidden with GONE so that an unused text takes no space in the layout.
		 mText.setVisibility(View.GONE);
	}
	
	public ImageView getImageView() {
		return mImage;
	}
	
	public void setCaption(CharSequence caption) {
		mCaption.setText(caption);
	}
	
	public void setCaption(int resid) {
		mCaption.setText(resid);
	}
	
	public void setImageViewOnClickListener(OnClickListener listener) {
		mImage.setOnClickListener(listener);
	}
	
	public void setText(CharSequence text) {
		mText.setText(text);
		// Setting text is the only way to show the text view, and nothing here hides it again.
		mText.setVisibility(View.VISIBLE);
	}
}
