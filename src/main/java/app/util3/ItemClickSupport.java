/*
 * Adds item click, long-click and touch callbacks to a RecyclerView's child views and reports the
 * adapter position of the item that was touched. One instance per RecyclerView is kept as a view
 * tag. Its attach listener puts the shared view listeners on each child as that child is attached.
 * Each view listener maps the child back to its view holder through the RecyclerView and passes
 * the holder's adapter position to the matching item listener.
 */
package app.util3;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

@Deprecated
public class ItemClickSupport {


    //region private members

    private final RecyclerView recyclerView;

    /**
     * Any of these may be null; a null listener means its view listener is not installed on newly
     * attached children and nothing is dispatched for it.
     */
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private OnItemTouchListener touchListener;

    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(v);
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter change
                // is still pending, so receivers can get -1.
                clickListener.onItemClick(recyclerView, viewHolder.getAdapterPosition(), v);
            }
        }
    };
    private View.OnLongClickListener viewLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(v);
                return longClickListener.onItemLongClick(recyclerView, viewHolder.getAdapterPosition(), v);
            }
            // Returning false leaves the long press unconsumed when no item listener is set.
            return false;
        }
    };
    private View.OnTouchListener viewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (touchListener != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(v);
                return touchListener.onItemTouch(recyclerView, viewHolder.getAdapterPosition(), v, event);
            }
            return false;
        }
    };
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        // installs the item listeners on the child view
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (clickListener != null) {
                view.setOnClickListener(viewClickListener);
            }
            if (longClickListener != null) {
                view.setOnLongClickListener(viewLongClickListener);
            }
            if (touchListener != null) {
                view.setOnTouchListener(viewTouchListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }

    };

    //endregion

    //region construction
    private ItemClickSupport(RecyclerView view) {
        recyclerView = view;
        // The tag lets from() find this instance again, so repeated from() calls on one
        // RecyclerView reuse it instead of registering another attach listener.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport from(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }
    //endregion

    //region public methods
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        // View listeners are installed only in the attach callback, so children that were already
        // attached before this call get no click listener until they are attached again.
        clickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemTouchListener(OnItemTouchListener listener) {
        touchListener = listener;
        return this;
    }
    //endregion


    public interface OnItemClickListener {

        void onItemClick(RecyclerView parent, int position, View view);

    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(RecyclerView parent, int position, View view);
    }

    public interface OnItemTouchListener {

        boolean onItemTouch(RecyclerView parent, int position, View view, MotionEvent event);
    }

}
