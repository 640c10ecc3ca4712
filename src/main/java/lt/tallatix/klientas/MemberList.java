/*
 * Shows a grid of users fetched from the server, filtered by sex and an age range that the filter
 * dialog edits in place. On first creation a circular animation runs once the root layout has been
 * measured, and the end of that animation triggers the first loadData; a recreated activity loads
 * straight away. Each load sends the session cookie with the current sex, ageFrom and ageTo, and
 * setAdapter either installs the grid adapter or swaps the new list into it. Tapping a cell opens
 * AccActivity with that user's id, and pressing back plays a reverse animation before finishing.
 */
package lt.tallatix.klientas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import lt.tallatix.klientas.adapter.NewGridAdapter;
import lt.tallatix.klientas.pojo.NewUsers;
import lt.tallatix.klientas.pojo.UserOnline;
import lt.tallatix.klientas.seeker.RangeSeekBar;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberList extends AppCompatActivity {
    /**
     * Replaced as a whole by each successful load; the item click listener reads it at click time,
     * so a tapped position indexes the latest list.
     */
    List<UserOnline> newUsers;
    NewGridAdapter adapter;
    Session session;
    APIService mAPIService;
    @BindView(R.id.member_grid)
    GridView gridView;
    /**
     * 0 means all, 1 women, 2 men, matching the dialog's radio buttons; sent unchanged to both the
     * server and the adapter.
     */
    int sex = 0;
    /**
     * Both bounds at 0 means no range has been picked yet; the dialog then shows the full 14 to 80
     * span, but 0 and 0 are still what a load sends.
     */
    int ageFrom = 0;
    int ageTo = 0;
    int page = 0;
    View rootLayout;
    /**
     * Centre of the circular animation in root layout pixels, taken from the "x" and "y" extras;
     * when they are absent both are 0, so the centre is the top-left corner.
     */
    float cx, cy;
    String list_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        setContentView(R.layout.activity_member_list_new);
        rootLayout = findViewById(R.id.root_layout);
        list_type = getIntent().getStringExtra("list_type");
        cx = getIntent().getFloatExtra("x",0);
        cy = getIntent().getFloatExtra("y",0);
        session = new Session(getBaseContext());
        mAPIService = ApiUtils.getAPIService();
        ButterKnife.bind(this);
        // The animation is set up only on first creation, where the first loadData call happens
        // when that animation ends; a recreated activity loads at once.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);
            final ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // The listener waits for the first layout pass, because before it getWidth and
                // getHeight return 0 and the animation radius would also be 0.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        // Removing itself keeps the animation and the first load from running
                        // again on later layout passes.
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            loadData();
        }

    }

    private void circularRevealActivity() {
        // The larger side is used as the radius; for a 1080 by 1920 layout the radius is 1920.
        float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()));

        // Only API 22 and above animate; API 21 and below hide the layout and load at once without
        // any animation.
        if (Build.VERSION.SDK_INT > 21) {
            // Shrinks the circle from finalRadius down to 0 around the point (cx, cy).
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout,
                    (int) cx,
                    (int) cy,
                    finalRadius, 0);
            circularReveal.setDuration(Variables.TRANSITION_TIME);

            // make the view visible and start the animation
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once the circle has closed, the layout is hidden and only then does the
                    // first request go out, so data loading waits the full transition time.
                    rootLayout.setVisibility(View.INVISIBLE);
                    loadData();
                }
            });

        } else {
            rootLayout.setVisibility(View.INVISIBLE);
            loadData();
        }
    }

    @Override
    public void onBackPressed() {
        // Mirror of the opening animation: the circle grows from 0 to finalRadius around the same
        // point, and the activity finishes only when it ends.
        float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()));

        // create the animator for this view (the start radius is zero)
        if (Build.VERSION.SDK_INT > 21) {
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout,
                    (int) cx,
                    (int) cy,
                    0, finalRadius);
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
            // API 21 and below get the default back behaviour with no animation.
            super.onBackPressed();
        }

    }

    private void loadData(){
        // Each call issues a new request with the filter values current at call time; earlier
        // requests are not cancelled, so whichever response is handled last sets the grid.
        mAPIService.newUsers(session.getCookie(), sex, ageFrom, ageTo).enqueue(new Callback<NewUsers>() {
            @Override
            public void onResponse(Call<NewUsers> call, Response<NewUsers> response) {
                if (response.isSuccessful()) {
                    // Only a body with error 0 and the logged-in flag set is used; any other
                    // outcome leaves the grid with its previous content and writes a log line.
                    if (response.body().getError() == 0 && response.body().getLoginned()) {
                        // A null list leaves newUsers and the grid untouched.
                        if (response.body().getL() != null) {
                            Log.e("xxxxxx", response.body().getL().size() + "");
                            newUsers = response.body().getL();
                            setAdapter();
                        }
                    } else {
                        Log.e("xxxxxxx data", "logout");
                    }
                } else {
                    Log.e("xxxxxxx1", "check connection");
                }
            }

            @Override
            public void onFailure(Call<NewUsers> call, Throwable t) {
                Log.e("xxxxxxx2", t.toString());
            }
        });
    }

    private void setAdapter() {
        // The adapter is built once, with the filters of the first load; later filter values reach
        // it through swap.
        if (adapter == null) {
            adapter = new NewGridAdapter(getBaseContext(), newUsers, session.getCookie(), mAPIService, sex, ageFrom, ageTo);
        }

        // Testing the grid rather than the adapter ensures the click listener is registered only
        // the first time.
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent i = new Intent(getBaseContext(), AccActivity.class);
                    i.putExtra("id", newUsers.get(position).getId());
                    // Shares the tapped cell with the next screen under the transition name
                    // "profile".
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MemberList.this, v, "profile");
                    startActivity(i,options.toBundle());
                }
            });
        } else {
            // Hands the new list and filter values to the existing adapter instead of building a
            // new one.
            adapter.swap(newUsers,sex,ageFrom,ageTo);
        }
    }

    @OnClick(R.id.filter)
    void globalFilter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View V = View.inflate(this, R.layout.dialog_filter, null);
        CardView okButton = (CardView) V.findViewById(R.id.ok);
        final RadioButton men = (RadioButton) V.findViewById(R.id.men);
        final RadioButton women = (RadioButton) V.findViewById(R.id.women);
        final RadioButton all = (RadioButton) V.findViewById(R.id.all);
        builder.setView(V);
        final AlertDialog alertDialog = builder.create();

        // The seek bar is built in code and added to the dialog's seekbar container further down,
        // with selectable ages from 14 to 80.
        final RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(this);
        seekBar.setRangeValues(14, 80);

        // Restores the last chosen range, or the full span when none was chosen; after picking 20
        // to 35 the dialog reopens at 20 to 35.
        if (ageTo == 0 && ageFrom == 0) {
            seekBar.setSelectedMinValue(14);
            seekBar.setSelectedMaxValue(80);
        } else {
            seekBar.setSelectedMinValue(ageFrom);
            seekBar.setSelectedMaxValue(ageTo);
        }

        // The fields change as the thumbs move, not on OK, so a range that was moved and then left
        // by closing the dialog still applies to the next load.
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                ageFrom = minValue;
                ageTo = maxValue;
            }
        });


        // The initial check state mirrors sex; each click handler below sets all three buttons
        // explicitly so that exactly one stays checked.
        men.setChecked(sex == 2);
        women.setChecked(sex == 1);
        all.setChecked(sex == 0);

        men.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                men.setChecked(true);
                women.setChecked(false);
                all.setChecked(false);
                sex = 2;
            }
        });

        women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                men.setChecked(false);
                women.setChecked(true);
                all.setChecked(false);
                sex = 1;
            }
        });

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                men.setChecked(false);
                women.setChecked(false);
                all.setChecked(true);
                sex = 0;
            }
        });

        LinearLayout seekBarLayout = (LinearLayout) V.findViewById(R.id.seekbar);
        seekBarLayout.addView(seekBar);
        // When the layout has no ok view, the dialog has no way to reload and can only be closed.
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloads with whatever sex and ages the dialog has written, then closes it.
                    loadData();
                    alertDialog.dismiss();
                }
            });
        }
        if (alertDialog.getWindow() != null) {
            // A transparent window background means only the inflated layout is drawn, without the
            // dialog's default frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }


}
