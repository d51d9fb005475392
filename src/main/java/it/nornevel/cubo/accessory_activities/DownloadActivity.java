package it.nornevel.cubo.accessory_activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.nornevel.cubo.BuildConfig;
import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.activites.MainActivity;
import it.nornevel.cubo.activites.MultiExhibitionMainActivity;
import it.nornevel.cubo.utilities.CuboUtilities;

/**
 * Downloads the exhibitions, their media, data shapes, art spaces and settings, then replaces
 * itself with the home screen; when nothing could be loaded it tells the user and stays.
 */
public class DownloadActivity extends CuboBaseActivity {

    private static final String TAG = "DownloadActivity";

    private ProgressBar mProgressBar;
    private TextView mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        hideTitle();
        hideFilterIcon();
        hideMenuCancelIcon();

        mProgressBar = findViewById(R.id.download_progressBar);
        mMessage = findViewById(R.id.download_message);

        new DownloadResourcesTask().execute();
    }

    private void openHomeActivity() {
        // The build flag decides the home screen: the multi-exhibition one or the
        // single-exhibition one.
        Intent intent = new Intent(this, BuildConfig.IS_MULTI_EXHIBITION ? MultiExhibitionMainActivity.class : MainActivity.class);
        startActivity(intent);
        // Finished so that Back from the home screen does not return here.
        finish();
    }

    /**
     * downloadResources blocks on the network, so it runs off the main thread.
     */
    private class DownloadResourcesTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The progress bar is handed over so the download can advance it while it runs.
                return CuboUtilities.downloadResources(DownloadActivity.this, mProgressBar);
            } catch (Exception e) {
                Log.e(TAG, "Download failed", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            // Runs on the main thread, so the views can be touched here.
            if (downloaded) {
                openHomeActivity();
            } else {
                // The page stays open with the message; nothing here starts the download again.
                mMessage.setText(R.string.download_error);
            }
        }
    }
}
