/*
 * Fills a spinner with mail categories, one row per entry of Constants.mailCategories. Each row
 * shows that string resource next to the icon at the same index of Constants.mailCatImages.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.tools.Constants;

public class SpinnerAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflter;

    public SpinnerAdapter(Context applicationContext) {
        this.context = applicationContext;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // mailCatImages must be at least as long as mailCategories, because getView indexes both
        // arrays with the same position.
        return Constants.mailCategories.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The view passed in is ignored and a new row is inflated on every call.
        view = inflter.inflate(R.layout.item_spinner, null);
        TextView names = (TextView) view.findViewById(R.id.textView);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(Constants.mailCatImages[i]);
        names.setText(context.getString(Constants.mailCategories[i]));
        return view;
    }
}
