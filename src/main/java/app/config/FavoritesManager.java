/*
 * Keeps bookmarked listings and bookmark groups consistent across the server API, the in-memory
 * BookmarksRepository and GroupCache, and a per-member FavoriteListingCache on the device. Single
 * adds, single removes and bulk adds change the repository first and undo that change when the
 * server call does not succeed, so the UI updates at once. When no member is passed or none is
 * logged in, changes go to the local listing cache instead of the server. Server callbacks do
 * their cleanup in finish(), after the superclass has recorded the result type, and show toasts
 * for a connection failure or a missing connection. syncFavorites can move local bookmarks to the
 * server through addFavorites, then reloads everything through loadFavorites, which resyncs the
 * caches.
 */
package app.config;

import android.content.Context;

import com.android.volley.VolleyError;
import com.belnono.data.api.FavoritesApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.callback.ForwardingCallback;
import com.belnono.data.cache.FavoriteListingCache;
import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.BookmarksGroupsResult;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.Member;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.ListingBookmarkResponse;
import com.belnono.data.responses.MessageResponse;
import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;
import com.belnono.features.favorites.services.BookmarksCallService;
import com.belnono.features.shared.core.application.Application;
import com.dralavik.belnono.app.R;

import api.FavoritesApi2;
import app.collections.CollectionsHelper;
import app.util2.ErrorUtils;
import shared.notify.ToastManager;
import app.managers.BookmarksRepository;
import app.managers.GroupCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Singleton whose only state is the API client; everything else lives in the shared repositories
 * and caches it updates.
 */
public class FavoritesManager {
    /**
     * The holder class is initialised on the first call, so the instance is created lazily, and
     * the JVM's class-initialisation guarantee makes that creation thread safe.
     */
    public static FavoritesManager getInstance() {
        return FavoritesManagerHolder.INSTANCE;
    }

    /**
     * Every server call in this class goes through this interface-typed client.
     */
    private FavoritesApi2 api;

    private FavoritesManager() {
        this.api = new FavoritesApi();
    }

    /**
     * Clears before merging so that listings no longer returned by the server do not stay in the
     * member's cache; with null results the cache is simply left empty.
     */
    private void saveListingsToCache(Context context, BookmarksGroupsResult results) {
        FavoriteListingCache cache = new FavoriteListingCache(context, Member.getMember(context));

        cache.clear();
        if (results != null) {
            cache.mergeResults(results.getListings().toArray(new ListingSearchResult[0]));
        }
    }

    public void addFavorite(final Context context, Member member, final ListingSearchResult listing) {
        // Read before the request so the listing goes into the group that was selected at the time
        // of the tap, even if the selection changes before the response arrives.
        final GroupCollectionModel selectedGroup = CollectionsHelper.getSelectedGroup();

        // add in the repository right away; rolled back if the server call fails
        BookmarksRepository.getInstance().add(listing);

        // The member is only tested for null here; the cache in the else branch looks the member
        // up again from the context.
        if (member != null) {
            this.api.addFavorite(context, listing, new DefaultCallback<String>() {
                @Override
                public void finish() {
                    super.finish();

                    // Any non-success result undoes the optimistic add; result types other than
                    // the two connection cases roll back without a toast.
                    if (getResultType() != ResultType.Success) {
                        BookmarksRepository.getInstance().remove(listing.getAdId());

                        if (getResultType() == ResultType.ConnectionFailure) {
                            ToastManager.getInstance().showConnectionFailure(context);
                        } else if(getResultType() == ResultType.ConnectionMissing) {
                            ToastManager.getInstance().showConnectionMissing(context);
                        }

                        return;
                    }

                    // When a group is selected, the collection toast is shown by
                    // addListingToGroup's success callback instead, so it appears only after the
                    // group update also succeeds.
                    if (selectedGroup != null) {
                        addListingToGroup(context, listing, selectedGroup);
                    } else {
                        ToastManager.getInstance().postCollectionToast(listing);
                    }
                }
            });
        } else {
            // Logged-out path: the listing is stored only on the device, and the repository add
            // above stays because there is no server call to fail.
            FavoriteListingCache listingCache = new FavoriteListingCache(context, Member.getMember(context));

            listingCache.addResult(listing);
            ToastManager.getInstance().postCollectionToast(listing);
        }
    }

