/*
 * Shows a grid of online users fetched from the API service and lets the user narrow it either by
 * sex and age or by one of their saved server-side filters. After the first layout pass a circular
 * reveal runs and then loadData, which sends the current query fields with the session cookie.
 * setAdapter builds the grid adapter once and swaps new data into it on later loads. The global
 * filter dialog writes sex and the age range and clears userFilter. The saved-filter dialog lists
 * filters, opens an edit form for a filter whose criteria are all zero, and otherwise applies the
 * chosen filter id. Applying either kind of filter ends by calling loadData again.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.adapter.FilterAdapter;
import lt.tallatix.klientas.adapter.ItemClickSupport;
import lt.tallatix.klientas.adapter.OnlineGridAdapter;
import lt.tallatix.klientas.pojo.OnlineRequest;
import lt.tallatix.klientas.pojo.UserOnline;
import lt.tallatix.klientas.pojo.filters.Filters;
import lt.tallatix.klientas.pojo.filters.L;
import lt.tallatix.klientas.seeker.RangeSeekBar;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two groups of filter state live here: sex, ageFrom, ageTo and userFilter make up the list
 * request, while the F-suffixed fields with loc1, loc2 and sorting only hold the edit form's
 * values until it is posted.
 */
public class OnlineActivity extends AppCompatActivity {

    /**
     * Supplies the cookie sent with the Retrofit calls and with the filter-edit post; the country
     * and city lookups are sent without it.
     */
    Session session;
    /**
     * Query sent by loadData, where zero means unset. sex takes 0, 1 or 2 as globalFilter's all,
     * women and men buttons assign it, and ageFrom and ageTo both 0 mean no age limit. page is
     * never changed in this class, so loadData always asks for page 0.
     */
    int sex = 0, ageFrom = 0, ageTo = 0, page = 0;
    /**
     * Centre of the reveal circle, taken from the intent's x and y extras; a missing extra gives
     * 0, so the circle then sits on the top-left corner.
     */
    float cx;
    float cy;
    View rootLayout;

    /**
     * Grid adapter, constructed once by setAdapter and refilled through swap on every later load.
     */
    OnlineGridAdapter adapter;

    /**
     * Last list returned by loadData. Grid item clicks index it by position, so it must be the
     * same list the adapter was last given.
     */
    List<UserOnline> newUsers;
    /**
     * Last page number reported by the server, handed to the grid adapter along with each list.
     */
    int lastPage;
    /**
     * Saved filters shown by myFilter. It is reset to an empty list each time the dialog opens and
     * replaced by the server's list when that arrives; the click handlers read it by position at
     * click time, so they see whichever list is current.
     */
    List<L> filters;

    /**
     * Edit-form state: sexF, ageFromF and ageToF come from the spinners, loc1 and loc2 from the
     * country and city pickers, and sorting from the sort spinner. Being fields, they keep their
     * values from one edit dialog to the next until a listener writes them. userFilter is the
     * saved filter id sent with the list request, 0 for none.
     */
    int sexF = 0, ageFromF = 0, ageToF = 0, loc1 = 0, loc2 = 0, sorting = 0, userFilter = 0;

    /**
     * Country label to id, built from the country reply: All maps to 0, Not set to -1, and each
     * listed country to its numeric key. Because it is keyed by label, a repeated label keeps the
     * last id put for it.
     */
    private HashMap<String, Integer> salisIndeksas;
    /**
     * City label to id for the most recent city reply, with the same All and Not set entries as
     * the country map.
     */
    private HashMap<String, Integer> miestasIndeksas;
    APIService mAPIService;

    String list_type;

