/*
 * Shows a list of local images as a grid of equal square cells, loads each image with Glide and
 * reports a tapped image to a PhotoPickedListener. Callers supply the list through setPhotos,
 * which refreshes the whole grid. A separate set of image ids holds the selection: select toggles
 * an id in it and getSelected maps those ids back to the current list.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.LocalImage;

public class LocalPhotosAdapter extends RecyclerView.Adapter<LocalPhotosAdapter.ViewHolder> {


    private List<LocalImage> photos = new ArrayList<>();

    private int width = 0;

    /**
     * Ids of selected images; select keeps it at six entries or fewer.
     */
    private Set<Long> selected = new ArraySet<>();

    private Context context;

    private PhotoPickedListener photoPickedListener;

    public LocalPhotosAdapter(Context context, int width, PhotoPickedListener photoPickedListener) {
        this.context = context;
        this.width = width;
        this.photoPickedListener = photoPickedListener;
        // Stable ids let RecyclerView match cells across full refreshes by image id rather than by
        // position.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return photos.get(position).getId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_picture, parent, false);
        ViewHolder vh = new ViewHolder(layoutView);
        // Every cell is width by width pixels, so a width of 200 gives 200x200 cells, with images
        // centre-cropped to fill them.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
        vh.img.setLayoutParams(layoutParams);
        vh.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The first item's image is drawn fully transparent and nothing is loaded into it; every
        // other position is made visible and opaque and loaded from its link.
        if (position == 0) {
            holder.img.setImageAlpha(0);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setImageAlpha(255);
            Glide.with(context).load(photos.get(position).getLink()).into(holder.img);
        }


        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (photoPickedListener != null) {
                    // Looks up the image by the position captured when the cell was bound.
                    photoPickedListener.onPhotoPicked(photos.get(position));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setPhotos(List<LocalImage> photos) {
        // Keeps the caller's list itself rather than a copy, then redraws every cell.
        this.photos = photos;
        notifyDataSetChanged();
    }

    public List<LocalImage> getSelected() {
        // Returns selected images in list order; selected ids missing from the current list are
        // left out.
        List<LocalImage> result = new ArrayList<>();
        for (LocalImage photo : photos) {
            if (selected.contains(photo.getId()))
                result.add(photo);
        }
        return result;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_imageview);
        }
    }

    public boolean select(long id) {

        // Tapping an already selected id always removes it and succeeds. A new id is added only
        // while fewer than six are selected, so with six selected it returns false and nothing
        // changes.
        if (selected.contains(id)) {
            selected.remove(id);
            notifyDataSetChanged();
            return true;
        }

        if (selected.size() < 6) {
            selected.add(id);
            notifyDataSetChanged();
            return true;
        }

        return false;
    }

    public interface PhotoPickedListener {

        void onPhotoPicked(LocalImage image);

    }

}
