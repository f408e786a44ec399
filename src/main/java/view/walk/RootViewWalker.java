/*
 * Gathers the distinct root views behind all registered subscribers and hands each to the visitor,
 * ordered by ascending elevation. The visitor is passed the delegate walker, not this one, so any
 * deeper traversal always runs through the delegate.
 */
package view.walk;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import subscription.Subscriber;

import registry.SubscriptionRegistry;

import org.json.JSONObject;

import util.JsonUtils;
import util.ViewUtils;

public class RootViewWalker implements ViewTreeWalker {

  private final ViewTreeWalker delegate;

  public RootViewWalker(ViewTreeWalker delegate) {
    this.delegate = delegate;
  }

  @Override
  public JSONObject getRectJson(View view) {
    // Root-level bounds are always a zero rect, whatever view is passed.
    return JsonUtils.buildRect(0, 0, 0, 0);
  }

  @Override
  public void walk(
      View view, JSONObject stringBuilder, ViewVisitor visitor, boolean sortByZ, boolean includeHidden) {
    // The view and sortByZ arguments are not used; roots come from the subscriber registry
    // instead.
    for (View rootView : collectRootViews()) {
      visitor.visit(rootView, delegate, stringBuilder, includeHidden);
    }
  }

  ArrayList<View> collectRootViews() {
    ArrayList<View> views = new ArrayList<>();
    SubscriptionRegistry registry = SubscriptionRegistry.getInstance();
    if (registry != null) {
      Collection<Subscriber> subscribers = registry.getSubscribers();
      IdentityHashMap<View, View> addedMap =
          new IdentityHashMap<>((subscribers.size() * 2) + 3);
      for (Subscriber subscriber : subscribers) {
        View eventView = subscriber.getView();
        if ((eventView != null) && ViewUtils.isVisible(eventView)) {
          View rootView = eventView.getRootView();
          if ((rootView != null) && (!addedMap.containsKey(rootView))) {
            addedMap.put(rootView, rootView);

            // keep the list sorted by ascending elevation
            final float elevation = ViewUtils.getElevation(rootView);
            int addLocation = views.size();
            // Steps back only past strictly higher elevations, so equal elevations keep discovery
            // order; e.g. [0, 4] plus 2 inserts at index 1.
            while ((addLocation > 0) && (ViewUtils.getElevation(views.get(addLocation - 1)) > elevation)) {
              addLocation--;
            }
            views.add(addLocation, rootView);
          }
        }
      }
    }

    return views;
  }
}
