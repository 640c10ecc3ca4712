/*
 * Feeds a grid with one image cell per Flist entry, and Glide loads each picture from a URL built
 * from that entry's photo hash. swap replaces the list and makes the grid redraw.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.Flist;

public class PhotosGridAdapter extends BaseAdapter {
    private List<Flist> photos;
    private final Context mContext;

    public PhotosGridAdapter(Context context, List<Flist> photos) {
        mContext = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells until swap supplies data.
        return (photos != null) ? photos.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Every position yields -1, so the id says nothing about which photo a cell shows.
        return -1;
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A new cell is inflated on every call and convertView is not reused; with a null parent,
        // layout parameters from the root of photos_item are not applied.
        View grid = inflater.inflate(R.layout.photos_item, null);

        String photoHash = photos.get(position).getFotoHash();

        ImageView photo = (ImageView) grid.findViewById(R.id.photo);

        Glide.with(mContext).load("https://sc.imail.lt/s.php?set=" + photoHash).fitCenter().into(photo);

        return grid;
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged makes the grid call getCount and
     * getView again.
     */
    public void swap(List<Flist> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }
}
