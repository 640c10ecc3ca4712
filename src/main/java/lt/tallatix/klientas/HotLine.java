/*
 * Shows a list of short public messages from the server, filtered by the sex spinner and sorted by
 * the order spinner, and lets the user post, ignite, report, delete or reply to them. A change of
 * filter or order, a pull-to-refresh, a successful send and a successful action each call
 * loadData, which stores its request in hotCall so that only the newest response updates the list
 * through setAdapter. setAdapter builds the RecyclerView and its item-click dialog once, and after
 * that only swaps new data into the same HotLineAdapter. The screen opens and closes with a
 * circular animation of rootLayout, centred on the x and y values passed in the Intent.
 */
package lt.tallatix.klientas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import lt.tallatix.klientas.adapter.HotLineAdapter;
import lt.tallatix.klientas.adapter.ItemClickSupport;
import lt.tallatix.klientas.adapter.MailActionAdapter;
import lt.tallatix.klientas.adapter.SpinnerUniversalAdapter;
import lt.tallatix.klientas.pojo.HotLineRequest;
import lt.tallatix.klientas.pojo.UserOnline;
import lt.tallatix.klientas.pojo.Zinute;
import lt.tallatix.klientas.tools.Constants;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotLine extends AppCompatActivity {

    /**
     * Latest message list from the server; for non-VIP sessions it ends with an extra null entry
     * added in loadData.
     */
    List<Zinute> comments;
    HotLineAdapter adapter;
    View rootLayout;
    APIService mAPIService;
    Session session;
    /**
     * Centre of the open and close circle animations, read from the Intent extras "x" and "y";
     * both default to 0, the top-left corner.
     */
    float cx,cy;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.messages)
    protected RecyclerView recyclerView;
    @BindView(R.id.order)
    protected Spinner order;
    @BindView(R.id.sex)
    protected Spinner sex;
    /**
     * Query values sent with every load: SEX and ORDER hold the selected spinner positions, and
     * page is passed both to the server and to the adapter.
     */
    int page=1, SEX =0, ORDER =0;
    List<UserOnline> newUsers;
    /**
     * The most recent load request; callbacks of any earlier request compare themselves with it
     * and return early.
     */
    Call<HotLineRequest> hotCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_hot_line);
        rootLayout = findViewById(R.id.root_layout);
        cx = (float) getIntent().getFloatExtra("x", 0.0f);
        cy = (float) getIntent().getFloatExtra("y", 0.0f);
        session = new Session(getBaseContext());
        mAPIService = ApiUtils.getAPIService();
        // Binding must come before the spinners are set up below, and before any load result
        // reaches setAdapter, because both use the bound view fields.
        ButterKnife.bind(this);
        // The spinners usually report their initial selection once they are laid out, which calls
        // loadData again; the hotCall check means only the last of these requests updates the
        // list.
        loadData();

        SpinnerUniversalAdapter adapter =
                new SpinnerUniversalAdapter(getApplicationContext(), getResources().getStringArray(R.array.hotline_rating_selection)) ;
        order.setAdapter(adapter);
        order.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is sent as the order value unchanged, so entries in
                // hotline_rating_selection map to server values only by their index.
                ORDER = position;
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        SpinnerUniversalAdapter adapter1 =
                new SpinnerUniversalAdapter(getApplicationContext(), getResources().getStringArray(R.array.hot_line_filter)) ;
        sex.setAdapter(adapter1);
        sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the order spinner: the position in hot_line_filter is sent as the
                // sex filter.
                SEX = position;
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




        // Runs only on a fresh start, so the animation is not replayed after the activity is
        // recreated.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // Width and height are 0 before the first layout pass, so the reveal waits for it;
                // removing the listener afterwards keeps later layouts from replaying the
                // animation.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    private void circularRevealActivity() {
        // The larger side is the radius, e.g. 1080 by 1920 gives 1920; the circle then shrinks
        // from that radius to 0 around (cx, cy).
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
        // The check is strictly greater than LOLLIPOP, so on API 21 and below no animation runs
        // and rootLayout keeps the visibility set in onCreate.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout,
                    (int) cx, (int) cy, finalRadius, 0);

            circularReveal.setDuration(Variables.TRANSITION_TIME);

            // make the view visible and start the animation
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
            // When the shrinking circle ends, rootLayout is hidden.
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rootLayout.setVisibility(View.INVISIBLE);


                }
            });
        }
    }



    @Override
    public void onBackPressed() {
        // The reverse of circularRevealActivity: the circle grows from 0 to the larger side around
        // the same point, and the activity finishes only when the animation ends.
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, (int) cx, (int) cy, 0, finalRadius);
            circularReveal.setDuration(Variables.TRANSITION_TIME);
            // make the view visible and start the animation
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    finish();

                }
            });
        }else {
            // On API 21 and below the default back handling closes the screen at once.
            super.onBackPressed();
        }
    }


    private void loadData(){
        hotCall = mAPIService.hot_messages(session.getCookie(), SEX, ORDER, page);
        hotCall.enqueue(new Callback<HotLineRequest>() {
            @Override
            public void onResponse(Call<HotLineRequest> call, Response<HotLineRequest> response) {
                // A newer loadData has replaced hotCall, so this older result is dropped; without
                // this check a slow earlier response could overwrite the list shown for the
                // current filters.
                if (call != hotCall) return;
                // The refresh indicator stops on every outcome of the current call, errors
                // included.
                onItemsLoadComplete();
                if(response.isSuccessful()) {
                    // The list is shown only when the error code is 0 and the logged-in flag is
                    // set; otherwise only a log line is written.
                    if (response.body().getError() == 0 && response.body().getLoginned() ) {
                        // Error responses, logged-out responses, failed calls and a null list
                        // keep the old data.
                        if (response.body().getZinutes() != null) {
                            comments = response.body().getZinutes();
                            // Non-VIP sessions get a null entry appended to the end of the server
                            // list before it is displayed.
                            if(!session.isVip()) comments.add(null);
                            setAdapter();
                        }
                    } else {
                        Log.e("xxxxxxx data", "logout");
                    }
                }else{
                    Log.e("xxxxxxx1", "check connection");
                }
            }

            @Override
            public void onFailure(Call<HotLineRequest> call, Throwable t) {
                if (call != hotCall) return;
                onItemsLoadComplete();
                Log.e("xxxxxxx2", t.toString());
            }
        });
    }

    private void setAdapter(){
        // The adapter is created once, with the first list and filter values; later loads reach it
        // only through setPage and swap.
        if(adapter==null) adapter = new HotLineAdapter(getBaseContext(), comments, mAPIService, session.getCookie(), SEX, ORDER);
        // The layout manager, the adapter and the item-click handler are installed only the first
        // time, and the handler reads from this same adapter for all later data.
        if(recyclerView.getAdapter()==null){
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
                            try{
                                AlertDialog.Builder mBuilder = new AlertDialog.Builder(HotLine.this);
                                View mView = View.inflate(getBaseContext(), R.layout.dialog_mail_actions, null);
                                RecyclerView mailActions = mView.findViewById(R.id.filter_list);
                                mBuilder.setView(mView);
                                final AlertDialog mailActionDialog = mBuilder.create();
                                MailActionAdapter action;
                                // A message is your own when its getId, as text, equals the
                                // session id; own messages get the hotLineActionMy list and others
                                // get hotLineAction, and the switch below reads positions by index
                                // for both lists.
                                if(String.valueOf(adapter.getMessage(position).getId()).equals(session.getId())) action=new MailActionAdapter(getBaseContext(), Constants.hotLineActionMy);
                                else action=new MailActionAdapter(getBaseContext(), Constants.hotLineAction);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                mailActions.setLayoutManager(layoutManager);
                                mailActions.setAdapter(action);
                                ItemClickSupport.addTo(mailActions).setOnItemClickListener(
                                        new ItemClickSupport.OnItemClickListener() {
                                            @Override
                                            public void onItemClicked(RecyclerView recyclerView, int pos, View v) {
                                                switch (pos){
                                                    // Position 0 deletes your own message, for VIP
                                                    // sessions only, or ignites someone else's message;
                                                    // the dialog closes in both cases.
                                                    case 0: if(String.valueOf(adapter.getMessage(position).getId()).equals(session.getId())){
                                                        if(session.isVip()) delete(adapter.getMessage(position));
                                                        else Toast.makeText(getBaseContext(), getString(R.string.vip_only_delete_hotline), Toast.LENGTH_SHORT).show();
                                                    }else{
                                                        hot(adapter.getMessage(position));
                                                    }  mailActionDialog.dismiss();
                                                        break;
                                                    // Position 1 reports the message.
                                                    case 1: report(adapter.getMessage(position)); mailActionDialog.dismiss(); break;
                                                    // Position 2 opens Laiskas with direct_msg set and
                                                    // the author's name, using request code 69.
                                                    case 2: Intent in = new Intent(HotLine.this, Laiskas.class);
                                                            // Laiskas receives "id" as a String, while
                                                            // AccActivity below receives the raw getId() value.
                                                            // Each receiver must read the matching type.
                                                            in.putExtra("id", String.valueOf(adapter.getMessage(position).getId()));
                                                            in.putExtra("direct_msg", true);
                                                            in.putExtra("vardas", adapter.getMessage(position).getUser().getName());
                                                            startActivityForResult(in, 69);
                                                            mailActionDialog.dismiss();
                                                        break;
                                                    // Position 3 opens AccActivity with the message's
                                                    // getId value; because it is the last case it needs
                                                    // no break.
                                                    case 3:
                                                        Intent intent = new Intent(getBaseContext(), AccActivity.class);
                                                        intent.putExtra("id", adapter.getMessage(position).getId());
                                                        startActivity(intent);
                                                        mailActionDialog.dismiss();

                                                }
                                            }


                                        });
                                if (mailActionDialog.getWindow() != null) mailActionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                mailActionDialog.show();
                            }catch (Exception e) {e.printStackTrace();}
                        }
                    }
            );


        } else {
            // Later loads reuse the adapter: the page is set first, then the new list is swapped
            // in with the current filters.
            adapter.setPage(page);
            adapter.swap(comments, SEX, ORDER);
        }

        // The refresh listener is set again after each successful load, and each pull starts a new
        // loadData.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @OnClick(R.id.newMessage)
    void messageDialog(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(HotLine.this);
        View mView = View.inflate(this, R.layout.hot_message_dialog, null);
        ImageView close = mView.findViewById(R.id.close);
        CardView send = mView.findViewById(R.id.send);
        TextView left = mView.findViewById(R.id.simbolsLeft);
        final EditText text = mView.findViewById(R.id.text);
        mBuilder.setView(mView);
        final AlertDialog mailSend = mBuilder.create();
        // Server error codes index this array directly, and index 5 is also used for empty text,
        // so the array needs at least six entries.
        final String[] errors = getResources().getStringArray(R.array.hotline_errors);

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The limit is 400 characters. The trim uses setText, which calls this method
                // again and removes one character from the end each time, until the length is 400.
                // For example, pasting text that reaches 403 characters runs three trims and then
                // shows 0.
                int iLeft = 400-s.length();
                if(iLeft<0){
                    text.setText(s.subSequence(0, s.length()-1));
                    // setText resets the cursor, so it is moved back to the end.
                    text.setSelection(text.getText().length());
                    left.setText(String.valueOf(0));
                }else
                    left.setText(String.valueOf(iLeft));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(close!=null) close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mailSend.dismiss();
            }
        });
        if(send!=null) send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is never sent; errors[5] is shown instead.
                if(text.getText().toString().length()>0) {
                    mAPIService.hot_msg(session.getCookie(), "send_message", text.getText().toString()).enqueue(new Callback<lt.tallatix.klientas.pojo.hot_line.Response>() {
                        @Override
                        public void onResponse(Call<lt.tallatix.klientas.pojo.hot_line.Response> call, retrofit2.Response<lt.tallatix.klientas.pojo.hot_line.Response> response) {
                            if(response.isSuccessful()) {
                                // Code 0 means the message was sent: a toast is shown and the list
                                // reloads. A code inside the errors array shows its text, and any
                                // other code shows nothing.
                                if(response.body().getError()==0) {
                                    Toast.makeText(getBaseContext(), getString(R.string.gmsg_sent), Toast.LENGTH_SHORT).show();
                                    loadData();
                                } else if(response.body().getError() <errors.length)
                                    Toast.makeText(getBaseContext(), errors[response.body().getError()], Toast.LENGTH_SHORT).show();
                                // The dialog closes on any HTTP success, but stays open after an
                                // HTTP or network failure so the text is not lost.
                                mailSend.dismiss();
                            }else{
                                Log.e("xxxxxxx1", "check connection");
                            }
                        }

                        @Override
                        public void onFailure(Call<lt.tallatix.klientas.pojo.hot_line.Response> call, Throwable t) {
                            Log.e("xxxxxxx2", t.toString());
                        }
                    });
                }else
                    Toast.makeText(getBaseContext(),errors[5], Toast.LENGTH_SHORT).show();
            }
        });
        if (mailSend.getWindow() != null) mailSend.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mailSend.show();

    }

    /**
     * hot, report and delete send the message's getMsgId, not the getId used for ownership and
     * navigation, together with the server action name.
     */
    private void hot(Zinute zinute){
        msgAction(zinute.getMsgId(), "ignite");
    }

    private void report(Zinute zinute){
        msgAction(zinute.getMsgId(), "report");
    }

    private void delete(Zinute zinute){
        msgAction(zinute.getMsgId(), "delete");
    }

    /**
     * Uses the same error-code mapping as sending: code 0 reloads the list so the change shows up,
     * a code within hotline_errors shows its text, and any other code is only logged.
     */
    private void msgAction(int id, final String action){
        final String[] errors = getResources().getStringArray(R.array.hotline_errors);
        mAPIService.hot_msg_action(session.getCookie(), action, id).enqueue(new Callback<lt.tallatix.klientas.pojo.hot_line.Response>() {
            @Override
            public void onResponse(Call<lt.tallatix.klientas.pojo.hot_line.Response> call, retrofit2.Response<lt.tallatix.klientas.pojo.hot_line.Response> response) {
                if(response.isSuccessful()) {
                    Log.e(action, " "+response.body().getError());
                    if(response.body().getError()==0){ loadData(); }
                    else if(response.body().getError() <errors.length)
                        Toast.makeText(getBaseContext(), errors[response.body().getError()], Toast.LENGTH_SHORT).show();
                } else
                    Log.e("xxxxxxx1", "check connection");
            }

            @Override
            public void onFailure(Call<lt.tallatix.klientas.pojo.hot_line.Response> call, Throwable t) {
                Log.e("xxxxxxx2", t.toString());
            }
        });
    }
}
