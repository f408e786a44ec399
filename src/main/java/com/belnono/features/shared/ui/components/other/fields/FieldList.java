package com.belnono.features.shared.ui.components.other.fields;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.features.shared.ui.components.other.extensions.DefaultSpinner;
import com.dralavik.belnono.app.R;

import base.BaseField;
import base.BaseTabLayout;
import compat.ColorCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class FieldList.
 */
public class FieldList extends BaseField implements FormField, BaseTabLayout.AttributesHandler {

    /**
     * Single listener slot; setting a new one replaces the old, and null turns notifications off.
     */
    private SelectionListener callback;

    private DefaultSpinner spinner;

    private FieldText textField;

    private ArrayAdapter<String> adapter;

    private boolean cancelable;

    private View arrow;

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // When cancelable, position 0 is a placeholder entry, so only a position above 0 counts as
        // a choice; otherwise any position from 0 up counts, and -1 means nothing is selected.
        return cancelable ? spinner.getSelectedItemPosition() <= 0 : spinner.getSelectedItemPosition() < 0;
    }

    /**
     * The Class CachedArrayAdapter.
     *
     * @param <T> the generic type
     */
    public class CachedArrayAdapter<T> extends ArrayAdapter<T> {


        /**
         * One view is kept for the closed spinner and reused for every position, so it shows
         * whatever row was drawn first; the visible value comes from the overlaid text field
         * instead.
         */
        private View cachedView;

        /**
         * Instantiates a new cached array adapter.
         *
         * @param context         the context
         * @param textViewResId   the text view res id
         * @param dynamicListData the dynamic list data
         */
        public CachedArrayAdapter(Context context, int textViewResId, List<T> dynamicListData) {
            super(context, textViewResId, dynamicListData);
        }

        /**
         * Gets the view.
         *
         * @param index the index
         * @param convertView the view to reuse
         * @param parent      the parent view
         * @return the view
         */
        @Override
        public View getView(int index, View convertView, ViewGroup parent) {

            // Only the first call inflates, so a later call with a different index or list still
            // returns that first view.
            if (cachedView == null) {

                cachedView = super.getView(index, convertView, parent);
            }
            return cachedView;
        }
    }

    /**
     * Instantiates a new field list.
     *
     * @param context the context
     */
    public FieldList(Context context) {

        super(context);
    }

    /**
     * Instantiates a new field list.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FieldList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(AttributeSet attrs) {

        LayoutInflater.from(getContext()).inflate(R.layout.simplify_field_list, this);

        spinner = findViewById(R.id.simplify_field_spinner);

        // The spinner's own label is hidden and this text field carries the shown value, hint and
        // error.
        textField = findViewById(R.id.simplify_field_spinner_value_layout);

        arrow = findViewById(R.id.field_spinner_arrow);

        textField.getEditTextView().setSingleLine();

        // Attributes are read before the adapter exists, so a title set from XML never touches the
        // list.
        readAttributes(attrs, R.styleable.fieldListAttrs, this);

        adapter = new CachedArrayAdapter<>(getContext(), R.layout.simplify_spinner_item, new ArrayList<String>());

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Takes the first child of the row's parent, assumed to be the closed spinner's
                // label, and hides it by making its text transparent. The view must be non-null
                // here, which is why the reselect path filters out null views.
                TextView textView = (TextView) ((ViewGroup) view.getParent()).getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.transparent));

                // With cancelable on, choosing position 0 clears the shown value instead of
                // showing the placeholder text.
                if (position == 0 && cancelable) {

                    textField.setText(null);

                } else {

                    textField.setText((String) adapter.getItem(position));
                }

                if (callback != null) {

                    // The listener gets the raw position, placeholder included, so with cancelable
                    // on the first real item is 1.
                    callback.onSelected(position);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A plain spinner does not fire a selection when the current item is picked again; this
        // routes that case through the same listener so the text and callback still update.
        spinner.setOnItemReselectListener((parent, view, position, id) -> {

            dispatchItemSelected(parent, view, position, id);
        });
    }

    private void dispatchItemSelected(AdapterView parent, View view, int position, long id) {

        if (spinner.getOnItemSelectedListener() != null) {

            // A null view is dropped because the selection listener reads the view's parent.
            if (view != null) {
                spinner.getOnItemSelectedListener().onItemSelected(parent, view, position, id);
            }
        }
    }

    /**
     * Sets the text.
     *
     * @param selected the new text
     */
    public void setText(String selected) {

        textField.setText(selected);
    }

    /**
     * Gets the callback.
     *
     * @return the callback
     */
    public SelectionListener getCallback() {
        return callback;
    }

    @Override
    public String getError() {
        return textField.getError();
    }

    /**
     * Gets the selected item position.
     *
     * @return the selected item position
     */
    public Integer getSelectedItemPosition() {

        // Returns null before initView has run; after that it returns the spinner's position,
        // which is -1 when nothing is selected.
        if (spinner == null) {

            return null;
        }

        return spinner.getSelectedItemPosition();
    }

    /**
     * The Interface SelectionListener.
     */
    public interface SelectionListener {

        /**
         * On selected.
         *
         * @param position the position
         */
        void onSelected(int position);
    }

    @Override
    public void handleAttributes(TypedArray attrs, int defStyleAttr) {

        for (int i = 0; i < attrs.getIndexCount(); i++) {

            int attr = attrs.getIndex(i);

            switch (attr) {

                // Index 0 of the field list attributes is the title, shown as the text field's
                // hint; other indexes are ignored.
                case R.styleable.fieldListAttrs_fieldListTitle:

                    setTitle(attrs.getString(attr));
            }
        }
    }

    /**
     * Sets the callback.
     *
     * @param callback the new callback
     */
    public void setCallback(SelectionListener callback) {

        this.callback = callback;
    }

    /**
     * Sets the cancelable.
     *
     * @param cancelable the new cancelable
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Sets the drop down width.
     *
     * @param width the new drop down width
     */
    public void setDropDownWidth(int width) {

        spinner.setDropDownWidth(width);
    }

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);

        textField.getEditTextView().setEnabled(enabled);

        textField.setEnabled(enabled);

        spinner.setEnabled(enabled);

        // Only the shown text changes colour; the arrow is hidden entirely while disabled.
        int color = enabled ? R.color.gray_black : R.color.gray_medium;

        textField.getEditTextView().setTextColor(getResources().getColor(color));

        arrow.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setError(String error) {

        textField.setError(error);
    }

    /**
     * Sets the list.
     *
     * @param list the new list
     */
    public void setList(String[] list) {

        // Replaces every entry. With cancelable on, the caller must put the placeholder at index
        // 0.
        adapter.clear();
        adapter.addAll(list);
    }

    /**
     * Sets the read only.
     *
     * @param readOnly the new read only
     */
    public void setReadOnly(boolean readOnly) {

        if (readOnly) {

            setBackgroundColor(ColorCompat.getColor(getContext(), R.color.gray_light));

        } else {

            setBackgroundColor(ColorCompat.getColor(getContext(), R.color.transparent));
        }
    }

    /**
     * Sets the selected.
     *
     * @param position the new selected
     */
    public void setSelected(int position) {

        spinner.setSelection(position);
    }

    /**
     * Sets the title.
     *
     * @param title the new title
     */
    public void setTitle(String title) {

        textField.setHint(title);
    }
}
