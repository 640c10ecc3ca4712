/*
 * Fetches the user's ratings endpoint as raw text, sending the session cookie as a Cookie header.
 * It then only logs the body or prints the failure's stack trace, and nothing is parsed into
 * balsai or shown in the layout.
 */
package lt.tallatix.klientas.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

import lt.tallatix.klientas.APIService;
import lt.tallatix.klientas.ApiUtils;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.Balsavimas;
import lt.tallatix.klientas.tools.Session;

public class RatingAcc extends Fragment {

    APIService mAPIService;
    Session session;
    View rootView;
    int page = 1;
    List<Balsavimas> balsai;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rating_acc, container, false);
        session = new Session(getContext());
        mAPIService = ApiUtils.getAPIService();
        // Ion runs the request in the background, so onCompleted fires after this method and bind
        // have returned.
        loadRaitings();

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    private void loadRaitings(){
        Ion.with(getContext())
                .load( "https://api.portal.example/anketa.php?w=balsai&id=self")
                .setHeader("Cookie",session.getCookie())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Ion passes either an exception or a result, and when the exception is
                        // non-null the result is not used.
                        if (e!=null)
                            e.printStackTrace();
                        else {
                            Log.e("xxxxxx",result);
                        }

                    }
                });

    }
    private void setAdapter(){

    }
}
