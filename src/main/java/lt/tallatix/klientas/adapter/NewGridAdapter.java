/*
 * Shows newly registered users in a grid, each cell with a thumbnail loaded by the user's id and
 * the user's name. The list comes from the caller and can be replaced through swap. A private
 * appendPage increments the page counter and requests more users through the Retrofit APIService
 * with the stored cookie. On a successful logged-in reply, it appends them to the shared list and
 * redraws.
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

import java.util.List;

import lt.tallatix.klientas.APIService;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.NewUsers;
import lt.tallatix.klientas.pojo.UserOnline;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewGridAdapter extends android.widget.BaseAdapter {
    private final Context mContext;
    APIService apiService;
    private List<UserOnline> users;
    private String cookie;
    /**
     * Counter set by setPage and incremented by appendPage.
     */
    private int page = 1;
    private int sex = 0;
    private int ageFrom = 0;
    private int ageTo = 0;

    /**
     * Only the context, list, service and cookie are stored here; the sex and age arguments are
     * not assigned to the fields.
     */
    public NewGridAdapter(Context mContext, List<UserOnline> users, String cookie, APIService apiService, int sex, int ageFrom, int ageTo) {
        this.mContext = mContext;
        this.users = users;
        this.apiService = apiService;
        this.cookie = cookie;
    }

    @Override
    public int getCount() {
        int result = 0;
        // A null list yields zero cells.
        if (users == null) {
            return result;
        }
        return users.size();
    }

    @Override
    public long getItemId(int i) {
        return users.get(i).getId();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // A fresh row is inflated on each call; the passed view is not reused.
        View rowView = mInflater.inflate(R.layout.friends_item, null);
        ImageView image = rowView.findViewById(R.id.photo);
        TextView content = rowView.findViewById(R.id.name);

        Glide.with(mContext)
                .load("https://api.portal.example/get_minifoto.php?id=" + getItemId(position) + "&width=200")
                .fitCenter()
                .into(image);
        content.setText(users.get(position).getName());
        return rowView;
    }

    /**
     * Only the list is taken, and notifyDataSetChanged redraws the grid from it.
     */
    public void swap(final List<UserOnline> list, int sex, int ageFrom, int ageTo) {
        users = list;
        notifyDataSetChanged();
    }

    public void setPage(int newPage) {
        page = newPage;
    }


    private void appendPage() {
        page++;
        // The request passes the cookie followed by three zeros; the page value is not part of the
        // call.
        apiService.newUsers(cookie, 0, 0, 0).enqueue(new Callback<NewUsers>() {
            @Override
            public void onResponse(Call<NewUsers> call, Response<NewUsers> response) {
                // An HTTP error status skips the body and only logs.
                if (response.isSuccessful()) {
                    // Rows are added only when the body reports error 0 and a logged-in session
                    // and carries a non-null list.
                    if (response.body().getError() == 0 && response.body().getLoginned()) {
                        if (response.body().getL() != null) {
                            users.addAll(response.body().getL());
                            notifyDataSetChanged();
                        }
                    } else {
                        Log.e("xxxxxxx data", "logout");
                    }
                } else {
                    Log.e("xxxxxxx1", "check connection");
                }
            }

            @Override
            public void onFailure(Call<NewUsers> call, Throwable t) {
                Log.e("xxxxxxx2", t.toString());
            }
        });

    }
}
