package it.nornevel.cubo.interfaces;

import android.view.View;

/**
 * Callback used to inform that the focus moved on a certain InfoBox.
 */
public interface InfoBoxCallback
{
    /**
     * Receives the view of the box that just gained focus.
     */
    void focusOnBox(View boxView);
}
