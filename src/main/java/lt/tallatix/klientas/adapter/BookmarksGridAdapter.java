/*
 * Shows a grid of bookmarked profiles, one friends_item cell per Profile. The numeric value from
 * getAnketa is used directly as the item id and to request a 200-wide photo through Glide, with
 * the downloaded original kept in the disk cache. getVardas supplies the name under the photo.
 * swap replaces the list and redraws the grid.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.Profile;

public class BookmarksGridAdapter extends android.widget.BaseAdapter {
    private final Context mContext;
    private List<Profile> bookmark;

    public BookmarksGridAdapter(Context c, List<Profile> bookmark) {
        mContext = c;
        this.bookmark = bookmark;
    }

    @Override
    public int getCount() {
        // A null list, from the constructor or from swap, shows an empty grid instead of throwing.
        if (bookmark == null) {
            return 0;
        }
        return bookmark.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes straight from getAnketa with no string parsing, unlike the other grid
        // adapters.
        return bookmark.get(position).getAnketa();
    }

    @Override
    public Object getItem(int position) {
        return bookmark.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every call inflates a fresh cell with no parent and does not reuse convertView.
        View grid = LayoutInflater.from(mContext).inflate(R.layout.friends_item, null);
        ImageView photo = (ImageView) grid.findViewById(R.id.photo);
        TextView name = (TextView) grid.findViewById(R.id.name);
        Glide.with(mContext)
                .load("https://api.dating.example/get_minifoto.php?id=" + getItemId(position) + "&width=200")
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(photo);
        name.setText(bookmark.get(position).getVardas());

        return grid;
    }

    /**
     * The list is held by reference, not copied, so changes made to it later appear only after the
     * next notifyDataSetChanged.
     */
    public void swap(List<Profile> bookmark) {
        this.bookmark = bookmark;
        notifyDataSetChanged();
    }
}
