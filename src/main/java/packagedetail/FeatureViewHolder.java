package packagedetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

import callbacks.Callback;

/**
 * One feature row of a package's detail: its label and value, and an info button when the feature
 * has more to say (the button is hidden without a callback).
 */
public class FeatureViewHolder extends RecyclerView.ViewHolder {

    public FeatureViewHolder(ViewGroup parent, String label, String value, Callback<Void> onMoreInfo) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_package_detail_feature, parent, false));
        ((TextView) itemView.findViewById(R.id.view_holder_package_detail_feature_label)).setText(label);
        ((TextView) itemView.findViewById(R.id.view_holder_package_detail_feature_value)).setText(value);
        View info = itemView.findViewById(R.id.view_holder_package_detail_feature_info);
        if (onMoreInfo == null) {
            info.setVisibility(View.GONE);
        } else {
            info.setOnClickListener(v -> onMoreInfo.call(null));
        }
    }
}
