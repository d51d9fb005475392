/*
 * Loads an image from a URL on a background thread, resized and center-cropped to 800 by 800, then
 * blurs it into an ImageView on the main thread. Callers pass three arguments to execute() in this
 * order: the URL string, the target ImageView and a Context. doInBackground stores the view, the
 * context and the loaded bitmap in fields, and onPostExecute reads them.
 */
package it.nornevel.cubo.async_tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import at.favre.lib.dali.Dali;

import com.squareup.picasso.Picasso;

import java.io.IOException;

public class BlurImage extends AsyncTask<Object, Boolean, Boolean>
{
    private Bitmap mImageSource;

    private ImageView mImageView;

    private Context mContext;

    @Override
    protected Boolean doInBackground(Object... params)
    {
        // The casts depend on that argument order; a value of the wrong type throws
        // ClassCastException on the worker thread.
        final String url = (String) params[0];
        mImageView = (ImageView) params[1];
        mContext = (Context) params[2];

        try {
            // Picasso's get() loads synchronously, so it can be called here only because
            // doInBackground runs off the main thread; an IOException ends the task with false.
            mImageSource = Picasso.with(mContext)
                                  .load(url)
                                  .resize(800, 800)
                                  .centerCrop()
                                  .get();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // The blur runs only after a successful load; with downScale(4) the 800 by 800 source is
        // blurred at 200 by 200, and reScale() restores its size.
        if(success) {
            Dali.create(mContext)
                .load(mImageSource)
                .blurRadius(25)
                .brightness(0.1f)
                .downScale(4)
                .concurrent()
                .reScale()
                .into(mImageView);
        }
        else Log.w("BlurImage", "Error blurring image");

        // Clears the Context reference once the result is handled, so the finished task no longer
        // holds it.
        mContext = null;
    }
}
