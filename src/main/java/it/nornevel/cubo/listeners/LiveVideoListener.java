/*
 * Observer that receives each YouTube player state forwarded by CustomPlayerUiController.
 */
package it.nornevel.cubo.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

public interface LiveVideoListener
{
    void onStateChanged(PlayerConstants.PlayerState state);
}
