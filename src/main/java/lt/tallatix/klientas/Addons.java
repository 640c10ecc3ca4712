/*
 * Shows the files returned for the session cookie in a swipe-to-refresh list and lets each entry
 * be downloaded or opened in another app. onCreate binds the views and reads the touch point
 * passed as the "x" and "y" extras. On first creation it plays a circular animation once the root
 * view has been laid out. loadFiles then fetches the list and hands it to loadAdapters, which
 * builds the RecyclerView on the first result and swaps new data into the same adapter on later
 * ones. Tapping a file opens a dialog of actions, and the back button plays the reverse animation
 * before the activity finishes.
 */
package lt.tallatix.klientas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.List;

import lt.tallatix.klientas.adapter.FileAdapter;
import lt.tallatix.klientas.adapter.ItemClickSupport;
import lt.tallatix.klientas.adapter.MailActionAdapter;
import lt.tallatix.klientas.pojo.files.Files;
import lt.tallatix.klientas.pojo.files.Fl;
import lt.tallatix.klientas.tools.Constants;
import lt.tallatix.klientas.tools.DownloadTask;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Addons extends AppCompatActivity {
    /**
     * Latest list from loadFiles; the click handlers index into it by adapter position, so it has
     * to match what the adapter is showing.
     */
    List<Fl> files;
    APIService mAPIService;
    FileAdapter adapter;
    /**
     * Centre of the circular animations in pixels, read from the "x" and "y" extras; when the
     * caller sets neither, the circle is centred on the top-left corner (0, 0).
     */
    float cx;
    float cy;
    Session session;

    @BindView(R.id.root_layout)
    protected View rootLayout;

    @BindView(R.id.file_list)
    protected RecyclerView list;

    @BindView(R.id.buttons)
    protected RelativeLayout buttons;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_addons);
        // Must run before any bound field such as rootLayout or list is touched below.
        ButterKnife.bind(this);

        session = new Session(this);
        mAPIService = ApiUtils.getAPIService();
        cx = getIntent().getFloatExtra("x", 0f);
        cy = getIntent().getFloatExtra("y", 0f);

        // Only on fresh creation; after a restore the animation is skipped, but loadFiles still
        // runs.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);
            final ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // Width and height are 0 until the first layout, so the animation waits for a
                // global layout pass; the listener removes itself so it runs once even though
                // layouts repeat.
                viewTreeObserver.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }

        loadFiles();
    }

    /**
     * Shrinks a circle over rootLayout around (cx, cy) from the larger view side down to 0, then
     * hides the view; for a 1080x1920 view the start radius is 1920.
     */
    private void circularRevealActivity(){
        float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()));

        // Strictly greater than LOLLIPOP, so API 21 itself takes the else branch and just hides
        // the view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, (int) cx, (int) cy, finalRadius, 0);
            circularReveal.setDuration(Variables.TRANSITION_TIME);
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

    /**
     * Reverse of circularRevealActivity: grows the circle from 0 to full radius and calls finish
     * when it ends, so the activity stays until the animation is over; older APIs fall back to the
     * default back handling at once.
     */
    @Override
    public void onBackPressed() {
        float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, (int) cx, (int) cy, 0, finalRadius);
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

    /**
     * Requests the list with the session cookie and the fixed arguments "0" and "files". Every
     * callback path clears the refresh indicator, so pull-to-refresh stops spinning on success,
     * error and failure alike. The list is replaced only when error is 0, loginned is true and the
     * list is non-null; otherwise the old list stays on screen and only a log line is written.
     */
    private void loadFiles (){
        mAPIService.files(session.getCookie(), "0", "files").enqueue(new Callback<Files>() {
            @Override
            public void onResponse(Call<Files> call, Response<Files> response) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    if (response.body().getError() == 0 && response.body().getLoginned()) {
                        if (response.body().getFl() != null) {
                            files = response.body().getFl();
                            loadAdapters();
                        }
                    } else {
                        Log.e("xxxxxxx data", "logout");
                    }
                } else {
                    Log.e("xxxxxxx1", "check connection");
                }
            }

            @Override
            public void onFailure(Call<Files> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e("xxxxxxx2", t.toString());
            }
        });
    }

    /**
     * The adapter is built once and reused. The first call installs the layout manager, the
     * adapter and the item click listener; later calls only pass the new list to swap. The refresh
     * listener is set again on each call, replacing the previous one, so pull-to-refresh only
     * works after the first successful load.
     */
    private void loadAdapters (){
        if (adapter == null) {
            adapter = new FileAdapter(getBaseContext(), files, mAPIService, session.getCookie());
        }
        if (list.getAdapter() == null ) {
            LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            list.setLayoutManager(llm);
            list.setAdapter(adapter);

            ItemClickSupport.addTo(list).setOnItemClickListener(
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, final int position, View view) {
                            final AlertDialog.Builder builder1 = new AlertDialog.Builder(Addons.this);
                            View viewDlg = View.inflate(getBaseContext(), R.layout.dialog_mail_actions, null);
                            RecyclerView filterList = (RecyclerView) viewDlg.findViewById(R.id.filter_list);

                            builder1.setView(viewDlg);
                            final AlertDialog alert11 = builder1.create();

                            // Rows come from Constants.fileAction, and the tapped row's index
                            // arrives as action in the switch below.
                            MailActionAdapter adapter = new MailActionAdapter(getBaseContext(), Constants.fileAction);
                            LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());
                            llm.setOrientation(LinearLayoutManager.VERTICAL);
                            filterList.setLayoutManager(llm);
                            filterList.setAdapter(adapter);

                            ItemClickSupport.addTo(filterList).setOnItemClickListener(
                                    new ItemClickSupport.OnItemClickListener() {
                                        @Override
                                        public void onItemClicked(RecyclerView recyclerView, int action, View view) {
                                            // Index 1 downloads and index 0 opens the local copy;
                                            // any other index does nothing and leaves the dialog
                                            // open.
                                            switch (action){
                                                case 1:
                                                    new DownloadTask(Addons.this, "https://d.datingportal.example/file.php?id=" + files.get(position).getId(), files.get(position).getFname());
                                                    alert11.dismiss();
                                                    break;
                                                case 0:
                                                    // The MIME type is taken from the name, and contains
                                                    // matches the extension anywhere in it. For example,
                                                    // "report.pdf" gives application/pdf, and
                                                    // "photo.png" gives the text after the last dot, so
                                                    // image/png. Any other name leaves type empty and
                                                    // shows a toast instead.
                                                    String type = "";
                                                    if (files.get(position).getFname().contains(".pdf")) {
                                                        type = "application/pdf";
                                                    } else if (files.get(position).getFname().contains(".jpg") || files.get(position).getFname().contains(".png") || files.get(position).getFname().contains(".gif")) {
                                                        type = "image/" + files.get(position).getFname().substring(files.get(position).getFname().lastIndexOf(".") + 1);
                                                    }

                                                    if (type.length() > 0) {
                                                        Intent share = new Intent();
                                                        share.setAction(Intent.ACTION_VIEW);
                                                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        // Opens the file from the same external-storage
                                                        // folder that AsyncDowload in ApiUtils writes to, so
                                                        // the file must have been downloaded first. NEW_TASK
                                                        // is needed because the activity is started from the
                                                        // base context rather than from an activity.
                                                        share.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/ieskoklt/failai/" + files.get(position).getFname())), type);
                                                        getBaseContext().startActivity(share);
                                                    } else {
                                                        Toast.makeText(getBaseContext(), "Nezinomas formatas", Toast.LENGTH_SHORT).show();
                                                    }
                                                    alert11.dismiss();
                                                    break;
                                            }
                                        }
                                    }
                            );
                            // A transparent window background lets the dialog layout's own shape
                            // show instead of the default dialog frame.
                            if (alert11.getWindow() != null) {
                                alert11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                            alert11.show();
                        }
                    }
            );
        } else {
            adapter.swap(files);
        }

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadFiles();
                    }
                }
        );
    }

    /**
     * Shows the button bar only while the adapter reports at least one selected item; adapter is
     * null until the first successful load.
     */
    private void refresh(){
        buttons.setVisibility(adapter.getSelected().size() > 0 ? View.VISIBLE : View.GONE);
    }
}
