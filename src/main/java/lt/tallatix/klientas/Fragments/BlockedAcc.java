/*
 * Shows the signed-in account's blocked users in a grid. onCreateView starts one request for the
 * blocked list with the session cookie, and Gson parses the reply into AboutMe. Its blocked list
 * replaces the field, and setAdapter either attaches a new adapter with a logging click listener
 * or swaps the list into the existing one.
 */
package lt.tallatix.klientas.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

import lt.tallatix.klientas.APIService;
import lt.tallatix.klientas.ApiUtils;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.adapter.BlockedGridAdapter;
import lt.tallatix.klientas.pojo.AboutMe;
import lt.tallatix.klientas.pojo.Blocked;
import lt.tallatix.klientas.tools.Session;

public class BlockedAcc extends Fragment {


    View rootView;
    Session session ;
    int page;
    List<Blocked> blocked;
    @BindView(R.id.blocked_grid) protected GridView gridView;
    APIService mAPIService;
    BlockedGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_blocked_acc, container, false);
        session = new Session(getContext());
        mAPIService = ApiUtils.getAPIService();
        page = 1;
        // The request starts before binding, but Ion delivers its callback on the main thread
        // after this method returns, by which time gridView is bound.
        loadBloced();
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    private void loadBloced(){
        Ion.with(getContext())
                .load("https://api.service.example/settings.php?w=blocked")
                .setHeader("Cookie", session.getCookie())
                .as(new TypeToken<AboutMe>(){})
                .setCallback(new FutureCallback<AboutMe>() {
                    @Override
                    public void onCompleted(Exception e, AboutMe result) {
                        // On error the list and grid are left as they were.
                        if (e != null) {
                            e.printStackTrace();
                            return;
                        }
                        //initialize list
                        blocked = result.getBlocked();
                        setAdapter();
                    }
                });
    }

    private void setAdapter() {

        if (adapter == null) {
            // The adapter is created once, and later replies are handed to it through swap.
            adapter = new BlockedGridAdapter(getContext(), blocked);
        }

        if (gridView.getAdapter() == null) {
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks only log the blocked user's name; position indexes the same list the
                    // adapter was last given.
                    Log.e("name", blocked.get(position).getVardas());
                }
            });

        } else {
            adapter.swap(blocked);
        }
    }
}
