/*
 * List item for the bank header row that carries no data, so isSameItem treats any BankHeaderModel
 * as the same item.
 */
package creditadapter;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

public class BankHeaderModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker {
  @Override
  public boolean isSameItem(AdapterItem item) {
    return item instanceof BankHeaderModel;
  }
}
