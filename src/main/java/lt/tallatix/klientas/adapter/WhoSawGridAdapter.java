/*
 * Shows one grid of users built from two lists, with online entries first and offline entries
 * after them, so every position is split at onlineCount(). getItemId, getItem and getView each use
 * that split to choose the list and the index within it. swap replaces both lists and redraws the
 * grid.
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
import lt.tallatix.klientas.pojo.User;
import lt.tallatix.klientas.pojo.whosaw.Online;

public class WhoSawGridAdapter extends BaseAdapter {
    private List<Online> online;
    private final Context mContext;
    List<User> offline;

    public WhoSawGridAdapter(Context context, List<Online> online, List<User> offline) {
        mContext = context;
        this.online = online;
        this.offline = offline;

    }

    @Override
    public int getCount() {
        // Either list may be null and then adds nothing; for example, 3 online and 2 offline users
        // give 5 positions.
        int count = 0;
        if (online != null)
            count += online.size();
        if (offline != null)
            count += offline.size();
        return count;
    }

    @Override
    public long getItemId(int position) {
        // Ids are read from the online list by position; the offline rows that follow it carry no
        // id, so their position stands in.
        return position < onlineCount() ? online.get(position).getUserId() : position;
    }

    @Override
    public Object getItem(int position) {
        // The offline index is the position minus the online size, so with 3 online users,
        // position 4 is offline entry 1.
        return position < onlineCount() ? online.get(position) : offline.get(position - onlineCount());
    }

    private int onlineCount() {
        // A null online list counts as empty, so every position then falls to the offline list.
        return online == null ? 0 : online.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Each call inflates a new row and does not reuse convertView.
        View listView = inflater.inflate(R.layout.friends_item, null);

        ImageView photo = (ImageView) listView.findViewById(R.id.photo);
        TextView name = (TextView) listView.findViewById(R.id.name);

        // An offline row, after the online list, shows its name
        if (position >= onlineCount()) {
            // No photo is loaded for offline rows, so the image stays as the friends_item layout
            // defines it.
            name.setText(offline.get(position - onlineCount()).getName());
        // User type "2" is shown with a placeholder picture and no name
        } else if (online.get(position).getUserType().equals("2")) {
            Glide.with(mContext).load(R.drawable.vip_profile).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(photo);
            name.setText("");
        } else {
            // Here getItemId returns the online user's id, because the position is below
            // onlineCount().
            Glide.with(mContext)
                    .load("https://api.tallatix.lt/get_minifoto.php?id=" + getItemId(position) + "&width=200")
                    .fitCenter()
                    .into(photo);
            name.setText(online.get(position).getUserName());
        }

        return listView;
    }

    public void swap(List<Online> online, List<User> offline) {
        this.online = online;
        this.offline = offline;
        notifyDataSetChanged();
    }
}
