/*
 * Adapts a string array to a spinner: the position is both the item id and the index into the
 * array. getView reuses a recycled row when one is passed and inflates item_spinner only when it
 * is null.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lt.tallatix.klientas.R;

/**
 * Spinner of plain strings, drawn with the same row layout as SpinnerAdapter.
 */
public class SpinnerUniversalAdapter extends BaseAdapter {
    private String[] items;
    private LayoutInflater inflater;

    public SpinnerUniversalAdapter(Context context, String[] items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The constructor keeps the caller's array itself, so count and texts follow any later
        // change to its elements.
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_spinner, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.textView)).setText(items[i]);
        return view;
    }
}
