/*
 * Feeds a photo grid in which index 0 holds a PhotoCountItem header, added in the constructor, and
 * each later Picture item is shown by a PictureViewHolder. onInit registers the "Header" and
 * "Picture" view types, and getItemViewType, onCreateViewHolder and onBindViewHolder then look
 * those types up by name. Attaching to a RecyclerView installs a grid layout manager and
 * decorations. selectPicture leaves only the picture at the given position flagged as selected and
 * records that position. setHeaderValue stores a limit in the header, and each picture bind reads
 * it back to set the cell's alpha.
 */
package com.belnono.features.advertise.advertise_default.steps.advertise_picture;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.belnono.data.objects.Picture;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.photos.PhotoCountItem;
import app.photos.PhotoGridHeaderViewHolder;
import app.ui.decoration.GridItemDecoration;
import app.ui.decoration.SelectedItemDecoration;
import app.util.DeviceUtils;
import callbacks.Callback;

public class PictureAdapter extends BaseRecyclerAdapter<AdapterItem> {

    private final PictureViewHolder.OnPictureClickListener listener;
    private final Callback<Void> headerClickListener;
    /**
     * Adapter position last passed to selectPicture; -1 means no selection, the value
     * hasNoSelection and hasSelection test against.
     */
    private int selectedPosition;

    public PictureAdapter(PictureViewHolder.OnPictureClickListener listener, Callback<Void> headerClickListener){
        super();
        this.listener = listener;
        this.headerClickListener = headerClickListener;
        this.selectedPosition = -1;
        // The header goes in first so it sits at index 0, which getHeaderValue and setHeaderValue
        // cast and read without checking the type.
        getItems().add(new PhotoCountItem());
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a Picture, including the PhotoCountItem at index 0, maps to the
        // header type.
        if(getItems().get(position) instanceof Picture){
            return getViewType("Picture");
        }else{
            return getViewType("Header");
        }
    }

    private int getHeaderValue(){
        return ((PhotoCountItem) getItems().get(0)).getLimit();
    }

    private int getSpanCount(){
        // Landscape gives 8 columns and portrait 4; this is read only when the adapter attaches,
        // so a later rotation changes nothing until it is attached again.
        if(DeviceUtils.isLandscape()){
            return 8;
        }else{
            return 4;
        }
    }

    public int getPictureViewType(){
        return getViewType("Picture");
    }

    public List<Picture> getPictures(){
        List<Picture> pictures = new ArrayList<>();
        for(AdapterItem item : getItems()){
            if(item instanceof Picture){
                pictures.add((Picture) item);
            }
        }
        return pictures;
    }

    public int getFirstPicturePosition(){
        // Returns whatever countViewType yields for the Picture type; onBindViewHolder hands this
        // value to the header as its count.
        return countViewType(getViewType("Picture"));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean hasNoSelection(){
        return selectedPosition == -1;
    }

    public boolean hasSelection(){
        return selectedPosition != -1;
    }

    public void setHeaderValue(int value){
        ((PhotoCountItem) getItems().get(0)).setLimit(value);
        notifyItemChanged(0);
    }

    @Override
    protected void onInit() {
        super.onInit();
        registerViewType("Header");
        registerViewType("Picture");
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager and GridItemDecoration get the same span count so the spacing lines
        // up with the columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getSpanCount());
        GridItemDecoration itemDecoration = new GridItemDecoration(getContext(), getSpanCount());
        SelectedItemDecoration selectedItemDecoration = new SelectedItemDecoration(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(selectedItemDecoration);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if(itemAnimator != null){
            // With change animations off, the notifyItemChanged calls from selection and header
            // updates rebind cells in place instead of cross-fading them.
            itemAnimator.setSupportsChangeAnimations(false);
        }
    }

    public void selectPicture(int position){
        // Walks every item, sets the Picture at position and clears any other selected picture, so
        // notifyItemChanged fires only for rows whose flag changes; with row 2 selected, selecting
        // 5 rebinds rows 2 and 5. If position is the header or -1, every picture ends up
        // deselected.
        for(int i=0; i<getItemCount(); i++) {
            if (getItems().get(i) instanceof Picture){
                Picture picture = (Picture) getItems().get(i);
                if (position == i) {
                    picture.setSelected(true);
                    notifyItemChanged(i);
                } else if (picture.isSelected()) {
                    picture.setSelected(false);
                    notifyItemChanged(i);
                }
            }
        }
        // Stored even when no Picture sits at position, so calling with -1 makes hasNoSelection
        // true again.
        selectedPosition = position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int itemViewType = getItemViewType(position);
        if(getViewType("Header") == itemViewType){
            PhotoGridHeaderViewHolder headerViewHolder = (PhotoGridHeaderViewHolder) holder;
            PhotoCountItem countItem = (PhotoCountItem) getItems().get(position);
            // The header count is recomputed on every header bind rather than kept up to date when
            // items change.
            countItem.setCount(getFirstPicturePosition());
            headerViewHolder.bind(countItem);
            headerViewHolder.setButtonListener(headerClickListener);
        }else{
            PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
            pictureViewHolder.bind((Picture) getItems().get(position));
            pictureViewHolder.setOnPictureClickListener(listener);
            // The limit is reread on each picture bind, and setHeaderValue notifies only row 0, so
            // pictures already on screen keep their old alpha until they are rebound.
            pictureViewHolder.updateAlpha(getHeaderValue());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(getViewType("Header") == viewType){
            return new PhotoGridHeaderViewHolder(parent);
        }else{
            return new PictureViewHolder(parent);
        }
    }


}
