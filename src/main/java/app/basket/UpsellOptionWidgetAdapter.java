/*
 * Presents upsell widgets as a paged list. On attach it adds a PagerSnapHelper, a dot indicator
 * decoration and a scroll listener. Each scroll pushes the RecyclerView's width to every callback
 * in one shared ListenerList, which every bind hands to its holder. Holders also get size factors,
 * the two position callbacks and availability computed from the response parser. Binding passes
 * whatever parser is set at that moment, which is null before setResponseParser is called.
 */
package app.basket;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.UpsellResponseParser;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters.UpsellOptionWidgetModel;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import callbacks.Callback;
import callbacks.ListenerList;

import ui.decoration.DotIndicatorDecoration;

import compat.ColorCompat;

import java.util.Objects;

public class UpsellOptionWidgetAdapter extends BaseRecyclerAdapter<UpsellOptionWidgetModel> {

    private final Callback<Integer> primaryListener;
    private final Callback<Integer> secondaryListener;
    private final int itemWidth;
    private final int itemHeight;

    /**
     * Created in onAttachedToRecyclerView and null until then. snapToPosition checks for this,
     * while updateCenterPadding requires that attach has already happened.
     */
    private DotIndicatorDecoration dotIndicator;
    /**
     * Shared by every bound holder; on each scroll it notifies all registered callbacks with the
     * list's current width.
     */
    private final ListenerList<Callback<Float>> scrollSubject;
    private UpsellResponseParser responseParser;

    public UpsellOptionWidgetAdapter(int itemWidth, int itemHeight, Callback<Integer> primaryListener, Callback<Integer> secondaryListener) {
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
        this.scrollSubject = new ListenerList<>();
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    private void attachScrollListener(RecyclerView recyclerView) {
        // Tells RecyclerView that adapter content changes don't change the RecyclerView's own
        // size, so it can skip relayout of itself on item updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private static void dispatchWidth(RecyclerView recyclerView, Callback<Float> listener) {
                listener.accept((float) recyclerView.getWidth());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx and dy are discarded, and listeners receive only the container width, e.g.
                // 1080f for a list 1080 pixels wide.
                scrollSubject.notifyListeners(listener -> dispatchWidth(recyclerView, listener));
            }
        });
    }

    public Integer indexOfWidgetId(String widgetId) {
        int i = 0;
        for (UpsellOptionWidgetModel item : getItems()) {
            if (Objects.equals(widgetId, item.getCode()))
                return i;
            i++;
        }
        return null;
    }

    /**
     * Compares against getCode(), the same field used by indexOfWidgetId, and returns null when
     * nothing matches.
     */
    public Integer indexOfWidgetKey(String widgetKey) {
        int i = 0;
        for (UpsellOptionWidgetModel item : getItems()) {
            if (Objects.equals(widgetKey, item.getCode()))
                return i;
            i++;
        }
        return null;
    }

    /**
     * Only forces the indicator's highlighted dot; it does not scroll the list, and it does
     * nothing before attach.
     */
    public void snapToPosition(int currentItem) {
        if (dotIndicator != null) {
            dotIndicator.setForcedPosition(currentItem);
        }
    }

    public void setResponseParser(UpsellResponseParser responseParser) {
        this.responseParser = responseParser;
    }

    public void updateCenterPadding() {
        // Centers a box 1.1 times the item height vertically. For example, a 1000px list with
        // 400px items gives (1000 - 440) / 2 = 280px. Before the list is laid out its height is 0,
        // which gives a negative offset.
        int paddingVertical = (getRecyclerView().getHeight() - (int) (itemHeight * 1.1f)) / 2;
        dotIndicator.setVerticalOffset(paddingVertical);
    }

    public void refreshItem(int i) {
        // A visible holder gets only its availability reapplied, without a full rebind. Otherwise
        // notifyItemChanged ensures the next bind picks up the change.
        UpsellOptionViewHolder holder = (UpsellOptionViewHolder) findViewHolderAtPosition(i);
        if (holder != null) {
            holder.applyAvailability(responseParser);
        } else {
            notifyItemChanged(i);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Makes flings and drags settle on a single item at a time.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        (this.dotIndicator = new DotIndicatorDecoration())
                .setAnimate(false)
                .setActiveColor(ColorCompat.getColor(getContext(), R.color.blue_default))
                .setInactiveColor(ColorCompat.getColor(getContext(), R.color.gray_medium))
                .attachToRecyclerView(recyclerView);

        // Registered after the indicator exists; from then on every scroll event reaches the
        // holders through scrollSubject.
        attachScrollListener(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        UpsellOptionViewHolder vh = (UpsellOptionViewHolder) holder;
        UpsellOptionWidgetModel item = getItems().get(position);

        vh.bindOption(item);
        // The 1.2f and 1.1f factors go to the holder together with the base size, and
        // updateCenterPadding uses the same 1.1 factor on the height.
        vh.setItemSize(1.2f, 1.1f, itemWidth, itemHeight);
        vh.attachScrollListener(scrollSubject);
        vh.setSelectionListener(secondaryListener);
        vh.setOnOptionClickListener(primaryListener);
        // Applied last, after listeners are set, using the current parser, which may still be
        // null.
        vh.applyAvailability(responseParser);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UpsellOptionViewHolder(parent);
    }
}
