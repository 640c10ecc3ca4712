/*
 * Shows the friends of one account in a grid and opens a friend's account on click. The account id
 * comes from AccActivity or, for other hosts, from the session. loadFriends requests that
 * account's friend page with the session cookie and replaces the friends list from the reply.
 * setFriendsAdapter then attaches or refreshes the grid adapter.
 */
package lt.tallatix.klientas.fragments;

import android.content.Intent;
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
import lt.tallatix.klientas.AccActivity;
import lt.tallatix.klientas.ApiUtils;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.adapter.FriendsGridAdapter;
import lt.tallatix.klientas.pojo.AboutMe;
import lt.tallatix.klientas.pojo.Friend;
import lt.tallatix.klientas.tools.Session;

public class FriendsAcc extends Fragment {


    View rootView;
    Session session ;
    /**
     * Sent as the p query parameter; it stays 1 here, so only the first page is requested.
     */
    int page = 1;
    List<Friend> friends;
    @BindView(R.id.friend_grid) protected GridView gridView;
    APIService mAPIService;
    String id;
    FriendsGridAdapter friendAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_friends_acc, container, false);
        session = new Session(getContext());
        mAPIService = ApiUtils.getAPIService();
        // A ClassCastException from the cast falls back to the signed-in user's id.
        try {
            id = ((AccActivity)getActivity()).getId();
        }catch (Exception e){
            id = session.getId();
        }
        // Ion delivers the reply on the main thread after onCreateView returns, so the binding
        // below is in place before setFriendsAdapter uses gridView.
        loadFriends();
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    private void loadFriends(){
        // The id and page go into the query string; for example, id 42 and page 1 give
        // w=draugai&id=42&p=1.
        Ion.with(getContext())
                .load("https://api.service.example/anketa.php?w=draugai&id="+id+"&p="+page)
                .setHeader("Cookie", session.getCookie())
                .as(new TypeToken<AboutMe>(){})
                .setCallback(new FutureCallback<AboutMe>() {
                    @Override
                    public void onCompleted(Exception e, AboutMe result) {
                        // On error the previous list and grid stay as they were.
                        if (e != null) {
                            e.printStackTrace();
                            return;
                        }
                        //initialize list
                        friends = result.getData().getFriends();
                        Log.e("friends_size", " "+friends.size());
                        setFriendsAdapter();
                    }
                });
    }

    private void setFriendsAdapter() {

        if (friendAdapter == null) {
            // The adapter is built once from the first reply; later replies reach it through swap.
            friendAdapter = new FriendsGridAdapter(getContext(), friends);
        }

        // The listener is attached only with the first adapter and reads friends at click time, so
        // after a swap it indexes the new list.
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(friendAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("name", "id: " +friends.get(position).getId());
                    // Opens another AccActivity for the clicked friend, passing the friend's id as
                    // the id extra.
                    Intent intent = new Intent(getContext(), AccActivity.class);
                    intent.putExtra("id", friends.get(position).getId());
                    startActivity(intent);
                }
            });

        } else {

            friendAdapter.swap(friends);
        }
    }
}
