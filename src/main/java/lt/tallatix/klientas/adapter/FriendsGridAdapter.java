/*
 * Supplies a grid of friends; each cell shows a photo loaded with Glide and the friend's name. The
 * friend's id serves both as the item id and as the id parameter of the photo URL, so getView
 * relies on getItemId. swap replaces the list and asks the grid to redraw.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.Friend;

public class FriendsGridAdapter extends BaseAdapter {
    private final Context mContext;
    private List<Friend> friends;

    public FriendsGridAdapter(Context context, List<Friend> friends) {
        mContext = context;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return friends == null ? 0 : friends.size();
    }

    @Override
    public long getItemId(int position) {

        return friends.get(position).getId();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // A fresh cell is inflated on every call, and convertView is not reused.
        View view = layoutInflater.inflate(R.layout.friends_item, null);
        ImageView imageView = view.findViewById(R.id.photo);
        TextView name = view.findViewById(R.id.name);

        // Requests the photo for this friend's id with width parameter 200.
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so later loads of the
        // same URL are served from cache.
        Glide.with(mContext)
                .load("https://api.portal.example/get_minifoto.php?id=" + getItemId(position) + "&width=200")
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);

        name.setText(friends.get(position).getVardas());

        return view;
    }

    public void swap(List<Friend> data) {
        friends = data;
        notifyDataSetChanged();
    }


}
