/*
 * A fluent holder for one bottom sheet menu entry: the AdapterItem to display, an optional id, and
 * a tag that is passed back on selection.
 */
package app.sheet;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;

/**
 * A sheet item builder.
 */
public class SheetItemBuilder {
    private Object tag;
    /**
     * Boxed so that null can mean no id; the menu attaches click listeners only to items that have
     * one.
     */
    private Long id;
    private AdapterItem item;

    public Object getTag() {
        return tag;
    }

    public Long getId() {
        return id;
    }

    public AdapterItem getItem() {
        return item;
    }

    /**
     * The tag reaches onItemSelected as its data argument.
     */
    public SheetItemBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public SheetItemBuilder setIdFromInt(int id) {
        this.id = (long) id;
        return this;
    }

    public SheetItemBuilder setId(Long id) {
        this.id = id;
        return this;
    }

    public SheetItemBuilder setItem(AdapterItem item) {
        this.item = item;
        return this;
    }
}
