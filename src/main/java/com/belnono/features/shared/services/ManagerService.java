package com.belnono.features.shared.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generic manager service for CRUD operations on items with a key and an equatable item.
 *
 * @param <Key> The key type used to get a specific item.
 * @param <Item> The item type which must implement an equality comparison method.
 */
public abstract class ManagerService<Key, Item extends ManagerService.Equatable<Item>>
{
    public enum ItemAction {
        ADDED, REMOVED, UPDATED
    }

    /**
     * Used by update to skip the put and the change callback when the new value equals the stored
     * one.
     */
    public interface Equatable<Item> {
        public boolean isEqual(Item other);
    }

    private Map<Key, Item> items;

    protected ManagerService() {
        createItemMap();
    }

    /**
     * Returns true if the item was added (was not found)
     */
    public boolean add(final Item item) {
        final Key key = getKey(item);

        // Existing keys are left untouched; add never replaces an item.
        if (!containsKey(key)) {
            items.put(key, item);

            onItemChanged(key, item, ItemAction.ADDED);

            return true;
        }

        return false;
    }

    public void addAll(final List<Item> items) {
        for (final Item item : items) {
            add(item);
        }
    }

    /**
     * Called after an item is added, removed or updated.
     */
    protected abstract void onItemChanged(Key key, Item updatedItem, ItemAction action);

    public void createItemMap() {
        items = new HashMap<>();
    }

    public boolean contains(final Item item) {
        return containsKey(getKey(item));
    }

    public boolean containsKey(final Key key) {
        return items.containsKey(key);
    }

    public Item get(final Key key) {
        return items.get(key);
    }

    public List<Item> getAll() {
        return new ArrayList<>(items.values());
    }

    protected abstract Key getKey(Item item);

    /**
     * Returns true if an item was removed.
     */
    public boolean remove(Key key) {
        if (containsKey(key)) {
            // Reports the removed item, not a new one, to onItemChanged.
            onItemChanged(key, items.remove(key), ItemAction.REMOVED);

            return true;
        }

        return false;
    }

    public void removeAll(final List<Item> itemsToRemove) {
        for (final Item item : itemsToRemove) {
            Key key = getKey(item);

            remove(key);
        }
    }

    /**
     * Adds items with new keys, updates items with existing keys with the given values and removes
     * the remaining items.
     */
    public void syncAll(final List<Item> items) {
        // Keys seen in the list; anything stored under another key is removed afterwards.
        Set<Key> updated = new HashSet<>();

        for (final Item item : items) {
            final Key key = getKey(item);

            updated.add(key);

            if (this.items.containsKey(key)) {
                update(item);
            } else {
                add(item);
            }
        }

        // Remaining keys are those where the list did not contain the items
        for (Item item : new ArrayList<>(this.items.values())) {
            Key key = getKey(item);

            if (!updated.contains(key)) {
                remove(key);
            }
        }
    }

    /**
     * For a key not stored yet, isEqual receives null and the item is inserted and reported as
     * UPDATED instead of ADDED.
     */
    public void update(final Item item) {
        final Key key = getKey(item);

        if (!item.isEqual(items.get(key))) {
            items.put(key, item);

            onItemChanged(key, item, ItemAction.UPDATED);
        }
    }

    /**
     * Adds items with new keys and updates items with existing keys with the given values
     */
    public void upsertAll(final List<Item> items) {
        // Unlike syncAll, items missing from the list are kept.
        for (final Item item : items) {
            if (containsKey(getKey(item))) {
                update(item);
            } else {
                add(item);
            }
        }
    }
}