    /**
     * Writes the local cache and the repository before the login check, so these listings are kept
     * on the device whatever happens on the server.
     */
    public void addFavorites(final List<ListingSearchResult> listings, final DefaultCallback<ListingBookmarkResponse> callback) {
        final Context context = Application.getAppContext();
        ListingSearchResult[] array = listings.toArray(new ListingSearchResult[0]);
        FavoriteListingCache listingCache = new FavoriteListingCache(context, Member.getMember(context));

        // save listings as local bookmarks
        listingCache.mergeResults(array);

        // add them to the repository
        BookmarksRepository.getInstance().addAll(listings);

        if (Member.isLoggedIn()) {
            // The local cache entries written above are kept in both failure cases below; only the
            // repository entries are rolled back.
            this.api.addFavorites(context, array, new DefaultCallback<ListingBookmarkResponse>() {
                @Override
                public void success(ListingBookmarkResponse response) {
                    super.success(response);
                    callback.success(response);
                }

                @Override
                public void failure(DefaultRequest request, VolleyError error) {
                    super.failure(request, error);
                    callback.failure(request, error);
                    // The caller is notified before the rollback, so the repository still contains
                    // these listings while callback.failure runs.
                    BookmarksRepository.getInstance().removeAll(listings);
                }

                @Override
                public void noConnection(DefaultRequest request) {
                    // A missing connection also undoes the repository add; this override does not
                    // call the caller's callback.
                    super.noConnection(request);
                    BookmarksRepository.getInstance().removeAll(listings);
                }
            });
        }
    }

    private void addListingToGroup(Context context,
                                   final ListingSearchResult listing,
                                   GroupCollectionModel selectedGroup) {

        // Builds a one-entry group from the selected collection holding only this listing's ad id.
        BookmarksGroup group = BookmarksGroup.from(selectedGroup, new long[] { listing.getAdId() });
        DefaultCallback<BookmarksGroupsResult> callback = new DefaultCallback<BookmarksGroupsResult>() {
            @Override
            public void success(BookmarksGroupsResult response) {
                super.success(response);
                ToastManager.getInstance().postCollectionToast(listing);
            }
        };

        // Passing false suppresses the plural transfer toast, because the success callback above
        // shows the collection toast instead.
        this.addListingsToGroupInternal(context, group, callback, false);
    }

    /**
     * Public entry point for moving several listings into a group; it always shows the plural
     * success toast when at least one id is sent.
     */
    public void addListingsToGroup(Context context, BookmarksGroup group, DefaultCallback<BookmarksGroupsResult> callback) {
        this.addListingsToGroupInternal(context, group, callback, true);
    }

    private void addListingsToGroupInternal(Context context, final BookmarksGroup group, DefaultCallback<BookmarksGroupsResult> callback, final boolean showSuccessMessage) {
        // ForwardingCallback passes results on to the caller's callback, while finish() adds the
        // shared UI and cache work.
        this.api.addListingsToGroup(group, new ForwardingCallback<BookmarksGroupsResult>(callback) {
            @Override
            public void finish() {
                super.finish();

                // Without a context neither the toast resources nor the cache update below are
                // reached.
                if (context == null) {
                    return;
                }

                if (this.getResultType() == ResultType.Success) {
                    // The count comes from the group sent, not from the response; for example 3
                    // ids pick the plural form for 3, and 0 ids show no toast.
                    int count = group.getBookmarksIds().size();

                    if (count != 0 && showSuccessMessage) {
                        String message = context.getResources().getQuantityString(R.plurals.collections_transfer_success, count);
                        ToastManager.getInstance().postSuccess(message);
                    }

                    // update the groups cache with the latest on the server
                    GroupCache.getInstance().syncAll(this.getResponse().getBookmarkGroups());
                } else if (this.getResultType() == ResultType.ConnectionFailure) {
                    // A not-found error is treated as silent, so no connection-failure toast
                    // appears for it.
                    if (!ErrorUtils.isNotFoundError(this.getError())) {
                        ToastManager.getInstance().showConnectionFailure(context);
                    }
                } else if (this.getResultType() == ResultType.ConnectionMissing) {
                    ToastManager.getInstance().showConnectionMissing(context);
                }
            }
        });
    }

