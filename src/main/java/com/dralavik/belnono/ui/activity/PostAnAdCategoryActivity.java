/*
 * Shows a CategoryFragment for choosing an ad category. It is fed by the CategoryResponse and the
 * selected id that newCategoryIntent packs into the launching Intent, and the Up arrow is routed
 * to onBackPressed.
 */
package com.dralavik.belnono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.responses.CategoryResponse;
import com.dralavik.belnono.ui.fragment.CategoryFragment;

public class PostAnAdCategoryActivity extends BaseActivity {

    private CategoryFragment categoryFragment;

    /**
     * selectedCategoryId is stored as a Serializable extra. It must be non-null, because onCreate
     * unboxes it with longValue().
     */
    public static Intent newCategoryIntent(Context context, CategoryResponse categoryResponse, Long selectedCategoryId) {
        Intent intent = new Intent(context, PostAnAdCategoryActivity.class);
        intent.putExtra("argsCategories", categoryResponse);
        intent.putExtra("ARGS_SELECTED_CATEGORY_ID", selectedCategoryId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_item_generic);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.post_an_ad_category_title);
        a(toolbar);

        // Fails fast when launched without the categories extra. The selected id is not checked,
        // so a missing id throws NullPointerException when it is unboxed below.
        if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("argsCategories")) {
            throw new IllegalArgumentException("Categories are missing...");
        }

        if (savedInstanceState == null) {
            categoryFragment = CategoryFragment.newInstance((CategoryResponse) getIntent().getExtras().get("argsCategories"), ((Long) getIntent().getExtras().get("ARGS_SELECTED_CATEGORY_ID")).longValue());
            getSupportFragmentManager().a()
                    .a(R.id.activity_list_item_generic_frame_container, categoryFragment)
                    .c();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventHandled;

        // Up (home) behaves exactly like the back button, and every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
            {
                onBackPressed();
                eventHandled = true;
                break;
            }
            default:
                eventHandled = super.onOptionsItemSelected(item);
                break;
        }

        return eventHandled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        b().c(true);

        // Returning true lets the options menu be displayed even though nothing is inflated into
        // it.
        return true;
    }

}
