/*
 * Listens to an embedded YouTube player and reacts to its state and full-screen changes. On a
 * state change it makes a panel view inside the custom player UI transparent for playing, paused,
 * cued and buffering states. It then forwards the state to each registered LiveVideoListener in
 * registration order. The full-screen callbacks resize the custom UI view: match-parent height on
 * entry, wrap-content on exit, and width always match-parent.
 */
package it.nornevel.cubo.utilities;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import it.nornevel.cubo.R;
import it.nornevel.cubo.listeners.LiveVideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Ui controller for the embedded YouTubePlayer.
 */
public class CustomPlayerUiController
        extends AbstractYouTubePlayerListener
        implements YouTubePlayerFullScreenListener
{

    // Constants
    private static final String TAG = CustomPlayerUiController.class.getSimpleName();

    // Fields
    private List<LiveVideoListener> listeners = new ArrayList<>();
    /**
     * Used only to resolve the transparent color for the panel background.
     */
    private final Context context;
    /**
     * The view whose layout params the full-screen callbacks rewrite.
     */
    private final View playerUi;
    /**
     * Looked up by id inside the custom UI; onStateChange dereferences it, so that layout must
     * contain R.id.panel.
     */
    private View panel;

    private boolean playerIsShowing = false;

    // Lifecycle

    public CustomPlayerUiController(Context context, View customPlayerUi,
                                    YouTubePlayer youTubePlayer, YouTubePlayerView youTubePlayerView)
    {
        playerUi = customPlayerUi;
        this.context = context;

        youTubePlayer.addListener(new YouTubePlayerTracker());
        initViews(customPlayerUi);

    }

    // Methods

    public void addObserver(LiveVideoListener o)
    {
        // Duplicates are kept, so an observer added twice is notified twice per state;
        // removeObserver removes one occurrence.
        listeners.add(o);
    }

    public void removeObserver(LiveVideoListener observer)
    {
        listeners.remove(observer);
    }

    private void initViews(View view)
    {
        Log.d(TAG, "initViews");
        panel = view.findViewById(R.id.panel);
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer)
    {
        Log.d(TAG, "onReady called");
    }

    @Override
    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second)
    {
    }

    @Override
    public void onVideoDuration(YouTubePlayer youTubePlayer, float duration)
    {
    }

    @Override
    public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float loadedFraction)
    {
        super.onVideoLoadedFraction(youTubePlayer, loadedFraction);

    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state)
    {
        Log.d(TAG, "onStateChanged: " + state);

        // Both branches set the same transparent color; any other state leaves the previous
        // background in place.
        if (state == PlayerConstants.PlayerState.PLAYING
                || state == PlayerConstants.PlayerState.PAUSED
                || state == PlayerConstants.PlayerState.VIDEO_CUED)
        {
            panel.setBackgroundColor(ContextCompat.getColor(context,
                    android.R.color.transparent));
        }
        else if (state == PlayerConstants.PlayerState.BUFFERING)
        {
            panel.setBackgroundColor(ContextCompat.getColor(context,
                    android.R.color.transparent));
        }

        // Observers are notified after the panel update, for every state, including those that
        // skip it. Adding or removing observers from inside a callback would break this for-each
        // iteration.
        for (LiveVideoListener l : listeners)
        {
            l.onStateChanged(state);
        }
    }

    @Override
    public void onYouTubePlayerEnterFullScreen()
    {
        // Reuses the view's existing layout params, which exist once it has a parent, and
        // reassigns them so the new size is applied.
        ViewGroup.LayoutParams layoutParams = playerUi.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        playerUi.setLayoutParams(layoutParams);
    }

    @Override
    public void onYouTubePlayerExitFullScreen()
    {
        ViewGroup.LayoutParams layoutParams = playerUi.getLayoutParams();
        // Restores the normal size: the height follows the content and the width still fills the
        // parent.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        playerUi.setLayoutParams(layoutParams);
    }


}
