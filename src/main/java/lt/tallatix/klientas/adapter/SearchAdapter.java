/*
 * Lists search results, one row per user, where each user is a list of strings with the id first
 * and the name second, and loads more pages as the list is scrolled. Drawing the last row calls
 * appendPage, which fetches the next page with Ion and appends its users. The page, maxP and
 * loading fields carry the paging state between those calls.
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
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.search.Search;

public class SearchAdapter extends BaseAdapter {
    private List<List<String>> users;
    private final Context mContext;
    private String link, cockie;
    /**
     * page is the last page fetched and maxP is the total the server reported, so no request is
     * made once page reaches maxP.
     */
    private int page = 1, maxP = 1;
    /**
     * Set to true while a request is in flight, so that redrawing the last row does not start a
     * second request.
     */
    private boolean loading;

    public SearchAdapter(Context context, List<List<String>> users, String link, String cockie, int maxP) {
        mContext = context;
        this.users = users;
        this.link = link;
        this.cockie = cockie;
        this.maxP = maxP;
    }

    @Override
    public int getCount() {
        return (users != null) ? users.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return Long.parseLong(users.get(position).get(0));
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    final int ID = 0;
    final int NAME = 1;
    final int LOCATION = 2;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View listView = inflater.inflate(R.layout.friends_item, null);

        ImageView photo = (ImageView) listView.findViewById(R.id.photo);
        TextView name = (TextView) listView.findViewById(R.id.name);

        Glide.with(mContext)
                .load("https://api.tallatix.lt/get_minifoto.php?id=" + getItemId(position) + "&width=200")
                .fitCenter()
                .into(photo);

        name.setText(users.get(position).get(NAME));

        // Reaching the last row loads the next page, if any
        if (position == users.size() - 1 && page < maxP && !loading)
            appendPage();

        return listView;
    }

    public void swap(List<List<String>> users, String link, int maxP) {
        this.users = users;
        this.link = link;
        this.maxP = maxP;
        this.page = 1;
        notifyDataSetChanged();
    }

    public int getId(int position) {
        // Positions at or past the end return -1 instead of throwing.
        return (position < users.size()) ? Integer.parseInt(users.get(position).get(ID)) : -1;
    }

    public void setPage(int page) {
        this.page = page;
    }

    private void appendPage() {
        page++;
        loading = true;
        // link is joined to p= directly, so it must already end with ? or &. For example, page 1
        // becomes 2 and the URL ends in p=2.
        String url = link + "p=" + page;
        Ion.with(mContext)
                .load(url)
                .setHeader("Cookie", cockie)
                .as(new TypeToken<Search>() {
                })
                .setCallback(new FutureCallback<Search>() {
                    @Override
                    public void onCompleted(Exception e, Search result) {
                        loading = false;
                        if (e != null) {
                            // Undoing the increment lets the same page be requested again the next
                            // time the last row is drawn.
                            page--;
                            e.printStackTrace();
                            return;
                        }
                        // Rows and maxP change only for a response with error 0, a logged-in flag
                        // and a user list; in any other case page stays advanced.
                        if (result.getError() == 0 && result.getLoginned() && result.getUlist() != null) {
                            users.addAll(result.getUlist());
                            maxP = result.getPages();
                            notifyDataSetChanged();
                        }
                    }
                });
    }
}
