package com.belnono.data.responses;

import com.belnono.data.objects.Widget;

import java.io.Serializable;

/**
 * Wraps an array of {@link Widget}s.
 *
 */
public class WidgetResponse implements Serializable {

  /**
   * Null until set, since the constructor leaves the array unassigned.
   */
  private Widget[] widgets;

  public WidgetResponse() {
  }

  public Widget[] getWidgets() {
    return widgets;
  }
}
