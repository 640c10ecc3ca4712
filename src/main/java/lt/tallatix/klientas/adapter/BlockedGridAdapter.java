/*
 * Shows a grid of blocked profiles, one friends_item cell per Blocked entry. The string from
 * getKas, parsed as a long, is both the item id and the photo id, and getVardas gives the name. No
 * disk cache strategy is set on the Glide request, so Glide's default applies. swap replaces the
 * list and redraws the grid.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.Blocked;

public class BlockedGridAdapter extends android.widget.BaseAdapter {
    private final Context mContext;
    private List<Blocked> blocked;

    public BlockedGridAdapter(Context c, List<Blocked> blocked) {
        mContext = c;
        this.blocked = blocked;
    }

    @Override
    public int getCount() {
        if (blocked == null) {
            return 0;
        }
        return blocked.size();
    }

    @Override
    public long getItemId(int position) {
        // A getKas value that is not a number throws NumberFormatException here, from getView as
        // well, since getView builds the photo request from this id.
        return Long.parseLong(blocked.get(position).getKas());
    }

    @Override
    public Object getItem(int position) {
        return blocked.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, with no parent passed, and convertView is not
        // reused.
        View grid = LayoutInflater.from(mContext).inflate(R.layout.friends_item, null);
        ImageView photo = (ImageView) grid.findViewById(R.id.photo);
        TextView name = (TextView) grid.findViewById(R.id.name);
        Glide.with(mContext)
                .load("https://api.dating.example/get_minifoto.php?id=" + getItemId(position) + "&width=200")
                .fitCenter()
                .into(photo);
        // The name is set after the photo request has been started, and that request runs without
        // blocking this call.
        name.setText(blocked.get(position).getVardas());

        return grid;
    }

    /**
     * The new list is kept as given, and a null list shows an empty grid through getCount.
     */
    public void swap(List<Blocked> blocked) {
        this.blocked = blocked;
        notifyDataSetChanged();
    }
}
