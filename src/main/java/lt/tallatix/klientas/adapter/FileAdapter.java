/*
 * Feeds a RecyclerView with file entries. Each row shows the sender, the date, the file name with
 * its size in kb, and a marker for new files. Callers pass a row position to setSelected, which
 * toggles it in an internal list and rebinds that row so onBindViewHolder paints it red.
 * getSelected exposes the same list, and swap replaces the data and clears the selection.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.APIService;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.files.Fl;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.MyViewHolder> {
    Context context;
    APIService apiService;
    private List<Fl> files;
    private String cookie;
    private int page = 1, cat = 0;
    /**
     * Adapter positions of highlighted rows; setSelected keeps each position in the list at most
     * once.
     */
    private List<Integer> selected = new ArrayList<>();

    public FileAdapter(Context context, List<Fl> files, APIService apiService, String cookie) {
        this.files = files;
        this.context = context;
        this.apiService = apiService;
        this.cookie = cookie;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_file, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.sender.setText(files.get(position).getFromName());
        holder.date.setText(files.get(position).getDate());
        holder.file.setText(files.get(position).getFname() + "(" + files.get(position).getSize() + "kb)");
        // The marker shows only when getNew() is positive; zero or less hides it and frees its
        // space.
        holder.newf.setVisibility((files.get(position).getNew() > 0 ? View.VISIBLE : View.GONE));

        // Both branches set a colour because a recycled holder keeps the previous row's
        // background.
        if (selected.indexOf(position) > -1) {
            holder.card.setCardBackgroundColor(0xffCD5656);
        } else {
            holder.card.setCardBackgroundColor(0xffFFFFFF);
        }
    }

    /**
     * Takes a row position, not a file id. For example, setSelected(3) on an empty list adds 3 and
     * row 3 turns red; a second call removes 3 and the row turns white.
     */
    public void setSelected(int id) {
        int index = selected.indexOf(id);

        if (index > -1) {
            // Here index is an int, so this removes by slot rather than by value.
            selected.remove(index);
        } else {
            selected.add(id);
        }

        notifyItemChanged(id);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter which rows are highlighted.
     */
    public List<Integer> getSelected() {
        return selected;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView sender, date, file, newf;
        LinearLayout layout;
        CardView card;

        MyViewHolder(View view) {
            super(view);
            sender = view.findViewById(R.id.sender);
            date = view.findViewById(R.id.date);
            file = view.findViewById(R.id.file);
            newf = view.findViewById(R.id.newf);
            card = view.findViewById(R.id.card);
        }

    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    public void swap(List<Fl> data) {
        // Resets page to 1. Selected positions are cleared, as they belong to the old list.
        this.page = 1;
        selected.clear();
        files = data;
        notifyDataSetChanged();
    }

    public void setPage(int page) {
        this.page = page;
    }

}
