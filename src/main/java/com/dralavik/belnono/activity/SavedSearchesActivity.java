/*
 * Lists the signed-in member's saved searches. They are loaded through SavedSearchManager into a
 * SavedSearchAdapter, with a progress bar for the first load, pull to refresh for later loads, and
 * a text view for the empty and error states. Each load callback stops the refresh spinner, then
 * either fills the adapter or clears it and shows a message. Touch selection works by sharing the
 * adapter between a ListSelectionHelper and a SelectionTouchListener, and an item click requests
 * deletion of that saved search. The activity finishes when no member is signed in at resume time,
 * or after a successful logout.
 */
package com.dralavik.belnono.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dralavik.android.components.ui.swiperefreshlayout.ScrollableRecyclerViewSwipeRefreshLayout;
import com.dralavik.belnono.adapters.SavedSearchAdapter;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.managers.SavedSearchManager;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.core.objects.SavedSearchInfo;
import com.dralavik.belnono.util.Tracker;
import com.dralavik.belnono.util.selection.ListSelectionHelper;
import com.dralavik.belnono.util.selection.SavedSearchItem;
import com.dralavik.belnono.util.selection.SelectionTouchListener;
import com.dralavik.belnono.util.selection.SelectionAdapter;

import java.util.ArrayList;

/**
 * Activity that displays the member's saved searches.
 */
public class SavedSearchesActivity extends LpcBaseActivity
{
	/**
	 * Read once in onCreate and used for deletes, while every load reads the member again.
	 */
	private Member member;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private ProgressBar progressBar;
	private TextView noResultsText;
	private Toolbar toolbar;

	private SavedSearchAdapter adapter;
	
