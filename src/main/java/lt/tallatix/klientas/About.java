/*
 * Shows the about screen with a circular clip animation centred on a point passed by the caller.
 * On first creation the root layout shrinks to that point and is then hidden. A back press
 * reverses this, growing the circle from the point and finishing the activity only when the
 * animation ends.
 */
package lt.tallatix.klientas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class About extends AppCompatActivity{

    View rootLayout;
    /**
     * The circle centre comes from the intent extras x and y. If they are missing it defaults to
     * 0, which puts the centre at the top-left corner.
     */
    float cx, cy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_about);
        rootLayout = findViewById(R.id.root_layout);
        cx = getIntent().getFloatExtra("x", 0f);
        cy = getIntent().getFloatExtra("y", 0f);
        // Only a fresh start animates. A recreated activity, for example after rotation, skips it.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // The animation waits for the first layout pass because width and height are 0
                // before it. Removing the listener makes the animation run once.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }

        TextView tc = findViewById(R.id.about_app_versionnum);
        tc.setText("0.114");
    }
    private void circularRevealActivity() {

        // The radius is the larger side of the view: a 1080×1920 view gives 1920.
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());


        // The test is strictly greater than LOLLIPOP, so API 21 itself takes the else branch.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            // create the animator for this view (the end radius is zero)
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout,
                    (int) cx, (int) cy, finalRadius, 0f);
            circularReveal.setDuration(Variables.TRANSITION_TIME);

            // make the view visible and start the animation
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();

            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The clip lasts only while the animation runs, so without this the view would
                    // show again once it ends.
                    rootLayout.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            rootLayout.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onBackPressed() {

        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());


        // Here the radius runs from 0 outward, the reverse of the opening animation.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            // create the animator for this view (the start radius is zero)
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout,
                    (int) cx, (int) cy, 0f, finalRadius);
            circularReveal.setDuration(Variables.TRANSITION_TIME);

            // make the view visible and start the animation
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();

            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The activity finishes only after the grow animation ends, so the effect is
                    // seen before the screen closes.
                    finish();
                }
            });
        }else {
            super.onBackPressed();
        }
    }
}
