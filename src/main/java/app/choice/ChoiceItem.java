package app.choice;

/**
 * an object that contains a value, a drawable resource id and a label as well as a description
 * 
 */
@Deprecated
public class ChoiceItem {

  private Object value;
  private int iconRes;
  private String label;
  private String description;
  
  public ChoiceItem(Object value, int iconRes, String label, String description) {
    this.value = value;
    this.iconRes = iconRes;
    this.label = label;
    this.description = description;
  }

  public Object getValue() {
    return value;
  }

  public int getIconRes() {
    return iconRes;
  }

  public String getLabel() {
    return label;
  }
}
