/*
 * Fills a menu grid from two parallel resource arrays, one title and one icon per cell. Positions
 * 1 and 2 may show a numeric badge whose counts are read from the Session each time the cell is
 * bound. A private helper scales a view in from zero, each position at most once until the counter
 * resets.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.tools.Session;

public class MenuGridAdapter extends android.widget.BaseAdapter {
    private final Context mContext;
    private int lastAnimatedPosition = -1;
    /**
     * Read by the same index as icons; since getCount uses icons.length, titles needs at least
     * that many entries.
     */
    private int[] titles;
    private int[] icons;
    private Session session;

    public MenuGridAdapter(Context mContext, int[] titles, int[] icons) {
        this.mContext = mContext;
        this.titles = titles;
        this.icons = icons;
        session = new Session(mContext);
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public long getItemId(int i) {
        // The id and the item are the drawable resource id of the icon.
        return icons[i];
    }

    @Override
    public Object getItem(int i) {
        return icons[i];
    }


    @Override
    public View getView(int position, View itemView, ViewGroup viewGroup) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        if (itemView == null) {
            itemView = mInflater.inflate(R.layout.menu_item, null);
        }

        TextView title = itemView.findViewById(R.id.title);
        TextView value = itemView.findViewById(R.id.value);
        CardView valueCard = itemView.findViewById(R.id.value_card);
        ImageView icon = itemView.findViewById(R.id.icon);
        // Both badge views are hidden first, so a recycled cell that showed a badge does not keep
        // it at another position.
        value.setVisibility(View.GONE);
        valueCard.setVisibility(View.GONE);
        switch (position) {
            case 1:
                int sawme = session.getSawme();
                // A count of zero or less leaves the badge hidden.
                if (sawme > 0) {
                    value.setVisibility(View.VISIBLE);
                    valueCard.setVisibility(View.VISIBLE);
                    // Appending "" passes a String, because setText with a bare int treats it as a
                    // string resource id.
                    value.setText(sawme + "");
                }
                break;
            case 2:
                int inbox = session.getInbox();
                if (inbox > 0) {
                    value.setVisibility(View.VISIBLE);
                    valueCard.setVisibility(View.VISIBLE);
                    value.setText(inbox + "");
                }
                break;
            // Every other position keeps the badge hidden.
            default:
                value.setVisibility(View.GONE);
                valueCard.setVisibility(View.GONE);
        }


        title.setText(titles[position]);
        icon.setImageResource(icons[position]);

        return itemView;
    }

    /**
     * A position at or past the icon count resets the counter, so the next pass animates again
     * from the start.
     */
    private void runEnterAnimation(View view, int position) {
        if (position >= icons.length) {
            lastAnimatedPosition = -1;
        } else if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setScaleX(0);
            view.setScaleY(0);

            // Duration grows by 200 ms per position; for example, position 3 scales up over 3 ×
            // 200 + 2000 = 2600 ms.
            view.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .setInterpolator(new DecelerateInterpolator(3.0f))
                    .setDuration(position * 200 + 2000)
                    .start();
        }
    }

}
