/*
 * Binds a list of DataShapeData items into RecyclerView rows, alternating two row layouts by
 * position parity and loading each row's image with Picasso. onCreateViewHolder inflates the
 * layout for the type that getItemViewType returns. onBindViewHolder fills in the title, number
 * and image and forwards row taps to the listener. addItems and replaceItems change the shared
 * list and notify RecyclerView. The list passed to the constructor is held by reference, so the
 * adapter and its creator share it.
 */
package it.nornevel.cubo.adapters;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import it.nornevel.cubo.DTOs.DataShapeData;
import it.nornevel.cubo.R;
import it.nornevel.cubo.fragments.DataShapesListFragment;
import it.nornevel.cubo.utilities.StorageUtilities;

import java.io.File;
import java.util.List;

public class DataShapeAdapter extends RecyclerView.Adapter<DataShapeAdapter.ViewHolder> {

    private static final int ODD=0;
    private static final int EVEN=1;

    private final List<DataShapeData> mValues;
    private final DataShapesListFragment.OnDataShapesListInteractionListener mListener;

    public DataShapeAdapter(List<DataShapeData> items, DataShapesListFragment.OnDataShapesListInteractionListener listener) {
        // Keeps the caller's list itself, not a copy; addItems and replaceItems call addAll and
        // clear on it, so it must be mutable and the caller sees those changes.
        mValues = items;
        mListener = listener;
    }

    @Override
    public it.nornevel.cubo.adapters.DataShapeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // viewType comes from getItemViewType, so positions 0, 2, 4 inflate the even layout and 1,
        // 3, 5 the odd one; any other value falls back to the odd layout.
        switch(viewType){
            case EVEN:
                view = inflater.inflate(R.layout.data_shape_element_even, parent, false);
                break;
            case ODD:
                view = inflater.inflate(R.layout.data_shape_element_odd, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.data_shape_element_odd, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DataShapeData dataShapeData = mValues.get(position);
        holder.mItem = dataShapeData;

        // OR-ing the underline flag into the existing flags leaves them unchanged when a recycled
        // holder is bound again.
        holder.mScopriLabel.setPaintFlags(holder.mScopriLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Exhibition data shapes show their alternate title, while all other items show their
        // artwork's name.
        if(dataShapeData.isExhibitionDataShape()){
            holder.mTitle.setText(dataShapeData.getAlternateTitle());
        }
        else{
            holder.mTitle.setText(dataShapeData.getArtwork().getName());
        }

        // With the flag set, row 0 shows the literal number 0 instead of an artwork position;
        // every other row, and every row when the flag is off, shows getArtwork().getPosition().
        if(DataShapesListFragment.SHOW_EXHIBITION_DATA_SHAPE){
            if(position == 0){
                String n = "" + position;
                holder.mNumber.setText(n);
            }
            else{
                String number = "" + dataShapeData.getArtwork().getPosition();
                holder.mNumber.setText(number);
            }
        }else{
            String number = "" + dataShapeData.getArtwork().getPosition();
            holder.mNumber.setText(number);
        }





        // getArtwork() is dereferenced here for every item, exhibition data shapes included, so
        // each item needs an artwork.
        String imageUrl = StorageUtilities.getUriPathFromFileDescriptor(dataShapeData.getArtwork().getImage(), holder.mView.getContext());
        String dataShapeImagePath = StorageUtilities.getFilePathForDataShape(dataShapeData.getArtwork(), holder.mView.getContext(), false);

        File dataShapeImageFile = new File(dataShapeImagePath);

        // A local data-shape image file takes precedence, and the artwork image URI is loaded only
        // when that file does not exist. fit() waits until the ImageView is measured and scales to
        // its size, and centerCrop fills it.
        if(dataShapeImageFile.exists()){
            Picasso.with(holder.mView.getContext()).load(dataShapeImageFile).fit().centerCrop().into(holder.mImage);
        }else{
            Picasso.with(holder.mView.getContext()).load(imageUrl).fit().centerCrop().into(holder.mImage);
        }



        // The listener receives the item captured for this bind; when the listener is null, taps
        // do nothing.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListInteraction(dataShapeData);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void addItems(List<DataShapeData> itemsToAdd){
        if(itemsToAdd != null){
            // The inserted range starts at the old size: with 5 items and 3 added, rows 5 to 7 are
            // reported as inserted.
            int startPos = mValues.size();
            mValues.addAll(itemsToAdd);
            notifyItemRangeInserted(startPos, itemsToAdd.size());
        }
    }



    public void replaceItems(List<DataShapeData> itemToAdd){
        // A null list leaves the current rows untouched; otherwise the whole content is swapped
        // and every row is rebound.
        if(itemToAdd != null){
            mValues.clear();
            mValues.addAll(itemToAdd);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position%2 == 0 ? EVEN : ODD;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        final View mView;
        final TextView mTitle;
        final TextView mScopriLabel;
        final TextView mNumber;
        final ImageView mDiamond;
        final ImageView mImage;
        DataShapeData mItem;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mScopriLabel = (TextView) view.findViewById(R.id.scopriLabel);
            mTitle = (TextView) view.findViewById(R.id.title);
            mNumber = (TextView) view.findViewById(R.id.number);
            mDiamond = (ImageView) view.findViewById(R.id.diamond);
            mImage = (ImageView) view.findViewById(R.id.image);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
