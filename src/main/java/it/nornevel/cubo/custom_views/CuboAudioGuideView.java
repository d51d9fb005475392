/*
 * Shows an audio guide as a tappable icon with a circular progress ring, and plays its file
 * through a MediaPlayer. A tap toggles play and pause, a long tap stops and rewinds, and a posted
 * runnable refreshes the ring while playback runs. The proximity sensor switches the output stream
 * of a playing guide: near moves it to the voice-call stream and far moves it back to music. Each
 * switch rebuilds the player through initMediaPlayer, which saves the position and play state for
 * onPrepared to restore. Detaching releases the player and attaching builds it again.
 */
package it.nornevel.cubo.custom_views;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.lzyzsd.circleprogress.DonutProgress;

import it.nornevel.cubo.R;
import it.nornevel.cubo.api.models.FileDescriptor;
import it.nornevel.cubo.utilities.StorageUtilities;

import java.io.IOException;

public class CuboAudioGuideView extends RelativeLayout implements View.OnClickListener,
        View.OnLongClickListener, SensorEventListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

	private static final String TAG = CuboAudioGuideView.class.getSimpleName();

	private FileDescriptor 	mAudioGuideFileDescriptor;
	private String	mAudioFilePath;
	private ImageView mAudioGuideImage;
	private DonutProgress mAudioProgress;
	private boolean mUpdateProgress = false;
	/**
	 * Half-width of the proximity band counted as near, so readings from -4 to 4 are near;
	 * onAccuracyChanged overwrites it with the reported accuracy.
	 */
	private int mSensorSensivity = 4; // STANDARD SENSIVITY
	private MediaPlayer mMediaPlayer;
	private SensorManager mSensorManager;
	
	private Runnable mUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			// Percent of the track played: at 30000 ms of a 120000 ms track, 30000 × (100/120000)
			// = 25. The runnable reposts itself every 500 ms until mUpdateProgress is cleared, so
			// pausing alone keeps it running.
			float val = mMediaPlayer.getCurrentPosition() * (100.0f / mMediaPlayer.getDuration());
			mAudioProgress.setProgress((int) val);
			if(mUpdateProgress)
				postDelayed(mUpdateRunnable, 500);
		}
	};

	/**
	 * Set when a rebuilt player must resume once it is prepared; onPrepared clears it.
	 */
	private boolean mPlayerHasToStart = false;
	private int mMediaPlayerLastPosition = 0;
	private int mMediaPlayerStreamType = AudioManager.STREAM_MUSIC;
	/**
	 * True from the end of initMediaPlayer until onPrepared, so proximity events during a rebuild
	 * are ignored.
	 */
	private boolean mPlayerIsPreparing = false;

	public CuboAudioGuideView(Context context) {
		super(context);
		init(null, 0);
	}

	public CuboAudioGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public CuboAudioGuideView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {

		inflate(getContext(), R.layout.sample_cubo_audio_guide_view, this);

		mAudioGuideImage = (ImageView) findViewById(R.id.audioGuide_icon_image);
		mAudioProgress = (DonutProgress) findViewById(R.id.audioGuide_progress);

		// Click listeners on the whole view
		setOnClickListener(this);
		setOnLongClickListener(this);
		mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onClick(View v) {

		// Taps do nothing until setAudioGuideFileDescriptor has built a player, or after a load
		// failure cleared the descriptor.
		if(mAudioGuideFileDescriptor != null) {
			if(mMediaPlayer.isPlaying()) {
				pausePlaying();
			}
			else {
				startPlaying();
			}
		}
	}

	private void pausePlaying() {
		mMediaPlayer.pause();
		updateIcon();
	}

	private void startPlaying() {
		mUpdateProgress = true;
		post(mUpdateRunnable);
		mMediaPlayer.start();
		updateIcon();
	}

	private void stopPlaying() {
		// Clearing the flag ends the progress loop after its next run, and seeking to 0 makes
		// updateIcon show the headphone icon.
		mUpdateProgress = false;
		mMediaPlayer.pause();
		mMediaPlayer.seekTo(0);
		updateIcon();
	}

	@Override
	public boolean onLongClick(View arg0) {

		// Re-setta il player in play mode
		if(isMediaPlayerPlaying()) {
			stopPlaying();
		}

		// Returning true consumes the long press, so the click handler does not also fire and
		// restart playback.
		return true;
	}

	private void updateIcon() {
		 // Three icon states: pause while playing, play when paused mid-track, headphone at
		 // position 0.
		 if(mMediaPlayer.isPlaying()) {
			mAudioGuideImage.setImageResource(R.drawable.audioguide_pause);
		 }
		else if(mMediaPlayer.getCurrentPosition() != 0)
			 mAudioGuideImage.setImageResource(R.drawable.audioguide_play);
		else {
			mAudioGuideImage.setImageResource(R.drawable.audioguide_headphone);
		}
	}

	public void setAudioGuideFileDescriptor(FileDescriptor audio) {
		mAudioGuideFileDescriptor = audio;
		mAudioFilePath = StorageUtilities.getFilePathFromFileDescriptor(audio, getContext());
		initMediaPlayer();
	}

	@Override
	public void onSensorChanged(SensorEvent arg0) {

		if (arg0.sensor.getType() == Sensor.TYPE_PROXIMITY)
		{
			// With the default threshold of 4, a reading of 0 counts as near and 5 as far.
			if(arg0.values[0] >= -mSensorSensivity && arg0.values[0] <= mSensorSensivity)
			{	//near
				// Switching happens only while audio plays on the other stream and no rebuild is
				// in progress, so repeated events don't stack up rebuilds.
				if(isMediaPlayerPlaying() && !mPlayerIsPreparing && mMediaPlayerStreamType != AudioManager.STREAM_VOICE_CALL) {
					initMediaPlayerWithNewStreamType(AudioManager.STREAM_VOICE_CALL);
				}
			}
			else
			{	//far
				if(isMediaPlayerPlaying() && !mPlayerIsPreparing && mMediaPlayerStreamType != AudioManager.STREAM_MUSIC) {
					initMediaPlayerWithNewStreamType(AudioManager.STREAM_MUSIC);
				}
			}
		}
	}
	private boolean isMediaPlayerPlaying() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

		if(sensor.getType() == Sensor.TYPE_PROXIMITY)
			mSensorSensivity = accuracy;
	}
	@Override
	public void onCompletion(MediaPlayer arg0) {

		stopPlaying();
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view attached again gets back the sensor listener and the player that detaching
		// released; registering the listener of init a second time changes nothing.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
		if(mAudioGuideFileDescriptor != null && mMediaPlayer == null) {
			initMediaPlayer();
		}
	}
	@Override
	protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    // Stops sensor callbacks once the view leaves the window; onAttachedToWindow registers
	    // the listener again.
	    mSensorManager.unregisterListener(this);
		// The progress loop is stopped before the player is released, because the runnable reads
		// from the player.
		mUpdateProgress = false;
		removeCallbacks(mUpdateRunnable);
		
		if(isMediaPlayerPlaying()) {
			mMediaPlayer.stop();
		}
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
			// Clearing the field lets onAttachedToWindow tell that a new player is needed.
			mMediaPlayer = null;
		}
	}
	private void initMediaPlayerWithNewStreamType(int streamType) {
		mMediaPlayerStreamType = streamType;
		initMediaPlayer();
	}
	private void initMediaPlayer() {
		if(isMediaPlayerPlaying()) {

			// Position and play state are saved before stop so that onPrepared can restore them on
			// the new player.
			mPlayerHasToStart = mMediaPlayer.isPlaying();
			mMediaPlayerLastPosition = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.stop();
		}
		// The player that is replaced is released.
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
		}

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(mMediaPlayerStreamType);

		// On the music stream the rebuilt player does not resume, so only a switch to the
		// voice-call stream continues playback.
		if(mMediaPlayerStreamType == AudioManager.STREAM_MUSIC)
			mPlayerHasToStart = false;

		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		try {
			if(mAudioFilePath != null)
			{
				mMediaPlayer.setDataSource(mAudioFilePath);
			}

			mMediaPlayer.prepare();
			mPlayerIsPreparing = true;
		}
		catch (IOException e) {
			e.printStackTrace();
			// Without its file the player cannot start, so clicks are ignored.
			mAudioGuideFileDescriptor = null;
		}
	}
	@Override
	public void onPrepared(MediaPlayer mp) {

		// Seeks to the position saved by the last rebuild of a playing player, which is 0 if there
		// has been none.
		mMediaPlayer.seekTo(mMediaPlayerLastPosition);

		if(mPlayerHasToStart) {
			mMediaPlayer.start();
			mPlayerHasToStart = false;
		}
		mPlayerIsPreparing = false;
		updateIcon();
	}
}
