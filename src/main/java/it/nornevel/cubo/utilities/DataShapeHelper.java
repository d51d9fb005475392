/*
 * Static helpers that make bitmaps for data shapes, all scaled to the fixed WIDTH by HEIGHT size,
 * and show them in an ImageView. One artwork is held in shared static state through setArtwork.
 * getBitmapFromStaticArtwork loads that artwork's image through StorageUtilities and the content
 * resolver.
 */
package it.nornevel.cubo.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import it.nornevel.cubo.api.models.Artwork;

import java.io.IOException;

/**
 * Data Shape general helper used to handle a couple operations generic to all DataShapes.
 */
public class DataShapeHelper {

    // constants
    public static final int POPULATION  = 2000;
    public static final int TAIL_LEN    = 60;
    /**
     * Target pixel size for every bitmap scaled here; images with another aspect ratio are
     * stretched to 800×800.
     */
    public static final int WIDTH       = 800; // Size in pixels
    public static final int HEIGHT      = 800; // Size in pixels

    public static final int MAX_FRAMES  = 240;

    // Fields
    private static Artwork mArtwork;

    // Methods

    public static void switchDataShapeViewWithBitmap(int imageViewId, Bitmap bitmap, Activity activity)
    {
        // The id must refer to an ImageView in the activity's layout, or the cast fails; the view
        // is made visible only after its bitmap is set.
        ImageView imageView = (ImageView) activity.findViewById(imageViewId);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
    }

    public static Bitmap loadAndResizeBitmapFromResourceId(Resources resources,int id)
    {
        Bitmap bmImg = BitmapFactory.decodeResource(resources,id);
        // Filtering is off, so the scaling uses nearest-neighbor sampling.
        Bitmap scaled = Bitmap.createScaledBitmap(bmImg, WIDTH, HEIGHT, false);

        return scaled;
    }

    private static Bitmap getBitmapFromArtwork(Context context, Artwork artwork)
    {
        if (artwork == null)
            return null;

        // Stays null when loading throws IOException, so the caller gets null in that case.
        Bitmap bitmap = null;
        String artworkUri = StorageUtilities.
                getUriPathFromFileDescriptor(artwork.getImage(),
                context);

        try
        {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                    Uri.parse(artworkUri));
            bitmap = Bitmap.createScaledBitmap(bitmap,WIDTH, HEIGHT, false);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap getBitmapFromStaticArtwork(Context context)
    {
        // Returns null until setArtwork has stored a non-null artwork.
        return getBitmapFromArtwork(context, DataShapeHelper.mArtwork);
    }

    public static Artwork getArtwork()
    {
        return mArtwork;
    }

    public static void setArtwork(Artwork artwork)
    {
        DataShapeHelper.mArtwork = artwork;
    }
}
