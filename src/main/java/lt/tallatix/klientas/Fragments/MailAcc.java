/*
 * Fragment that lists the comments left on a profile and, on other users' profiles, lets the user
 * post a new one. onCreateView resolves the profile id, starts loading comments and binds the
 * views. The Ion callback stores the list and hands it to setCommentAdapter, which creates or
 * updates the RecyclerView adapter and toggles the empty-state text. messageDialog, wired to the
 * newMessage card, posts the text through the Retrofit APIService. After a successful send it
 * calls loadComments again, so every list refresh goes through the same path.
 */
package lt.tallatix.klientas.fragments;

import android.app.Service;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

import lt.tallatix.klientas.APIService;
import lt.tallatix.klientas.AccActivity;
import lt.tallatix.klientas.ApiUtils;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.adapter.CommentAdapter;
import lt.tallatix.klientas.pojo.AboutMe;
import lt.tallatix.klientas.pojo.Comment;
import lt.tallatix.klientas.pojo.hot_line.Response;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;

public class MailAcc extends Fragment {

    @BindView(R.id.comments)
    protected RecyclerView recyclerView;

    @BindView(R.id.no_comments)
    protected TextView noComments;

    @BindView(R.id.newMessage)
    protected CardView newMessage;

    APIService mAPIService;
    Session session;
    View rootView;
    String id;

    List<Comment> comments;

    /**
     * Page number sent with each comment request; nothing in this class changes it from 1.
     */
    int page = 1;

    CommentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mail_acc, container, false);
        session = new Session(getContext());

        mAPIService = ApiUtils.getAPIService();

        // Uses the session's own id when the host is not an AccActivity or when getId throws.
        try {
            id = ((AccActivity) getActivity()).getId();
        } catch (Exception e) {
            id = session.getId();
        }

        // The request is asynchronous. Its callback uses recyclerView and noComments, which
        // ButterKnife.bind assigns just below.
        loadComments();

        ButterKnife.bind(this, rootView);

        // Hides the compose card on the user's own profile, so comments can only be posted to
        // other profiles.
        if (id.equals(session.getId()))
            newMessage.setVisibility(View.GONE);

        return rootView;
    }

    private void loadComments() {
        Ion.with(getContext())
                .load("https://api.dating-site.example/anketa.php?w=komentarai&id=" + id + "&p=" + page)
                .setHeader("Cookie", session.getCookie())
                .as(new TypeToken<AboutMe>() {
                })
                .setCallback(new FutureCallback<AboutMe>() {
                    @Override
                    public void onCompleted(Exception e, AboutMe result) {
                        if (e != null) {
                            e.printStackTrace();
                            return;

                        }

                        comments = result.getData().getComments();

                        // Non-VIP users get a trailing null entry appended. CommentAdapter
                        // receives it along with the real comments, and the empty-state check in
                        // setCommentAdapter allows for it.
                        if (!session.isVip())
                            comments.add(null);

                        setCommentAdapter();
                    }
                });
    }

    private void setCommentAdapter() {


        // The adapter is built once, with the first list and the profile id; later loads reach it
        // through swap.
        if (adapter == null) {
            adapter = new CommentAdapter(getContext(), comments, id);
        }

        if (recyclerView.getAdapter() == null) {

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);

            recyclerView.setAdapter(adapter);

        } else {
            adapter.swap(comments);
        }

        // The threshold counts the null placeholder. A VIP sees the empty text at size 0, and a
        // non-VIP at size 1 (the placeholder alone). For example, a non-VIP with two real comments
        // has size 3, which is more than 1, so the text is hidden.
        noComments.setVisibility(comments.size() > (session.isVip() ? 0 : 1) ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.newMessage)
    void messageDialog() {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(getContext());

        final View dialogView = View.inflate(getContext(), R.layout.dialog_comment, null);

        ImageView closeButton = (ImageView) dialogView.findViewById(R.id.close);
        CardView sendButton = (CardView) dialogView.findViewById(R.id.send);

        final EditText text = (EditText) dialogView.findViewById(R.id.text);

        alert.setView(dialogView);
        final android.support.v7.app.AlertDialog dialog = alert.create();

        // Messages indexed by server error code minus one. Index 8 also serves as the
        // too-short-text message, so the array needs at least nine entries.
        final String[] errors = this.getResources().getStringArray(R.array.comment_errors);

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Text must be at least five characters long. "abcd" is rejected locally with
                    // errors[8], and no request is sent.
                    if (text.getText().toString().length() > 4) {
                        mAPIService.acc_comment(session.getCookie(),
                                "komentarai", "add",
                                text.getText().toString(),
                                MailAcc.this.id)
                                .enqueue(new Callback<lt.tallatix.klientas.pojo.hot_line.Response>() {
                                    @Override
                                    public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                                        // The fragment may have been detached while the call was
                                        // in flight. getContext is then null, and the Toast and
                                        // getString calls below would fail.
                                        if (getContext() == null) return;

                                        if (response.isSuccessful()) {
                                            // Error code 0 means success. Any other code n is
                                            // shown as errors[n - 1], so code 1 maps to errors[0].
                                            if (response.body().getError() == 0) {
                                                Toast.makeText(getContext(),
                                                        getString(R.string.comment_sent),
                                                        Toast.LENGTH_SHORT).show();

                                                loadComments();
                                            } else {
                                                // Codes above the array length show no
                                                // message.
                                                if (response.body().getError() <= errors.length)
                                                    Toast.makeText(getContext(),
                                                            errors[response.body().getError() - 1],
                                                            Toast.LENGTH_SHORT).show();
                                            }
                                            // The dialog closes on any successful HTTP reply, even
                                            // if the server reported an error. An unsuccessful
                                            // HTTP reply or a transport failure leaves it open, so
                                            // the same text can be sent again.
                                            dialog.dismiss();
                                        } else {
                                            Log.e("xxxxxxx1", "check connection");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Response> call, Throwable t) {
                                        Log.e("xxxxxxx2", t.toString());
                                    }
                                });

                    } else {
                        Toast.makeText(getContext(), errors[8], Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }


        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // When focus lands on the text field, the keyboard is forced open so typing can start at
        // once.
        if (text.requestFocus()) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(
                    text.getApplicationWindowToken(),
                    InputMethodManager.SHOW_FORCED, 0);
        }

        dialog.show();
    }
}
