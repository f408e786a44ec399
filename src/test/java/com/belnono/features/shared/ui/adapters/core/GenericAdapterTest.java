/*
 * Attaches a GenericAdapter to a RecyclerView in a live Robolectric activity and records every
 * range event the adapter reports. View types come from the order in which item classes are
 * registered. List updates are diffed through the item's same-item and same-content checks, and
 * update callbacks run only after the main looper has been idled. Each test builds its own adapter
 * but shares the changes log of the test instance.
 */
package com.belnono.features.shared.ui.adapters.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * The list adapter: one view type per item class, and list updates diffed by item identity and
 * content.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericAdapterTest {

    /** An entry identified by its id, whose text is its content. */
    static class Entry implements AdapterItem, BaseRecyclerAdapter.SameItemChecker, BaseRecyclerAdapter.SameContentChecker {
        /**
         * Identity for the same-item check; two entries with the same id are the same row.
         */
        final String id;
        /**
         * Content for the same-content check; a new text under the same id is a change, not a new
         * row.
         */
        final String text;

        Entry(String id, String text) {
            this.id = id;
            this.text = text;
        }

        @Override
        public boolean isSameItem(AdapterItem other) {
            // Matches by id alone, so an entry whose text changed is still the same item and is
            // not seen as a removal followed by an insertion.
            return other instanceof Entry && ((Entry) other).id.equals(id);
        }

        @Override
        public boolean isSameContent(AdapterItem other) {
            // Needs both id and text to match; b/B against b/B2 fails here, so the diff reports
            // position 1 as changed.
            return other instanceof Entry && ((Entry) other).id.equals(id) && ((Entry) other).text.equals(text);
        }
    }

    /**
     * Implements neither checker and serves only to take a second view type.
     */
    static class Header implements AdapterItem {
    }

    /**
     * Observer events as "kind position" strings, in the order the adapter reports them.
     */
    private final List<String> changes = new ArrayList<>();

    private GenericAdapter attachedAdapter() {
        // A LinkedHashMap keeps insertion order, which the first test expects to fix the view
        // types: Header gets 0 and Entry gets 1.
        Map<Class<? extends AdapterItem>, Integer> layouts = new LinkedHashMap<>();
        layouts.put(Header.class, R.layout.list_item_hint);
        layouts.put(Entry.class, R.layout.list_item_generic_row);
        // The binder does nothing; it returns Unit because it is a Kotlin function.
        GenericAdapter adapter = new GenericAdapter(layouts, (a, holder, item) -> Unit.INSTANCE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        activity.setContentView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        // Registered after setAdapter, so only events from the test's own list changes are
        // recorded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changes.add("changed " + positionStart);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add("inserted " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                changes.add("removed " + positionStart);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                changes.add("moved " + fromPosition + ">" + toPosition);
            }
        });
        return adapter;
    }

    @Test
    public void eachItemClassGetsTheViewTypeOfItsLayoutInRegistrationOrder() {
        GenericAdapter adapter = attachedAdapter();
        // Entry at position 0 has type 1 and Header at position 1 has type 0; countViewType(1) is
        // 2 for the two entries.
        adapter.setItems(new ArrayList<>(Arrays.asList(new Entry("a", "A"), new Header(), new Entry("b", "B"))));

        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(2, adapter.countViewType(1));
    }

    @Test
    public void anEditedEntryIsAChangeAndANewOneAnInsertion() {
        GenericAdapter adapter = attachedAdapter();
        adapter.submitList(Arrays.asList(new Entry("a", "A"), new Entry("b", "B")));
        // Clearing the log after the first submission keeps only the second diff's events.
        changes.clear();

        // Diff of [a/A, b/B] against [a/A, b/B2, c/C]: a is unchanged, b keeps its id but gets new
        // text so position 1 changes, and c is new at position 2; the insertion is reported before
        // the change.
        adapter.submitList(Arrays.asList(new Entry("a", "A"), new Entry("b", "B2"), new Entry("c", "C")));

        assertEquals(Arrays.asList("inserted 2", "changed 1"), changes);
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void updateCallbacksRunOnceTheListHasSettled() {
        GenericAdapter adapter = attachedAdapter();
        List<String> calls = new ArrayList<>();
        adapter.addUpdateCallback(value -> calls.add("updated"));

        adapter.submitList(Arrays.asList(new Entry("a", "A")));
        // Right after submitList the callback has not run yet, because the work is still queued on
        // the main looper.
        assertEquals(0, calls.size());

        // Robolectric holds main-looper work until the test idles it; idling for two seconds runs
        // it, and the callback fires exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("updated"), calls);
    }
}
