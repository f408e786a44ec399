/*
 * Text span drawn as a link: it uses the color from setLinkColor, or the paint's linkColor while
 * none is set, never underlines, and leaves the click action to subclasses.
 */
package links;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.View;

public abstract class LinkSpan extends CharacterStyle implements UpdateAppearance {

  private Integer linkColor;

  public void setLinkColor(int color) {
    this.linkColor = color;
  }

  @Override
  public void updateDrawState(TextPaint tp) {
    tp.setColor(linkColor == null ? tp.linkColor : linkColor);
    tp.setUnderlineText(false);
  }

  public abstract void onClick(View tv);

}