    /**
     * The fade transition is set before the content, and ButterKnife.bind has to follow
     * setContentView because it looks up gridView and the click targets in the inflated layout;
     * calling it earlier would leave them unbound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_member_list);

        rootLayout = findViewById(R.id.root_layout);
        list_type = getIntent().getStringExtra("list_type");

        cx = getIntent().getFloatExtra("x", 0);
        cy = getIntent().getFloatExtra("y", 0);

        // The session is built on the base context and is read for its cookie on each request made
        // below.
        session = new Session(getBaseContext());
        mAPIService = ApiUtils.getAPIService();
        ButterKnife.bind(this);

        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);

            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            // isAlive is checked because a ViewTreeObserver that has been replaced throws when a
            // listener is added to it.
            if (viewTreeObserver.isAlive()) {
                // Width and height are 0 until the first layout pass, so the reveal waits for it.
                // The listener removes itself so the animation and the data load run only once.
                // When the activity is recreated from saved state, only the data load is started, below.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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
     * Computes the reveal radius as the longer side of rootLayout, for example 1920 for a 1080 by
     * 1920 layout. It has to run after layout, since before that both sides are 0 and the circle
     * would have no size.
     */
    private void circularRevealActivity() {

        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

        // The animation runs only above API 21 and starts loadData when it ends. On API 21 and
        // below, loadData is called directly.
        if (Build.VERSION.SDK_INT > 21) {
            // This circle goes from finalRadius down to 0 around (cx, cy). When it ends rootLayout
            // is hidden and only then is the list requested.
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout,
                    (int) cx,
                    (int) cy,
                    finalRadius,
                    0);

            // Both this animation and the one in onBackPressed last Variables.TRANSITION_TIME.
            circularReveal.setDuration(Variables.TRANSITION_TIME);

            // make the view visible and start the animation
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

    /**
     * Back runs the opposite circle, from 0 up to finalRadius around the same centre, and calls
     * finish when it ends instead of the default back handling. On API 21 and below the default
     * handling runs at once.
     */
    @Override
    public void onBackPressed() {

        // get the final radius for the clipping circle
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

        if (Build.VERSION.SDK_INT > 21) {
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
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Requests the online list for the current sex, ageFrom, ageTo, page and userFilter with the
     * session cookie; the last argument is the literal 0. It must be called again after any of
     * those fields change, since nothing else refreshes the grid.
     */
    private void loadData() {
        mAPIService.onlineUsers(session.getCookie(), sex, ageFrom, ageTo, page, userFilter, 0).enqueue(new Callback<OnlineRequest>() {
            @Override
            public void onResponse(Call<OnlineRequest> call, Response<OnlineRequest> response) {
                // Only a successful HTTP reply whose body has error 0, loginned true and a
                // non-null list reaches setAdapter. Any other outcome only logs, so the grid keeps
                // showing the previous data.
                if (response.isSuccessful()) {
                    if (response.body().getError() == 0 && response.body().getLoginned()) {
                        if (response.body().getUsersList() != null) {
                            Log.e("xxxxxx", "" + response.body().getUsersList().size());
                            newUsers = response.body().getUsersList();
                            lastPage = response.body().getLastPage();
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
            public void onFailure(Call<OnlineRequest> call, Throwable t) {
                Log.e("xxxxxxx2", t.toString());
            }
        });
    }

    /**
     * Wires the grid on the first load and refreshes it afterwards. The first call passes the
     * service, cookie, query values and lastPage into the adapter constructor; later calls reset
     * the adapter's page to 1 and swap in the new list and values.
     */
    private void setAdapter() {

        if (adapter == null) {
            adapter = new OnlineGridAdapter(getBaseContext(), newUsers, session.getCookie(), mAPIService, sex, ageFrom, ageTo, userFilter, lastPage);
        }

        // The item click listener is attached only once, together with the adapter. It reads
        // newUsers at click time, so it follows the list of the latest load rather than the first
        // one.
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens AccActivity with the tapped user's id, sharing the tapped cell under
                    // the transition name profile.
                    Intent intent = new Intent(OnlineActivity.this.getBaseContext(), AccActivity.class);
                    intent.putExtra("id", newUsers.get(position).getId());

                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(OnlineActivity.this, view, "profile");

                    startActivity(intent, options.toBundle());
                }
            });
        } else {
            adapter.setPage(1);
            adapter.swap(newUsers, sex, ageFrom, ageTo, userFilter, lastPage);
        }
    }

    /**
     * Bound by ButterKnife in onCreate and null before that, so setAdapter relies on onCreate
     * having run.
     */
    @BindView(R.id.member_grid)
    protected GridView gridView;


    /**
     * Opens the saved-filter dialog. The list starts empty and is filled by the myFilter request
     * below; a tap on an entry either opens the edit form or applies that filter at once.
     */
    @OnClick(R.id.my_filter)
    void myFilter() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(OnlineActivity.this);
        View dialogView = View.inflate(this, R.layout.dialog_my_filter, null);

        CardView newFilter = (CardView) dialogView.findViewById(R.id.new_filter);
        RecyclerView filter_list = (RecyclerView) dialogView.findViewById(R.id.filter_list);

        alertDialog.setView(dialogView);
        final AlertDialog dialog = alertDialog.create();

        filters = new ArrayList<>();
        // This local FilterAdapter hides the grid adapter field inside this method; the filter
        // reply callback swaps the server list into this one.
        final FilterAdapter adapter = new FilterAdapter(getBaseContext(), filters);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        filter_list.setLayoutManager(layoutManager);
        filter_list.setAdapter(adapter);

        ItemClickSupport.addTo(filter_list).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, View v) {

                // A filter whose A1, A2, F, S, L1, L2, M and O values are all 0 has no criteria
                // yet, so it goes to the edit form; any non-zero value means it is applied
                // directly.
                if (filters.get(position).getA1() == 0 &&
                        filters.get(position).getA2() == 0 &&
                        filters.get(position).getF() == 0 &&
                        filters.get(position).getS() == 0 &&
                        filters.get(position).getL1() == 0 &&
                        filters.get(position).getL2() == 0 &&
                        filters.get(position).getM() == 0 &&
                        filters.get(position).getO() == 0) {

                    final AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(OnlineActivity.this);
                    View dialogView2 = View.inflate(getBaseContext(), R.layout.dialog_edit_filter, null);

                    alertDialog1.setView(dialogView2);
                    final AlertDialog editFilter = alertDialog1.create();

                    Spinner dp_age_min = (Spinner) dialogView2.findViewById(R.id.dp_age_min);
                    Spinner dp_age_max = (Spinner) dialogView2.findViewById(R.id.dp_age_max);
                    final Spinner dp_sex = (Spinner) dialogView2.findViewById(R.id.dp_sex_spinner);
                    final Spinner dp_country = (Spinner) dialogView2.findViewById(R.id.dp_country);
                    final Spinner dp_city = (Spinner) dialogView2.findViewById(R.id.dp_city);
                    final Spinner dp_rikiavimas = (Spinner) dialogView2.findViewById(R.id.dp_rikiavimas);
                    final EditText dp_name = (EditText) dialogView2.findViewById(R.id.dp_name);
                    final CheckBox dp_mobile = (CheckBox) dialogView2.findViewById(R.id.dp_mobile);
                    final CheckBox dp_photo = (CheckBox) dialogView2.findViewById(R.id.dp_photo);
                    CardView save = (CardView) dialogView2.findViewById(R.id.save_filter);

                    // The form starts with the filter's current name so that saving without typing
                    // keeps it.
                    dp_name.setText(filters.get(position).getFname());

                    // Both age spinners hold "-" at position 0 and then 14 through 80, 68 items in
                    // all. Their listeners turn position 0 into 0, meaning no limit, and any other
                    // position into the number shown, so position 3 gives 16 and position 67 gives
                    // 80.
                    final ArrayAdapter<String> adapter_age_max = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
                    adapter_age_max.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    adapter_age_max.add("-");
                    for (int i = 14; i < 81; i++) {
                        adapter_age_max.add("" + i);
                    }

                    final ArrayAdapter<String> adapter_age_min = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
                    adapter_age_min.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    adapter_age_min.add("-");
                    for (int i = 14; i < 81; i++) {
                        adapter_age_min.add("" + i);
                    }

                    dp_age_min.setAdapter(adapter_age_min);
                    dp_age_max.setAdapter(adapter_age_max);

                    dp_age_max.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            ageToF = (arg2 == 0) ? 0 : Integer.valueOf(adapter_age_max.getItem(arg2));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                    dp_age_min.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            ageFromF = (arg2 == 0) ? 0 : Integer.valueOf(adapter_age_min.getItem(arg2));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                    dp_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // sexF takes the spinner position itself, with no mapping to other
                            // codes.
                            sexF = arg2;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                    // Place names are requested in Lithuanian when the device language is lt and
                    // in English for any other language.
                    String lang = Locale.getDefault().getLanguage().equals("lt") ? "lt" : "en";

                    // adapter3 is the city adapter. It is set on dp_city straight away while still
                    // empty, and each country choice clears and refills it.
                    final ArrayAdapter<String> adapter_country = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);
                    final ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item);

                    // Loads the country list with l=0. On failure only the stack trace is printed
                    // and dp_country never gets an adapter, so no country can be chosen in that
                    // form.
                    Ion.with(getBaseContext())
                            .load("https://api.datingsite.example/loco.php?l=0&lang=" + lang)
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject data) {
                                    if (e != null) {
                                        e.printStackTrace();
                                        return;
                                    }

                                    adapter_country.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    salisIndeksas = new HashMap<String, Integer>();
                                    adapter_country.add(getString(R.string.all));
                                    adapter_country.add(getString(R.string.not_set));
                                    // After All and Not set, seven entries picked by fixed keys go
                                    // to the top. The loop then adds every key from 1 to 201
                                    // present in the reply, so those seven appear twice. Only the
                                    // loop fills salisIndeksas, so a top entry resolves through
                                    // its label to the same id as its looped copy.
                                    adapter_country.add(data.getAsJsonObject("list").getAsJsonObject().get("102").getAsString());
                                    adapter_country.add(data.getAsJsonObject("list").getAsJsonObject().get("54").getAsString());
                                    adapter_country.add(data.getAsJsonObject("list").getAsJsonObject().get("82").getAsString());
                                    adapter_country.add(data.getAsJsonObject("list").getAsJsonObject().get("188").getAsString());
                                    adapter_country.add(data.getAsJsonObject("list").getAsJsonObject().get("65").getAsString());
                                    adapter_country.add(data.getAsJsonObject("list").getAsJsonObject().get("131").getAsString());
                                    adapter_country.add(data.getAsJsonObject("list").getAsJsonObject().get("165").getAsString());
                                    salisIndeksas.put(getString(R.string.all), 0);
                                    salisIndeksas.put(getString(R.string.not_set), -1);
                                    for (int i = 1; i < 202; i++) {
                                        if (data.getAsJsonObject("list").getAsJsonObject().get(i + "") != null) {
                                            adapter_country.add(data.getAsJsonObject("list").getAsJsonObject().get(i + "").getAsString());
                                            salisIndeksas.put(data.getAsJsonObject("list").getAsJsonObject().get(i + "").getAsString(), i);

                                        }
                                    }

                                    dp_country.setAdapter(adapter_country);
                                    dp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                                            // The choice is resolved by the label shown in the
                                            // selected view, not by its position, so the lookup
                                            // depends on the label being present as a key in
                                            // salisIndeksas.
                                            final String key = ((TextView) arg1).getText().toString();

                                            if (salisIndeksas.get(key) > 0) {
                                                // loc1 takes the chosen country id. Choosing All or
                                                // Not set empties the city list and resets loc1 and loc2 to 0.
                                                loc1 = salisIndeksas.get(key);

                                                // Cities for the chosen country are requested with
                                                // its id as l; the reply rebuilds adapter3 and
                                                // miestasIndeksas from scratch.
                                                Ion.with(getBaseContext())
                                                        .load("https://api.datingsite.example/loco.php?l=" + salisIndeksas.get(key) + "&lang=" + lang)
                                                        .asJsonObject()
                                                        .setCallback(new FutureCallback<JsonObject>() {
                                                            @Override
                                                            public void onCompleted(Exception e, JsonObject data) {
                                                                if (e != null) {
                                                                    e.printStackTrace();
                                                                    return;
                                                                }
                                                                // The city list is rebuilt from scratch for each
                                                                // country reply, led by All (0) and Not set (-1).
                                                                adapter3.clear();
                                                                adapter3.add(getString(R.string.all));
                                                                adapter3.add(getString(R.string.not_set));
                                                                miestasIndeksas = new HashMap<String, Integer>();
                                                                miestasIndeksas.put(getString(R.string.all), 0);
                                                                miestasIndeksas.put(getString(R.string.not_set), -1);

                                                                // these cities go first, followed by a blank separator
                                                                if (salisIndeksas.get(key) == 102) {
                                                                    adapter3.add(data.getAsJsonObject("list").getAsJsonObject().get("10078").getAsString());
                                                                    adapter3.add(data.getAsJsonObject("list").getAsJsonObject().get("2072").getAsString());
                                                                    adapter3.add(data.getAsJsonObject("list").getAsJsonObject().get("3039").getAsString());
                                                                    adapter3.add(data.getAsJsonObject("list").getAsJsonObject().get("6044").getAsString());
                                                                    adapter3.add(data.getAsJsonObject("list").getAsJsonObject().get("8010").getAsString());
                                                                    adapter3.add(data.getAsJsonObject("list").getAsJsonObject().get("5024").getAsString());
                                                                    adapter3.add(data.getAsJsonObject("list").getAsJsonObject().get("1001").getAsString());
                                                                    adapter3.add(data.getAsJsonObject("list").getAsJsonObject().get("4018").getAsString());
                                                                    adapter3.add(data.getAsJsonObject("list").getAsJsonObject().get("8021").getAsString());
                                                                    adapter3.add("");
                                                                }

                                                                // Keys 1 through 10182 are tried in order, and each
                                                                // city present is put in the map and added to the
                                                                // list. A city from the top block therefore appears
                                                                // twice with the same label and resolves to the same
                                                                // id.
                                                                for (int i = 1; i < 10183; i++) {
                                                                    if (data.getAsJsonObject("list").getAsJsonObject().get(i + "") != null) {
                                                                        miestasIndeksas.put(data.getAsJsonObject("list").getAsJsonObject().get(i + "").getAsString(), i);
                                                                        adapter3.add(data.getAsJsonObject("list").getAsJsonObject().get(i + "").getAsString());
                                                                    }
                                                                }
                                                            }
                                                        });

                                            } else {
                                                loc1 = 0;
                                                loc2 = 0;
                                                adapter3.clear();
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> arg0) {

                                        }
                                    });
                                }
                            });

                    dp_city.setAdapter(adapter3);
                    dp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            final String key2 = ((TextView) arg1).getText().toString();
                            // Position 0 (All) yields loc2 = 0. A label missing from
                            // miestasIndeksas, such as the blank separator, yields 0 too.
                            // The null check covers a selection made before any city reply has
                            // built miestasIndeksas.
                            if (arg2 > 0) {

                                if (miestasIndeksas != null && miestasIndeksas.get(key2) != null) {
                                    loc2 = miestasIndeksas.get(key2);
                                } else {
                                    loc2 = 0;
                                }
                            } else {
                                loc2 = 0;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                    // Sort choices come from the userSearchSorting array resource.
                    ArrayAdapter<CharSequence> adapter5 = ArrayAdapter.createFromResource(getBaseContext(),
                            R.array.userSearchSorting, android.R.layout.simple_spinner_item);
                    adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dp_rikiavimas.setAdapter(adapter5);

                    dp_rikiavimas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // The position becomes the server's sort code with 4 skipped:
                            // positions 0 to 3 give 0 to 3, position 4 gives 5 and position 5
                            // gives 6. The resource can hold at most six items, or a later
                            // position would index past the array and throw.
                            sorting = new int[]{0, 1, 2, 3, 5, 6}[arg2];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                    // Save refuses when sexF, ageFromF, ageToF, loc1, loc2 and sorting are all 0;
                    // the name and the two checkboxes alone do not count as criteria.
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (sexF == 0 && ageFromF == 0 && ageToF == 0 && loc1 == 0 && loc2 == 0 && sorting == 0) {
                                Toast.makeText(getBaseContext(), getString(R.string.unset_filter_error), Toast.LENGTH_SHORT).show();

                            } else {

                                // Posts an edit of the tapped filter's fid with the form values,
                                // sending photo and mobile as 1 or 0 and the session cookie as a
                                // header.
                                Ion.with(getBaseContext())
                                        .load("POST", "https://api.datingsite.example/user_filters_c.php")
                                        .addHeader("Cookie", session.getCookie())
                                        .setBodyParameter("f", "edit")
                                        .setBodyParameter("n", dp_name.getText().toString())
                                        .setBodyParameter("fid", filters.get(position).getFid() + "")
                                        .setBodyParameter("a1", ageFromF + "")
                                        .setBodyParameter("a2", ageToF + "")
                                        .setBodyParameter("s", sexF + "")
                                        .setBodyParameter("l1", loc1 + "")
                                        .setBodyParameter("l2", loc2 + "")
                                        .setBodyParameter("ph", dp_photo.isChecked() ? "1" : "0")
                                        .setBodyParameter("o", sorting + "")
                                        .setBodyParameter("m", dp_mobile.isChecked() ? "1" : "0")
                                        .asString()
                                        .setCallback(new FutureCallback<String>() {
                                            @Override
                                            public void onCompleted(Exception e, String result) {
                                                // On a request error only the trace is printed, and
                                                // both dialogs stay open with the form as it was.
                                                if (e != null) {
                                                    e.printStackTrace();
                                                    return;
                                                }
                                                Log.e("string", result);

                                                // On any reply text both dialogs close and the
                                                // edited filter becomes the active one. The ad hoc
                                                // sex and ages are zeroed so that only userFilter
                                                // narrows the reload.
                                                dialog.dismiss();
                                                editFilter.dismiss();

                                                sex = 0;
                                                ageFrom = 0;
                                                ageTo = 0;
                                                // The fid comes from the filter tapped to open this
                                                // form, looked up again by the captured position.
                                                userFilter = Integer.valueOf(filters.get(position).getFid());

                                                loadData();
                                            }
                                        });
                            }
                        }
                    });

                    // A transparent window background leaves only the inflated layout visible,
                    // without the default dialog frame; the other dialogs here do the same.
                    if (editFilter.getWindow() != null) {
                        editFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    editFilter.show();

                } else {
                    // A filter that already has criteria is applied straight away, with the same
                    // field changes as after a successful save.
                    sex = 0;
                    ageFrom = 0;
                    ageTo = 0;
                    userFilter = Integer.valueOf(filters.get(position).getFid());
                    dialog.dismiss();

                    loadData();
                }
            }
        });

        // Fetches the saved filters; the second argument is the literal 1. Only a successful reply
        // with error 0 and loginned true replaces filters and refreshes the list, otherwise the
        // dialog stays empty.
        mAPIService.myFilter(session.getCookie(), 1).enqueue(new Callback<Filters>() {
            @Override
            public void onResponse(Call<Filters> call, Response<Filters> response) {
                if (response.isSuccessful()) {
                    if (response.body().getError() == 0 && response.body().getLoginned()) {
                        filters = response.body().getL();
                        adapter.swap(filters);
                    } else {
                        Log.e("xxxxxxx data", "logout");
                    }
                } else {
                    Log.e("xxxxxxx1", "check connection");
                }
            }

            @Override
            public void onFailure(Call<Filters> call, Throwable t) {
                Log.e("xxxxxxx2", t.toString());
            }
        });

        // New filter first asks for a name in its own dialog on top of the filter list.
        newFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(OnlineActivity.this);
                View dialogView2 = View.inflate(getBaseContext(), R.layout.dialog_filter_name, null);

                CardView yes = (CardView) dialogView2.findViewById(R.id.yes);
                CardView no = (CardView) dialogView2.findViewById(R.id.no);
                final EditText name = (EditText) dialogView2.findViewById(R.id.name);

                alertDialog2.setView(dialogView2);
                final AlertDialog dialog2 = alertDialog2.create();

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name_ok = name.getText().toString();
                        if (name_ok.length() > 0) {
                            // Adds a filter under the typed name. On a successful HTTP reply both
                            // dialogs close and myFilter runs again, so the list dialog reopens
                            // with filters fetched anew.
                            mAPIService.new_filter(session.getCookie(), "add", name_ok).enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (response.isSuccessful()) {
                                        dialog2.dismiss();
                                        dialog.dismiss();

                                        myFilter();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    Log.e("xxxxxxx2", t.toString());
                                }
                            });
                        } else {
                            // An empty name only marks the field with the error "!" and sends
                            // nothing.
                            name.setError("!");
                        }
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });
                if (dialog2.getWindow() != null) {
                    dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog2.show();
            }
        });


        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    /**
     * Opens the sex and age dialog. It works on a copy of sex, ageFrom and ageTo, so cancelling
     * the dialog leaves the query untouched.
     */
    @OnClick(R.id.global_filter)
    void globalFilter() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(OnlineActivity.this);
        View dialogView = View.inflate(this, R.layout.dialog_filter, null);

        CardView ok = (CardView) dialogView.findViewById(R.id.ok);

        final RadioButton men = (RadioButton) dialogView.findViewById(R.id.men);
        final RadioButton women = (RadioButton) dialogView.findViewById(R.id.women);
        final RadioButton all = (RadioButton) dialogView.findViewById(R.id.all);

        alertDialog.setView(dialogView);
        final AlertDialog dialog = alertDialog.create();

        // A final array lets the anonymous listeners below change the working values, which plain
        // local ints captured by them could not.
        final int[] picked = {sex, ageFrom, ageTo};

        final RangeSeekBar seekBar;
        seekBar = new RangeSeekBar(this);
        // The bar covers 14 to 80. With both ages 0 it shows the full range; otherwise it shows
        // the stored ages.
        seekBar.setRangeValues(14, 80);
        if (ageTo == 0 && ageFrom == 0) {
            seekBar.setSelectedMinValue(14);
            seekBar.setSelectedMaxValue(80);
        } else {
            seekBar.setSelectedMinValue(ageFrom);
            seekBar.setSelectedMaxValue(ageTo);
        }

        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // These listeners keep the choice locally; it reaches the global fields only when
                // OK is pressed. If the bar is never moved, ageFrom and ageTo keep their values.
                picked[1] = (int) minValue;
                picked[2] = (int) maxValue;
            }
        });

        // The current sex selects its button: 2 for men, 1 for women and 0 for all.
        men.setChecked(sex == 2);
        women.setChecked(sex == 1);
        all.setChecked(sex == 0);

        // Each click sets all three buttons explicitly so that exactly one stays checked, and it
        // records the chosen sex for OK.
        men.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                men.setChecked(true);
                women.setChecked(false);
                all.setChecked(false);
                picked[0] = 2;
            }
        });
        women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                men.setChecked(false);
                women.setChecked(true);
                all.setChecked(false);
                picked[0] = 1;
            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                men.setChecked(false);
                women.setChecked(false);
                all.setChecked(true);
                picked[0] = 0;
            }
        });

        // seekbar is the layout container and seekBar the range bar added into it; the two names
        // differ only in case.
        LinearLayout seekbar = (LinearLayout) dialogView.findViewById(R.id.seekbar);
        seekbar.addView(seekBar);

        // OK copies the working values into the query and clears userFilter so a saved filter
        // stops applying. loadData is started before the dialog closes, and its reply reaches the
        // grid later through setAdapter.
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sex = picked[0];
                    ageFrom = picked[1];
                    ageTo = picked[2];
                    userFilter = 0;
                    loadData();
                    dialog.dismiss();
                }
            });
        }

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.show();
    }
}
