/*
 * Shows a video with a caption, with a preview image and a play button covering the player until
 * one of them is tapped. Every constructor inflates the video_with_caption layout and registers
 * this view as the player's callback. A caller then picks setVideoStream for a streaming URL or
 * setVideo for a stored file. Both set the source, the preview image, the click handlers and the
 * fullscreen button. After that, stopVideo and getVideoPosition let the host control and read the
 * player.
 */
package it.nornevel.cubo.custom_views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;

import it.nornevel.cubo.R;
import it.nornevel.cubo.api.models.FileDescriptor;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.StorageUtilities;

/**
 * Implements EasyVideoCallback only to receive player events; every handler below has an empty
 * body.
 */
public class CuboVideoWithCaption extends LinearLayout implements EasyVideoCallback {
    private EasyVideoPlayer mVideo;
    private TextView mCaption;
    private ImageView mVideoPreview;
    private ImageView mPlayButtonImage;
    private ImageView mFullscreenButton;
    /**
     * Set to true by either setter once a source and its overlays are configured.
     */
    private boolean mIsVideoSet = false;

    public CuboVideoWithCaption(Context context) {
        super(context);
        init();
    }

    public CuboVideoWithCaption(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CuboVideoWithCaption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Must run before any other method, since every view field is looked up here; if the layout
     * lacks one of these ids, findViewById leaves that field null.
     */
    protected void init() {
        inflate(getContext(), R.layout.video_with_caption, this);
        mVideo = (EasyVideoPlayer) findViewById(R.id.video);
        mCaption = (TextView) findViewById(R.id.caption);
        mVideoPreview = (ImageView) findViewById(R.id.video_preview);
        mPlayButtonImage = (ImageView) findViewById(R.id.play_button);
        mFullscreenButton = (ImageView) findViewById(R.id.fullscreen_button);


        mVideo.setCallback(this);
    }

    /**
     * Builds the source from a streaming URL derived from the video descriptor, while the preview
     * image path is still resolved through StorageUtilities; a null listener hides the fullscreen
     * button.
     */
    public void setVideoStream(FileDescriptor videoDescriptor, FileDescriptor previewDescriptor, OnClickListener fullscreenClickListener) {
        String videoPath = CuboUtilities.getVideoStreamingUrl(videoDescriptor);

        Log.d("setVideoStream","vivideoUrldeoPath: "+videoPath);
        Uri videoUri = Uri.parse(videoPath);
        mVideo.setSource(videoUri);
        mVideoPreview.setImageURI(Uri.parse(StorageUtilities.getUriPathFromFileDescriptor(previewDescriptor, getContext())));

        // Both the preview and the play button start playback, so tapping either overlay has the
        // same effect.
        mVideoPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        });
        mPlayButtonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        });

        // Visibility is set in both branches, so a later call with or without a listener updates a
        // button that an earlier call showed or hid.
        if(fullscreenClickListener != null){
            mFullscreenButton.setVisibility(View.VISIBLE);
            mFullscreenButton.setOnClickListener(fullscreenClickListener);
        }else{
            mFullscreenButton.setVisibility(View.GONE);
        }

        mIsVideoSet = true;
    }

    /**
     * Works like setVideoStream, except that the video URI is a path resolved from the descriptor
     * by StorageUtilities rather than a streaming URL.
     */
    public void setVideo(FileDescriptor videoDescriptor, FileDescriptor previewDescriptor, OnClickListener fullscreenClickListener){
        String videoPath = StorageUtilities.getUriPathFromFileDescriptor(videoDescriptor, getContext());

        Uri videoUri = Uri.parse(videoPath);

        mVideo.setSource(videoUri);
        Log.d("setVideo","videoPath: "+videoPath);
        Log.d("setVideo","videoPath from videoUri: "+videoUri.getPath());
        mVideoPreview.setImageURI(Uri.parse(StorageUtilities.getUriPathFromFileDescriptor(previewDescriptor, getContext())));

        mVideoPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        });
        mPlayButtonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        });

        if(fullscreenClickListener != null){
            mFullscreenButton.setVisibility(View.VISIBLE);
            mFullscreenButton.setOnClickListener(fullscreenClickListener);
        }else{
            mFullscreenButton.setVisibility(View.GONE);
        }

        mIsVideoSet = true;
    }

    /**
     * Hides both overlays before starting, so the player surface is visible when playback begins;
     * nothing in this class shows them again afterwards.
     */
    private void startVideo(){
        mVideoPreview.setVisibility(GONE);
        mPlayButtonImage.setVisibility(GONE);
        mVideo.start();
    }

    public void setCaption(CharSequence caption) {
        mCaption.setText(caption);
    }

    public int getVideoPosition ()
    {
        return mVideo.getCurrentPosition();
    }

    public void stopVideo ()
    {
        // Calls stop only while the player reports it is playing, so calls on an idle player are
        // skipped.
        if(mVideo.isPlaying())
            mVideo.stop();
    }

    /**
     * Player events such as errors or completion are received but ignored, so the view keeps its
     * current state when they fire.
     */
    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {

    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onStarted(EasyVideoPlayer player) {

    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }
}
