/*
 * Shows the user's bookmarked profiles in a grid and opens a profile screen when one is tapped.
 * onCreate binds the views, reads the animation centre from the launching intent, starts the
 * bookmark request and waits for the first layout before running the opening circular animation.
 * The request's callback stores the profile list and hands it to setAdapter, which builds the grid
 * adapter once and swaps in the data on later calls. Back press plays a circular animation from
 * the same centre before finishing.
 */
package lt.tallatix.klientas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import lt.tallatix.klientas.adapter.BookmarksGridAdapter;
import lt.tallatix.klientas.pojo.AboutMe;
import lt.tallatix.klientas.pojo.Profile;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Bookmarks extends AppCompatActivity {
    /**
     * Centre of both circular animations, read from the "x" and "y" intent extras; each is 0 when
     * the extra is absent.
     */
    float cx, cy;
    View rootLayout;
    @BindView(R.id.bookmark_grid)
    protected GridView gridView;
    APIService mAPIService;
    List<Profile> bookmarks;
    BookmarksGridAdapter adapter;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        setContentView(R.layout.activity_bookmarks);

        rootLayout = findViewById(R.id.root_layout);

        cx = getIntent().getFloatExtra("x", 0);
        cy = getIntent().getFloatExtra("y", 0);

        session = new Session(getBaseContext());
        mAPIService = ApiUtils.getAPIService();

        // Binding must happen before loadData so gridView is set when the response arrives.
        ButterKnife.bind(this);

        loadData();

        // Skipped when the activity is recreated from saved state, so the opening animation runs
        // only on a fresh launch.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);

            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // Width and height are 0 until layout has run, so the animation waits for the
                // first global layout.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        // Removing the listener after the first pass keeps later layouts from
                        // starting the animation again.
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    private void circularRevealActivity() {

        // The radius is the larger side of the root view; for a 1080 by 1920 root it is 1920.
        float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()));

        // Below this check no animation runs and the view is just hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout,
                    (int) cx,
                    (int) cy,
                    finalRadius,
                    0);

            // This animation shrinks from finalRadius to 0, and its end listener sets the root to
            // INVISIBLE.
            circularReveal.setDuration(Variables.TRANSITION_TIME);

            // make the view visible and start the animation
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

    @Override
    public void onBackPressed() {
        float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()));

        // The comparison is strict, so API 21 itself takes the else branch and leaves through the
        // default back handling without any animation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Grows from radius 0 to finalRadius around (cx, cy), the reverse of the opening
            // animation.
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout,
                    (int) cx,
                    (int) cy,
                    0,
                    finalRadius);

            circularReveal.setDuration(Variables.TRANSITION_TIME);

            // make the view visible and start the animation
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();

            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // finish() waits for the animation to end so the whole animation is visible
                    // before the screen closes.
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    private void loadData() {
        // The list of profiles is only applied when the server reports no error and a logged-in
        // session; a null profile list leaves the grid as it is. Every failure is only logged, and
        // nothing is shown to the user.
        mAPIService.anketa(session.getCookie(),"self","pazymetos-anketos",0,"",
                0,0).enqueue(new Callback<AboutMe>() {
            @Override
            public void onResponse(Call<AboutMe> call, Response<AboutMe> response) {
                if (response.isSuccessful()) {

                    if (response.body().getError() == 0 && response.body().getLoginned()) {
                        if (response.body().getData().getProfiles() != null) {
                            bookmarks = response.body().getData().getProfiles();
                            setAdapter();
                        }
                    } else {
                        // session failed
                        Log.e("xxxxxxx data", "logout");
                    }

                } else {
                    Log.e("xxxxxxx1", "check connection");
                }
            }

            @Override
            public void onFailure(Call<AboutMe> call, Throwable t) {
                Log.e("xxxxxxx2", t.toString());
            }
        });
    }

    /**
     * The first call creates the adapter, attaches it and installs the click listener; every later
     * call only swaps in the new bookmarks list.
     */
    private void setAdapter(){

        if (adapter == null) {
            adapter = new BookmarksGridAdapter(getBaseContext(),bookmarks);
        }

        if (gridView.getAdapter() == null) {
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(getBaseContext(), AccActivity.class);
                    // The position indexes the bookmarks field, which onResponse replaces before
                    // each setAdapter call, so it matches the list the adapter shows. The
                    // profile's getAnketa() value is cast to int and passed as the "id" extra.
                    intent.putExtra("id", (int)bookmarks.get(position).getAnketa());

                    // The tapped grid cell is shared with the new screen under the transition name
                    // "profile".
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            Bookmarks.this,
                            view,
                            "profile");

                    startActivity(intent,options.toBundle());

                }
            });
        } else {
            adapter.swap(bookmarks);
        }
    }
}
