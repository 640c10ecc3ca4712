/*
 * Shows nearby users in a grid, each cell holding a thumbnail fetched by the user's id and the
 * user's name; swap replaces the data and redraws.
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
import lt.tallatix.klientas.pojo.User_marker;

public class NearByGridAdapter extends android.widget.BaseAdapter {
    private final Context mContext;
    private List<User_marker> user_markers;

    public NearByGridAdapter(Context mContext, List<User_marker> user_markers) {
        this.mContext = mContext;

        this.user_markers = user_markers;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells instead of throwing.
        int result = 0;
        if (user_markers != null) {
            result += user_markers.size();
        }
        return result;
    }

    @Override
    public long getItemId(int i) {
        // This id is also placed in the thumbnail URL built in getView.
        return user_markers.get(i).getId();
    }

    @Override
    public Object getItem(int i) {
        return user_markers.get(i);
    }

    @Override
    public View getView(int position, View itemview, ViewGroup viewGroup) {

        LayoutInflater mInflater = LayoutInflater.from(mContext);

        // A new row is inflated on every call and the recycled itemview is not reused.
        View rowView = mInflater.inflate(R.layout.friends_item, null);

        ImageView image = rowView.findViewById(R.id.photo);
        TextView content = rowView.findViewById(R.id.name);
        Glide.with(mContext)
                .load("https://api.portal.example/get_minifoto.php?id=" + getItemId(position) + "&width=200")
                .fitCenter()
                .into(image);
        content.setText(user_markers.get(position).getName());

        return rowView;
    }

    /**
     * Passing null is allowed, because getCount then reports zero.
     */
    public void swap(List<User_marker> list) {
        this.user_markers = list;
        notifyDataSetChanged();
    }
}
