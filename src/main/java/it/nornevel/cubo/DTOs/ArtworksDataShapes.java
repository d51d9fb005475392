/*
 * Keeps a table of data-shape records keyed by integer, and can log each key next to the name of
 * that record's artwork.
 */
package it.nornevel.cubo.DTOs;

import android.util.Log;

import java.util.Hashtable;
import java.util.Map;

public class ArtworksDataShapes {

    private Hashtable<Integer, DataShapeData> dataShapes;

    public Hashtable<Integer, DataShapeData> getDataShapes() {
        return dataShapes;
    }

    public void setDataShapes(Hashtable<Integer, DataShapeData> dataShapes) {
        this.dataShapes = dataShapes;
    }

    /**
     * Writes one debug line per entry, in the form key:artwork name; it throws if the table was
     * never set or if a record's artwork is null.
     */
    public void printDataShapes() {
        for (Map.Entry artworkDataShape : dataShapes.entrySet()) {
            Log.d("ArtworksDataShapes", artworkDataShape.getKey().toString() + ":" +
                    ((DataShapeData)artworkDataShape.getValue()).getArtwork().getName()
            );
        }
    }
}
