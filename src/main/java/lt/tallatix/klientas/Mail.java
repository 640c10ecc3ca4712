/*
 * Shows the user's mail in four categories picked from a spinner, fetching each with the session
 * cookie and parsing it into its own response type. loadData reads the current position from cat,
 * requests page 1 of that category, and passes the list to one of four load methods. Each load
 * method chooses which empty-state text, list or grid is visible and installs click handlers. A
 * click opens ChatActivity or AccActivity, or opens a dialog of actions whose POST requests call
 * loadData again on success so the screen shows the change. Session supplies the cookie,
 * user-agent, user id and VIP flag that the requests and the empty-state checks share, and
 * circular reveals around the point from the x and y extras run on first layout and on back.
 */
package lt.tallatix.klientas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

import lt.tallatix.klientas.adapter.ArchiveAdapter;
import lt.tallatix.klientas.adapter.ItemClickSupport;
import lt.tallatix.klientas.adapter.MailActionAdapter;
import lt.tallatix.klientas.adapter.MailAdapter;
import lt.tallatix.klientas.adapter.MailersAdapter;
import lt.tallatix.klientas.adapter.NewMailAdapter;
import lt.tallatix.klientas.adapter.SpinnerAdapter;
import lt.tallatix.klientas.pojo.mailDetail.Msg;
import lt.tallatix.klientas.pojo.NewMail.NewMail;
import lt.tallatix.klientas.pojo.archive.Archive;
import lt.tallatix.klientas.tools.Constants;
import lt.tallatix.klientas.tools.Session;

/**
 * The activity is also the spinner's selection listener, so choosing a category goes straight to
 * onItemSelected, which stores the position and reloads.
 */
