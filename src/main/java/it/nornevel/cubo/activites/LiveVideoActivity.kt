/*
 * Plays one live stream, taken from the selected exhibition's streaming settings, in an embedded
 * YouTube player that is rotated and starts muted behind an opaque cover and spinner. onCreate
 * builds the screen, and initYouTubePlayerView loads the video once the player is ready. onResume
 * plays it, and after the configured loading time it unmutes the video and fades the cover out.
 * onPause waits one second, then pauses, mutes and brings the cover back. One main-looper handler
 * carries both delayed actions, so each of these lifecycle callbacks clears it first to drop
 * whatever is still pending.
 */
package it.nornevel.cubo.activites

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.startup.AppInitializer

import com.github.rongi.rotate_layout.layout.RotateLayout
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import it.nornevel.cubo.R
import it.nornevel.cubo.abstract_classes.CuboBaseActivity
import it.nornevel.cubo.listeners.LiveVideoListener
import it.nornevel.cubo.utilities.CuboUtilities
import it.nornevel.cubo.utilities.CustomPlayerUiController

import net.danlew.android.joda.JodaTimeInitializer

class LiveVideoActivity :  CuboBaseActivity(), LiveVideoListener {

    private var rotateLayout: RotateLayout? = null

    /**
     * Assigned in onCreate before initYouTubePlayerView runs; the lifecycle callbacks and
     * onDestroy all rely on it being set by then.
     */
    lateinit var youTubePlayerView : YouTubePlayerView

    /**
     * Bound to the main looper, so the delayed unmute and pause run on the UI thread, where they
     * can touch views.
     */
    private val handler by lazy { Handler(mainLooper) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppInitializer.getInstance(this).initializeComponent(JodaTimeInitializer::class.java)

        setContentView(R.layout.activity_live_video)

        addMenuToRootView()

        setActionBarTitle("")
        setBlurBackground()

        // Returning true consumes every touch that lands on the cover, so taps stop there instead
        // of reaching the views beneath it.
        findViewById<View>(R.id.cover_view).setOnTouchListener { _, _ -> true }

        if (getSelectedExhibitionSettings().streaming.info?.visible == true) {
            showFilterIconAsInfo()
        } else {
            hideFilterIcon()
        }


        registerListenrToTopLeftActinBarButton {
            openAboutLiveVideoActivity()
        }

        youTubePlayerView = findViewById(R.id.youtube_player_view)

        rotateLayout = findViewById(R.id.live_video_rotating_layout)
        val recIcon = findViewById<ImageView>(R.id.live_video_rec_icon)

        // With REVERSE and INFINITE, each cycle fades in over 350 ms and back out over 350 ms, so
        // the icon blinks about every 700 ms for as long as it is shown.
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 350 //You can manage the time of the blink with this parameter
        anim.startOffset = 50
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        if (getSelectedExhibitionSettings().streaming?.isLiveGif == true) {
            recIcon.startAnimation(anim)
        } else {
            recIcon.visibility = View.GONE
        }

        initYouTubePlayerView()
    }

    private fun initYouTubePlayerView() {
        val videoId = getSelectedExhibitionSettings().streaming.urlId

        val rotationAngle = getSelectedExhibitionSettings().streaming.rotationAngle
        Log.d(TAG, "Detected rotation angle: $rotationAngle")
        Log.d(TAG, "Screen size: ${CuboUtilities.getScreenSize(this)}")
        // Turns the layout the opposite way to the configured angle: 90 becomes 270, and 0 becomes
        // 360, which draws the same as no rotation.
        rotateLayout?.angle = 360 - rotationAngle

        Log.d(TAG, "Video ID:$videoId")

        // controls(0) hides the player's own controls, leaving only the custom UI inflated below.
        val options = IFramePlayerOptions.Builder()
            .controls(0)
            .rel(0)
            .ivLoadPolicy(1)
            .ccLoadPolicy(1)
            .build()

        // Registering the view as an observer lets it follow this activity's lifecycle.
        lifecycle.addObserver(youTubePlayerView)

        // using custom ui
        val customPlayerUi = youTubePlayerView.inflateCustomPlayerUi(R.layout.custom_live_player_layout)

        youTubePlayerView.initialize(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {

                // Built only once the player reports ready, because the controller needs the live
                // YouTubePlayer instance.
                val customPlayerUiController = CustomPlayerUiController(
                    this@LiveVideoActivity,
                    customPlayerUi,
                    youTubePlayer,
                    youTubePlayerView
                )

                // The activity receives state changes from the controller through onStateChanged,
                // which ignores them.
                customPlayerUiController.addObserver(this@LiveVideoActivity)

                youTubePlayer.addListener(customPlayerUiController)

                youTubePlayerView.addFullScreenListener(customPlayerUiController)
                // load video id
                youTubePlayer.loadOrCueVideo(
                    lifecycle,
                    videoId,
                    0.0f
                )
                // The video starts silent; only the delayed step in playVideo raises the volume to
                // 100 and unmutes it.
                youTubePlayer.setVolume(0)

            }
        }, true, options)
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
        // Pausing is deferred by one second; a pending unmute is dropped, and onResume drops the
        // pause when the activity comes back sooner.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(
            {
                pauseVideo()
            }, 1000
        )

    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        handler.removeCallbacksAndMessages(null)
        playVideo()
    }

    private fun playVideo() {
        Log.d(TAG, "playVideo")
        youTubePlayerView.visibility = View.VISIBLE
        // The callback waits until the player is ready, so an onResume that arrives before onReady
        // still starts playback later.
        youTubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                youTubePlayer.play()
                // The delay is loadingTimeSeconds times 1000 ms, for example 3 gives 3000 ms. The
                // cover stays opaque and the sound stays off until this runs.
                handler.postDelayed(
                    {
                        youTubePlayer.setVolume(100)
                        youTubePlayer.unMute()
                        showVideo()
                    },
                    (getSelectedExhibitionSettings().streaming.loadingTimeSeconds * 1000).toLong()
                )

            }
        })
    }

    private fun pauseVideo() {
        youTubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                youTubePlayer.pause()
                youTubePlayer.setVolume(0)
                hideVideo()
            }
        })
    }

    private fun hideVideo() {
        // Sets alpha directly with no animation, so the cover and spinner turn fully opaque at
        // once when playback pauses.
        findViewById<View>(R.id.cover_view).alpha = 1.0f
        findViewById<ProgressBar>(R.id.loading_view).alpha = 1.0f
    }

    private fun showVideo() {
        val coverView = findViewById<View>(R.id.cover_view)
        val progressBar = findViewById<ProgressBar>(R.id.loading_view)
        // One animation is shared by both views. AlphaAnimation does not keep its end state, so
        // onAnimationEnd sets alpha to 0 to keep them hidden.
        val animation = AlphaAnimation(1.0f, 0.0f)
        animation.duration = 1000
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                coverView.alpha = 0.0f
                progressBar.alpha = 0.0f
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        coverView.startAnimation(animation)
        progressBar.startAnimation(animation)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player when the activity is destroyed.
        youTubePlayerView.release()
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    override fun onStateChanged(state: PlayerConstants.PlayerState) {

    }

    companion object {
        private const val TAG = "LiveVideoActivity"
    }
}
