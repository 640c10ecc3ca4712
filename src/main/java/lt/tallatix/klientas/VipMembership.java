/*
 * Shows VIP membership status and offers a purchase button, using the same circular entry and back
 * animations as the other screens, centred on the intent's "x" and "y" extras. onCreate binds the
 * views, creates the VipPurchase helper and the Session, and calls getData. getData asks the API
 * for the notification and VIP state, copies the reply into the Session and then calls
 * showVipInfo, which reads the Session back to fill the end-date text and the button label. When
 * the purchase helper handles an activity result, getData runs again so the screen shows the new
 * state.
 */
package lt.tallatix.klientas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Locale;

import lt.tallatix.klientas.pojo.notification.Notification;
import lt.tallatix.klientas.tools.CustomDialogs;
import lt.tallatix.klientas.tools.Session;
import lt.tallatix.klientas.addittionals.VipPurchase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipMembership extends AppCompatActivity {

    private final String VIP_CHECK_LINK = "https://api.dating-site.example/notifications.php?vip_end=1";

    float cx;
    float cy;
    private VipPurchase vipPurchase;
    private CustomDialogs pd;
    @BindView(R.id.get_vip_btn)
    protected
    Button buyVip;
    @BindView(R.id.root_layout)
    protected View rootLayout;
    Session session;
    private SharedPreferences shared;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_vip_membership);

        ButterKnife.bind(this);
        vipPurchase = new VipPurchase(this);
        session = new Session(getBaseContext());
        // Mode 0 is Context.MODE_PRIVATE.
        shared = getApplicationContext().getSharedPreferences("TALLATIX", 0);
        cx = getIntent().getFloatExtra("x", 0);
        cy = getIntent().getFloatExtra("y", 0);
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
        // Runs on every creation, including after a recreate, unlike the entry animation, which is
        // only set up when savedInstanceState is null.
        getData();
    }

    @OnClick(R.id.get_vip_btn)
    void buyVip() {
        // Purchase flow is delegated to VipPurchase, whose helper later reports back through
        // onActivityResult.
        vipPurchase.startVipPurchase();
    }

    @OnClick(R.id.more_vip_funcs)
    void readMore() {
        // Hands the link to any app that handles ACTION_VIEW, usually a browser.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.dating-site.example?from_mailing=1")));
    }

    /**
     * The entry animation shrinks the circle from the larger side of rootLayout to 0 around (cx,
     * cy), then hides the layout; below API 22 it hides the layout at once.
     */
    private void circularRevealActivity() {

        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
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

        // On API 22 and up, back grows the circle from 0 to the larger side and finishes when it
        // ends; otherwise default back handling applies.
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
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
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads only the Session, so it must run after getData has stored the server values.
     */
    private void showVipInfo() {
        // VIP members see the end date formatted by getDate; Long.parseLong(String.valueOf(...))
        // turns any numeric type from getVipEnd into a long, and throws NumberFormatException for
        // a non-numeric value.
        if (session.isVip()) {
            Calendar calendar = Calendar.getInstance();
            ((TextView) findViewById(R.id.vip_end_date)).setText(getString(R.string.vip_till) + "\n" + getDate(Long.parseLong(String.valueOf(session.getVipEnd()))));
            findViewById(R.id.vip_end_date).setVisibility(View.VISIBLE);
        } else {
            // Non-VIP members have both the settings button and the end-date text removed from the
            // layout.
            findViewById(R.id.vip_settings_button).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.vip_end_date)).setVisibility(View.GONE);
        }
        // The label is chosen from the same Session flag: vip_continue for members and vip_buy
        // otherwise.
        buyVip.setText(getString(session.isVip() ? R.string.vip_continue : R.string.vip_buy));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (vipPurchase.getMHelper() == null) {
            // not initialized yet
        } else if (!vipPurchase.getMHelper().handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the purchase helper, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // A result the purchase helper has consumed means a purchase flow ended, so VIP data
            // is fetched again and showVipInfo updates the screen.
            getData();// Refresh user's vip data
        }
    }

    /**
     * The call is asynchronous and sends the session's cookie and agent; only a successful HTTP
     * response changes anything, while an error status or a network failure leaves the Session and
     * the screen as they were.
     */
    private void getData() {

        APIService mAPIService = ApiUtils.getAPIService();
        mAPIService.notification_vip(session.getCookie(), session.getAgent(), "1")
                .enqueue(new Callback<Notification>() {
                    @Override
                    public void onResponse(@NonNull Call<Notification> call, @NonNull Response<Notification> response) {

                        if (response.isSuccessful()) {
                            try {

                                // A null body or null data throws here, and the catch below only
                                // prints it, so showVipInfo is skipped and the values set before
                                // the failure stay stored.
                                session.setInbox(response.body().getData().getInbox());
                                session.setNoads(response.body().getNoads());
                                session.setSawme(response.body().getData().getSawme());
                                session.setVip(response.body().getVip());
                                session.setVipEnd(response.body().getVipEnd());
                                Log.e("vipend", "" + response.body().getVipEnd());

                                // Called after every Session setter so that showVipInfo reads the
                                // fresh values.
                                showVipInfo();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Notification> call, @NonNull Throwable t) {
                    }
                });
    }

    /**
     * The argument is in seconds despite its name: 60 becomes 60000 ms.
     */
    private String getDate(long milliSeconds) {
        // The value is a timestamp in seconds; format it as a date string.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(milliSeconds * 1000);

        // The result uses the device's default time zone, and hh is the hour on the 12-hour clock.
        String date = DateFormat.format("yyyy-MM-dd hh:mm", cal).toString();
        Log.e("time", milliSeconds + "");
        Log.e("date", date);
        return date;
    }
}