    public void removeFavorite(Context context, Member member, final ListingSearchResult listing) {
        // Looked up before the repository change so the collection that holds the listing is still
        // found.
        final BaseCollectionModel model = CollectionsHelper.findCollectionForListing(listing);
        // Keeps the repository's own copy of the listing so exactly that object can be restored if
        // the server call fails.
        final ListingSearchResult previous = BookmarksRepository.getInstance().get(listing.getAdId());

        // remove from the repository right away; restored if the server call fails
        BookmarksRepository.getInstance().remove(listing.getAdId());

        if (member != null) {
            this.api.deleteFavorite(context, listing.getAdId(), new DefaultCallback<String>() {
                @Override
                public void finish() {
                    super.finish();
                    // Shadows the parameter with the application context, so the callback does not
                    // depend on the context that started the request.
                    Context context = Application.getAppContext();

                    if (context == null) {
                        return;
                    }

                    if (getResultType() != ResultType.Success) {
                        // Restores the saved copy, which undoes the optimistic removal.
                        BookmarksRepository.getInstance().add(previous);

                        if (getResultType() == ResultType.ConnectionFailure) {
                            ToastManager.getInstance().showConnectionFailure(context);
                        } else if(getResultType() == ResultType.ConnectionMissing) {
                            ToastManager.getInstance().showConnectionMissing(context);
                        }

                        return;
                    }

                    // Only group collections keep ad ids locally, so other collection types need
                    // no extra cleanup.
                    if (model instanceof GroupCollectionModel) {
                        removeListingFromGroup(listing, (GroupCollectionModel)model);
                    }

                    ToastManager.getInstance().showCollectionToast(listing);
                }
            });
        } else {
            // Logged-out path: the id is removed only from the device cache; the repository
            // removal above stays in place.
            FavoriteListingCache listingCache = new FavoriteListingCache(context, Member.getMember(context));

            listingCache.removeResults(new Long[] { listing.getAdId() });
            ToastManager.getInstance().showCollectionToast(listing);
        }
    }

    /**
     * Edits the group's id list in place and then pushes the changed group into GroupCache so
     * observers of the cache see it.
     */
    private void removeListingFromGroup(ListingSearchResult listing, GroupCollectionModel model) {
        BookmarksGroup group = model.getBookmarksGroup();

        // remove listing from group
        group.getBookmarksIds().remove(listing.getAdId());

        // update groups
        GroupCache.getInstance().update(group);
    }

    /**
     * Unlike removeFavorite, the logged-in path changes the repository only after the server
     * confirms, so a failure leaves the bookmarks unchanged.
     */
    public void removeFavorites(final List<ListingSearchResult> listings, final DefaultCallback<String> callback) {
        final Context context = Application.getAppContext();
        Member member = Member.getMember();
        Long[] ids = new Long[listings.size()];

        // convert listings to array of ids
        for (int i = 0; i < listings.size(); i++) {
            // The ids keep the list's order, one per listing.
            ids[i] = listings.get(i).getAdId();
        }

        if (member != null) {
            this.api.deleteFavorites(context, ids, new ForwardingCallback<String>(callback) {
                @Override
                public void finish() {
                    super.finish();
                    Context context = Application.getAppContext();

                    if (context == null) {
                        return;
                    }

                    if (this.getResultType() == ResultType.Success) {
                        // The repository is updated only on success; other results show a toast at
                        // most.
                        BookmarksRepository.getInstance().removeAll(listings);
                    } else if (this.getResultType() == ResultType.ConnectionFailure) {
                        ToastManager.getInstance().showConnectionFailure(context);
                    } else if(this.getResultType() == ResultType.ConnectionMissing) {
                        ToastManager.getInstance().showConnectionMissing(context);
                    }
                }
            });
        } else {
            // Logged-out path: removes from device cache and repository and reports success at
            // once with a null response, because there is no server reply.
            FavoriteListingCache listingCache = new FavoriteListingCache(context, Member.getMember(context));

            listingCache.removeResults(ids);

            // remove them from the repository
            BookmarksRepository.getInstance().removeAll(listings);

            // return success right away
            callback.success(null);
        }
    }

