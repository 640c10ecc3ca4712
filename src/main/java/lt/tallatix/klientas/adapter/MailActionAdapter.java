/*
 * Shows an array of string resource ids as a list of text rows. Each row inflates the same layout
 * and shows the string its id resolves to through the adapter's context.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.tallatix.klientas.R;

public class MailActionAdapter extends RecyclerView.Adapter<MailActionAdapter.MyViewHolder> {


    /**
     * String resource ids, one per row in array order; the adapter keeps the caller's array as it
     * is.
     */
    private int[] actions;
    Context context;

    public MailActionAdapter(Context context, int[] actions) {
        this.actions = actions;
        this.context = context;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {


        TextView text;
        LinearLayout layout;


        MyViewHolder(View itemView) {
            super(itemView);

            text = (TextView) itemView.findViewById(R.id.text);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filterl, parent, false);
        return new MyViewHolder(layoutView);


    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The context turns the id into text, so each entry must be a valid string resource id.
        holder.text.setText(context.getString(actions[position]));

    }

    @Override
    public int getItemCount() {
        return actions.length;
    }


}
