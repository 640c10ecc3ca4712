/*
 * Shows a paged grid of birthday search results, where each entry is a list of strings whose
 * element 0 is a numeric id and element 1 is a display name. getView loads a photo for the id with
 * Glide and shows the name. When the last cell is drawn and more pages remain, appendPage asks
 * APIService for the next page with the stored cookie and filters, then appends the returned
 * members. pending holds the one call in flight, so only one page loads at a time, and swap clears
 * it so that answers for old filters are ignored.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import lt.tallatix.klientas.APIService;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.BirthRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BirthGridAdapter extends android.widget.BaseAdapter {
    private final Context mContext;
    private List<List<String>> users;
    /**
     * page is the latest page requested and starts at 1, while lastPage is the highest page number
     * known from the caller or the server.
     */
    private int page = 1;
    private int sex = 0;
    private int ageFrom = 0;
    private int ageTo = 0;
    private int lastPage;
    private APIService apiService;
    private String cookie;
    private Call<BirthRequest> pending;

    public BirthGridAdapter(Context c, List<List<String>> users, int sex, int ageFrom, int ageTo, APIService apiService, String cookie, int lastPage) {
        mContext = c;
        this.users = users;
        this.apiService = apiService;
        page = 1;
        this.sex = sex;
        this.ageFrom = ageFrom;
        this.ageTo = ageTo;
        this.cookie = cookie;
        this.lastPage = lastPage;

    }

    @Override
    public int getCount() {
        if (users == null) {
            return 0;
        }
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        // Element 0 is parsed as the row id, and a non-numeric value throws NumberFormatException;
        // the same id also selects the photo.
        return Long.parseLong(users.get(position).get(0));
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid = LayoutInflater.from(mContext).inflate(R.layout.friends_item, null);
        ImageView photo = (ImageView) grid.findViewById(R.id.photo);
        TextView name = (TextView) grid.findViewById(R.id.name);
        // The photo is requested by id at width 200, and the SOURCE strategy keeps the downloaded
        // original in the disk cache.
        Glide.with(mContext)
                .load("https://api.dating.example/get_minifoto.php?id=" + getItemId(position) + "&width=200")
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(photo);

        name.setText(users.get(position).get(1));

        // Load the next page once the last item is shown
        if (position == users.size() - 1 && lastPage > page && pending == null) {
            appendPage();
        }
        return grid;
    }

    private void appendPage() {
        // page is increased before the call so the call asks for page + 1, and every failure path
        // below decreases it so that a retry asks for the same page.
        page++;
        pending = apiService.birthdays(cookie, sex, ageFrom, ageTo, page);
        pending.enqueue(new Callback<BirthRequest>() {
            @Override
            public void onResponse(Call<BirthRequest> call, Response<BirthRequest> response) {
                // swap nulls or replaces pending, so a call it superseded returns here and its
                // page is never appended to the new list.
                if (call != pending) {
                    return;
                }
                // Clearing pending before the result is handled lets the next draw of the last
                // cell start another page.
                pending = null;

                if (response.isSuccessful()) {
                    if ((response.body().getError() == 0 && response.body().getLoginned())) {
                        if (response.body().getMember() != null) {
                            // Members are appended in place to the list the caller passed in, and
                            // notifyDataSetChanged redraws the grid with them.
                            users.addAll(response.body().getMember());
                            // Once the reported last page is not greater than page, getView stops
                            // requesting more.
                            lastPage = response.body().getLast();
                            notifyDataSetChanged();
                        }
                    } else {
                        page--;
                        Log.e("xxxxxxx data", "logout");
                    }
                } else {
                    page--;
                    Log.e("xxxxxxx1", "check connection");
                }
            }

            @Override
            public void onFailure(Call<BirthRequest> call, Throwable throwable) {
                if (call != pending) {
                    return;
                }
                pending = null;
                // A network failure also rolls page back so that the same page can be requested
                // again.
                page--;
                Log.e("xxxxxxx2", throwable.toString());
            }
        });
    }

    /**
     * Starts again at page 1 with the new filters, and the given lastPage decides whether
     * scrolling loads more.
     */
    public void swap(List<List<String>> users, int sex, int ageFrom, int ageTo, int lastPage) {
        this.users = users;
        this.page = 1;
        this.pending = null;
        this.sex = sex;
        this.ageFrom = ageFrom;
        this.ageTo = ageTo;
        this.lastPage = lastPage;
        notifyDataSetChanged();
    }
}