	private SelectionTouchListener selectionTouchListener;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState, ( View )null );

		setContentView( R.layout.activity_saved_searches );
		// The extra is only checked for presence; its value is not used here.
		if ( this.getIntent() != null && this.getIntent().getExtras() != null && this.getIntent().getExtras().getString( "pendingSavedSearchFromNotification", null ) != null )
		{
			Tracker.getInstance( this.getApplicationContext() ).trackEvent( "NotificationMultiAd" );
		}

		toolbar = ( Toolbar )findViewById( R.id.toolbar );
		setupToolbar( toolbar );

		member = Member.getMember( this );

		noResultsText = ( TextView )findViewById( R.id.saved_search_text_no_results );
		listView = ( ListView )findViewById( R.id.saved_search_list_content );

		adapter = new SavedSearchAdapter( this );
		adapter.setItemClickListener( new SelectionAdapter.ItemClickListener()
		{
			@Override
			public void onItemClick( SavedSearchItem item )
			{
				// The empty-state text is chosen from the adapter count right after the delete
				// request is made, not after any reply from the server.
				SavedSearchManager.getInstance().deleteSavedSearch( SavedSearchesActivity.this, member.getSessionId(), item.getId() );
				if ( adapter.getCount() == 0 )
				{
					noResultsText.setVisibility( View.VISIBLE );
					noResultsText.setText( R.string.saved_search_text_no_results_text );
				}
				else
				{
					noResultsText.setVisibility( View.GONE );
				}		
			}
		} );
		listView.setAdapter( adapter );
		
		swipeRefreshLayout = ( ScrollableRecyclerViewSwipeRefreshLayout )findViewById( R.id.savedSearchSwipeRefreshLayout );
		swipeRefreshLayout.setColorSchemeResources( R.color.color_1976D2, R.color.color_FF9800 );
		// A pull refreshes with isRefresh set to true, so the swipe spinner stands in for the
		// progress bar.
		swipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() 
		{
			@Override
			public void onRefresh() 
			{
				loadSavedSearches( true );
			}
		} );

		progressBar = ( ProgressBar )findViewById( R.id.saved_search_progress_bar );

	    
	    // The helper, the touch listener and the adapter share state. The helper knows the list
	    // and the adapter, the list sends its touches to the listener, and the adapter gets the
	    // listener's controller.
	    ListSelectionHelper listSelectionHelper = new ListSelectionHelper();
	    listSelectionHelper.setListView( listView );
	    listSelectionHelper.setAdapter( adapter );
	    
	    selectionTouchListener = new SelectionTouchListener( listSelectionHelper );
	    listView.setOnTouchListener( selectionTouchListener );
	    
	    adapter.setSelectionController( selectionTouchListener.controller );
		
		// The listener receives the adapter's items field as it stands at this point.
		selectionTouchListener.setItems( adapter.items );

		// The first load uses the full-screen progress bar rather than the swipe spinner.
		loadSavedSearches( false );
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Releases the adapter after the base class teardown.
		adapter.release();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reload the list if it was already populated
		if ( adapter.getCount() > 0 )
		{
			// An empty list is not reloaded here, including one emptied by an error; the very
			// first load comes from onCreate.
			loadSavedSearches( false );
		}

		// Edge case where the user is not logged in anymore.
		if ( Member.getMember( this ) == null )
		{
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		boolean result = false;

		switch ( item.getItemId() )
		{
			case android.R.id.home:
				finish();
				result = true;
				break;
			case R.id.MenuItemLogOut:
				// Only a successful logout closes the screen; errors and a missing connection
				// leave it open with no message.
				logout( new ApiCallback< String >()
				{
					@Override
					public void onSuccess( String data )
					{
						SavedSearchesActivity.this.finish();
					}

					@Override
					public void onError( VolleyError error )
					{
					}

					@Override
					public void onNoConnection()
					{
					}
				} );
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected( item );
		}

		return result;
	}

	/**
	 * Shows the progress bar only when isRefresh is false. In both cases the empty text stays
	 * hidden until a callback decides what to show.
	 */
	private void loadSavedSearches( final boolean isRefresh )
	{
		if ( !isRefresh )
		{
			progressBar.setVisibility( View.VISIBLE );
			noResultsText.setVisibility( View.GONE );
		}
		else
		{
			progressBar.setVisibility( View.GONE );
			noResultsText.setVisibility( View.GONE );
		}

		SavedSearchManager.getInstance().getSavedSearches( this, Member.getMember( this ), new ApiCallback< ArrayList< SavedSearchInfo > >()
		{
			@Override
			public void onSuccess( ArrayList< SavedSearchInfo > data )
			{
				if ( swipeRefreshLayout != null )
				{
					swipeRefreshLayout.setRefreshing( false );
				}
				
				// A null or empty list clears the adapter and shows the no-results text.
				if ( data == null || data.size() == 0 )
				{
					adapter.clear();
					progressBar.setVisibility( View.GONE );
					noResultsText.setVisibility( View.VISIBLE );
					noResultsText.setText( R.string.saved_search_text_no_results_text );
				}
				else
				{
					// Copies the results into a list of SavedSearchItem; this constructor only
					// accepts the list because SavedSearchInfo extends or implements
					// SavedSearchItem.
					adapter.setItems( new ArrayList< SavedSearchItem >( data ) );
					progressBar.setVisibility( View.GONE );
					noResultsText.setVisibility( View.GONE );
				}
			}

			@Override
			public void onError( VolleyError error )
			{
				if ( swipeRefreshLayout != null )
				{
					swipeRefreshLayout.setRefreshing( false );
				}
				
				adapter.setItems( ( ArrayList< SavedSearchItem > )null );
				progressBar.setVisibility( View.GONE );
				noResultsText.setVisibility( View.VISIBLE );
				// A null error is shown as an empty result rather than as a connection problem.
				if ( error == null )
				{
					
					noResultsText.setText( R.string.saved_search_text_no_results_text );
				}
				else
				{
					noResultsText.setText( R.string.no_connection );
				}
			}

			@Override
			public void onNoConnection()
			{
				if ( swipeRefreshLayout != null )
				{
					swipeRefreshLayout.setRefreshing( false );
				}
				
				adapter.setItems( ( ArrayList< SavedSearchItem > )null );
				progressBar.setVisibility( View.GONE );
				noResultsText.setVisibility( View.VISIBLE );
				noResultsText.setText( R.string.no_connection );

				// The retry reuses this callback, so its result updates the list the same way; it
				// does not show the progress bar again.
				final ApiCallback< ArrayList< SavedSearchInfo > > callback = this;
				dialogs.createRetryDialog( new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						SavedSearchManager.getInstance().getSavedSearches( SavedSearchesActivity.this, Member.getMember( SavedSearchesActivity.this ), callback );
					}
				}, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						dialog.dismiss();
					}
				} ).show();
			}
		} );
	}
}
