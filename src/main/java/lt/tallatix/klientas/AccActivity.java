/*
 * Shows one member's profile, found by an id taken from the launching Intent, and lets the
 * signed-in user message, invite, bookmark, rate, gift or block that member. onCreate loads a
 * small photo tied to the postponed enter transition. It then schedules loadData, hasChat and
 * loadTabs on the main thread at 2, 3 and 5 seconds. loadData fetches the profile through the
 * shared APIService and fills the bound views one second later; along the way it records the
 * member's sex and name for vote() and invite() and hooks the app bar listener through initUi.
 * Every Retrofit and Ion request sends the Session cookie, and failed requests are only logged.
 */
package lt.tallatix.klientas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.adapter.PapperAccAdapter;
import lt.tallatix.klientas.addittionals.GiftStatusCheck;
import lt.tallatix.klientas.adapter.WebViewController;
import lt.tallatix.klientas.pojo.acc.Acc;
import lt.tallatix.klientas.pojo.mailDetail.Mail;
import lt.tallatix.klientas.tools.Constants;
import lt.tallatix.klientas.tools.Session;
import lt.tallatix.klientas.tools.URLImageParser;
import lt.tallatix.klientas.view.HeaderView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is added as the AppBarLayout offset listener only inside initUi, so the header
 * switching in onOffsetChanged begins once profile data has been shown.
 */
