/*
 * Backs a RecyclerView with a list of arbitrary objects, inflating one item_chat row per entry and
 * filling its text view from the row's position rather than from the entry itself. A null list
 * gives zero rows, and swap replaces the whole list and redraws every row.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import lt.tallatix.klientas.R;

public class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.MyViewHolder> {
    Context context;
    private List<Object> list;

    public BaseAdapter(Context context, List<Object> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent still gives the inflated row its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // A null entry shows an empty row. A non-null entry shows its index, e.g. "3",
        // not its content.
        if (list.get(position) != null) {
            holder.text.setText(position + "");
        } else {
            holder.text.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list, from the constructor or from swap, yields an empty view instead of
        // throwing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * The given list is kept as is, not copied, and notifyDataSetChanged rebinds every row because
     * the adapter cannot tell which rows changed.
     */
    public void swap(List<Object> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Caches the text view lookup so that binding a row does not search its layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        MyViewHolder(View v) {
            super(v);
            text = (TextView) v.findViewById(R.id.text);
        }
    }
}
