package ui.listitems;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

/**
 * Holds the title TextView of a hint list item, found once by id so an adapter can set its text
 * through getTitleView.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;


    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.list_item_hint_title);
    }


    public TextView getTitleView() {
        return this.titleView;
    }

}
