/*
 * Touch handling for TextViews with LinkSpan text: it highlights a link on press and clicks it on
 * release unless the finger moved past the touch slop. It also reports a release that never
 * touched a link to an OnEmptyClickListener. One instance from getInstance serves every widget, so
 * downX, downY, moved and touching carry one gesture's state across its down, move and up events.
 * Highlighting replaces the widget's text with a copy that carries a BackgroundColorSpan.
 */
package links;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class TextLinkMovement extends LinkMovementMethod {

  private static TextLinkMovement instance;

  /**
   * Created on the first call and reused afterwards.
   */
  public static TextLinkMovement getInstance() {
    if (instance == null) {
      instance = new TextLinkMovement();
    }
    return instance;
  }

  private float downX;
  private float downY;
  private boolean moved = false;
  private boolean touching = false;

  private void setHighlight(boolean pushed, Spannable buffer, TextView widget, int start, int end) {
    // Below API 16 no highlight is shown.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      return;
    }
    // Turning a highlight off adds a transparent background span to a fresh copy rather than
    // removing the earlier span.
    Spannable buf = new SpannableStringBuilder(buffer);
    int highlightColor = pushed ? widget.getHighlightColor() : Color.TRANSPARENT;
    buf.setSpan(new BackgroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    widget.setText(buf);
  }

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    int action = event.getAction();

    if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
      int x = (int) event.getX();
      int y = (int) event.getY();

      // Converts view coordinates to layout coordinates by removing padding and adding scroll,
      // then maps them to a line and a character offset.
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();

      x += widget.getScrollX();
      y += widget.getScrollY();

      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);

      // Finds the links covering the touched character; only the first one is acted on.
      LinkSpan[] links = buffer.getSpans(off, off, LinkSpan.class);

      // This IF makes sure that we always return true if we are touching a link.
      if (links.length != 0) {
        if (action == MotionEvent.ACTION_MOVE) {
          float moveX = event.getX();
          float moveY = event.getY();

          float diffX = downX - moveX;
          float diffY = downY - moveY;

          ViewConfiguration config = ViewConfiguration.get(widget.getContext());
          int touchSlop = config.getScaledTouchSlop();

          // Either axis moving past the slop from the down point counts as a drag, which cancels
          // the click and the highlight.
          if (Math.abs(diffX) > touchSlop || Math.abs(diffY) > touchSlop) {
            moved = true;
            setHighlight(false, buffer, widget, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
          }
        } else if (action == MotionEvent.ACTION_UP) {
          // The highlight is cleared whether or not the click fires, and moved is reset for the
          // next gesture.
          if (!moved) {
            links[0].onClick(widget);
          }
          setHighlight(false, buffer, widget, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
          moved = false;
        } else if (action == MotionEvent.ACTION_DOWN) {
          // touching records that this gesture began on a link.
          touching = true;
          downX = event.getX();
          downY = event.getY();
          moved = false;
          setHighlight(true, buffer, widget, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
      } else if (action == MotionEvent.ACTION_DOWN) {
        touching = false;
      } else if (touching) {
        LinkSpan[] spans = buffer.getSpans(0, buffer.length() - 1, LinkSpan.class);
        for (LinkSpan span : spans) {
          setHighlight(false, buffer, widget, buffer.getSpanStart(span), buffer.getSpanEnd(span));
        }
      } else if (action == MotionEvent.ACTION_UP) {
        Rect widgetRect = new Rect();
        widget.getHitRect(widgetRect);
        if (widgetRect.contains((int) event.getX(), (int) event.getY())) {
          if (emptyClickListener != null) {
            emptyClickListener.onEmptyClick(event);
          }
        }
      }
      // Down, move and up events are always consumed, on a link or not.
      return true;
    }

    // Any other action: let super handle the touch event.
    return super.onTouchEvent(widget, buffer, event);
  }

  private OnEmptyClickListener emptyClickListener;

  public void setOnEmptyClickListener(OnEmptyClickListener listener) {
    emptyClickListener = listener;
  }

  public interface OnEmptyClickListener {
    void onEmptyClick(MotionEvent event);
  }
}
