package it.nornevel.cubo.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nornevel.cubo.DTOs.OperaListItem;
import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.adapters.OperaAdapter;
import it.nornevel.cubo.utilities.ArtworkListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class OpereListFragment extends Fragment
{

    // Constants
    private static final String TAG = "OpereListFragment";

    // Fields
    private OnListFragmentInteractionListener mListener;
    private OperaAdapter mAdapter;

    // Lifecycle

    /**
     * Mandatory no-arg constructor for instantiating the fragment.
     */
    public OpereListFragment()
    {
    }

    /**
     * Returns a fresh fragment with no arguments; the artwork list is read from ArtworkListHelper
     * rather than passed in.
     */
    public static OpereListFragment newInstance()
    {
        return new OpereListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The load starts here, before any view exists, so the task can finish before onCreateView
        // has built mAdapter.
        super.onCreate(savedInstanceState);
        // load the artworks' list
        new GetOperaListItem().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The adapter is only set up when the inflated root is itself a RecyclerView; with any
        // other root, mAdapter stays null.
        View view = inflater.inflate(R.layout.fragment_opera_list, container, false);

        // Set the mAdapter
        if (view instanceof RecyclerView)
        {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The adapter starts empty and gets the current listener, so onAttach must run before
            // this for clicks to reach the activity.
            this.mAdapter = new OperaAdapter(new ArrayList<>(), mListener);
            recyclerView.setAdapter(mAdapter);
        }
        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host that does not implement the listener is only logged, not rejected, and mListener
        // stays null.
        if (context instanceof OnListFragmentInteractionListener)
        {
            mListener = (OnListFragmentInteractionListener) context;
        }
        else
        {
            Log.w(TAG, context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity once detached.
        mListener = null;
    }

    // Methods

    private CuboBaseActivity getCuboActivity()
    {
        // The cast fails at runtime if the host activity is not a CuboBaseActivity.
        return ((CuboBaseActivity) getActivity());
    }

    // Nested types

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener
    {
        void onListFragmentInteraction(OperaListItem item);
    }

    /**
     * Private AsyncTask used to retrieve the artworks' list related to the current exhibition.
     */
    private class GetOperaListItem extends AsyncTask<Void, Void, List<OperaListItem>>
    {

        @Override
        protected List<OperaListItem> doInBackground(Void... params)
        {
            // Reads the shared static list, which is empty until ArtworkListHelper.initArtworks
            // has run.
            List<OperaListItem> tempList = ArtworkListHelper.getArtworkList();

            // Removes duplicate artworks
            List<OperaListItem> finalList = new ArrayList<>();
            // Duplicates are found with contains, so equality depends on OperaListItem.equals, and
            // the loop is quadratic: 100 items means up to about 5000 comparisons. The first
            // occurrence is kept and order is preserved.
            for (OperaListItem string : tempList)
            {
                if (!finalList.contains(string))
                {
                    finalList.add(string);
                }
            }
            return finalList;
        }

        @Override
        protected void onPostExecute(List<OperaListItem> result)
        {
            // Runs on the main thread; needs mAdapter to already exist, which holds only if
            // onCreateView built it first.
            mAdapter.addItems(result);
        }
    }
}
