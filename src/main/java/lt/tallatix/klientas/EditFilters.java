/*
 * Shows the signed-in user's saved search filters in a list, and lets the user add a filter by
 * name and edit its criteria in a dialog. On start the activity plays a circular animation centred
 * on the x/y extras. loadData then fetches the filters through the Retrofit service, and
 * loadAdapter binds them to the RecyclerView, where tapping a row calls edit. Adding a filter
 * posts its name and reloads with createNew set, which opens the editor on the last row. The edit
 * dialog fills its spinners from fixed ranges, a resource array and two Ion requests for countries
 * and cities, and writes each choice into activity fields; its save button posts those fields and
 * reloads the list.
 */
package lt.tallatix.klientas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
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
import lt.tallatix.klientas.pojo.filters.Filters;
import lt.tallatix.klientas.pojo.filters.L;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditFilters extends AppCompatActivity {

    @BindView(R.id.filter_list)
    protected RecyclerView filter_list;
    @BindView(R.id.root_layout)
    protected View rootLayout;
    /**
     * Filters from the last successful load. Each load replaces this list rather than appending to
     * it, and edit indexes it by adapter position.
     */
    List<L> filters = new ArrayList<>();
    FilterAdapter adapter;
    /**
     * Centre of both circular animations, taken from the x and y intent extras; 0 when an extra is
     * absent.
     */
    float cx, cy;
    Session session;
    APIService mAPIService;
    /**
     * Maps each country name shown in the country spinner to its numeric id. All maps to 0 and Not
     * set to -1, so only values above 0 count as a chosen country.
     */
    private HashMap<String, Integer> salisIndeksas;
    /**
     * Same mapping for the cities of the currently loaded country. It is rebuilt on every city
     * load and is null until the first city response arrives.
     */
    private HashMap<String, Integer> miestasIndeksas;
    /**
     * Current dialog choices that the save handler reads: loc1 is the country id, loc2 the city
     * id, then the age bounds, sex and sort code, each 0 for unset or the first entry. They live
     * on the activity, so every edit dialog shares them, and a previous dialog's values stay until
     * a listener or edit overwrites them.
     */
    int loc1 = 0;
    int loc2 = 0;
    int sexF = 0;
    int ageFromF = 0;
    int ageToF = 0;
    int sorting = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //noinspection ConstantConditions
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_edit_filters);
        // Session and API service must exist before loadData, which needs both the cookie and the
        // service.
        session = new Session(getBaseContext());
        mAPIService = ApiUtils.getAPIService();
        ButterKnife.bind(this);

        cx = getIntent().getFloatExtra("x", 0);
        cy = getIntent().getFloatExtra("y", 0);

        // Only a fresh start plays the entry animation; a recreated activity skips it. The
        // global-layout listener waits until rootLayout has been measured, because the radius uses
        // its width and height, and it removes itself so the animation runs once.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);
            final ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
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
        loadData(false);
    }

    /**
     * Asks for a name in a dialog. An empty name only marks the field with an error and keeps the
     * dialog open. A non-empty name is posted with the "add" action; on a successful response the
     * dialog closes and loadData(true) reloads and opens the editor on the last row. On an
     * unsuccessful response or a failed call the dialog stays open; a failure is only logged.
     */
    @OnClick(R.id.new_filter)
    void newFilter() {
        AlertDialog.Builder nameBuilder;
        @SuppressLint("InflateParams") View nameView = View.inflate(getBaseContext(), R.layout.dialog_filter_name, null);
        CardView save = (CardView) nameView.findViewById(R.id.yes);
        CardView cancel = (CardView) nameView.findViewById(R.id.no);
        final EditText name = (EditText) nameView.findViewById(R.id.name);
        nameBuilder = new AlertDialog.Builder(this);
        nameBuilder.setView(nameView);
        final AlertDialog nameDialog = nameBuilder.create();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filter_name = name.getText().toString();
                if (filter_name.length() > 0) {
                    mAPIService.new_filter(session.getCookie(), "add", filter_name).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                nameDialog.dismiss();
                                loadData(true);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.e("xxxxxxx2", t.toString());
                        }
                    });
                } else {
                    name.setError("!");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
            }
        });
        //noinspection ConstantConditions
        if (nameDialog.getWindow() != null) {
            nameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        nameDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        nameDialog.show();

    }

    /**
     * Runs the animation only on API levels above Lollipop, that is 22 and up. It shrinks a
     * circular clip centred on (cx, cy) from the layout's larger side down to 0, and hides
     * rootLayout when the animation ends. On older levels rootLayout is hidden at once. For
     * example, a 1080x1920 layout starts at radius 1920.
     */
    private void circularRevealActivity() {

        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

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
     * The reverse of the entry animation: the clip grows from 0 to the larger side around (cx, cy)
     * with rootLayout visible, and the activity finishes when the animation ends. On level 21 and
     * below it falls back to the default back handling.
     */
    @Override
    public void onBackPressed() {
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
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
     * Fetches the filter list with the session cookie, passing 1 as the second argument. Only a
     * successful response whose error code is 0 and whose loginned flag is set replaces filters
     * and rebinds. Every other outcome is only logged, so the list on screen stays as it was.
     * createNew is passed through to loadAdapter.
     */
    private void loadData(final boolean createNew) {
        mAPIService.myFilter(session.getCookie(), 1).enqueue(new Callback<Filters>() {
            @Override
            public void onResponse(Call<Filters> call, Response<Filters> response) {
                if (response.isSuccessful()) {
                    //noinspection ConstantConditions
                    if (response.body().getError() == 0 && response.body().getLoginned()) {
                        filters = response.body().getL();
                        loadAdapter(createNew);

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
    }

    /**
     * Builds the adapter only once. The first call also attaches the layout manager, the adapter
     * and the row-click handler, so the click listener is registered once; later calls hand the
     * new list to adapter.swap. With createNew set, the editor opens on the last position, e.g. 3
     * filters open edit(2).
     */
    private void loadAdapter(boolean createNew) {
        if (adapter == null) {
            adapter = new FilterAdapter(getBaseContext(), filters);
        }

        if (filter_list.getAdapter() == null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            filter_list.setLayoutManager(mLayoutManager);
            filter_list.setAdapter(adapter);

            ItemClickSupport.addTo(filter_list).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView parent, int position, View v) {
                    edit(position);
                }
            });
        } else {
            adapter.swap(filters);
        }
        if (createNew) {
            edit(adapter.getItemCount() - 1);
        }

    }

    /**
     * Opens the editor for filters[position]. Each spinner's listener copies the choice into the
     * activity fields. Country and city lists arrive from the location endpoint through
     * asynchronous Ion callbacks, so the dialog may be shown before they are filled.
     */
    private void edit(final int position) {
        AlertDialog.Builder nameBuilder;
        @SuppressLint("InflateParams") View nameView = View.inflate(getBaseContext(), R.layout.dialog_edit_filter, null);

        nameBuilder = new AlertDialog.Builder(this);
        nameBuilder.setView(nameView);
        final AlertDialog editDialog = nameBuilder.create();
        Spinner dp_age_min = (Spinner) nameView.findViewById(R.id.dp_age_min);
        Spinner dp_age_max = (Spinner) nameView.findViewById(R.id.dp_age_max);
        Spinner dp_sex = (Spinner) nameView.findViewById(R.id.dp_sex_spinner);
        Spinner dp_country = (Spinner) nameView.findViewById(R.id.dp_country);
        Spinner dp_city = (Spinner) nameView.findViewById(R.id.dp_city);
        Spinner dp_sorting = (Spinner) nameView.findViewById(R.id.dp_rikiavimas);
        final EditText dp_name = (EditText) nameView.findViewById(R.id.dp_name);
        final CheckBox mobile = (CheckBox) nameView.findViewById(R.id.dp_mobile);
        final CheckBox foto = (CheckBox) nameView.findViewById(R.id.dp_photo);
        CardView save = (CardView) nameView.findViewById(R.id.save_filter);

        dp_name.setText(filters.get(position).getFname());
        // Holds the filter being edited so the asynchronous location callbacks can preselect its
        // country and city.
        final L saved = filters.get(position);

        // Both age lists hold "-" followed by ages 14 to 80, 68 entries in all. Position p of 1 or
        // more stands for age 13 + p, e.g. position 17 is age 30.
        final ArrayAdapter<String> adapter_age_max = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item);
        //noinspection ConstantConditions
        adapter_age_max.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter_age_max.add("-");
        for (int i = 14; i < 81; i++) {
            adapter_age_max.add("" + i);
        }
        final ArrayAdapter<String> adapter_age_min = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item);
        //noinspection ConstantConditions
        adapter_age_min.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter_age_min.add("-");
        for (int i = 14; i < 81; i++) {
            adapter_age_min.add("" + i);
        }
        dp_age_min.setAdapter(adapter_age_min);
        dp_age_max.setAdapter(adapter_age_max);

        dp_age_max.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 ("-") stores 0; any other entry is parsed from its text.
                ageToF = position == 0 ? 0 : Integer.valueOf(adapter_age_max.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dp_age_min.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ageFromF = position == 0 ? 0 : Integer.valueOf(adapter_age_min.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        dp_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The sex code sent is the spinner position itself.
                sexF = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //noinspection ConstantConditions
        String language = Locale.getDefault().getLanguage().equals("lt") ? "lt" : "en";

        // The lang query parameter is "lt" when the device locale's language is Lithuanian and
        // "en" for any other language.
        final ArrayAdapter<String> adapter_lang = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item);
        // Attached to dp_city below and refilled in place by each city load.
        final ArrayAdapter<String> adapter_city = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item);

        //Sukuriam ir uzkraunam duomenis spinneriams
        Ion.with(getBaseContext())
                .load("https://api.service.example/loco.php?l=0&lang=" + language)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On a request error the country spinner gets no adapter and no listener,
                        // so no cities are loaded.
                        if (e != null) {
                            e.printStackTrace();
                            return;
                        }
                        //noinspection ConstantConditions
                        adapter_lang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        salisIndeksas = new HashMap<>();
                        //noinspection ConstantConditions
                        adapter_lang.add(getString(R.string.all));
                        adapter_lang.add(getString(R.string.not_set));
                        // Seven countries fetched by fixed keys go right after All and Not set.
                        // The loop below adds every country again, so these names appear twice,
                        // and getPosition later finds the first copy.
                        adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("102").getAsString());
                        adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("54").getAsString());
                        adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("82").getAsString());
                        adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("188").getAsString());
                        adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("65").getAsString());
                        adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("131").getAsString());
                        adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("165").getAsString());
                        //noinspection ConstantConditions
                        salisIndeksas.put(getString(R.string.all), 0);
                        //noinspection ConstantConditions
                        salisIndeksas.put(getString(R.string.not_set), -1);
                        // Only keys 1 to 201 are tried. Each key present in the response adds its
                        // name to the spinner and maps that name to its id; if two ids share a
                        // name, the later id wins.
                        for (int i = 1; i < 202; i++) {
                            if (result.getAsJsonObject("list").getAsJsonObject().get(String.valueOf(i)) != null) {
                                adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get(String.valueOf(i)).getAsString());
                                salisIndeksas.put(result.getAsJsonObject("list").getAsJsonObject().get(String.valueOf(i)).getAsString(), i);
                            }
                        }
                        dp_country.setAdapter(adapter_lang);
                        // The saved country is shown, and its listener then loads its cities.
                        if (result.getAsJsonObject("list").get("" + saved.getL1()) != null) {
                            dp_country.setSelection(adapter_lang.getPosition(result.getAsJsonObject("list").get("" + saved.getL1()).getAsString()));
                        }
                        dp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The id is looked up from the shown text rather than the
                                // position, which is why the repeated names at the top still give
                                // the right id.
                                final String key = ((TextView) view).getText().toString();
                                // Ids above 0 are real countries: the id goes into loc1 and that
                                // country's cities are fetched with l set to it. All (0) and Not
                                // set (-1) take the else branch.
                                if (salisIndeksas.get(key) > 0) {
                                    loc1 = salisIndeksas.get(key);
                                    Ion.with(getBaseContext())
                                            .load("https://api.service.example/loco.php?l=" + salisIndeksas.get(key) + "&lang=" + language)
                                            .asJsonObject()
                                            .setCallback(new FutureCallback<JsonObject>() {
                                                @Override
                                                public void onCompleted(Exception e, JsonObject result) {
                                                    if (e != null) {
                                                        e.printStackTrace();
                                                        return;
                                                    }
                                                    // The city list is rebuilt from scratch each time
                                                    // the country changes, starting with All and Not
                                                    // set, mapped to 0 and -1.
                                                    adapter_city.clear();
                                                    adapter_city.add(getString(R.string.all));
                                                    adapter_city.add(getString(R.string.not_set));
                                                    miestasIndeksas = new HashMap<>();
                                                    //noinspection ConstantConditions
                                                    miestasIndeksas.put(getString(R.string.all), 0);
                                                    //noinspection ConstantConditions
                                                    miestasIndeksas.put(getString(R.string.not_set), -1);
                                                    // For country id 102, nine cities fetched by fixed
                                                    // keys and a blank entry go at the top. The blank
                                                    // text is not in miestasIndeksas, so picking it
                                                    // gives loc2 0.
                                                    if (salisIndeksas.get(key) == 102) {
                                                        adapter_city.add(result.getAsJsonObject("list").getAsJsonObject().get("10078").getAsString());
                                                        adapter_city.add(result.getAsJsonObject("list").getAsJsonObject().get("2072").getAsString());
                                                        adapter_city.add(result.getAsJsonObject("list").getAsJsonObject().get("3039").getAsString());
                                                        adapter_city.add(result.getAsJsonObject("list").getAsJsonObject().get("6044").getAsString());
                                                        adapter_city.add(result.getAsJsonObject("list").getAsJsonObject().get("8010").getAsString());
                                                        adapter_city.add(result.getAsJsonObject("list").getAsJsonObject().get("5024").getAsString());
                                                        adapter_city.add(result.getAsJsonObject("list").getAsJsonObject().get("1001").getAsString());
                                                        adapter_city.add(result.getAsJsonObject("list").getAsJsonObject().get("4018").getAsString());
                                                        adapter_city.add(result.getAsJsonObject("list").getAsJsonObject().get("8021").getAsString());
                                                        adapter_city.add("");
                                                    }
                                                    // Keys 1 to 10182 are tried; each city present in
                                                    // the response is mapped by name and appended.
                                                    for (int i = 1; i < 10183; i++) {
                                                        if (result.getAsJsonObject("list").getAsJsonObject().get(String.valueOf(i)) != null) {
                                                            miestasIndeksas.put(result.getAsJsonObject("list").getAsJsonObject().get(String.valueOf(i)).getAsString(), i);
                                                            adapter_city.add(result.getAsJsonObject("list").getAsJsonObject().get(String.valueOf(i)).getAsString());
                                                        }
                                                    }
                                                    // The saved city is shown with its own country.
                                                    if (salisIndeksas.get(key).equals(saved.getL1()) && result.getAsJsonObject("list").get("" + saved.getL2()) != null) {
                                                        dp_city.setSelection(adapter_city.getPosition(result.getAsJsonObject("list").get("" + saved.getL2()).getAsString()));
                                                    }
                                                }
                                            });
                                } else {
                                    // All and Not set both clear the ids and empty the city list,
                                    // so Not set is sent as 0, the same as All.
                                    loc1 = 0;
                                    loc2 = 0;
                                    adapter_city.clear();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    }
                });

        dp_city.setAdapter(adapter_city);
        dp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String key = ((TextView) view).getText().toString();
                // Position 0 (All) always gives 0. Other positions look up the shown text, and text
                // not in the map, such as the blank separator, also gives 0.
                if (position > 0) {
                    if (miestasIndeksas.containsKey(key)) {
                        loc2 = miestasIndeksas.get(key);
                    } else {
                        loc2 = 0;
                    }
                } else {
                    loc2 = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //noinspection ConstantConditions
        final ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(getBaseContext(), R.array.rikiavimas_filtrai, android.R.layout.simple_spinner_item);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dp_sorting.setAdapter(adapter4);
        dp_sorting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps spinner position to the sort code sent as o. Positions 0 to 3 keep their
                // value, 4 gives 5 and 5 gives 6, so code 4 is never sent.
                int[] rikiavimas = new int[]{0, 1, 2, 3, 5, 6};

                sorting = rikiavimas[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refuses to save when sex, both ages, country, city and sort are all 0. The name
                // and the photo and mobile boxes on their own do not count as a set filter.
                if (sexF == 0 && ageFromF == 0 && ageToF == 0 && loc1 == 0 && loc2 == 0 & sorting == 0) {
                    //noinspection ConstantConditions
                    Toast.makeText(getBaseContext(), getString(R.string.unset_filter_error), Toast.LENGTH_SHORT).show();
                } else {
                    // Posts the edit as form fields, with the session cookie and agent sent as
                    // headers. fid identifies the filter, a1/a2 carry the ages, s the sex, l1/l2
                    // the location ids and o the sort code; ph and m are 1 or 0 from the
                    // checkboxes.
                    Ion.with(getBaseContext())
                            .load("POST", "https://api.service.example/user_filters_c.php")
                            .addHeader("Cookie", session.getCookie())
                            .addHeader("User-Agent", session.getAgent())
                            .setBodyParameter("f", "edit")
                            .setBodyParameter("n", dp_name.getText().toString())
                            .setBodyParameter("fid", "" + filters.get(position).getFid())
                            .setBodyParameter("a1", "" + ageFromF)
                            .setBodyParameter("a2", "" + ageToF)
                            .setBodyParameter("s", "" + sexF)
                            .setBodyParameter("l1", "" + loc1)
                            .setBodyParameter("l2", "" + loc2)
                            .setBodyParameter("ph", foto.isChecked() ? "1" : "0")
                            .setBodyParameter("o", "" + sorting)
                            .setBodyParameter("m", mobile.isChecked() ? "1" : "0")
                            .asString()
                            .setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {
                                    // On a request error the dialog stays open. Otherwise it
                                    // closes and the list reloads without opening an editor.
                                    if (e != null) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    Log.e("string", result);
                                    editDialog.dismiss();
                                    //noinspection ConstantConditions
                                    loadData(false);
                                }
                            });
                }
            }
        });

        // Applies the saved values to the dialog. Any exception here is logged and the rest of the
        // block is skipped, so loc1 and loc2 can keep values from an earlier dialog.
        try {
            // index 0 is "-", index 1 is age 14
            dp_age_max.setSelection(filters.get(position).getA2() - 13);
            dp_age_min.setSelection(filters.get(position).getA1() - 13);
            // Inverse of the sort mapping: code 5 gives position 4, 6 gives 5, and codes 0 to 4
            // stay unchanged.
            dp_sorting.setSelection(filters.get(position).getO() > 4 ? filters.get(position).getO() - 1 : filters.get(position).getO());
            dp_sex.setSelection(filters.get(position).getS());
            foto.setChecked(filters.get(position).getF() == 1);
            mobile.setChecked(filters.get(position).getM() == 1);
            // The ids are set directly because the country and city spinners are still empty at
            // this point. Their listeners may overwrite them once location data loads and a
            // selection is made.
            loc1 = filters.get(position).getL1();
            loc2 = filters.get(position).getL2();
            //noinspection ConstantConditions
            if (editDialog.getWindow() != null) {
                editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //noinspection ConstantConditions
        if (editDialog.getWindow() != null) {
            editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        editDialog.show();
    }


}
