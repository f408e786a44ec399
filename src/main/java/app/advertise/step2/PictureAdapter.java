/*
 * Binds a list of Picture items to a RecyclerView, giving every row a PictureViewHolder. Each
 * item's view type is looked up by its runtime class name, the same key onInit registers for
 * Picture. onBindViewHolder passes the item at the bound position to the holder's bindPicture.
 */
package app.advertise.step2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.Picture;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

public class PictureAdapter extends BaseRecyclerAdapter<Picture> {

  private final PictureAdapterMarker marker;

  public interface PictureAdapterMarker {}

  public PictureAdapter(PictureAdapterMarker marker) {
    this.marker = marker;
  }

  @Override
  public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new PictureViewHolder(parent);
  }

  @Override
  public int getItemViewType(int position) {
    // The key is the exact runtime class name, so a Picture subclass would produce a name other
    // than the one registered in onInit.
    return getViewType(getItems().get(position).getClass().getName());
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
    // Holders of any other type are left untouched.
    if (viewHolder instanceof PictureViewHolder) {

      PictureViewHolder pictureHolder = (PictureViewHolder) viewHolder;
      // Reads the item by the pos parameter supplied for this bind.
      Picture model = getItems().get(pos);
      pictureHolder.bindPicture(model);
    }
  }

  @Override
  protected void onInit() {
    super.onInit();
    registerViewType(Picture.class.getName());
  }
}
