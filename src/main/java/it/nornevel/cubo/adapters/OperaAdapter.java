/*
 * Shows OperaListItem entries as RecyclerView rows that alternate two layouts and tracks which
 * entries the user has opened. Each row and its image are sized from the item's dp dimensions.
 * onBindViewHolder builds fresh layout params for the image on every bind, aligns the image to the
 * start or end edge by row type, sets the row height by image orientation, and reads the visited
 * state from UserSettings to pick the diamond icon. A tap records the title as visited in
 * UserSettings, updates the icon at once and hands the item to the listener. addItems and
 * clearItems change the list passed to the constructor and notify RecyclerView.
 */
package it.nornevel.cubo.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import it.nornevel.cubo.DTOs.OperaListItem;
import it.nornevel.cubo.DTOs.OpereVisited;
import it.nornevel.cubo.R;
import it.nornevel.cubo.fragments.OpereListFragment;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.UserSettings;

import java.util.List;

public class OperaAdapter extends RecyclerView.Adapter<OperaAdapter.ViewHolder> {

    private static final int ODD=0;
    private static final int EVEN=1;

    //DP
    private static final int MAX_HEIGHT_ROW_HORIZONTAL = 240;
    /**
     * Row heights in dp: rows for vertical images are 270 dp tall, and all other rows use the 240
     * dp height above.
     */
    private static final int MAX_HEIGHT_ROW_VERTICAL = 270;
    /**
     * Image widths in dp above this threshold get a negative margin on their aligned side.
     */
    private static final int MAX_WIDHT_HORIZONTAL_IMAGE = 300;

    private final List<OperaListItem> mValues;
    private final OpereListFragment.OnListFragmentInteractionListener mListener;

