/*
 * Adapts a list of toast models to RecyclerView rows and picks one of two row holders by model
 * class. View types are registered by name in onInit. The same names are then used to pick, create
 * and bind each row.
 */
package app.toast;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.toast2.CollectionAddedToast;
import app.toast2.SystemToast;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.belnono.features.shared.ui.components.other.toast.models.CollectionToastModel;
import com.belnono.features.shared.ui.components.other.toast.models.SystemToastModel;
import com.belnono.features.shared.ui.components.other.toast.models.ToastModel;

/**
 * indexOf matches items with isSameItem rather than equals, and it returns null, not -1, when
 * nothing matches. Any model that is not a SystemToastModel gets the COLLECTION type.
 * onCreateViewHolder builds a CollectionAddedToast for every type other than SYSTEM, so binding
 * casts those models to CollectionToastModel.
 */
public class ToastAdapter extends BaseRecyclerAdapter<ToastModel> { public Integer indexOf(ToastModel model) { Integer index = 0; for (ToastModel item : getItems()) { if (item.isSameItem(model)) return index; index++; } return null; } @Override public int getItemViewType(int position) { return !(getItems().get(position) instanceof SystemToastModel) ? getViewType("COLLECTION") : getViewType("SYSTEM"); } @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { super.onBindViewHolder(holder, position); if (holder instanceof SystemToast) { SystemToast systemToast = (SystemToast) holder; systemToast.bindModel((SystemToastModel) getItems().get(position)); } else { CollectionAddedToast collectionToast = (CollectionAddedToast) holder; collectionToast.bindModel((CollectionToastModel) getItems().get(position)); } } @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return getViewType("SYSTEM") == viewType ? new SystemToast(parent) : new CollectionAddedToast(parent); } @Override protected void onInit() { super.onInit(); registerViewType("COLLECTION"); registerViewType("SYSTEM"); } }
