package it.nornevel.cubo.utilities;

import android.content.Context;
import android.util.Log;

import it.nornevel.cubo.DTOs.ImageDimensionsDTO;
import it.nornevel.cubo.DTOs.OperaListItem;
import it.nornevel.cubo.api.models.Artist;
import it.nornevel.cubo.api.models.Artwork;
import it.nornevel.cubo.api.models.Exhibition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Utility class used to cache the artwork list related to the current exhibition.
 */
public class ArtworkListHelper {

    // Constants
    private static final String TAG = ArtworkListHelper.class.getSimpleName();
    
    // Fields
    private static ArrayList<OperaListItem> mArtworkList = new ArrayList<>();
    
    // Methods

    /**
     * Initializes the ArrayList keeping track of the artworks' data.
     * @param exhibition Exhibition object keeping track of the current exhibition.
     * @param context Context.
     */
    public static void initArtworks(Exhibition exhibition, Context context)
    {
        // Clears the list
        mArtworkList = new ArrayList<>();
        // Iterates over artists
        for (int currentArtistIndex = 0; currentArtistIndex < exhibition.getArtists().size();
             currentArtistIndex++) {
            // Artist and artwork indexes are stored in each item so it can be traced back to the
            // exhibition model.
            final Artist artist = exhibition.getArtists().get(currentArtistIndex);
            // Iterates over artworks
            for (int currentArtworkIndex = 0; currentArtworkIndex < artist.getArtworks().size();
                 currentArtworkIndex++) {
                final Artwork artwork = artist.getArtworks().get(currentArtworkIndex);
                // The same URI is used both to measure the image and, later, to display it.
                String url = StorageUtilities.getUriPathFromFileDescriptor(artwork.getImage(),
                        context);
                // Fetches the artwork's dimensions
                ImageDimensionsDTO dimensions = StorageUtilities.getAssetImageDimesions(
                        context, url);
                // Check on returned data
                if (dimensions == null)
                {
                    Log.w(TAG, "There was an error opening image file! Skipping artwork");
                    // An artwork whose image cannot be measured is left out of the list
                    // completely.
                    continue;
                }
                // Creates the OperaListItem
                OperaListItem operaListItem = new OperaListItem(artwork.getPosition(), 
                        artwork.getName(), artist.getId(), url, dimensions.getWidth(),
                        dimensions.getHeight(), currentArtistIndex, currentArtworkIndex);
                // The list is re-sorted after every insertion, so it is kept ordered while it is
                // being built.
                mArtworkList.add(operaListItem);
                // Ensures the items are properly sorted
                Collections.sort(mArtworkList, new Comparator<OperaListItem>()
                {
                    @Override
                    public int compare(OperaListItem object1, OperaListItem object2)
                    {
                        return Integer.valueOf(object1.getAuthorID()).
                                compareTo(object2.getAuthorID());
                    }
                });

                // Collections.sort is stable, so sorting by author first and then by number leaves
                // items ordered by number, with author ID breaking ties. For example, numbers 2,
                // 1, 1 from authors 5, 7, 3 end up as 1(3), 1(7), 2(5).
                Collections.sort(mArtworkList, new Comparator<OperaListItem>()
                {
                    @Override
                    public int compare(OperaListItem object1, OperaListItem object2)
                    {
                        return Integer.valueOf(object1.getNumber()).
                                compareTo(object2.getNumber());
                    }
                });
            }
        }
    }
    
    /**
     * Retrieves the ArrayList containing the OperaListItem-s related to the current exhibition.
     * @return ArrayList of the OperaListItem-s.
     */
    public static ArrayList<OperaListItem> getArtworkList()
    {
        // Hands back the live static list, not a copy; initArtworks later replaces the reference
        // instead of changing this list.
        return mArtworkList;
    }
    
}
