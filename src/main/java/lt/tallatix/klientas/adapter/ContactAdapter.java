/*
 * Shows a plain list of contacts, one name per row, in a RecyclerView. The list is kept by
 * reference and swap replaces it, then rebinds everything.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.contacts.Ulist;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> {

    Context context;
    /**
     * The caller's list itself, not a copy; getItemCount and binding read it directly.
     */
    private List<Ulist> contacts;

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView text;

        MyViewHolder(@NonNull View view) {
            super(view);
            text = view.findViewById(R.id.text);
        }
    }

    public ContactAdapter(Context context, List<Ulist> contacts) {
        super();
        this.contacts = contacts;
        this.context = context;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filterl, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Shows only the contact's name.
        holder.text.setText(contacts.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void swap(List<Ulist> newUsers) {
        contacts = newUsers;
        notifyDataSetChanged();
    }
}
