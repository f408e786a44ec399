/*
 * Inflates ToolbarMenuBuilder specs into a fresh ActionMenuView. Items come back through a map
 * keyed by each spec's tag, and clicks and the after-click callback are logged in order. The tests
 * check how an action item looks with and without an icon, that overflow items show only a check
 * mark, and the click order inside a submenu. Every spec read back is given a tag, since the tag
 * is its key in the map.
 */
package com.belnono.features.shared.ui.components.other.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.ActionMenuView;

import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.dralavik.belnono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens' toolbar menus: action buttons, overflow check marks, submenus and clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarMenuBuilderTest {

    /**
     * An AppCompat-themed context for the ActionMenuView and the TextButton action views it
     * creates.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            androidx.appcompat.R.style.Theme_AppCompat_Light);
    /**
     * inflateInto puts each created MenuItem here under its spec's tag.
     */
    private final Map<String, MenuItem> items = new HashMap<>();
    private final List<String> clicks = new ArrayList<>();

    private ActionMenuView inflate(ToolbarMenuBuilder builder) {
        ActionMenuView menuView = new ActionMenuView(context);
        // The builder fills menuView's menu and records each item in the map.
        builder.inflateInto(context, items, menuView);
        return menuView;
    }

    @Test
    public void actionItemsShowTheirIconOrElseTheirLabelAsAButton() {
        // Share has an icon and shows it with no action view. Save has no icon, so it gets a
        // TextButton action view with its label.
        ToolbarMenuBuilder builder = new ToolbarMenuBuilder()
                .addItem(new ToolbarMenuBuilder.MenuItemSpec("Share", item -> clicks.add("share"))
                        .setIconRes(R.drawable.ic_nav_default).setTag("share"))
                .addItem(new ToolbarMenuBuilder.MenuItemSpec("Save", item -> clicks.add("save")).setTag("save"));
        inflate(builder);

        assertNotNull(items.get("share").getIcon());
        assertNull(items.get("share").getActionView());
        TextButton save = (TextButton) items.get("save").getActionView();
        assertEquals("Save", save.getTextView().getText().toString());

        // Clicking the action view runs the spec's own click action.
        save.performClick();
        assertEquals("save", clicks.get(0));
    }

    @Test
    public void overflowItemsOnlyCarryTheirCheckMark() {
        // NEVER sends the item to the overflow, where setChecked makes it checkable and checked
        // and the icon set on it is dropped.
        ToolbarMenuBuilder builder = new ToolbarMenuBuilder()
                .addItem(new ToolbarMenuBuilder.MenuItemSpec("Grid").setChecked(true).setIconRes(R.drawable.ic_nav_default)
                        .setShowAsAction(ToolbarMenuBuilder.ActionType.NEVER).setTag("grid"));
        inflate(builder);

        MenuItem grid = items.get("grid");
        assertTrue(grid.isCheckable());
        assertTrue(grid.isChecked());
        assertNull(grid.getIcon());
    }

    @Test
    public void aClickRunsTheActionThenTheAfterClickCallback() {
        ToolbarMenuBuilder builder = new ToolbarMenuBuilder()
                .addItem(new ToolbarMenuBuilder.MenuItemSpec("Sort")
                        .addSubItem(new ToolbarMenuBuilder.MenuItemSpec("Price", item -> clicks.add("price"))
                                .setShowAsAction(ToolbarMenuBuilder.ActionType.NEVER).setTag("price")));
        builder.setAfterClickListener(nothing -> clicks.add("after"));
        ActionMenuView menuView = inflate(builder);

        assertTrue(menuView.getMenu().getItem(0).hasSubMenu());
        MenuItem price = items.get("price");
        // Price is not checkable because setChecked was never called on its spec.
        assertFalse(price.isCheckable());
        // performIdentifierAction returns true when the item handled the click; the log must show
        // the item's action first, then the after-click callback.
        assertTrue(menuView.getMenu().getItem(0).getSubMenu().performIdentifierAction(price.getItemId(), 0));
        assertEquals(List.of("price", "after"), clicks);
    }
}
