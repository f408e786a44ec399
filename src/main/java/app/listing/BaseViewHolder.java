/*
 * A generic RecyclerView view holder that remembers the item it currently shows and gives
 * subclasses shortcuts into the item view for child views, colors, dimensions and strings.
 * Subclasses pass either a ready view or a layout resource, which is inflated against the parent
 * list. setModel stores the item and getModel returns it, null until first set. Every resource
 * lookup goes through itemView's context, so results follow that context's theme and
 * configuration.
 */
package app.listing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import compat.ColorCompat;

@Deprecated
public abstract class BaseViewHolder<Model extends AdapterItem> extends RecyclerView.ViewHolder {

    private Model model;

    public BaseViewHolder(@NonNull View view) {
        super(view);
    }

    public BaseViewHolder(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
        super(inflateView(parent, layoutRes));
    }

    protected static View inflateView(View listView, @LayoutRes int layoutResId) {
        // attachToRoot is false because RecyclerView attaches item views itself, while passing the
        // parent still applies its layout params; listView must really be a ViewGroup or the cast
        // throws ClassCastException.
        return LayoutInflater.from(listView.getContext()).inflate(layoutResId, (ViewGroup) listView, false);
    }

    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * Searches only inside this holder's item view, so ids repeated in other rows are never
     * matched.
     */
    public final <T extends View> T findViewById(@IdRes int resourceId) {
        return getItemView().findViewById(resourceId);
    }

    @ColorInt
    public int getColor(@ColorRes int colorId) {
        return ColorCompat.getColor(getContext(), colorId);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public float getDimension(@DimenRes int resourceId) {
        return getContext().getResources().getDimension(resourceId);
    }

    @Nullable
    public Model getModel() {
        return this.model;
    }

    public String getString(@StringRes int resourceId) {
        return getContext().getString(resourceId);
    }

    public View getItemView() {
        return itemView;
    }

}