    public void deleteGroup(final GroupCollectionModel group, final DefaultCallback<MessageResponse> callback) {
        // Captured before the request so the check after success compares against the selection as
        // it was when deletion began.
        final GroupCollectionModel selectedGroup = CollectionsHelper.getSelectedGroup();

        this.api.deleteGroup(group.getGroupId(), new ForwardingCallback<MessageResponse>(callback) {
            @Override
            public void finish() {
                super.finish();
                Context context = Application.getAppContext();

                if (context == null) {
                    return;
                }

                // Success clears the selection if it pointed at this group, drops the group from
                // GroupCache and un-bookmarks every listing it held.
                if (this.getResultType() == ResultType.Success) {
                    // if the group is the selected one, clear the selection
                    if (selectedGroup != null && selectedGroup.getGroupId() == group.getGroupId()) {
                        CollectionsHelper.clearSelectedGroup();
                    }

                    // update collections
                    GroupCache.getInstance().remove(group.getGroupId());

                    // make sure all listings in the group are properly un-bookmarked
                    BookmarksRepository.getInstance().removeAll(group.getListings());
                } else if (this.getResultType() == ResultType.ConnectionFailure) {
                    ToastManager.getInstance().showConnectionFailure(context);
                } else if(this.getResultType() == ResultType.ConnectionMissing) {
                    ToastManager.getInstance().showConnectionMissing(context);
                }
            }
        });
    }

    /**
     * Removes the given ad ids from their groups on the server and replaces GroupCache with the
     * server's group list on success.
     */
    public void detachFromGroup(final Context context, final long[] adIds, DefaultCallback<BookmarksGroupsResult> callback) {
        this.api.detachFromGroup(adIds, new ForwardingCallback<BookmarksGroupsResult>(callback) {
            @Override
            public void finish() {
                super.finish();

                if (context == null) {
                    return;
                }

                if (this.getResultType() == ResultType.Success) {
                    // The toast count is the number of ids sent, e.g. 2 ids use the plural form
                    // for 2; an empty array shows nothing.
                    int count = adIds.length;

                    if (count != 0) {
                        String message = context.getResources().getQuantityString(R.plurals.collections_transfer_success, count);
                        ToastManager.getInstance().postSuccess(message);
                    }

                    // update the groups cache with the latest on the server
                    GroupCache.getInstance().syncAll(this.getResponse().getBookmarkGroups());
                } else if (this.getResultType() == ResultType.ConnectionFailure) {
                    // Unlike addListingsToGroupInternal, every connection failure here gets a
                    // toast, including not-found errors.
                    ToastManager.getInstance().showConnectionFailure(context);
                } else if (this.getResultType() == ResultType.ConnectionMissing) {
                    ToastManager.getInstance().showConnectionMissing(context);
                }
            }
        });
    }

    /**
     * Logged-in members load listings and groups from the server; others reload fresh data for the
     * ids stored on the device. Either way the caller gets a BookmarksGroupsResult.
     */
    public void loadFavorites(final DefaultCallback<BookmarksGroupsResult> callback) {
        final Context context = Application.getAppContext();

        // logged in? load from server
        if (Member.isLoggedIn()) {
            this.api.getFavorites(context, new DefaultCallback<BookmarksGroupsResult>() {
                @Override
                public void finish() {
                    super.finish();

                    // On success both in-memory caches and the member's device cache are refreshed
                    // before the caller sees the result.
                    if (getResultType() == ResultType.Success) {
                        updateCaches(this.getResponse());
                        saveListingsToCache(context, this.getResponse());

                        // return the results to the callback
                        callback.success(this.getResponse());
                    } else if (this.getResultType() == ResultType.ConnectionMissing) {
                        callback.noConnection(getRequest());
                    } else {
                        callback.failure(getRequest(), this.getError());
                    }

                }
            });
        }
        // not logged in? load not logged in listings
        else {
            FavoriteListingCache listingCache = new FavoriteListingCache(context, Member.getMember(context));
            ListingSearchResult[] favorites = listingCache.getFavorites();
            // One id per locally stored listing, in the same order.
            long[] ids = new long[favorites.length];

            // build array of ids
            for (int i = 0; i < ids.length; i++) {
                ids[i] = favorites[i].getAdId();
            }

            // The response is wrapped by BookmarksGroupsResult.from into the same result type the
            // logged-in path returns.
            this.api.getFavorites(context, ids, new DefaultCallback<ListingSearchResult[]>() {
                @Override
                public void finish() {
                    super.finish();

                    if (this.getResultType() == ResultType.Success) {
                        callback.success(BookmarksGroupsResult.from(this.getResponse()));
                    } else if (this.getResultType() == ResultType.ConnectionMissing) {
                        callback.noConnection(getRequest());
                    } else {
                        callback.failure(getRequest(), this.getError());
                    }
                }
            });

            // update caches
            BookmarksRepository.getInstance().syncAll(Arrays.<ListingSearchResult>asList(favorites));
            // Runs right after the request is sent, not in its callback, so the repository
            // reflects local favorites at once; the group cache is synced with an empty list
            // because this path has no groups.
            GroupCache.getInstance().syncAll(new ArrayList<BookmarksGroup>());
        }
    }

