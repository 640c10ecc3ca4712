/*
 * Shows a full-screen layout with circular clip animations centred on a point passed in through
 * the launching intent. onCreate reads that point, binds rootLayout and registers a one-shot
 * layout listener, so circularRevealActivity runs only after rootLayout has a measured size. On
 * entry the circle shrinks from the layout's larger side down to zero and the layout is then made
 * invisible. Pressing back reverses this: the circle grows from zero to full size and the activity
 * finishes when it ends. On API 21 and below neither animation runs.
 */
package lt.tallatix.klientas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import lt.tallatix.klientas.adapter.TinderAdapter;
import lt.tallatix.klientas.pojo.Member;
import lt.tallatix.klientas.tools.Session;

import retrofit2.http.Header;

public class Tinder extends AppCompatActivity {

    TinderAdapter adapter;
    int sex = 1;
    int age_from = 0;
    int age_to = 40;
    int limit = 5;
    int city = -1;
    int country = -1;
    private float width;
    private float height;
    List<Member> members;
    APIService mAPIService;
    Session session;

    View rootView;
    /**
     * Centre of both circular animations, in rootLayout pixels, read from the intent extras "x"
     * and "y" and truncated to int when used.
     */
    float cx;
    float cy;
    public static Header header;
    @BindView(R.id.root_layout)
    protected
    View rootLayout;

    private float finger_x = 0;
    private float finger_y = 0;
    private float MAX_ROTATION = 30;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tinder);

        session = new Session(getBaseContext());
        mAPIService = ApiUtils.getAPIService();
        ButterKnife.bind(this);
        // Both extras default to 0, so without them the circle is centred on rootLayout's top-left
        // corner.
        cx = getIntent().getFloatExtra("x", 0);
        cy = getIntent().getFloatExtra("y", 0);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        // Only on first creation; after a recreate that has saved state the listener is never
        // registered and the entry animation is skipped.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // The radius depends on rootLayout's width and height, which are 0 until it has
                // been measured; removing the listener inside the callback keeps it from running
                // again on every later layout pass.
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

        // Radius is the larger side of rootLayout, e.g. 1080 x 1920 gives 1920.
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

        // The test is strictly greater than LOLLIPOP (21), so API 21 takes the else branch and the
        // layout is hidden at once.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Start radius finalRadius and end radius 0, so the visible circle shrinks toward (cx,
            // cy) over TRANSITION_TIME.
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout,
                    (int) cx,
                    (int) cy,
                    finalRadius,
                    0);

            circularReveal.setDuration(Variables.TRANSITION_TIME);

            // make the view visible and start the animation
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();

            // The listener is attached after start() but still gets the end callback, because the
            // animation runs over later frames.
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

        // The back animation runs from radius 0 to finalRadius, the reverse of the entry
        // animation.
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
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

            // finish() is called from the end callback rather than through super.onBackPressed(),
            // so the activity stays open until the circle is fully drawn.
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

}
