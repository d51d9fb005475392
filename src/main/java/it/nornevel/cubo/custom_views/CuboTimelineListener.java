package it.nornevel.cubo.custom_views;

/**
 * Receives the year of an event selected by a click on an icon or by a drag that snaps to it.
 */
public interface CuboTimelineListener {

    /**
     * Called when an event is selected
     *
     * @param eventYear The event's year
     */
    public void onEventSelected(int eventYear);

}
