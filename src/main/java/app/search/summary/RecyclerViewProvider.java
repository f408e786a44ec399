/*
 * Gives callers access to a RecyclerView through a single getter.
 */
package app.search.summary;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerViewProvider
{
    RecyclerView getRecyclerView();
}