@SuppressWarnings ("ResultOfMethodCallIgnored") public class Mail extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    // Each load method sets all three empty-state texts, so at most one of them is visible after
    // any load, and none in the mailers grid.
    @SuppressWarnings ("SpellCheckingInspection")
    @BindView (R.id.no_archive)
    protected TextView noArchive;
    @BindView (R.id.no_active_chats)
    protected TextView noChats;
    @BindView (R.id.no_mail)
    protected TextView noMail;
    // Categories 0, 1 and 3 render into this RecyclerView and category 2 into the grid; every load
    // method shows one of the two and hides the other.
    @BindView (R.id.mail)
    protected RecyclerView list;
    @BindView (R.id.grid)
    protected GridView grid;
    View rootLayout;
    @BindView (R.id.catSpinner)
    protected Spinner spinner;
    // Centre of both circular reveals, read from the x and y intent extras; both default to 0,
    // which puts the centre at the top-left corner of rootLayout.
    float cx, cy;
    Session session;
    MailAdapter adapter;
    APIService mAPIService;
    // Spinner position of the shown category; loadData handles 0 to 3 and starts from 0, so the
    // first load asks for the first category.
    private int cat = 0;
    // Endpoint for the per-message actions; invite and markAcc post to a different address.
    String link = "https://api.mailsite.example/pastas_c.php";
    // Reset to 1 by every loadData, so only the first page is ever requested from this class.
    int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_mail);
        // Looked up by hand because it has no @BindView, and the reveal listener below needs it
        // before ButterKnife.bind runs.
        rootLayout = findViewById(R.id.root_layout);

        session = new Session(getBaseContext());
        mAPIService = ApiUtils.getAPIService();

        cx = getIntent().getFloatExtra("x", 0);
        cy = getIntent().getFloatExtra("y", 0);
        // Only a fresh start schedules the reveal; recreation from saved state skips it.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);
            // Waits for the first layout pass because getWidth and getHeight are 0 before it,
            // which would give the reveal a radius of 0.
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive())
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        // Removes itself so the reveal runs once, not after every later layout
                        // pass.
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        }
        // The @BindView fields stay null until this call, so the spinner setup and loadData must
        // follow it.
        ButterKnife.bind(this);
        spinner.setOnItemSelectedListener(this);
        // This local adapter shadows the adapter field and only fills the category spinner.
        SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext());
        spinner.setAdapter(adapter);
        // onResume always follows onCreate, so on first start loadData runs here and once more
        // from onResume.
        loadData();
    }

    // Runs once after the first layout. The circle shrinks from the larger side of rootLayout to 0
    // around (cx, cy), and rootLayout is made invisible when it ends; a 1080 by 1920 layout gives
    // a start radius of 1920.
    private void circularRevealActivity() {
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
        // Only API 22 and up animate; on 21 and below the view is just hidden.
        if (Build.VERSION.SDK_INT > 21) {
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout,
                    (int) cx,
                    (int) cy,
                    finalRadius,
                    0);
            circularReveal.setDuration(Variables.TRANSITION_TIME);
            // The view must be visible while the circle is drawn; the end listener hides it again.
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rootLayout.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            rootLayout.setVisibility(View.INVISIBLE);
        }
    }

    // Reverse of the reveal: the circle grows from 0 to the larger side of rootLayout around (cx,
    // cy), and finish is called only when the animation ends. On API 21 and lower the default back
    // handling runs at once.
    @Override
    public void onBackPressed() {
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
        if (Build.VERSION.SDK_INT > 21) {
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout,
                    (int) cx,
                    (int) cy,
                    0,
                    finalRadius);
            circularReveal.setDuration(Variables.TRANSITION_TIME);
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings ("SameParameterValue")
    private void more(String w) {
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    // Builds the query from the category's fragment in Constants.mailCategoriesW plus "&p=1" and
    // fires one GET whose result type depends on cat; cat 3, for example, sends mailCategoriesW[3]
    // + "&p=1" and expects an Archive.
    void loadData() {
        page = 1;
        String w = Constants.mailCategoriesW[cat] + "&p=" + page;
        // Every callback changes the screen only when error is 0, loginned is true and mlist is
        // non-null; otherwise, or on a network or parse exception, the content already on screen
        // stays as it was.
        switch (cat) {
            case 0:
                // Category 0 is parsed as NewMail and rendered by loadNewMail, with the response's
                // mp passed on as the page value.
                Ion.with(getBaseContext())
                        .load("https://api.mailsite.example/pastas.php?w=" + w)
                        .setHeader("Cookie", session.getCookie())
                        .as(new TypeToken<NewMail>() {
                        })
                        .setCallback(new FutureCallback<NewMail>() {
                            @Override
                            public void onCompleted(Exception e, NewMail result) {
                                if (e != null) {
                                    e.printStackTrace();
                                } else if (result.getError() == 0 && result.getLoginned() && result.getMlist() != null) {
                                    // Logs the size before the null row is appended, so it counts
                                    // real rows only.
                                    Log.e("xxxxxx", "a: " + result.getMlist().size());
                                    // non-VIP users get an extra empty row at the end of the list
                                    if (!session.isVip())
                                        result.getMlist().add(null);
                                    loadNewMail(result.getMlist(), result.getMp());
                                }
                            }
                        });
                break;
            case 1:
                // Category 1 uses the same request but parses into the mail Mail type and renders
                // through loadMail.
                Ion.with(getBaseContext())
                        .load("https://api.mailsite.example/pastas.php?w=" + w)
                        .setHeader("Cookie", session.getCookie())
                        .as(new TypeToken<lt.tallatix.klientas.pojo.mail.Mail>() {
                        })
                        .setCallback(new FutureCallback<lt.tallatix.klientas.pojo.mail.Mail>() {
                            @Override
                            public void onCompleted(Exception e, lt.tallatix.klientas.pojo.mail.Mail result) {
                                if (e != null) {
                                    e.printStackTrace();
                                } else if (result.getError() == 0 && result.getLoginned() && result.getMlist() != null) {
                                    if (!session.isVip())
                                        result.getMlist().add(null);
                                    // cat is read when the response arrives, so loadMail receives
                                    // the spinner position at that moment rather than at request
                                    // time.
                                    loadMail(result.getMlist(), cat, result.getMp());
                                }
                            }
                        });
                break;
            case 2:
                // Category 2 parses the same type as category 1 but appends no null row and
                // renders into the grid.
                Ion.with(getBaseContext())
                        .load("https://api.mailsite.example/pastas.php?w=" + w)
                        .setHeader("Cookie", session.getCookie())
                        .as(new TypeToken<lt.tallatix.klientas.pojo.mail.Mail>() {
                        })
                        .setCallback(new FutureCallback<lt.tallatix.klientas.pojo.mail.Mail>() {
                            @Override
                            public void onCompleted(Exception e, lt.tallatix.klientas.pojo.mail.Mail result) {
                                if (e != null) {
                                    e.printStackTrace();
                                } else if (result.getError() == 0 && result.getLoginned() && result.getMlist() != null) {
                                    loadMailers(result.getMlist(), result.getMp());
                                }
                            }
                        });
                break;
            case 3:
                // Category 3 parses into Archive and appends no null row before loadArchive.
                Ion.with(getBaseContext())
                        .load("https://api.mailsite.example/pastas.php?w=" + w)
                        .setHeader("Cookie", session.getCookie())
                        .as(new TypeToken<Archive>() {
                        })
                        .setCallback(new FutureCallback<Archive>() {
                            @Override
                            public void onCompleted(Exception e, Archive result) {
                                if (e != null) {
                                    e.printStackTrace();
                                } else if (result.getError() == 0 && result.getLoginned() && result.getMlist() != null) {
                                    loadArchive(result.getMlist(), cat);
                                }
                            }
                        });
                break;
            // Positions outside 0 to 3 send no request and leave the screen unchanged.
            default:
                break;
        }
    }

    // The cat parameter shadows the field; the field gets the spinner position and the category
    // reloads from page 1.
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int cat, long id) {
        this.cat = cat;
        loadData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // Renders category 1 in the RecyclerView, passing w, the category, to MailAdapter together
    // with mp, the API service and the cookie.
    void loadMail(final List<lt.tallatix.klientas.pojo.mail.Mlist> list, final int w, final int mp) {
        // A non-VIP list with two real rows has size 3 after the appended null, so noChats is
        // hidden. With no real rows it has size 1, and 1 > 1 is false, so noChats shows.
        noMail.setVisibility(View.GONE);
        // the trailing empty row of non-VIP lists does not count as content
        noChats.setVisibility((list.size() > ((session.isVip()) ? 0 : 1)) ? View.GONE : View.VISIBLE);
        noArchive.setVisibility(View.GONE);
        this.list.setVisibility(View.VISIBLE);
        grid.setVisibility(View.GONE);
        // A new adapter and layout manager are created on every load and replace whatever the
        // RecyclerView showed before.
        MailAdapter adapter = new MailAdapter(getBaseContext(), list, mAPIService, session.getCookie(), w, mp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.list.setLayoutManager(layoutManager);
        this.list.setAdapter(adapter);
        ItemClickSupport.addTo(this.list).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // the ad rows of non-VIP lists open nothing
                if (adapter.getItem(position) == null) return;
                Intent intent = new Intent(getBaseContext(), ChatActivity.class);
                // Integer.valueOf turns fId into the Integer id extra and throws
                // NumberFormatException if fId is not numeric.
                intent.putExtra("id", Integer.valueOf(adapter.getItem(position).getFId()));
                startActivity(intent);
            }
        });
    }

    // Renders category 3 in the RecyclerView. Clicking a non-null row opens a dialog built from
    // Constants.chatAction, and the chosen entry acts on that row's fId.
    void loadArchive(final List<lt.tallatix.klientas.pojo.archive.Mlist> arrayList, final int w) {
        noMail.setVisibility(View.GONE);
        noChats.setVisibility(View.GONE);
        // noArchive is hidden once the list holds more than one entry in a non-VIP session, or any
        // entry in a VIP session.
        noArchive.setVisibility((arrayList.size() > ((session.isVip()) ? 0 : 1)) ? View.GONE : View.VISIBLE);
        list.setVisibility(View.VISIBLE);
        grid.setVisibility(View.GONE);
        ArchiveAdapter adapter = new ArchiveAdapter(getBaseContext(), arrayList, mAPIService, session.getCookie());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        ItemClickSupport.addTo(list).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

            @Override
            public void onItemClicked(RecyclerView parent, final int position, View view) {
                if (arrayList.get(position) == null) return;
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(Mail.this);
                View mView = View.inflate(getBaseContext(), R.layout.dialog_mail_actions, null);
                RecyclerView f = (RecyclerView) mView.findViewById(R.id.filter_list);
                mBuilder.setView(mView);
                // The dialog is created before its action list so that the action handler can
                // capture it as final and dismiss it.
                final AlertDialog alertDialog = mBuilder.create();

                MailActionAdapter adapter = new MailActionAdapter(getBaseContext(), Constants.chatAction);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
                ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                f.setLayoutManager(layoutManager);
                f.setAdapter(adapter);
                ItemClickSupport.addTo(f).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView parent, int action, View view) {

                        // Shifting the 0-based position by one maps dialog rows 0, 1, 2 and 3 to
                        // markAcc, invite, blockUser and delChat; any other row does nothing and
                        // leaves the dialog open.
                        switch (action + 1) {
                            case 1:
                                markAcc(arrayList.get(position).getFId());
                                alertDialog.dismiss();
                                break;
                            case 2:
                                invite(arrayList.get(position).getFId());
                                alertDialog.dismiss();
                                break;
                            case 3:
                                blockUser(arrayList.get(position).getFId());
                                alertDialog.dismiss();
                                break;
                            case 4:
                                delChat(arrayList.get(position).getFId());
                                alertDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                // The transparent window background lets only the inflated layout's own shape
                // show; getWindow is checked because it may return null.
                if (alertDialog.getWindow() != null) {
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                alertDialog.show();
            }
        });
    }

    // Renders category 0. A row click opens an action dialog whose list depends on whether the
    // row's first message has an attachment name; the lint suppression covers inflating that
    // dialog with a null parent.
    @SuppressLint ("InflateParams")
    void loadNewMail(final List<lt.tallatix.klientas.pojo.NewMail.Mlist> arrayList, int page) {
        // noMail uses the same threshold as the other lists: more than one entry for non-VIP, more
        // than zero for VIP.
        noMail.setVisibility((arrayList.size() > ((session.isVip()) ? 0 : 1)) ? View.GONE : View.VISIBLE);
        noChats.setVisibility(View.GONE);
        noArchive.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        grid.setVisibility(View.GONE);
        NewMailAdapter adapter = new NewMailAdapter(getBaseContext(), arrayList, mAPIService, session.getCookie(), page);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        ItemClickSupport.addTo(list).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

            @Override
            public void onItemClicked(RecyclerView parent, final int position, View view) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(Mail.this);
                View mView = View.inflate(getBaseContext(), R.layout.dialog_mail_actions, null);
                RecyclerView f = (RecyclerView) mView.findViewById(R.id.filter_list);
                mBuilder.setView(mView);
                final AlertDialog alertDialog = mBuilder.create();

                MailActionAdapter adapter = null;
                // getMsgs().get(0) throws for a null row or an empty message list; the catch then
                // falls back to the plain action list.
                try {
                    // messages with an attachment get the extra download action
                    if (arrayList.get(position).getMsgs().get(0).getAttName() != null) {
                        adapter = new MailActionAdapter(getBaseContext(), Constants.mailActionWAtt);
                    } else {
                        adapter = new MailActionAdapter(getBaseContext(), Constants.mailAction);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    adapter = new MailActionAdapter(getBaseContext(), Constants.mailAction);
                }
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
                ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                f.setLayoutManager(layoutManager);
                f.setAdapter(adapter);
                ItemClickSupport.addTo(f).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView parent, int action, View view) {

                        // The dialog position is used as is: 0 opens the chat, 1 marks answered, 2
                        // deletes the message, 3 deletes the chat of the first message's sender, 4
                        // archives, 5 reports spam, 6 blocks the sender and 8 downloads the
                        // attachment; other positions do nothing.
                        switch (action) {
                            case 1:
                                try {
                                    markAnsveredMsg(arrayList.get(position));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 2:
                                try {
                                    delMsg(arrayList.get(position));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 3:
                                try {
                                    delChat(arrayList.get(position).getMsgs().get(0).getFrom());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 4:
                                try {
                                    archiveMsg(arrayList.get(position));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 5:
                                try {
                                    reportSpam(arrayList.get(position));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 6:
                                try {
                                    blockUser(arrayList.get(position).getMsgs().get(0).getFrom());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 8:
                                try {
                                    downloadAtt(arrayList.get(position).getMsgs().get(0));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Each null check skips only the id extra, so ChatActivity still
                            // starts without an id when the row or its fId is null. A non-numeric
                            // fId makes parseInt throw, and the catch then skips the start.
                            case 0:
                                try {
                                    Intent intent = new Intent(getBaseContext(), ChatActivity.class);
                                    if (arrayList != null)
                                        if (arrayList.get(position) != null)
                                            if (arrayList.get(position).getFId() != null)
                                                intent.putExtra("id", Integer.parseInt(arrayList.get(position).getFId()));
                                    // Request code 69; when ChatActivity returns, onResume reloads
                                    // the list.
                                    startActivityForResult(intent, 69);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                        // Runs after every tap, so the dialog closes even for unmapped positions
                        // and for actions that threw.
                        alertDialog.dismiss();
                    }
                });
                if (alertDialog.getWindow() != null) {
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                alertDialog.show();
            }
        });
    }

    // Renders category 2 as a grid and hides the list and all three empty-state texts, so an empty
    // category shows an empty grid. A tap opens AccActivity with fId parsed as an int, which
    // throws for a null or non-numeric fId.
    void loadMailers(final List<lt.tallatix.klientas.pojo.mail.Mlist> arrayList, int page) {
        noChats.setVisibility(View.GONE);
        noArchive.setVisibility(View.GONE);
        noMail.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        grid.setVisibility(View.VISIBLE);
        MailersAdapter adapter = new MailersAdapter(getBaseContext(), arrayList, page);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getBaseContext(), AccActivity.class);
                intent.putExtra("id", Integer.parseInt(arrayList.get(position).getFId()));
                startActivity(intent);
            }
        });

    }

    // Sends w=trinti and f=rem_msg for the row's fId. si is "1" when the first message's sender
    // equals the session user id and "2" otherwise, and mt is that message's rtime. A null row or
    // an empty message list throws before anything is sent, and the caller's try catches it.
    private void delMsg(lt.tallatix.klientas.pojo.NewMail.Mlist mlist) {
        Ion.with(getBaseContext())
                .load("POST", link)
                .setHeader("Cookie", session.getCookie())
                .setHeader("User-Agent", session.getAgent())
                .setBodyParameter("w", "trinti")
                .setBodyParameter("f", "rem_msg")
                .setBodyParameter("u2", mlist.getFId())
                .setBodyParameter("si", (mlist.getMsgs().get(0).getFrom().equals(session.getId())) ? "1" : "2")
                .setBodyParameter("mt", mlist.getMsgs().get(0).getRtime())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    // Shared by all the actions: on success the body is logged and loadData
                    // reloads page 1 of the current category. A failure is only printed, so the
                    // screen keeps the row.
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            e.printStackTrace();
                        } else {
                            Log.e("result", result);
                            loadData();
                        }
                    }
                });
    }

    // Same body as delMsg but with w=archyvuoti and no f. Its own try catches a null row or empty
    // message list, so in that case nothing is sent.
    private void archiveMsg(lt.tallatix.klientas.pojo.NewMail.Mlist mlist) {
        try {
            Ion.with(getBaseContext())
                    .load("POST", link)
                    .setHeader("Cookie", session.getCookie())
                    .setHeader("User-Agent", session.getAgent())
                    .setBodyParameter("w", "archyvuoti")
                    .setBodyParameter("u2", mlist.getFId())
                    .setBodyParameter("si", (mlist.getMsgs().get(0).getFrom().equals(session.getId())) ? "1" : "2")
                    .setBodyParameter("mt", mlist.getMsgs().get(0).getRtime())
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (e != null) {
                                e.printStackTrace();
                            } else {
                                Log.e("result", result);
                                loadData();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sends the row's fId through the array-style smsgs[] parameter with w=atsakytas and
    // f=mar_sel. It reads no message, so only a null row makes it throw.
    private void markAnsveredMsg(lt.tallatix.klientas.pojo.NewMail.Mlist mlist) {
        Ion.with(getBaseContext())
                .load("POST", link)
                .setHeader("Cookie", session.getCookie())
                .setHeader("User-Agent", session.getAgent())
                .setBodyParameter("w", "atsakytas")
                .setBodyParameter("f", "mar_sel")
                .setBodyParameter("smsgs[]", mlist.getFId())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            e.printStackTrace();
                        } else {
                            Log.e("result", result);
                            loadData();
                        }
                    }
                });
    }

    // Takes the user id directly. Callers pass an archive row's fId or the first message's sender
    // of a new-mail row.
    private void blockUser(String u2) {
        Ion.with(getBaseContext())
                .load("POST", link)
                .setHeader("Cookie", session.getCookie())
                .setHeader("User-Agent", session.getAgent())
                .setBodyParameter("w", "blokuoti")
                .setBodyParameter("u2", u2)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            e.printStackTrace();
                        } else {
                            Log.e("result", result);
                            loadData();
                        }
                    }
                });
    }

    // Unlike delMsg, u2 is the first message's sender rather than the row's fId, sent with that
    // message's rtime as mt.
    private void reportSpam(lt.tallatix.klientas.pojo.NewMail.Mlist mlist) {
        Ion.with(getBaseContext())
                .load("POST", link)
                .setHeader("Cookie", session.getCookie())
                .setHeader("User-Agent", session.getAgent())
                .setBodyParameter("w", "slamstas")
                .setBodyParameter("u2", mlist.getMsgs().get(0).getFrom())
                .setBodyParameter("mt", mlist.getMsgs().get(0).getRtime())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            e.printStackTrace();
                        } else {
                            Log.e("result", result);
                            loadData();
                        }
                    }
                });
    }

    // Same w=trinti as delMsg but with f=rem_all and no si or mt, so it acts on u2 alone; it
    // receives an archive fId or a new-mail sender.
    private void delChat(String u2) {
        Ion.with(getBaseContext())
                .load("POST", link)
                .setHeader("Cookie", session.getCookie())
                .setHeader("User-Agent", session.getAgent())
                .setBodyParameter("w", "trinti")
                .setBodyParameter("f", "rem_all")
                .setBodyParameter("u2", u2)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            e.printStackTrace();
                        } else {
                            Log.e("result", result);
                            loadData();
                        }
                    }
                });
    }

    // Posts to the separate profile endpoint with w=draugai, f=invite and an empty msg. The reload
    // that follows reads cat, so it refreshes whichever category is selected when the reply
    // arrives.
    private void invite(String id) {
        Ion.with(getBaseContext())
                .load("POST", "https://api.mailsite.example/anketa_c.php")
                .setHeader("Cookie", session.getCookie())
                .setHeader("User-Agent", session.getAgent())
                .setBodyParameter("w", "draugai")
                .setBodyParameter("f", "invite")
                .setBodyParameter("id", id)
                .setBodyParameter("msg", "")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            e.printStackTrace();
                        } else {
                            Log.e("result", result);
                            loadData();
                        }
                    }
                });
    }

    // Same endpoint and body shape as invite, but with w=pazymetos-anketos and f=add.
    private void markAcc(String id) {
        Ion.with(getBaseContext())
                .load("POST", "https://api.mailsite.example/anketa_c.php")
                .setHeader("Cookie", session.getCookie())
                .setHeader("User-Agent", session.getAgent())
                .setBodyParameter("w", "pazymetos-anketos")
                .setBodyParameter("f", "add")
                .setBodyParameter("id", id)
                .setBodyParameter("msg", "")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            e.printStackTrace();
                        } else {
                            Log.e("result", result);
                            loadData();
                        }
                    }
                });
    }

    // Gives the first message's att and attName to ApiUtils.AsyncDowload with the application
    // context, which outlives this activity. No reload follows, since the list itself does not
    // change.
    private void downloadAtt(Msg m) {
        new ApiUtils.AsyncDowload(getApplicationContext(), m.getAtt(), m.getAttName()).execute();
    }

}
