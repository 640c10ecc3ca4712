/*
 * Supplies a grid of gift images, loading each one with Glide from a URL built from the gift's
 * filename. swap replaces the list and redraws the grid.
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
import lt.tallatix.klientas.pojo.gifts.Gift;

public class GiftGridAdapter extends BaseAdapter {
    private final Context mContext;
    private List<Gift> gifts;

    public GiftGridAdapter(Context context, List<Gift> gifts) {
        mContext = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public long getItemId(int position) {

        // Gift ids are strings: "12" gives 12, and anything that is not a plain decimal number
        // makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(gifts.get(position).getId());
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // A fresh cell is inflated on every call, without reusing convertView.
        View view = layoutInflater.inflate(R.layout.gift_item, null);
        ImageView imageView = view.findViewById(R.id.image);

        // No disk cache strategy is set, so Glide's default caching applies.
        Glide.with(mContext)
                .load("https://sc.mail.example/gifts/" + gifts.get(position).getFilename())
                .fitCenter()
                .into(imageView);

        return view;
    }

    public void swap(List<Gift> data) {
        gifts = data;
        notifyDataSetChanged();
    }


}
