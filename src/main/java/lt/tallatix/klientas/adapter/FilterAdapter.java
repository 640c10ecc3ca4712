/*
 * Lists saved filters by name and marks those with no criteria. A filter counts as unset when all
 * eight numeric fields checked in onBindViewHolder are zero. Such a row gets red text prefixed
 * with the filter_not_set string; any other row shows the plain name in grey.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.filters.L;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {
    Context context;
    private List<L> filters;

    public FilterAdapter(Context context, List<L> filters) {
        this.filters = filters;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filterl, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // An exception here is printed and swallowed, so the row keeps whatever text and colour
        // its recycled view already had.
        try {
            // A single nonzero field is enough to count as set. For example, only getM() == 2
            // gives grey text with no prefix.
            if (filters.get(position).getA1() == 0 && filters.get(position).getA2() == 0 && filters.get(position).getF() == 0 && filters.get(position).getS() == 0 && filters.get(position).getL1() == 0 && filters.get(position).getL2() == 0 && filters.get(position).getM() == 0 && filters.get(position).getO() == 0) {
                holder.text.setTextColor(0xffff0000);
                holder.text.setText(context.getString(R.string.filter_not_set) + " " + filters.get(position).getFname());
            } else {
                holder.text.setText(filters.get(position).getFname());
                holder.text.setTextColor(0xff666666);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        LinearLayout layout;

        MyViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
        }

    }

    @Override
    public int getItemCount() {
        // The filters list must be non-null here, because size() is called without a check.
        return filters.size();
    }

    public void swap(List<L> data) {
        filters = data;
        notifyDataSetChanged();
    }


}