    /**
     * A null result syncs both caches with empty lists.
     */
    private void updateCaches(BookmarksGroupsResult results) {
        List<ListingSearchResult> listings = results == null ? new ArrayList<ListingSearchResult>() : results.getListings();
        List<BookmarksGroup> groups = results == null ? new ArrayList<BookmarksGroup>() : results.getBookmarkGroups();

        BookmarksRepository.getInstance().syncAll(listings);
        GroupCache.getInstance().syncAll(groups);
    }

    /**
     * On success the cache is updated with the group object passed in, not with the server's
     * response.
     */
    public void renameGroup(final BookmarksGroup group, DefaultCallback<BookmarksGroup> callback) {
        this.api.renameGroup(group, new ForwardingCallback<BookmarksGroup>(callback) {
            @Override
            public void finish() {
                super.finish();
                Context context = Application.getAppContext();

                if (context == null) {
                    return;
                }

                if (this.getResultType() == ResultType.Success) {
                    // update collections
                    GroupCache.getInstance().update(group);
                } else if (this.getResultType() == ResultType.ConnectionFailure) {
                    ToastManager.getInstance().showConnectionFailure(context);
                } else if(this.getResultType() == ResultType.ConnectionMissing) {
                    ToastManager.getInstance().showConnectionMissing(context);
                }
            }
        });
    }

    /**
     * Same flow as renameGroup: success updates GroupCache with the group passed in, and
     * connection problems show toasts.
     */
    public void reorderGroup(final BookmarksGroup group, DefaultCallback<BookmarksGroup> callback) {
        this.api.reorderGroup(group, new ForwardingCallback<BookmarksGroup>(callback) {
            @Override
            public void finish() {
                super.finish();
                Context context = Application.getAppContext();

                if (context == null) {
                    return;
                }

                if (this.getResultType() == ResultType.Success) {
                    // update collections
                    GroupCache.getInstance().update(group);
                } else if (this.getResultType() == ResultType.ConnectionFailure) {
                    ToastManager.getInstance().showConnectionFailure(context);
                } else if(this.getResultType() == ResultType.ConnectionMissing) {
                    ToastManager.getInstance().showConnectionMissing(context);
                }
            }
        });
    }

    public void syncFavorites(boolean shouldMigrate) {
        // Only logged-in members are synced.
        if (!Member.isLoggedIn()) { return; }

        final Context context = Application.getAppContext();
        // Member-scoped device cache that receives the server's listings.
        final FavoriteListingCache cache = new FavoriteListingCache(context, Member.getMember());
        // Device cache created without a member; its listings are the ones that may be migrated.
        FavoriteListingCache localCache = new FavoriteListingCache(context);
        // Only success is overridden; null results are ignored, otherwise server listings are
        // merged into the member cache and a bookmark fetch is started.
        final DefaultCallback<BookmarksGroupsResult> callback = new DefaultCallback<BookmarksGroupsResult>() {
            @Override
            public void success(BookmarksGroupsResult results) {
                if (results != null) {
                    cache.mergeResults(results.getListings().toArray(new ListingSearchResult[0]));
                    BookmarksCallService.getInstance().fetchBookmarks();
                }
            }
        };

        if (shouldMigrate) {
            List<ListingSearchResult> listings = java.util.Arrays.asList(localCache.getFavorites());

            // do we have any listings to migrate?
            if (listings.size() > 0) {
                // migrate() runs on the member cache before the upload starts.
                cache.migrate();

                // Success and failure both continue to loadFavorites, so the full reload follows
                // whether or not the upload worked.
                this.addFavorites(listings, new DefaultCallback<ListingBookmarkResponse>() {
                    @Override
                    public void success(ListingBookmarkResponse response) {
                        loadFavorites(callback);
                    }

                    @Override
                    public void failure(DefaultRequest request, VolleyError error) {
                        loadFavorites(callback);
                    }
                });
            } else {
                loadFavorites(callback);
            }
        } else {
            // Without migration the non-member local favorites are discarded before reloading from
            // the server.
            localCache.clear();

            loadFavorites(callback);
        }
    }

    /**
     * Holds the singleton so it is built only when getInstance first touches this class.
     */
    private static class FavoritesManagerHolder {
        private static final FavoritesManager INSTANCE = new FavoritesManager();
    }
}
