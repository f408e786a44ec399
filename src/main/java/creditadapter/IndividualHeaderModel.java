/*
 * List item for the individual header row that carries no data, so any IndividualHeaderModel
 * counts as the same item.
 */
package creditadapter;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

public class IndividualHeaderModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker {
  @Override
  public boolean isSameItem(AdapterItem item) {
    return item instanceof IndividualHeaderModel;
  }
}
