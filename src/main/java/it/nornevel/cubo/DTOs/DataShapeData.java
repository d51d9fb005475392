/*
 * Bundles an artwork with its emotion and an optional alternate title. Setting that title also
 * marks the record as an exhibition data shape.
 */
package it.nornevel.cubo.DTOs;

import it.nornevel.cubo.api.models.Artwork;
import it.nornevel.cubo.api.models.ArtworkEmotion;

public class DataShapeData {

    private ArtworkEmotion emotion;
    private Artwork artwork;
    /**
     * Starts false and changes only through setAlternateTitle.
     */
    private boolean isExhibitionDataShape = false;
    private String alternateTitle = "";

    public ArtworkEmotion getEmotion() {
        return emotion;
    }

    public void setEmotion(ArtworkEmotion emotion) {
        this.emotion = emotion;
    }

    public Artwork getArtwork() {
        return artwork;
    }

    public void setArtwork(Artwork artwork) {
        this.artwork = artwork;
    }

    public boolean isExhibitionDataShape() {
        return isExhibitionDataShape;
    }

    public String getAlternateTitle() {
        return alternateTitle;
    }

    /**
     * The marking is one-way: nothing sets the flag back to false, so any call, even with an empty
     * title, leaves the record marked.
     */
    public void setAlternateTitle(String alternateTitle) {
        this.alternateTitle = alternateTitle;
        isExhibitionDataShape = true;
    }
}
