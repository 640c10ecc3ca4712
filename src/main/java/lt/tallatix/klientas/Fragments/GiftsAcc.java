/*
 * Fragment that shows a profile's gifts in a grid. onCreateView resolves the profile id, starts an
 * asynchronous Ion request for the gift list and binds the grid with ButterKnife. When the reply
 * arrives, setGiftAdapter installs the adapter on the first load, or swaps the new data into the
 * existing adapter after that.
 */
package lt.tallatix.klientas.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import lt.tallatix.klientas.adapter.GiftGridAdapter;
import lt.tallatix.klientas.pojo.gifts.Gift;
import lt.tallatix.klientas.pojo.gifts.Gifts;
import lt.tallatix.klientas.tools.Session;

public class GiftsAcc extends Fragment {

    @BindView(R.id.gift_grid)
    protected GridView gridView;

    APIService mAPIService;
    Session session;
    View rootView;
    String id;

    List<Gift> gifts;

    int page = 1;

    GiftGridAdapter giftAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gifts_acc, container, false);
        session = new Session(getContext());

        mAPIService = ApiUtils.getAPIService();

        // Falls back to the session's own id when the host is not an AccActivity (the cast throws)
        // or when getId throws.
        try {
            id = ((AccActivity) getActivity()).getId();
        } catch (Exception e) {
            id = session.getId();
        }

        loadGifts();

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    private void loadGifts() {
        // The logged-in user's own profile is requested as "self" instead of its number. The page
        // parameter is fixed at 1, so only the first page is fetched.
        Ion.with(getContext())
                .load("https://api.dating-site.example/anketa.php?w=dovaneles&id=" + (id.equals(session.getId()) ? "self" : id) + "&p=" + 1)
                .setHeader("Cookie", session.getCookie())
                .as(new TypeToken<Gifts>() {
                })
                .setCallback(new FutureCallback<Gifts>() {
                    @Override
                    public void onCompleted(Exception e, Gifts result) {
                        if (e != null) {
                            e.printStackTrace();
                            return;
                        }

                        // Replaces the list reference on each reply; setGiftAdapter then passes
                        // the new list on to the grid.
                        gifts = result.getData().getGifts();
                        setGiftAdapter();
                    }
                });
    }

    private void setGiftAdapter() {


        // The adapter is created only once, with the first list; later loads reach it through
        // swap.
        if (giftAdapter == null) {
            giftAdapter = new GiftGridAdapter(getContext(), gifts);
        }

        // A grid with no adapter means this is the first load, so the adapter and click listener
        // are attached. Otherwise the new list is pushed into the existing adapter.
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(giftAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

        } else {
            giftAdapter.swap(gifts);
        }
    }
}
