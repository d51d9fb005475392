/*
 * Shows the stored data shapes as a RecyclerView list. When enabled, the exhibition shape comes
 * first, followed by the artwork shapes ordered by artwork position. The adapter starts empty in
 * onCreateView. On each onResume a background task reads the shapes from UserSettings, and
 * onPostExecute replaces the adapter's items on the main thread. The adapter is given the host
 * activity as its listener, and onAttach requires that host to implement
 * OnDataShapesListInteractionListener.
 */
package it.nornevel.cubo.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nornevel.cubo.DTOs.ArtworksDataShapes;
import it.nornevel.cubo.DTOs.DataShapeData;
import it.nornevel.cubo.R;
import it.nornevel.cubo.adapters.DataShapeAdapter;
import it.nornevel.cubo.utilities.UserSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p>
 * Activities containing this fragment MUST implement the {@link OnDataShapesListInteractionListener}
 * interface.
 */
public class DataShapesListFragment extends Fragment {

    private static final String TAG = "DataShapesListFragment";

    /**
     * A static flag set from outside this class. Every instance reads it again each time it loads
     * the list.
     */
    public static boolean SHOW_EXHIBITION_DATA_SHAPE;

    /**
     * Set in onAttach and cleared in onDetach. onAttach runs before onCreateView, so the adapter
     * receives the host as its listener.
     */
    private OnDataShapesListInteractionListener mListener;
    private DataShapeAdapter mAdapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DataShapesListFragment() {
    }

    public static DataShapesListFragment newInstance() {
        return new DataShapesListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_data_shapes_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // The adapter is created only when the inflated root is itself a RecyclerView;
            // otherwise mAdapter stays null.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            mAdapter = new DataShapeAdapter(new ArrayList<DataShapeData>(), mListener);
            recyclerView.setAdapter(mAdapter);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDataShapesListInteractionListener) {
            mListener = (OnDataShapesListInteractionListener) context;
        } else {
            // A host that does not implement the interface fails as soon as the fragment attaches.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new task starts on every resume, so the list is rebuilt from UserSettings each time
        // the fragment returns.
        new GetDataShapesList().execute();
    }

    private class GetDataShapesList extends AsyncTask<Void, Void, List<DataShapeData>> {

        @Override
        protected List<DataShapeData> doInBackground(Void... params) {
            List<DataShapeData> shapes = new ArrayList<>();

            // Add exhibition data shape to the top
            if (SHOW_EXHIBITION_DATA_SHAPE && UserSettings.getInstance(getContext()).getExhibitionDataShape() != null) {
                shapes.add(UserSettings.getInstance(getContext()).getExhibitionDataShape().getDataShapeData());
            }

            // Get artworks data shapes
            List<DataShapeData> artworkShapes = new ArrayList<>();
            ArtworksDataShapes artworksDataShapes = UserSettings.getInstance(getContext()).getArtworkGeneralDataShapes();
            if (artworksDataShapes != null) {
                // The order of the values returned here does not matter, because the sort below
                // sets the final order.
                artworkShapes.addAll(artworksDataShapes.getDataShapes().values());
            }

            // Sort items based on Artwork position
            Collections.sort(artworkShapes, new Comparator<DataShapeData>() {
                @Override
                public int compare(DataShapeData o1, DataShapeData o2) {
                    return o1.getArtwork().getPosition().compareTo(o2.getArtwork().getPosition());
                }
            });
            shapes.addAll(artworkShapes);

            return shapes;
        }

        @Override
        protected void onPostExecute(List<DataShapeData> dataShapes) {
            // This runs on the main thread, where the adapter backing the list may be changed.
            mAdapter.replaceItems(dataShapes);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnDataShapesListInteractionListener {
        void onListInteraction(DataShapeData item);
    }
}