public class AccActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Id of the member being viewed; 0 when the Intent carries none, in which case onCreate
     * schedules nothing and any action taken would send 0.
     */
    int id;
    /**
     * Retrofit service from ApiUtils, set in onCreate; each call here is enqueued rather than
     * executed, so no request blocks the main thread.
     */
    APIService mAPIService;
    /**
     * Member's display name, empty until initUi runs; invite() shows it in its dialog, so opening
     * that dialog before the profile arrives shows an empty name.
     */
    String name = "";
    /**
     * Sex code parsed in loadData; 1 selects the female vote prompts and status table, any other
     * value the male ones, and it stays 0 until the profile response arrives.
     */
    int sex;
    /**
     * Set by hasChat() when the conversation already has messages; startWriting opens ChatActivity
     * when true and the inline composer otherwise, and it stays false until that check answers.
     */
    private boolean hasChat = false;

    /**
     * Pager whose adapter and tabs are created only by loadTabs, five seconds after onCreate.
     */
    @BindView(R.id.pager)
    protected ViewPager viewPager;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.tab_layout)
    protected TabLayout tabLayout;

    @BindView(R.id.toolbar_header_view)
    protected HeaderView toolbarHeaderView;

    @BindView(R.id.float_header_view)
    protected HeaderView floatHeaderView;

    @BindView(R.id.appbar)
    protected AppBarLayout appBarLayout;
    /**
     * True while toolbarHeaderView is GONE; onOffsetChanged flips it at each switch so visibility
     * changes only when the collapse state crosses full collapse, not on every offset event.
     */
    private boolean isHideToolbarView = false;

    @BindView(R.id.id)
    protected TextView accID;

    @BindView(R.id.birth)
    protected TextView birthD;

    @BindView(R.id.age)
    protected TextView age;

    @BindView(R.id.zodi)
    protected TextView zodiac;

    @BindView(R.id.miestas)
    protected TextView city;

    @BindView(R.id.status)
    protected TextView status;

    @BindView(R.id.last_visit)
    protected TextView last_visit;

    @BindView(R.id.vaikai)
    protected TextView children;

    @BindView(R.id.iesko)
    protected TextView searches;

    @BindView(R.id.norai)
    protected TextView needs;

    @BindView(R.id.kalbos)
    protected TextView languages;

    @BindView(R.id.issilavinimas)
    protected TextView sudies;

    @BindView(R.id.uzsiemimas)
    protected TextView work;

    @BindView(R.id.ugis)
    protected TextView height;

    @BindView(R.id.svoris)
    protected TextView weight;

    @BindView(R.id.sudejimas)
    protected TextView body;

    @BindView(R.id.akys)
    protected TextView eyes;

    @BindView(R.id.plaukai)
    protected TextView hair;

    @BindView(R.id.rukymas)
    protected TextView smoke;

    @BindView(R.id.gerimas)
    protected TextView drinks;

    @BindView(R.id.points)
    protected TextView points;

    @BindView(R.id.replay)
    protected TextView replay;

    @BindView(R.id.visits)
    protected TextView visits;

    @BindView(R.id.create)
    protected TextView created;

    @BindView(R.id.update)
    protected TextView update;

    /**
     * Like button; loadData also writes the like count into its text, the same value shown by
     * likes.
     */
    @BindView(R.id.like)
    protected TextView like;

    @BindView(R.id.dislike)
    protected TextView dislike;

    /**
     * Like counter that vote() increments locally; its text has to stay an integer string, which
     * loadData keeps by writing "0" when the server sends none.
     */
    @BindView(R.id.like_count)
    protected TextView likes;

    @BindView(R.id.dislike_count)
    protected TextView dislikes;

    @BindView(R.id.scrollView)
    protected NestedScrollView scrollview;

    @BindView(R.id.knyga)
    protected TextView books;

    @BindView(R.id.muzika)
    protected TextView music;

    @BindView(R.id.sportas)
    protected TextView sport;

    @BindView(R.id.hoby)
    protected TextView hobby;

    @BindView(R.id.charakteris)
    protected TextView charecter;

    @BindView(R.id.sukis)
    protected TextView shout;

    @BindView(R.id.funny)
    protected TextView funny;

    @BindView(R.id.more)
    protected TextView more;

    @BindView(R.id.reikalavimai)
    protected TextView req;

    /**
     * WebView for the ad markup, filled only for non-VIP sessions at the end of loadData.
     */
    @BindView(R.id.webview)
    protected WebView ads;

    @BindView(R.id.image)
    protected ImageView image;

    /**
     * Inline composer, shown by startWriting and cleared after a successful send; it is a
     * different view from the EditText inside the invite dialog.
     */
    @BindView(R.id.message)
    protected EditText message;

    /**
     * Button that opens either the chat or the inline composer; onEnterAnimationComplete scrolls
     * it to the top of the scroll view.
     */
    @BindView(R.id.write)
    protected CardView write;

    /**
     * Send button, visible only while the inline composer is open.
     */
    @BindView(R.id.send)
    protected CardView send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc2);
        // Binds every @BindView field and @OnClick handler, so it has to follow setContentView and
        // come before any view is touched.
        ButterKnife.bind(this);

        // The session has to exist before any delayed task below runs, since each of them reads
        // its cookie.
        session = new Session(this);
        mAPIService = ApiUtils.getAPIService();

        setSupportActionBar(toolbar);

        // A String extra "id" wins and is parsed, so "42" gives 42; otherwise the int extra is
        // used with 0 as default. A non-numeric string extra makes parseInt throw and onCreate
        // fail.
        id = getIntent().getStringExtra("id") != null ? Integer.parseInt(getIntent().getStringExtra("id")) : getIntent().getIntExtra("id", 0);

        // Holds the enter transition until the small photo is ready or has failed; both Glide
        // listener paths below resume it.
        supportPostponeEnterTransition();



        // Without a positive id no photo, profile, chat check or tabs are loaded.
        if (id > 0) {
            // Fast first image: a 200-pixel-wide photo for this id, center-cropped into the
            // ImageView and cached from source on disk; loadData later replaces it with the
            // 600-pixel version.
            Glide.with(getBaseContext())
                    .load("https://api.dating-site.example/get_minifoto.php?id=" + id + "&width=200")
                    .centerCrop()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning true marks the failure as handled, so Glide sets no error
                            // drawable; the transition still starts with whatever the ImageView
                            // already shows.
                            supportStartPostponedEnterTransition();
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide put the drawable into the image as usual,
                            // right after the transition is released.
                            supportStartPostponedEnterTransition();
                            return false;
                        }

                    })
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(image);


            // Each Handler is created on the main thread, so all three tasks run on the main
            // looper; only the delays set their order: loadData at 2 s, hasChat at 3 s, then
            // loadTabs at 5 s.
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTabs();
                }
            }, 5000);

            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Starts the larger photo, the profile request and, for non-VIP users, the ad
                    // load.
                    loadData();

                }
            }, 2000);

            Handler handler3 = new Handler();
            handler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Decides whether the write button opens the chat or the inline composer.
                    hasChat();
                }
            }, 3000);

        }
    }

    @OnClick(R.id.send)
    void sendMessage() {
        // Texts shorter than five characters are refused locally with a toast; "hello" with 5
        // characters passes, "hi" does not.
        if (message.getText().length() >= 5) {
            // Sends the composer text to this member with the session cookie; the composer is
            // reset only on an HTTP success, so after a failed send the text and the open composer
            // stay in place.
            mAPIService.send_msg(session.getCookie(), "siusti", id, message.getText().toString()).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                // Returns the screen to its state before writing, the reverse of
                                // the else branch in startWriting, then hides the keyboard through
                                // the composer's window token.
                                message.setText("");
                                write.setVisibility(View.VISIBLE);
                                send.setVisibility(View.GONE);
                                message.setVisibility(View.GONE);
                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
                                Toast.makeText(getBaseContext(), getString(R.string.msg_sent), Toast.LENGTH_SHORT).show();
                            } else {
                                // A non-2xx reply is only logged; the user sees no message and the
                                // text is kept.
                                Log.e("xxxxxxx1", "check connection");
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // A network error or unreadable reply is only logged as well.
                            Log.e("xxxxxxx2", t.toString());
                        }
                    }

            );

        } else {
            Toast.makeText(getBaseContext(), getString(R.string.too_short_message), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.write)
    void startWriting() {
        // hasChat is false until the delayed check succeeds, so a tap before then always opens the
        // inline composer.
        if (hasChat) {
            Intent i = new Intent(getBaseContext(), ChatActivity.class);
            // The id goes to ChatActivity as an int extra.
            i.putExtra("id", id);
            startActivity(i);
        } else {
            // Swaps the write button for the composer and its send button.
            write.setVisibility(View.GONE);
            send.setVisibility(View.VISIBLE);
            message.setVisibility(View.VISIBLE);
            // The keyboard and scrolling steps only run when the EditText actually takes focus.
            if (message.requestFocus()) {
                // Collapsing the app bar with animation leaves the composer more visible room.
                appBarLayout.setExpanded(false, true);
                // Keeps the soft keyboard shown for this window and forces it open now;
                // sendMessage hides it again after a successful send.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(message.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                // Posted so the scroll runs after the layout pass that makes the composer visible;
                // before that pass getTop still reflects its GONE state.
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.scrollTo(0, message.getTop());
                    }
                });
            }
        }
    }

    @OnClick(R.id.like)
    void like() {
        Log.e("like","like");
        // vote() treats 1 as like and any other value as dislike, so 0 here means dislike.
        vote(1);
    }

    @OnClick(R.id.dislike)
    void dislike() {
        Log.e("dislike","dislike");
        vote(0);
    }

    /**
     * Asks the API for the conversation with this member. A reply with a nonzero error code or a
     * logged-out flag leaves hasChat unchanged and logs a logout, and a failed request changes
     * nothing either.
     */
    private void hasChat() {
        mAPIService.chat(session.getCookie(), id, "conversation").enqueue(new Callback<Mail>() {
            @Override
            public void onResponse(Call<Mail> call, Response<Mail> response) {
                if (response.isSuccessful()) {
                    if (response.body().getError() == 0 && response.body().getLoginned()) {
                      // Any message at all makes it true, e.g. three messages give true and an
                      // empty list gives false.
                      hasChat = response.body().getMlist().getMsgs().size() > 0 ? true : false;
                    } else {
                        Log.e("xxxxxxx data", "logout");
                    }
                } else {
                    Log.e("xxxxxxx1", "check connection");
                }
            }

            @Override
            public void onFailure(Call<Mail> call, Throwable t) {
                Log.e("xxxxxxx2", t.toString());
            }
        });
    }

    @OnClick(R.id.bookmark)
    void bookmark() {
        // Adds the member to the user's marked profiles through the same endpoint that friend
        // invites and votes use, with an empty message; only an HTTP success shows the toast.
        mAPIService.invite(session.getCookie(), "pazymetos-anketos", "add", id, "").enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(getBaseContext(), getString(R.string.bookmark_success), Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("xxxxxxx1", "check connection");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("xxxxxxx2", t.toString());
            }
        });
    }

    /**
     * Opens the gift check for this member; it opens GiftGiving when a gift may be sent.
     */
    @OnClick(R.id.gift)
    void gift() {
        // The member id is handed over as a string, and the dialog is shown under the tag
        // "dialog".
        GiftStatusCheck.newInstance(String.valueOf(id)).show(getSupportFragmentManager(), "dialog");
    }

    @OnClick(R.id.invite)
    void invite() {
        // Builds a custom invite dialog; the local send and message variables below are the
        // dialog's own views and shadow the activity's bound composer fields of the same names.
        AlertDialog.Builder builder = new AlertDialog.Builder(AccActivity.this);
        View dialogView = View.inflate(AccActivity.this, R.layout.dialog_invite, null);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close);
        CardView send = (CardView) dialogView.findViewById(R.id.send);
        TextView nameView = (TextView) dialogView.findViewById(R.id.name);
        final EditText message = (EditText) dialogView.findViewById(R.id.message);
        // Shows the name stored by initUi, which is empty if the profile has not been displayed
        // yet.
        nameView.setText(name);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        // Each listener is attached only if the inflated layout contains that view.
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        }
        if (send != null) {
            send.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Sends the dialog text as the invitation body. The call is enqueued and the
                    // dialog dismissed straight away, so the result arrives after the dialog is
                    // gone and shows only as a toast.
                    mAPIService.invite(session.getCookie(), "draugai", "invite", id, message.getText().toString()).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                // Clears the dialog's EditText and hides the keyboard through its
                                // window token; the activity's own composer is not touched.
                                message.setText("");
                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
                                Toast.makeText(getBaseContext(), getString(R.string.invitation_sent), Toast.LENGTH_SHORT).show();
                            } else {
                                Log.e("xxxxxxx1", "check connection");
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.e("xxxxxxx2", t.toString());
                        }
                    });
                    alertDialog.dismiss();
                }
            });
        }
        if (alertDialog.getWindow() != null) {
            // A transparent window background means only the inflated layout's own shape is drawn.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    /**
     * Asks for confirmation, then rates the member: value 1 sends "like", anything else "dislike".
     * The prompt text depends on both value and the sex field, which gives four cases; for example
     * sex 1 with value 0 uses vote_dislike_female.
     */
    private void vote(final int value) {
        String message = "";
        if (sex == 1) {
            message = getString(value == 1 ? R.string.vote_like_female : R.string.vote_dislike_female);
        } else {
            message = getString(value == 1 ? R.string.vote_like_male : R.string.vote_dislike_male);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(AccActivity.this);
        View dialogView = View.inflate(AccActivity.this, R.layout.dialog_confirm, null);
        CardView yes = (CardView) dialogView.findViewById(R.id.yes);
        CardView no = (CardView) dialogView.findViewById(R.id.no);
        TextView text = (TextView) dialogView.findViewById(R.id.text);
        text.setText(message);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        if (no != null) {
            no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        }
        if (yes != null) {
            yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The rating goes through the invite endpoint with an empty message, and the
                    // dialog closes right after the call is enqueued.
                    mAPIService.invite(session.getCookie(), "ivertinimas", value == 1 ? "like" : "dislike", id, "").enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                // The call returns Void, so a success always shows the first entry
                                // of the likeerrors array, whatever the server answered.
                                String[] errors = getResources().getStringArray(R.array.likeerrors);
                                Toast.makeText(getBaseContext(), errors[0], Toast.LENGTH_SHORT).show();
                                // Raises the shown counter locally instead of reloading: a likes
                                // text of "12" becomes "13". Integer.valueOf throws on non-numeric
                                // text, so the counter has to hold digits.
                                if (value == 1) {
                                    likes.setText(String.valueOf(Integer.valueOf(likes.getText().toString()) + 1));
                                } else {
                                    dislikes.setText(String.valueOf(Integer.valueOf(dislikes.getText().toString()) + 1));
                                }
                            } else {
                                Log.e("xxxxxxx1", "check connection");
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.e("xxxxxxx2", t.toString());
                        }
                    });
                    alertDialog.dismiss();
                }
            });
        }
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }



    @OnClick(R.id.block)
    void blockMember() {
        // Same confirmation-dialog pattern as vote(), but the request is sent with Ion rather than
        // the Retrofit service.
        String message = getString(R.string.block_member);

        AlertDialog.Builder builder = new AlertDialog.Builder(AccActivity.this);
        View dialogView = View.inflate(AccActivity.this, R.layout.dialog_confirm, null);
        CardView yes = (CardView) dialogView.findViewById(R.id.yes);
        CardView no = (CardView) dialogView.findViewById(R.id.no);
        TextView text = (TextView) dialogView.findViewById(R.id.text);
        text.setText(message);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        if (no != null) {
            no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        }
        if (yes != null) {
            yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Form POST with the session cookie and user agent as headers and the member
                    // id as u2; Ion delivers the result asynchronously to the callback.
                    Ion.with(getBaseContext())
                            .load("POST", "https://api.dating-site.example/pastas_c.php")
                            .setHeader("Cookie", session.getCookie())
                            .setHeader("User-Agent", session.getAgent())
                            .setBodyParameter("w", "blokuoti")
                            .setBodyParameter("u2", String.valueOf(id))
                            .asString()
                            .setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {
                                    // On any exception the stack trace is printed and the screen
                                    // stays open.
                                    if(e != null) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    Log.e("result", result);
                                    // On success the reply body is logged and the activity
                                    // finishes, leaving the blocked member's profile.
                                    finish();
                                }
                            });
                    // The dialog is dismissed right after the request starts, without waiting for
                    // the answer.
                    alertDialog.dismiss();
                }
            });
        }
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    /**
     * Created in onCreate; it supplies the cookie, user agent and VIP flag used by every request
     * and by the ad block.
     */
    Session session;

    /**
     * Runs from onCreate's 2-second task. It swaps in the 600-pixel photo, requests the profile
     * and, for non-VIP sessions, loads the ad WebView; the profile request and the ad load do not
     * wait on each other.
     */
    void loadData() {
        // The current drawable, normally the 200-pixel photo, serves as placeholder so the view
        // does not go blank while the larger image loads.
        Glide.with(getBaseContext())
                .load("https://api.dating-site.example/get_minifoto.php?id=" + id + "&width=600")
                .centerCrop()
                .placeholder(image.getDrawable())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(image);
        // AsyncTask.execute runs the runnable on a background executor; all it does is enqueue the
        // Retrofit call, which does its network work off the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Requests the "apie-mane" section of this member's account; the Acc body holds
                // user info, stats and about-texts.
                mAPIService.acc(session.getCookie(), String.valueOf(id), "apie-mane").enqueue(new Callback<Acc>() {
                    @Override
                    public void onResponse(Call<Acc> call, final Response<Acc> response) {
                        if (response.isSuccessful()) {
                            Log.e("Timespam 4", String.valueOf(System.currentTimeMillis() / 1000L));
                            // Only a body with error 0 and a logged-in flag is displayed;
                            // otherwise a logout is logged and the fields keep their layout text.
                            if (response.body().getError() == 0 && response.body().getLoginned()) {

                                // Parsed before the delay so vote() has the sex as soon as the
                                // response arrives; a non-numeric value throws here inside
                                // onResponse.
                                sex = Integer.parseInt(response.body().getData().getUserInfo().getSex());
                                // The Handler binds to the looper of the thread running
                                // onResponse, and its task fills the views one second later.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // One try wraps every field. An exception such as a bad
                                        // number, an index outside an array or a missing object
                                        // stops at that field; fields already set keep their
                                        // values and the rest keep the layout text.
                                        try {
                                            Log.e("Timespam 5", String.valueOf(System.currentTimeMillis() / 1000L));
                                            // initUi runs first, so the name and the offset
                                            // listener are in place even if a later field fails.
                                            initUi(response.body().getData().getUserInfo().getVardas(), String.valueOf(response.body().getData().getUserInfo().getAge()));

                                            accID.setText(response.body().getData().getUserInfo().getId());
                                            birthD.setText(response.body().getData().getUserInfo().getGimdat());
                                            age.setText(String.valueOf(response.body().getData().getUserInfo().getAge()));
                                            // The horoscope value is used directly as an index
                                            // into Constants.zodiakas, whose entries are string
                                            // resource ids resolved with getString.
                                            zodiac.setText(getString(Constants.zodiakas[response.body().getData().getUserInfo().getHoroskopas()]));
                                            city.setText(response.body().getData().getUserInfo().getLoc());

                                            // The status table is picked by sex, then indexed by
                                            // the parsed status code.
                                            status.setText(getString((sex == 1 ? Constants.female_status : Constants.male_status)[Integer.parseInt(response.body().getData().getUserInfo().getStatusas())]));

                                            // Single-choice fields like this one and those below
                                            // parse the server string to an int and use it as an
                                            // index into a Constants array of string resource ids.
                                            children.setText(getString(Constants.vaikai[Integer.parseInt(response.body().getData().getUserInfo().getVaikai())]));

                                            // Multi-choice fields pass their raw value to
                                            // Constants.getStringFromBite together with their own
                                            // table.
                                            searches.setText(Constants.getStringFromBite(Constants.iesko, getBaseContext(), response.body().getData().getUserInfo().getIesko()));

                                            needs.setText(Constants.getStringFromBite(Constants.norai, getBaseContext(), response.body().getData().getUserInfo().getNorai()));

                                            // A languages value of 0 shows "-" instead of calling
                                            // getStringFromBite.
                                            int kalbosBite = Integer.parseInt(response.body().getData().getUserInfo().getKalbos());
                                            if (kalbosBite != 0) {
                                                languages.setText(Constants.getStringFromBite(Constants.language, getBaseContext(), kalbosBite));
                                            } else {
                                                languages.setText("-");
                                            }

                                            // Education is indexed with an offset of one: a server
                                            // value "0" reads entry 1, and "-1" reads entry 0.
                                            sudies.setText(getString(Constants.issilavinimas[Integer.parseInt(response.body().getData().getUserInfo().getIssilavinimas()) + 1]));

                                            work.setText(getString(Constants.uzsiemimas[Integer.parseInt(response.body().getData().getUserInfo().getUzsiemimas())]));

                                            // A height of "0" shows "-"; any other value gets a
                                            // unit, so "175" becomes "175cm". Weight below does
                                            // the same with "kg".
                                            height.setText(!response.body().getData().getUserInfo().getUgis().equals("0") ? response.body().getData().getUserInfo().getUgis() + "cm" : "-");

                                            weight.setText(!response.body().getData().getUserInfo().getSvoris().equals("0") ? response.body().getData().getUserInfo().getSvoris() + "kg" : "-");

                                            body.setText(getString(Constants.sudejimas[Integer.parseInt(response.body().getData().getUserInfo().getSudejimas())]));

                                            eyes.setText(getString(Constants.akys[Integer.parseInt(response.body().getData().getUserInfo().getAkys())]));

                                            hair.setText(getString(Constants.plaukai[Integer.parseInt(response.body().getData().getUserInfo().getPlaukai())]));

                                            smoke.setText(getString(Constants.ruko[Integer.parseInt(response.body().getData().getUserInfo().getRukymas())]));

                                            drinks.setText(getString(Constants.alcoholis[Integer.parseInt(response.body().getData().getUserInfo().getGerimas())]));

                                            // The like button and the like counter both show
                                            // patinka, with "0" when it is null; the counter's
                                            // text is the one vote() increments.
                                            like.setText(response.body().getData().getStats().getPatinka() != null ? response.body().getData().getStats().getPatinka() : "0");
                                            likes.setText(response.body().getData().getStats().getPatinka() != null ? response.body().getData().getStats().getPatinka() : "0");

                                            dislike.setText(response.body().getData().getStats().getNepatinka() != null ? response.body().getData().getStats().getNepatinka() : "0");
                                            dislikes.setText(response.body().getData().getStats().getNepatinka() != null ? response.body().getData().getStats().getNepatinka() : "0");

                                            // Points, visits, last visit, created and updated are
                                            // shown as sent.
                                            points.setText(response.body().getData().getStats().getTaskai());

                                            // Reply rate: null shows "-", otherwise a percent sign
                                            // is appended, so "80" becomes "80%".
                                            replay.setText(response.body().getData().getStats().getAtsakomumas() == null ? "-" : response.body().getData().getStats().getAtsakomumas() + "%");

                                            visits.setText(response.body().getData().getStats().getApsilankymai());

                                            last_visit.setText(response.body().getData().getStats().getLankesi());

                                            created.setText(response.body().getData().getStats().getSukurta());

                                            update.setText(response.body().getData().getStats().getAtnaujinta());

                                            // A null book text is skipped and keeps the layout's
                                            // text, while music, hobby, character, shout, funny
                                            // and requirements are set directly, so a null clears
                                            // them.
                                            if (response.body().getData().getAbout().getKnygaFilmas() != null) {
                                                books.setText("" + response.body().getData().getAbout().getKnygaFilmas());
                                            }
                                            if (response.body().getData().getAbout().getSportas() != null) {
                                                // Rendered as HTML, with URLImageParser as the image
                                                // getter that supplies drawables for img tags into
                                                // the sport TextView.
                                                URLImageParser p = new URLImageParser(sport, getBaseContext());
                                                Spanned htmlSpan = Html.fromHtml(response.body().getData().getAbout().getSportas(), p, null);
                                                sport.setText(htmlSpan);
                                            }

                                            music.setText(response.body().getData().getAbout().getMuzika());

                                            hobby.setText(response.body().getData().getAbout().getHobis());

                                            charecter.setText(response.body().getData().getAbout().getCharakteris());

                                            shout.setText(response.body().getData().getAbout().getSukis());
                                            funny.setText(response.body().getData().getAbout().getNuotikis());
                                            if (response.body().getData().getAbout().getKita() != null) {


                                                // Same HTML rendering for the "more" text, with
                                                // images loaded into that view.
                                                URLImageParser p = new URLImageParser(more, getBaseContext());
                                                Spanned htmlSpan = Html.fromHtml(response.body().getData().getAbout().getKita(), p, null);
                                                more.setText(htmlSpan);
                                            }

                                            req.setText(response.body().getData().getAbout().getReikalavimai());
                                            Log.e("Timespam 6", String.valueOf(System.currentTimeMillis() / 1000L));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 1000);
                            } else {
                                Log.e("xxxxxxx data", "logout");
                            }
                        } else {
                            Log.e("xxxxxxx1", "check connection");
                        }
                    }

                    @Override
                    public void onFailure(Call<Acc> call, Throwable t) {
                        Log.e("xxxxxxx2", t.toString());
                    }
                });
            }
        });


        // Ads are loaded only for non-VIP sessions; for VIP users the WebView gets no content.
        if(!session.isVip()) {
            // The WebView accepts cookies, third-party ones included, so the ad scripts can set
            // and read them.
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(ads, true);

            // Navigation triggered from inside the ad goes through WebViewController.
            ads.setWebViewClient(new WebViewController());


            ads.getSettings().setAppCacheMaxSize(10 * 1024 * 1024); // 10MB

            // Cookie syncing starts before the page loads, so cookies the ad sets get written to
            // storage.
            CookieSyncManager.createInstance(getBaseContext());
            CookieSyncManager.getInstance().startSync();

            // JavaScript has to be on, since the markup is almost entirely script.
            ads.getSettings().setJavaScriptEnabled(true);
            // Loaded with a site base URL, so relative requests and cookie origins resolve against
            // that origin. The HTML holds an ad iframe that script fills from its data attribute,
            // plus scripts that post the bidding results. The whole thing is one literal string,
            // so any change to the slot has to be made inside it.
            ads.loadDataWithBaseURL("https://dating-site.example/", "<iframe id=\"stpd_300x250_android\" FRAMEBORDER=\"0\" SCROLLING=\"no\" MARGINHEIGHT=\"0\" MARGINWIDTH=\"0\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\"\n" +
                    "        ALLOWTRANSPARENCY=\"true\" WIDTH=\"300\" HEIGHT=\"\" data-p1=\"function refreshAuction(){stpd.adserverRequestSent=!1,stpd.requestBids({bidsBackHandler:sendAdserverRequest})}function sendAdserverRequest(){if(!stpd.adserverRequestSent)if(stpd.adserverRequestSent=!0,usedfp)googletag.cmd.push(function(){stpd.que.push(function(){stpd.setTargetingForGPTAsync(),googletag.pubads().refresh()})});else{var e,t=stpd.getAdserverTargetingForAdUnitCode(divid);if(t&&t.hb_adid){var s=t.hb_size.split('x');e=createIframe(s[0],s[1]),stpd.renderAd(e,t.hb_adid),isNaN(width)&&(window.frameElement.style.width=s[0]+'px'),isNaN(height)&&(window.frameElement.style.height=s[1]+'px'),stpdLog()}else e=createIframe(isNaN(pwidth)?wt:pwidth,isNaN(pheight)?ht:pheight),window.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',window.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',stpdPassback(e),stpdLog('p')}}function stpdLog(e){if(stpddb){var t=stpd._winningBids.length>0?stpd._winningBids[0].bidder:'google';'p'==e&&(t='passback');var s=''==adslotpath?divid:adslotpath,a=stpd.getBidResponses(),i=[];for(var d in a)if(a.hasOwnProperty(d)){console.log('AdSlot: '+s+'; Winner: '+t);for(var n=a[d].bids,r=0;r<n.length;r++){var E=n[r];i.push({bidder:E.bidder,time:E.timeToRespond,cpm:E.cpm,msg:E.statusMessage})}}if(i.length)if(console.table)console.table(i);else for(var A=0;A<i.length;A++)console.log(i[A]);else console.warn('NO prebid responses')}}!function(e,t,s,a,i,d,n){e.GoogleAnalyticsObject=i,e[i]=e[i]||function(){(e[i].q=e[i].q||[]).push(arguments)},e[i].l=1*new Date,d=t.createElement(s),n=t.getElementsByTagName(s)[0],d.async=1,d.src='https://www.google-analytics.com/analytics.js',n.parentNode.insertBefore(d,n)}(window,document,'script',0,'ga'),ga('create','UA-XXXXXXXX-X','auto');var adslotpath='/NETWORK_CODE/site_300x250_mobile_android',width=parseInt('300'),height=parseInt(''),pwidth=parseInt(''),pheight=parseInt(''),sizes=JSON.parse('[[300,250],[250,250],[200,200],[300,100],[300,50]]'),sizesAdX='',usedfp=parseInt('1'),currencyAdjustment=parseFloat('0.85'),buckets=[[parseFloat('4'),parseFloat('0.01')],[parseFloat('5'),parseFloat('0.1')],[parseFloat('20'),parseFloat('0.5')]],PREBID_TIMEOUT=parseInt('1000'),rubicon=[{bidder:'rubicon',params:{accountId:'RUBICON_ACCOUNT_ID',siteId:'RUBICON_SITE_ID',zoneId:'RUBICON_ZONE_ID'}},parseFloat('0.8'),parseInt('1')],adform=[{bidder:'adform',params:{mid:'ADFORM_MID'}},parseFloat('0.9'),parseInt('1')],appnexus=[{bidder:'appnexusAst',params:{placementId:'APPNEXUS_PLACEMENT_ID',allowSmallerSizes:!!parseInt('1')}},parseFloat('0.85')*currencyAdjustment,parseInt('1')],openx=[{bidder:'openx',params:{jstag_url:'',unit:''}},parseFloat('1'),parseInt('0')],pubmatic=[{bidder:'pubmatic',params:{publisherId:'PUBMATIC_PUBLISHER_ID',adSlot:''}},parseFloat('0.92')*currencyAdjustment,parseInt('0')],smartadserver=[{bidder:'smartadserver',params:{domain:'https://www3.smartadserver.com',siteId:'',pageId:'',formatId:''}},parseFloat('0.85'),parseInt('0')],criteo=[{bidder:'criteo',params:{zoneId:''}},parseFloat('1'),parseInt('0')],brealtime=[{bidder:'brealtime',params:{placementId:''}},parseFloat('0.8')*currencyAdjustment,parseInt('0')],sovrn=[{bidder:'sovrn',params:{tagid:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],admixer=[{bidder:'admixer',params:{zone:''}},parseFloat('0.85'),parseInt('0')],pulsepoint=[{bidder:'pulsepoint',params:{cf:'300X250',cp:'PULSEPOINT_CP',ct:'PULSEPOINT_CT'}},parseFloat('1')*currencyAdjustment,parseInt('1')],indexexchange=[{bidder:'indexExchange',params:{id:'site_300x250_mobile_android',siteID:'INDEX_SITE_ID'}},parseFloat('1')*currencyAdjustment,parseInt('1')],improvedigital=[{bidder:'improvedigital',params:{placementId:'IMPROVEDIGITAL_PLACEMENT_ID'}},parseFloat('0.8')*currencyAdjustment,parseInt('1')],smartyads=[{bidder:'smartyads',params:{banner_id:''}},parseFloat('1')*currencyAdjustment,parseInt('0')],adocean=[{bidder:'adocean',params:{slaveId:'',masterId:'',emiter:''}},parseFloat('1'),parseInt('0')],adUnits=[{code:divid,sizes:sizes,bids:[]}],stpddb=/^(.*;)?\\s*stpd_bids\\s*=/.test(document.cookie),pbr=!1,i,wt=sizes[0][0],ht=[0][1];for(i=1;i<sizes.length;++i)wt<sizes[i][0]&&(wt=sizes[i][0]),ht<sizes[i][1]&&(ht=sizes[i][1]);window.frameElement.style.width=isNaN(width)?wt:width+'px',window.frameElement.style.height=isNaN(height)?ht:height+'px';var createIframe=function(e,t){var s=document.createElement('iframe');return s.setAttribute('FRAMEBORDER','0'),s.setAttribute('SCROLLING','no'),s.setAttribute('MARGINHEIGHT','0'),s.setAttribute('MARGINWIDTH','0'),s.setAttribute('ALLOWTRANSPARENCY','true'),s.style.width=e+'px',s.style.height=t+'px',document.getElementById(divid).appendChild(s),s.contentWindow.document},stpdPassback=function(e){pbr=!0;var t=''==adslotpath?divid:adslotpath;''==pb?stpddb&&console.log('Passback not defined for Ad Slot: '+t):(stpddb&&console.log('Passback rendered for Ad Slot: '+t),usedfp&&(e.defaultView.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.frameElement.style.height=isNaN(pheight)?ht:pheight+'px',e.defaultView.parent.frameElement.style.width=isNaN(pwidth)?wt:pwidth+'px',e.defaultView.parent.frameElement.style.height=isNaN(pheight)?ht:pheight+'px'),e.write(pb),e.close())};rubicon[2]&&adUnits[0].bids.push(rubicon[0]),adform[2]&&adUnits[0].bids.push(adform[0]),appnexus[2]&&adUnits[0].bids.push(appnexus[0]),openx[2]&&adUnits[0].bids.push(openx[0]),pubmatic[2]&&adUnits[0].bids.push(pubmatic[0]),smartadserver[2]&&adUnits[0].bids.push(smartadserver[0]),criteo[2]&&adUnits[0].bids.push(criteo[0]),brealtime[2]&&adUnits[0].bids.push(brealtime[0]),sovrn[2]&&adUnits[0].bids.push(sovrn[0]),admixer[2]&&adUnits[0].bids.push(admixer[0]),pulsepoint[2]&&adUnits[0].bids.push(pulsepoint[0]),indexexchange[2]&&adUnits[0].bids.push(indexexchange[0]),improvedigital[2]&&adUnits[0].bids.push(improvedigital[0]),smartyads[2]&&adUnits[0].bids.push(smartyads[0]),adocean[2]&&adUnits[0].bids.push(adocean[0]);var stpd=stpd||{};if(stpd.que=stpd.que||[],stpd.que.push(function(){stpd.enableAnalytics({provider:'ga',options:{global:'ga',enableDistribution:!1}})}),stpd.bidderSettings={standard:{alwaysUseBid:!1,adserverTargeting:[{key:'hb_bidder',val:function(e){return e.bidderCode}},{key:'hb_adid',val:function(e){return e.adId}},{key:'hb_pb',val:function(e){var t=e.cpm;return t<buckets[0][0]?(Math.floor(t/buckets[0][1])*buckets[0][1]).toFixed(2):t<buckets[1][0]?(Math.floor(t/buckets[1][1])*buckets[1][1]).toFixed(2):t<buckets[2][0]?(Math.floor(t/buckets[2][1])*buckets[2][1]).toFixed(2):buckets[2][0].toFixed(2)}},{key:'hb_size',val:function(e){return e.size}}]},rubicon:{bidCpmAdjustment:function(e){return e*rubicon[1]}},adform:{bidCpmAdjustment:function(e){return e*adform[1]}},appnexus:{bidCpmAdjustment:function(e){return e*appnexus[1]}},openx:{bidCpmAdjustment:function(e){return e*openx[1]}},pubmatic:{bidCpmAdjustment:function(e){return e*pubmatic[1]}},smartadserver:{bidCpmAdjustment:function(e){return e*smartadserver[1]}},criteo:{bidCpmAdjustment:function(e){return e*criteo[1]}},brealtime:{bidCpmAdjustment:function(e){return e*brealtime[1]}},sovrn:{bidCpmAdjustment:function(e){return e*sovrn[1]}},admixer:{bidCpmAdjustment:function(e){return e*admixer[1]}},pulsepoint:{bidCpmAdjustment:function(e){return e*pulsepoint[1]}},indexexchange:{bidCpmAdjustment:function(e){return e*indexexchange[1]}},improvedigital:{bidCpmAdjustment:function(e){return e*improvedigital[1]}},smartyads:{bidCpmAdjustment:function(e){return e*smartyads[1]}},adocean:{bidCpmAdjustment:function(e){return e*adocean[1]}}},usedfp){var googletag=googletag||{};googletag.cmd=googletag.cmd||[],googletag.cmd.push(function(){var e='m.dating-site.example';googletag.pubads().set('page_url',e),googletag.pubads().disableInitialLoad()})}stpd.que.push(function(){stpd.addAdUnits(adUnits),stpd.requestBids({bidsBackHandler:sendAdserverRequest})}),setTimeout(function(){sendAdserverRequest()},PREBID_TIMEOUT),usedfp&&(!function(){var e=document.createElement('script');e.async=!0,e.type='text/javascript';var t='https:'==document.location.protocol;e.src=(t?'https:':'http:')+'//www.googletagservices.com/tag/js/gpt.js';var s=document.getElementsByTagName('script')[0];s.parentNode.insertBefore(e,s)}(),googletag.cmd.push(function(){var e=''==sizesAdX?sizes:JSON.parse('['+sizesAdX+']'),t=googletag.defineSlot(adslotpath,e,divid).addService(googletag.pubads());googletag.pubads().addEventListener('slotRenderEnded',function(e){e.slot===t&&(stpd._winningBids.length>0?(isNaN(width)&&(window.frameElement.style.width=stpd._winningBids[0].width+'px'),isNaN(height)&&(window.frameElement.style.height=stpd._winningBids[0].height+'px')):pbr||(isNaN(width)&&(window.frameElement.style.width=e.size[0]+'px'),isNaN(height)&&(window.frameElement.style.height=e.size[1]+'px')),stpdLog())}),googletag.pubads().enableSingleRequest(),googletag.enableServices()}));\"></iframe>\n" +
                    "<script type=\"text/javascript\">window['pb_300x250_android']=\"\";setTimeout(function(){var a=document.getElementById(\"stpd_300x250_android\"),dk=parseInt('1'),dv=\"div-custom-ad-\"+(new Date).getTime()+\"-0\",c=\"googletag.cmd.push(function(){googletag.display('\"+dv+\"');});\";0==dk&&(c=''); var b=a.dataset.p1,d=\"<html><head><scr\"+\"ipt src='https://lv.adocean.pl/files/x/qbm/mjjghng/yemkfxnqwa/stpd171109.js'></scr\"+\"ipt><scr\"+\"ipt>var divid='\"+dv+\"',pb=window.parent['pb_300x250_android'];</scr\"+\"ipt><scr\"+\"ipt>\"+b+\"</scr\"+\"ipt></head><body style='text-align:center;height:100%;'><div style='position:relative;top:50%;-webkit-transform:translateY(-50%);-ms-transform:translateY(-50%);transform:translateY(-50%);' id='\"+dv+\"'><scr\"+\"ipt>\"+c+\"</scr\"+\"ipt></div></body></html>\",e=a.contentWindow.document;a.removeAttribute(\"data-p1\"),e.open(),e.write(d),e.close()},parseInt(\"0\"));</script>\n" +
                    "<!-- detect desktop/mob/tablet --><script>var deviceDetector=function(){var b=navigator.userAgent.toLowerCase(),a=function(a){void 0!==a&&(b=a.toLowerCase());return/(ipad|tablet|(android(?!.*mobile))|(windows(?!.*phone)(.*touch))|kindle|playbook|silk|(puffin(?!.*(IP|AP|WP))))/.test(b)?\"tablet\":/(mobi|ipod|phone|blackberry|opera mini|fennec|minimo|symbian|psp|nintendo ds|archos|skyfire|puffin|blazer|bolt|gobrowser|iris|maemo|semc|teashark|uzard)/.test(b)?\"phone\":\"desktop\"};return{device:a(),detect:a,isMobile:\"desktop\"!=a()?!0:!1,userAgent:b}}();</script><!-- parse useragent(browser/os name,version)-->" +
                    "<script type=\"text/javascript\" src=\"https://cdn.jsdelivr.net/npm/ua-parser-js@0.7.17/src/ua-parser.min.js\"></script><script type=\"text/javascript\">var stpdw__300x250_android=document.querySelector(\"#stpd_300x250_android\").contentWindow;stpdw__300x250_android.googletag=stpdw__300x250_android.googletag||{};stpdw__300x250_android.googletag.cmd=stpdw__300x250_android.googletag.cmd||[];stpdw__300x250_android.googletag.cmd.push(function(){var google_time_start=new Date();stpdw__300x250_android.googletag.pubads().addEventListener('slotRenderEnded',function(event){var google_time_end=new Date();var google_time=google_time_end-google_time_start;if(stpdw__300x250_android.stpd._winningBids.length>0){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:0,msg:\"-\",winner:!1});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else if(!stpdw__300x250_android.pbr){var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google\",time:google_time,cpm:biddings_results.winner_cpm,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}else{var biddings_results=calculateSSPs__300x250_android();biddings_results.output.push({bidder:\"google-passback\",time:google_time,cpm:0,msg:\"-\",winner:!0});var other_user_data=calculateOtherUserData__300x250_android(biddings_results.output);sendDataToNode__300x250_android(other_user_data)}})});function calculateSSPs__300x250_android(){var responses=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getBidResponses();var winners=document.querySelector(\"#stpd_300x250_android\").contentWindow.stpd.getAllWinningBids();var output=[];var ssp_cpms=[];var winner_cpm;Object.keys(responses).forEach(function(adUnitCode){var response=responses[adUnitCode];response.bids.forEach(function(bid){if(!!winners.find(function(winner){return winner.adId==bid.adId})){output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}else{ssp_cpms.push(bid.cpm);output.push({bidder:bid.bidder,time:bid.timeToRespond,cpm:bid.cpm,msg:bid.statusMessage,winner:!!winners.find(function(winner){return winner.adId==bid.adId})})}})});winner_cpm=Math.max(...ssp_cpms)+0.01;return{output:output,winner_cpm:winner_cpm}}\n" +
                    "function calculateOtherUserData__300x250_android(output){var ad_placement_fullname=\"/NETWORK_CODE/site_300x250_mobile_android\";var ad_placement=ad_placement_fullname.replace(\"/NETWORK_CODE/\",\"\");var user_data=new Object();user_data.bids_data=JSON.stringify(output);var parser=new UAParser();var user_agent_results=parser.getResult();user_data.ad_placement=ad_placement;user_data.domain=window.location.hostname;user_data.page_url=window.location.href;user_data.protocol=window.location.protocol;user_data.device=deviceDetector.device;user_data.browser_name=user_agent_results.browser.name+' ('+user_agent_results.browser.version+')';user_data.os=user_agent_results.os.name+' ('+user_agent_results.os.version+')';return user_data}\n" +
                    "function sendDataToNode__300x250_android(user_data){var xhttp=new XMLHttpRequest();xhttp.onreadystatechange=function(){if(xhttp.readyState===4){if(xhttp.status===200){}else{console.log(\"Error: \",xhttp.statusText)}}};xhttp.open(\"POST\",\"https://node.setupad.com/node/node.php\",!0);xhttp.setRequestHeader(\"Content-type\",\"application/x-www-form-urlencoded\");xhttp.send(\"&user_data=\"+JSON.stringify(user_data))}</script>", "text/html; charset=utf-8", "UTF-8", null);
        }
    }

    /**
     * Stores the name for the invite dialog, starts listening to the app bar and writes the name
     * to both header views; only the floating one gets the age, e.g. "Alex" and "30" give "Alex
     * (30)".
     */
    private void initUi(String vardas, String ageString) {
        name = vardas;
        // Added on each call; initUi runs once per displayed profile response.
        appBarLayout.addOnOffsetChangedListener(this);
        toolbarHeaderView.bindTo(vardas, "");
        floatHeaderView.bindTo(vardas+" ("+ageString+")", "");
    }

    @Override
    public void onEnterAnimationComplete() {
        // After the enter transition ends, the scroll is posted so it runs after pending layout
        // and brings the write button to the top.
        super.onEnterAnimationComplete();
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.scrollTo(0, write.getTop());
            }
        });
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // percentage is how far the app bar is collapsed, from 0 expanded to 1 fully collapsed.
        // With a range of 300, offset -300 gives 1 and offset -150 gives 0.5. A range of 0 with
        // offset 0 gives NaN, which matches neither branch.
        final int maxScroll = appBarLayout.getTotalScrollRange();
        final float percentage = (float) Math.abs(offset) / (float) maxScroll;
        // Full collapse brings the compact toolbar header back if it was hidden.
        if (percentage == 1f && isHideToolbarView) {
            toolbarHeaderView.setVisibility(View.VISIBLE);
            isHideToolbarView = !isHideToolbarView;

        } else if (percentage < 1f && !isHideToolbarView) {
            // Any partial expansion hides the compact header if it was shown.
            toolbarHeaderView.setVisibility(View.GONE);
            isHideToolbarView = !isHideToolbarView;

        }
    }

    /**
     * Icons for the profile tabs, in order; their number sets how many tabs are built and is
     * passed on to PapperAccAdapter.
     */
    int[] tab_icons = {
            R.mipmap.album,
            R.mipmap.friends,
            R.mipmap.gifts,
            R.mipmap.acc_comment
    };

    /**
     * Runs from onCreate's 5-second task. It builds one tab per icon, attaches the adapter and
     * links tabs and pager both ways; everything sits in a try that only prints failures.
     */
    private void loadTabs() {
        try {
            for (int i : tab_icons) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setIcon(i);
                // New tabs are tinted colorAccent; the selection listener switches the selected
                // one to colorPrimaryDark and back.
                tab.getIcon().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null), PorterDuff.Mode.SRC_IN);
                tabLayout.addTab(tab);
            }
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            // The adapter receives the number of tabs just built, which is 4.
            final PapperAccAdapter adapter = new PapperAccAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(adapter);
            // Pager swipes select the matching tab, and the listener below makes tab taps move the
            // pager.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    if (tab.getIcon() != null) {
                        tab.getIcon().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null), PorterDuff.Mode.SRC_IN);
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab.getIcon() != null) {
                        tab.getIcon().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null), PorterDuff.Mode.SRC_IN);
                    }

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // TabLayout selected the first tab when it was added, before this listener existed, so
            // that tab's selected tint is applied by hand.
            tabLayout.getTabAt(0).getIcon().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null), PorterDuff.Mode.SRC_IN);

            // Posted so the scroll back to the top runs after the pager's layout.
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.scrollTo(0, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the nested gallery lists into one list in order, keeping only non-empty strings and
     * logging each entry; [["a",""],["b"]] yields [a, b].
     */
    private void loadPhoto(List<List<String>> fotogalerijos) {
        List<String> urls = new ArrayList<>();
        if (fotogalerijos.size() > 0) {
            for (List<String> paper : fotogalerijos) {
                Log.e("<-------", "------->");
                for (String url : paper) {
                    Log.e("photo size",": "+url);
                    if (url.length() > 0) {
                        urls.add(url);
                    }
                }
            }
        }



    }

    /**
     * The member id as text, "0" when the Intent carried none.
     */
    public String getId() {
        return String.valueOf(id);
    }
}
