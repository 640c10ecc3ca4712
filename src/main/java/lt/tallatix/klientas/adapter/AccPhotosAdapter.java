/*
 * Feeds a RecyclerView of profile photos: onBindViewHolder puts each list entry, a photo
 * identifier, into a sized image request and passes it to Glide for the holder's ImageView. swap
 * replaces the list and rebinds every row, and an empty list still yields one row that is left
 * without a loaded image.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import lt.tallatix.klientas.R;

public class AccPhotosAdapter extends RecyclerView.Adapter<AccPhotosAdapter.MyViewHolder> {

    Context context;
    private List<String> photos;

    public AccPhotosAdapter(Context context, List<String> foto) {
        this.photos = foto;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Skips the placeholder row that getItemCount counts for an empty list; with a non-empty
        // list, position must be in range.
        if (photos.size() > 0) {
            Log.e("xxxxx", ": " + photos.get(position));
            Glide.with(context)
                    .load("https://api.profiles.example/get_profile_foto.php?set=" + photos.get(position) + "&width=600")
                    .fitCenter()
                    .into(holder.photo);
        }

    }


    @Override
    public int getItemCount() {
        // an empty list still shows one placeholder item
        return photos.size() == 0 ? 1 : photos.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        LinearLayout layout;

        MyViewHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.photo);
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list appear on
     * the next bind.
     */
    public void swap(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }
}
