/*
 * Shows a grid of members from the birthdays endpoint, filtered by sex and age range, and opens a
 * member's profile when one is tapped. Like Addons, it plays a circular animation from the x/y
 * extras on first creation, but here the first loadData waits for that animation to end; after a
 * restore it loads at once. loadData sends the current filter fields, and setAdapter creates the
 * grid adapter once and swaps new results into it afterwards. The filter dialog edits sex, ageFrom
 * and ageTo in place and reloads on OK.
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

import lt.tallatix.klientas.adapter.BirthGridAdapter;
import lt.tallatix.klientas.pojo.BirthRequest;
import lt.tallatix.klientas.seeker.RangeSeekBar;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Birthdays extends AppCompatActivity {
    /**
     * sex is 0 for all, 1 for women and 2 for men, following the radio buttons in globalFilter.
     * ageFrom and ageTo both 0 means no range has been chosen. page is never reassigned in this
     * class, so each request asks for page 0.
     */
    int sex = 0, ageFrom = 0, ageTo = 0, page = 0, lastPage = 0;
    String list_type;
    /**
     * One inner list per member, holding string fields; index 0 holds the id that is parsed when
     * the profile opens.
     */
    List<List<String>> users;
    APIService mAPIService;
    BirthGridAdapter adapter;
    Session session;
    float cx;
    float cy;

    @BindView(R.id.member_grid)
    protected GridView gridView;

    /**
     * Looked up with findViewById rather than through ButterKnife, right after setContentView.
     */
    View rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_member_list_new);
        rootLayout = findViewById(R.id.root_layout);

        list_type = getIntent().getStringExtra("list_type");

        cx = getIntent().getFloatExtra("x", 0f);
        cy = getIntent().getFloatExtra("y", 0f);

        session = new Session(getBaseContext());
        mAPIService = ApiUtils.getAPIService();

        ButterKnife.bind(this);

        // On first creation the data load is chained to the end of the animation; after a restore
        // there is no animation, so it loads at once.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);
            final ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            loadData();
        }
    }

    /**
     * Same shrinking circle as in Addons, but loadData runs when it ends, or immediately on API 21
     * and below, so the grid request starts after the animation.
     */
    private void circularRevealActivity() {
        float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()));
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
     * Sends the cookie and the current filter fields. users and lastPage are replaced only when
     * error is 0, loginned is true and the member list is non-null; otherwise the previous grid
     * stays and only a log line is written.
     */
    private void loadData() {
        mAPIService.birthdays(session.getCookie(), sex, ageFrom, ageTo, page).enqueue(new Callback<BirthRequest>() {
            @Override
            public void onResponse(Call<BirthRequest> call, Response<BirthRequest> response) {
                if (response.isSuccessful()) {
                    if (response.body().getError() == 0 && response.body().getLoginned()) {
                        if (response.body().getMember() != null) {
                            users = response.body().getMember();
                            lastPage = response.body().getLast();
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
            public void onFailure(Call<BirthRequest> call, Throwable t) {
                Log.e("xxxxxxx2", t.toString());
            }
        });
    }

    /**
     * The first call builds the adapter with the filter and lastPage and attaches it to the grid.
     * Later calls pass the current filter and lastPage to swap, so whatever the adapter does with
     * them uses the values the data was loaded with.
     */
    private void setAdapter (){
        if (adapter == null) {
            adapter = new BirthGridAdapter(getBaseContext(), users, sex, ageFrom, ageTo, mAPIService, session.getCookie(), lastPage);
        }
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent acc = new Intent(getBaseContext(), AccActivity.class);
                    // The member id is parsed from the first field, so "123" opens AccActivity
                    // with id 123; the tapped cell is shared with the next screen under the name
                    // "profile".
                    acc.putExtra("id", Integer.parseInt(users.get(position).get(0)));
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(Birthdays.this, view, "profile");
                    startActivity(acc, options.toBundle());
                }
            });
        } else {
            adapter.swap(users, sex, ageFrom, ageTo, lastPage);
        }
    }

    /**
     * Builds a filter dialog with three sex radio buttons and an age slider added into the seekbar
     * container.
     */
    @OnClick(R.id.global_filter)
    void globalFilter (){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewDlg = View.inflate(this, R.layout.dialog_filter, null);

        CardView okButton = (CardView) viewDlg.findViewById(R.id.ok);
        final RadioButton men = (RadioButton) viewDlg.findViewById(R.id.men);
        final RadioButton women = (RadioButton) viewDlg.findViewById(R.id.women);
        final RadioButton all = (RadioButton) viewDlg.findViewById(R.id.all);
        builder.setView(viewDlg);
        final AlertDialog alert11 = builder.create();

        final RangeSeekBar rangeSeekBar = new RangeSeekBar<Integer>(this);
        // Allowed ages are 14 to 80; an unset range (0 and 0) shows the full span, otherwise the
        // previous choice is shown.
        rangeSeekBar.setRangeValues(14, 80);
        if (ageTo == 0 && ageFrom == 0) {
            rangeSeekBar.setSelectedMinValue(14);
            rangeSeekBar.setSelectedMaxValue(80);
        } else {
            rangeSeekBar.setSelectedMinValue(ageFrom);
            rangeSeekBar.setSelectedMaxValue(ageTo);
        }

        // The slider writes straight into the fields, so closing the dialog without OK still keeps
        // the new range for the next load.
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                ageFrom = minValue;
                ageTo = maxValue;
            }
        });

        // Each button's click handler sets all three states itself, keeping exactly one checked
        // and sex in step with it.
        men.setChecked(sex == 2);
        women.setChecked(sex == 1);
        all.setChecked(sex == 0);

        men.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                men.setChecked(true);
                women.setChecked(false);
                all.setChecked(false);
                sex = 2;
            }
        });

        women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                men.setChecked(false);
                women.setChecked(true);
                all.setChecked(false);
                sex = 1;
            }
        });

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                men.setChecked(false);
                women.setChecked(false);
                all.setChecked(true);
                sex = 0;
            }
        });

        LinearLayout layout = (LinearLayout) viewDlg.findViewById(R.id.seekbar);
        layout.addView(rangeSeekBar);

        // OK reloads with whatever the fields hold now and closes the dialog.
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    loadData();
                    alert11.dismiss();
                }
            });
        }

        // A transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        if (alert11.getWindow() != null) {
            alert11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alert11.show();
    }
}
