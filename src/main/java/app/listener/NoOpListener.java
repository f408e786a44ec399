/*
 * PagingListener that ignores every index, clear and action event and returns null from both page
 * methods.
 */
package app.listener;

import pages.Page;

import paging.PagingListener;

import keys.Key;

public class NoOpListener implements PagingListener {
    @Override
    public void onIndex(int page) {

    }

    @Override
    public void onClear() {

    }

    @Override
    public void onAction(Action action) {

    }

    @Override
    public Page<?> createPage(Key key) {
        return null;
    }

    @Override
    public Page<?> updatePage(Key key, Page<?> page) {
        return null;
    }
}
