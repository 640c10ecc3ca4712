/*
 * Shows correspondents in a list, one row each with a thumbnail loaded by the entry's id and its
 * name, and pages in more entries from the server as the user scrolls. Binding the final row
 * triggers appendPage when more pages remain and no request is pending. appendPage fetches the
 * next page with the session cookie and appends the results to the shared list. The fields page,
 * lastPage and loading carry the paging state between getView and the async callback.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.mail.Mail;
import lt.tallatix.klientas.pojo.mail.Mlist;
import lt.tallatix.klientas.tools.Session;

public class MailersAdapter extends android.widget.BaseAdapter {
    private final Context mContext;
    /**
     * Replaced by swap and grown in place by appendPage through addAll, so the caller's list
     * object receives the appended rows.
     */
    private List<Mlist> online;
    private int page = 1;
    /**
     * Highest page the server reports; refreshed from getMp after each successful page.
     */
    private int lastPage;
    /**
     * Set while a page request is in flight, so rebinding the last row does not start a second
     * request for the same page.
     */
    private boolean loading;

    public MailersAdapter(Context mContext, List<Mlist> online, int lastPage) {
        this.mContext = mContext;
        this.online = online;
        this.lastPage = lastPage;
    }

    @Override
    public int getCount() {
        return online.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is a string parsed to a long; a non-numeric value throws NumberFormatException,
        // and the same number is used in the photo URL.
        return Long.parseLong(online.get(i).getFId());
    }

    @Override
    public Object getItem(int i) {
        return online.get(i);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {

        LayoutInflater mInflater = LayoutInflater.from(mContext);

        // A recycled row is reused as is; only a null view is inflated fresh.
        if (view == null) {
            view = mInflater.inflate(R.layout.friends_item, null);
        }

        ImageView image = view.findViewById(R.id.photo);
        TextView content = view.findViewById(R.id.name);
        Glide.with(mContext)
                .load("https://api.portal.example/get_minifoto.php?id=" + getItemId(position) + "&width=200")
                .fitCenter()
                .into(image);
        content.setText(online.get(position).getFName());

        // Load the next page once the last row is shown
        if (position == online.size() - 1 && page < lastPage && !loading)
            appendPage();


        return view;
    }

    /**
     * Swaps in the new list without resetting page or lastPage.
     */
    public void swap(List<Mlist> list) {
        online = list;
        notifyDataSetChanged();
    }

    private void appendPage() {
        // The counter advances before the request, and a failed request rolls it back.
        loading = true;
        page++;
        Ion.with(mContext)
                .load("https://api.portal.example/pastas.php?w=correspondences&op=true&p=" + page)
                .setHeader("Cookie", new Session(mContext).getCookie())
                .as(new TypeToken<Mail>() {
                })
                .setCallback(new FutureCallback<Mail>() {
                    @Override
                    public void onCompleted(Exception e, Mail result) {
                        loading = false;
                        if (e != null) {
                            e.printStackTrace();
                            page--;
                            return;
                        }
                        // Rows are appended only when the error code is 0 and the session is
                        // logged in; any other result leaves the list unchanged and page already
                        // advanced.
                        if (result.getError() == 0 && result.getLoginned()) {
                            if (result.getMlist() != null) {
                                online.addAll(result.getMlist());
                                // For example, a reply with mp 5 lets loading continue until page
                                // reaches 5.
                                lastPage = result.getMp();
                                notifyDataSetChanged();

                            }
                        }
                    }
                });


    }
}