    public OperaAdapter(List<OperaListItem> items, OpereListFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewHolder holder;


        // The type comes from getItemViewType: even positions are ODD and inflate the odd layout,
        // and odd positions are EVEN.
        switch(viewType){
            case EVEN:
                view = inflater.inflate(R.layout.fragment_opera_even, parent, false);
                holder = new ViewHolder(view);
                break;
            case ODD:
                view = inflater.inflate(R.layout.fragment_opera_odd, parent, false);
                holder = new ViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.fragment_opera_odd, parent, false);
                holder = new ViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mNumber.setText(String.valueOf(mValues.get(position).getNumber()));

        int paddingBetweenElementDP = 0;
        // Example: an item 360 dp wide gives 300 - 360 = -60 dp, which dpToPx converts into a
        // negative margin, so the image extends 60 dp past its aligned edge; items 300 dp wide or
        // narrower get no margin.
        boolean addExtra = holder.mItem.getImageWidth() > MAX_WIDHT_HORIZONTAL_IMAGE;

        if(addExtra){
            paddingBetweenElementDP = MAX_WIDHT_HORIZONTAL_IMAGE - holder.mItem.getImageWidth();
            paddingBetweenElementDP = CuboUtilities.dpToPx(holder.mView.getContext(), paddingBetweenElementDP);
        }

        //Creates the internal image container based on the image data
        int imageHeightPX = CuboUtilities.dpToPx(holder.mView.getContext(), holder.mItem.getImageHeight());
        int imageWidthPx = CuboUtilities.dpToPx(holder.mView.getContext(), holder.mItem.getImageWidth());

        Log.d("OperaAdapter", "Preparing image view in list DP [" + holder.mItem.getImageWidth() + "," + holder.mItem.getImageHeight() + "] PX [" + imageWidthPx + "," + imageHeightPX + "]");

        int viewType = getItemViewType(position);
        // Fresh params on each bind mean margins and rules from a recycled holder's previous item
        // are not carried over, and the += on the margin starts from 0.
        RelativeLayout.LayoutParams imageviewParams = new RelativeLayout.LayoutParams(imageWidthPx, imageHeightPX);
        imageviewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // ODD rows (positions 0, 2, 4) pin the image to the start edge and push the overflow past
        // it; EVEN rows do the same on the end edge.
        if(viewType == ODD){
            imageviewParams.addRule(RelativeLayout.ALIGN_PARENT_START);

            if(addExtra){
                imageviewParams.leftMargin += paddingBetweenElementDP;
            }
        }
        else{
            imageviewParams.addRule(RelativeLayout.ALIGN_PARENT_END);

            if(addExtra){
                imageviewParams.rightMargin += paddingBetweenElementDP;
            }
        }

        holder.mImage.setLayoutParams(imageviewParams);



        // resize uses the same pixel size as the layout params, so the decoded bitmap matches the
        // view.
        Picasso.with(holder.mView.getContext()).load(holder.mItem.getImageUrl()).resize(imageWidthPx, imageHeightPX).into(holder.mImage);
        holder.mTitle.setText(holder.mItem.getTitle());
        // The author field is hidden on every row.
        holder.mAuthor.setVisibility(View.GONE);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // The visited set is read, extended with this title and written back. Visited
                    // state is keyed by title, so entries with the same title share it.
                    OpereVisited opereVisited = UserSettings.getInstance(holder.mView.getContext()).getOpereVisited();
                    opereVisited.addOpera(holder.mItem.getTitle());
                    UserSettings.getInstance(holder.mView.getContext()).setOpereVisited(opereVisited);
                    // Sets the opened icon immediately so the row reflects the tap without waiting
                    // for a rebind.
                    holder.mDiamond.setImageResource(R.drawable.opera_card_opened);

                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });

        if(holder.mItem.isVerticalImage()){
           int bottomOffsetDP = 30;
           int offsetPX = CuboUtilities.dpToPx(holder.mView.getContext(), bottomOffsetDP);
           // Only vertical rows add the caption margin; a horizontal row sets it back to 0, as a
           // recycled holder may come from a vertical row.
           RelativeLayout.LayoutParams captionLayour = (RelativeLayout.LayoutParams)holder.mCaptionContainer.getLayoutParams();
           captionLayour.bottomMargin = 0;
           captionLayour.bottomMargin += offsetPX;

           // Replaces the row's own layout params with full width and a fixed 270 dp height.
           int verticalHeight = CuboUtilities.dpToPx(holder.mView.getContext(), MAX_HEIGHT_ROW_VERTICAL);
           RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, verticalHeight);
           holder.mView.setLayoutParams(params);
        }else{
            ((RelativeLayout.LayoutParams) holder.mCaptionContainer.getLayoutParams()).bottomMargin = 0;
            // Non-vertical rows use the fixed 240 dp height and no caption offset.
            int fixedHeight = CuboUtilities.dpToPx(holder.mView.getContext(), MAX_HEIGHT_ROW_HORIZONTAL);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, fixedHeight);
            holder.mView.setLayoutParams(params);
        }

        // The visited state is read again on every bind, so a recycled holder shows the current
        // item's state rather than the previous item's icon.
        boolean visited = UserSettings.getInstance(holder.mView.getContext()).getOpereVisited().isOperaVisisted(holder.mItem.getTitle());

        if(visited){
            holder.mDiamond.setImageResource(R.drawable.opera_card_opened);
        }else{
            holder.mDiamond.setImageResource(R.drawable.white_square);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void addItems(List<OperaListItem> itemsToAdd){
        // There is no null check here, so itemsToAdd must be non-null. With 4 items and 2 added,
        // positions 4 and 5 are reported as inserted.
        int startPos = mValues.size();
        mValues.addAll(itemsToAdd);
        notifyItemRangeInserted(startPos, itemsToAdd.size());
    }

    public void clearItems(){
        // Empties the shared list and rebinds every row.
        mValues.clear();
        notifyDataSetChanged();
    }



    @Override
    public int getItemViewType(int position) {
        return position%2 == 0 ? ODD : EVEN;
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        final View mView;
        final TextView mNumber;
        final ImageView mImage;
        final TextView mTitle;
        final TextView mAuthor;
        final ImageView mDiamond;
        final RelativeLayout mCaptionContainer;
        OperaListItem mItem;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mNumber = (TextView) view.findViewById(R.id.number);
            mImage = (ImageView) view.findViewById(R.id.image);
            mTitle = (TextView) view.findViewById(R.id.title);
            mAuthor = (TextView) view.findViewById(R.id.author);
            mCaptionContainer = (RelativeLayout) view.findViewById(R.id.caption);
            mDiamond = (ImageView) view.findViewById(R.id.diamond);
        }

        @Override
        public String toString() {
            // Appends the number text so the holder can be identified when printed.
            return super.toString() + " '" + mNumber.getText() + "'";
        }
    }
}
