/*
 * Shows a profile search form, collects the chosen filters into integer fields, sends them as one
 * query to the search service and shows the results in a grid in place of the form. Every spinner
 * and checkbox gets a listener in loadSpinners() that turns the selection into the code the query
 * expects, and search() only reads those fields. The country list is fetched as the form opens,
 * and picking a country fetches that country's cities into the city spinner. The results request
 * carries the session cookie; the first successful response creates the grid adapter and later
 * ones swap new data into it. Back returns from the grid to the form, or closes the screen with a
 * circular animation.
 */
package lt.tallatix.klientas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.HashMap;
import java.util.Locale;

import lt.tallatix.klientas.adapter.SearchAdapter;
import lt.tallatix.klientas.tools.Session;

/**
 * Each filter value is whatever the last selection event wrote into its field, not a fresh read of
 * the widget, so any code that changes a selection must go through the widget for its listener to
 * update the field.
 */
public class Search extends AppCompatActivity {

    /**
     * ButterKnife fills the bound views in ButterKnife.bind(), so they stay null until onCreate
     * has called it.
     */
    @BindView(R.id.ScrollView)
    protected ScrollView scrollView;
    @BindView(R.id.dp_name)
    protected EditText dp_name;
    @BindView(R.id.dp_nickname)
    protected EditText dp_nickname;
    @BindView(R.id.dp_rikiavimas)
    protected Spinner dp_rikiavimas;
    @BindView(R.id.dp_sex_spinner)
    protected Spinner dp_sex_spinner;
    @BindView(R.id.dp_age_min)
    protected Spinner dp_age_min;
    @BindView(R.id.dp_age_max)
    protected Spinner dp_age_max;
    @BindView(R.id.dp_country)
    protected Spinner dp_country;
    @BindView(R.id.dp_city)
    protected Spinner dp_city;
    @BindView(R.id.dp_ugis_min)
    protected Spinner dp_ugis_min;
    @BindView(R.id.dp_ugis_max)
    protected Spinner dp_ugis_max;
    @BindView(R.id.dp_btype)
    protected Spinner dp_btype;
    @BindView(R.id.dp_svoris_min)
    protected Spinner dp_svoris_min;
    @BindView(R.id.dp_svoris_max)
    protected Spinner dp_svoris_max;
    @BindView(R.id.dp_pls)
    protected Spinner dp_pls;
    @BindView(R.id.dp_plt)
    protected Spinner dp_plt;
    @BindView(R.id.dp_akys)
    protected Spinner dp_akys;
    @BindView(R.id.dp_statusas)
    protected Spinner dp_statusas;
    @BindView(R.id.dp_norai)
    protected Spinner dp_norai;
    @BindView(R.id.dp_mokslas)
    protected Spinner dp_mokslas;
    @BindView(R.id.dp_vaikai)
    protected Spinner dp_vaikai;
    @BindView(R.id.dp_rukymas)
    protected Spinner dp_rukymas;
    @BindView(R.id.dp_now)
    protected Spinner dp_now;
    @BindView(R.id.dp_language)
    protected Spinner dp_language;
    @BindView(R.id.dp_horoskopas)
    protected Spinner dp_horoskopas;
    @BindView(R.id.dp_alkoholis)
    protected Spinner dp_alkoholis;
    @BindView(R.id.dp_active_only)
    protected CheckBox dp_active_only;
    @BindView(R.id.dp_iesko)
    protected Spinner dp_iesko;
    @BindView(R.id.dp_foto_checkbox)
    protected CheckBox dp_foto_checkbox;
    @BindView(R.id.anketos_info_control_icon)
    protected ImageView anketos_info_icon;
    @BindView(R.id.anketos_info_control)
    protected LinearLayout anketos_info_control;
    @BindView(R.id.dp_anketos_informacija)
    protected LinearLayout anketos_info_input;
    @BindView(R.id.isvaizda_control_icon)
    protected ImageView isvaiza_icon;
    @BindView(R.id.isvaizda_control)
    protected LinearLayout isvaiza_control;
    @BindView(R.id.dp_isvaizdos_parametrai)
    protected LinearLayout isvaiza_input;
    /**
     * The result grid and scrollView take turns on screen: setupAdapter shows the grid and hides
     * the form, and onBackPressed reverses that.
     */
    @BindView(R.id.member_grid)
    protected GridView gridView;

    /**
     * Country id sent as in_l1: 0 for the "all" entry, -1 for "not set", otherwise the numeric key
     * of that country in the downloaded list.
     */
    private int loc1;
    /**
     * City id sent as in_l2, with the same 0 and -1 meaning as loc1; it is set to 0 whenever the
     * country goes back to "all" or "not set".
     */
    private int loc2;
    /**
     * minAge and maxAge hold spinner positions, not ages; SetAge1 and SetAge2 turn them into ages
     * when the query is built.
     */
    private int minAge;
    private int maxAge;
    /**
     * Heights in centimetres derived from the spinner position; 0 means no bound.
     */
    private int minHeight;
    private int maxHeight;
    /**
     * 1 while the photo checkbox is ticked, otherwise 0.
     */
    private int foto;
    private int active;
    /**
     * looking and sorting hold codes taken from fixed lookup tables in their listeners, not raw
     * positions.
     */
    private int looking;
    private int sorting;
    private int horoscope;
    private int asyncFunc = 0;
    /**
     * Sent as in_sex and also used as the row index into the resource and code tables in
     * setupStatusSpinner, so it must stay 0, 1 or 2.
     */
    private int selected_sex = 0;
    /**
     * Status code taken from the row of the status table that matches selected_sex.
     */
    private int in_status = 0;
    private int in_norai = 0;
    private int in_mokslas = 0;
    private int in_vaikai = 0;
    private int in_rukymas = 0;
    private int in_now = 0;
    private int in_kalba = 0;
    private int in_alk = 0;
    private int in_sud = 0;
    /**
     * Minimum and maximum weight in kilograms; 0 means no bound.
     */
    private int in_s1 = 0;
    private int in_s2 = 0;
    private int in_pls = 0;
    private int in_akys = 0;
    private int in_plt = 0;
    /**
     * Maps country names to ids; it is created in the country callback and stays null until that
     * response arrives.
     */
    private HashMap<String, Integer> salisIndeksas;
    /**
     * Maps city names to ids for the current country; it stays null until the first city list
     * arrives, which the city listener checks for.
     */
    private HashMap<String, Integer> miestasIndeksas;

    View rootLayout;
    SearchAdapter adapter;
    Session session;
    /**
     * cx and cy are the centre of the circular animations, read from the "x" and "y" extras of the
     * starting intent.
     */
    float cx;
    float cy;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cross-fade used for the transition into this activity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // The session is kept so setupAdapter can attach its cookie to every search request.
        session = new Session(getBaseContext());
        setContentView(R.layout.activity_search);
        rootLayout = findViewById(R.id.root_layout);
        // Binding has to come after setContentView, because ButterKnife looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);
        // Missing extras default to 0, which puts the animation centre at the top-left corner.
        cx = getIntent().getFloatExtra("x", 0);
        cy = getIntent().getFloatExtra("y", 0);
        // The opening animation only runs on a fresh start; after the activity is recreated from
        // saved state, it is skipped.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);
            final ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // The reveal waits for the first layout pass, because its radius uses the root
                // view's width and height, which are 0 before layout.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        // The listener removes itself so the reveal runs once, not on every later
                        // layout pass.
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
        // loadSpinners uses the bound views, so it must run after ButterKnife.bind.
        loadSpinners();

    }

    @OnClick(R.id.isvaizda_control)
    void toggleIsvaiza() {
        // Any visibility other than GONE counts as open, so an INVISIBLE section is collapsed by
        // the next tap; the icon shows minus while open and plus while closed.
        if (isvaiza_input.getVisibility() == View.GONE) {
            isvaiza_input.setVisibility(View.VISIBLE);
            isvaiza_icon.setImageResource(R.drawable.minusas_dashed);
        } else {
            isvaiza_input.setVisibility(View.GONE);
            isvaiza_icon.setImageResource(R.drawable.pliusiukas_dashed);
        }
    }

    @OnClick(R.id.anketos_info_control)
    void toggleAnketa() {
        // Same expand and collapse rule as toggleIsvaiza, applied to the profile information
        // section.
        if (anketos_info_input.getVisibility() == View.GONE) {
            anketos_info_input.setVisibility(View.VISIBLE);
            anketos_info_icon.setImageResource(R.drawable.minusas_dashed);
        } else {
            anketos_info_input.setVisibility(View.GONE);
            anketos_info_icon.setImageResource(R.drawable.pliusiukas_dashed);
        }
    }

    @OnClick(R.id.paieskos_mygtukas)
    void search() {

        // Every parameter is followed by "&", so the query ends with a trailing separator.
        String link = "https://api.tallatix.lt/paieska.php?";
        link += "sf=1&";
        // Free text is passed through Uri.encode so spaces or "&" in a name cannot split the
        // query; every other parameter is an int field written as is.
        link += "in_name=" + Uri.encode(dp_name.getText().toString()) + "&";
        link += "in_nick=" + Uri.encode(dp_nickname.getText().toString()) + "&";
        link += "in_sex=" + selected_sex + "&";
        // The age positions become ages here, for example minimum position 5 becomes in_age1=18.
        link += "in_age1=" + SetAge1() + "&";
        link += "in_age2=" + SetAge2() + "&";
        link += "in_l1=" + loc1 + "&";
        link += "in_l2=" + loc2 + "&";
        link += "in_u1=" + minHeight + "&";
        link += "in_u2=" + maxHeight + "&";
        link += "in_horo=" + horoscope + "&";
        link += "in_foto=" + foto + "&";
        link += "in_iesko=" + looking + "&";
        link += "in_order=" + sorting + "&";
        link += "in_status=" + in_status + "&";
        link += "in_norai=" + in_norai + "&";
        link += "in_mokslas=" + in_mokslas + "&";
        link += "in_vaikai=" + in_vaikai + "&";
        link += "in_ruk=" + in_rukymas + "&";
        link += "in_now=" + in_now + "&";
        link += "in_kalba=" + in_kalba + "&";
        link += "in_alk=" + in_alk + "&";
        link += "in_sud=" + in_sud + "&";
        link += "in_s1=" + in_s1 + "&";
        link += "in_s2=" + in_s2 + "&";
        link += "in_pls=" + in_pls + "&";
        link += "in_akys=" + in_akys + "&";
        link += "in_plt=" + in_plt + "&";
        link += "in_act=" + active + "&";

        // The request runs asynchronously, so the form stays on screen until the response callback
        // switches to the grid.
        setupAdapter(link);

    }

    private String SetAge1() {
        // Position 0 is the "-" entry and sends "0" as no bound; position p sends 13 + p, which
        // matches the label because position 1 shows 14.
        if (minAge == 0) return "0";
        if (minAge > 0) {
            return "" + (13 + minAge);
        } else return null;
    }

    private String SetAge2() {
        // Same mapping as SetAge1; the last position, 67, sends 80.
        if (maxAge == 0) return "0";
        if (maxAge > 0) {
            return "" + (13 + maxAge);
        } else return null;
    }


    private void circularRevealActivity() {

        // The larger side of the root view is used as the full circle radius.
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
        // The check is strictly greater than LOLLIPOP, so API 21 itself takes the else branch and
        // simply hides the view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // The circle shrinks from full size to 0 around (cx, cy), so the root view is wiped
            // away toward that point.
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, (int) cx, (int) cy, finalRadius, 0);

            circularReveal.setDuration(Variables.TRANSITION_TIME);
            // make the view visible and start the animation
            rootLayout.setVisibility(View.VISIBLE);

            circularReveal.start();
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once the circle has closed, the root view is hidden, leaving the views
                    // beneath it uncovered.
                    rootLayout.setVisibility(View.INVISIBLE);
                }
            });

        } else {
            rootLayout.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        // The radius is computed before the branch, but it is used only by the animated exit.
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
        // While the form is showing, back leaves the screen; while the grid is showing, back only
        // returns to the form.
        if (scrollView.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // The reverse of the opening animation: the circle grows from 0 to full size
                // around the same centre, covering the screen before finish().
                Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, (int) cx, (int) cy, 0, finalRadius);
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
                // Without the animation, the default back handling closes the activity.
                super.onBackPressed();
            }
        } else {
            // The grid is hidden, not cleared, so the adapter keeps its results and the next
            // search swaps new data into it.
            gridView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

//////**************************** SPINNERIAI *******************************
    void loadSpinners(){
        // Each age spinner gets its own adapter holding "-" and then 14 through 80, 68 items, so
        // the positions line up with SetAge1 and SetAge2.
        ArrayAdapter<String> adapter_child_max = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        adapter_child_max.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter_child_max.add("-");
        for(int i = 14; i<81; i++){
            adapter_child_max.add(""+i);
        }
        ArrayAdapter<String> adapter_child_min = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        adapter_child_min.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter_child_min.add("-");
        for(int i = 14; i<81; i++){
            adapter_child_min.add(""+i);
        }
        dp_age_min.setAdapter(adapter_child_min);
        dp_age_max.setAdapter(adapter_child_max);
        // One listener serves both age spinners; it tells them apart by comparing the parent view
        // and stores only the position.
        AdapterView.OnItemSelectedListener ages = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent == dp_age_min) minAge = position;
                else maxAge = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        dp_age_min.setOnItemSelectedListener(ages);
        dp_age_max.setOnItemSelectedListener(ages);

//////**************************** Country array **********************************************************************************
        final String language;
        // Only a Lithuanian device locale asks for Lithuanian names; every other locale asks for
        // English, for both the country and city requests.
        if(Locale.getDefault().getLanguage().equals("lt")){
            language = "lt";
        }
        else{
            language = "en";
        }

        // Both adapters are made before any network reply; adapter_city is attached to dp_city
        // further down while still empty and is filled later by the city callback.
        final ArrayAdapter<String> adapter_lang = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        final ArrayAdapter<String> adapter_city = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        // l=0 requests the country list; the same endpoint with a country id returns that
        // country's cities.
        Ion.with(getBaseContext())
                .load("https://api.tallatix.lt/loco.php?l=" + 0 + "&lang=" + language)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On failure the error is only printed, so the country spinner keeps no
                        // adapter and loc1 stays at 0.
                        if (e != null) {
                            e.printStackTrace();
                        }
                        else {
                            adapter_lang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            salisIndeksas = new HashMap<>();
                            // The list starts with "all" and "not set", then seven countries read
                            // by fixed keys so they sit at the top, then the full list, so those
                            // seven names appear twice.
                            adapter_lang.add(getString(R.string.all));
                            adapter_lang.add(getString(R.string.not_set));
                            adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("102").getAsString());
                            adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("54").getAsString());
                            adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("82").getAsString());
                            adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("188").getAsString());
                            adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("65").getAsString());
                            adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("131").getAsString());
                            adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("165").getAsString());
                            // The sentinel names map to 0 and -1; because the map is keyed by
                            // name, both copies of a pinned country resolve to the same id.
                            salisIndeksas.put(getString(R.string.all),0);
                            salisIndeksas.put(getString(R.string.not_set),-1);

                            // Keys 1 to 201 are probed in numeric order and absent keys are
                            // skipped; a country with a key above 201 would not be listed.
                            for (int i = 1; i < 202; i++) {
                                if (result.getAsJsonObject("list").getAsJsonObject().get("" + i) != null) {
                                    adapter_lang.add(result.getAsJsonObject("list").getAsJsonObject().get("" + i).getAsString());
                                    salisIndeksas.put(result.getAsJsonObject("list").getAsJsonObject().get("" + i).getAsString(), i);
                                }

                            }
                            dp_country.setAdapter(adapter_lang);
                            dp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    try{
                                        // The label of the chosen row is used instead of its
                                        // position, because the pinned and duplicated entries
                                        // shift the positions.
                                        final String item = ((TextView) view).getText().toString();
                                        // A positive id is a real country and starts a city fetch;
                                        // "all" (0) and "not set" (-1) skip it. A label missing
                                        // from the map makes get return null, and unboxing it
                                        // throws into the catch below.
                                        if (salisIndeksas.get(item) > 0) {
                                            loc1 = salisIndeksas.get(item);
                                            // Each country selection starts a new request, and
                                            // each reply rebuilds the whole city list for the
                                            // country named in that selection.
                                            Ion.with(getBaseContext())
                                                    .load("https://api.tallatix.lt/loco.php?l=" + "" + salisIndeksas.get(item) + "&lang=" + language)
                                                    .asJsonObject()
                                                    .setCallback(new FutureCallback<JsonObject>() {
                                                        @Override
                                                        public void onCompleted(Exception e, JsonObject result) {
                                                            if (e != null) {
                                                                e.printStackTrace();
                                                            }
                                                            else {
                                                                // drop the cities of the previously selected country
                                                                adapter_city.clear();
                                                                // The city list starts with the same two sentinels
                                                                // as the country list, mapped to 0 and -1.
                                                                adapter_city.add(getString(R.string.all));
                                                                adapter_city.add(getString(R.string.not_set));
                                                                miestasIndeksas = new HashMap<String, Integer>();
                                                                miestasIndeksas.put(getString(R.string.all), 0);
                                                                miestasIndeksas.put(getString(R.string.not_set), -1);
                                                                // Only country id 102 gets a group of cities pinned
                                                                // at the top; their map entries come from the loop
                                                                // below, which maps names.
                                                                if (salisIndeksas.get(item) == 102) {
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
                                                                // Keys 1 to 10182 are probed and only the ones
                                                                // present in the reply are added, in numeric order.
                                                                for (int i = 1; i < 10183; i++) {

                                                                    if (result.getAsJsonObject("list").getAsJsonObject().get("" + i) != null) {
                                                                        miestasIndeksas.put(result.getAsJsonObject("list").getAsJsonObject().get("" + i).getAsString(), i);
                                                                        adapter_city.add(result.getAsJsonObject("list").getAsJsonObject().get("" + i).getAsString());
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                        }
                                        else {
                                            // With no real country chosen, the city list is
                                            // emptied and loc1 takes 0 or -1 from the map, while
                                            // loc2 goes back to 0.
                                            adapter_city.clear();
                                            loc1 = salisIndeksas.get(item);
                                            loc2 = 0;
                                        }
                                    }
                                    catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        }
                    }
                });

        dp_city.setAdapter(adapter_city);
        dp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 ("all") falls to the else branch and sends 0, and position 1 ("not
                // set") reads -1 from the map. A label missing from the map throws on unboxing and
                // also gives 0.
                String item = ((TextView) view).getText().toString();
                if (position > 0 && miestasIndeksas != null && item != null) {
                    try {
                        loc2 = miestasIndeksas.get(item);
                    } catch (Exception e) {
                        loc2 = 0;
                    }
                }
                else {
                    loc2 = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
//////**************************** Search sorting *******************************

        ArrayAdapter<CharSequence> adapter_sorting = ArrayAdapter.createFromResource(this,
                R.array.userSearchSorting, android.R.layout.simple_spinner_item);
        adapter_sorting.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dp_rikiavimas.setAdapter(adapter_sorting);
        dp_rikiavimas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 4 sends 5, so code 4 is never sent; the table needs one entry for each
                // item in userSearchSorting, or a higher position throws.
                int[] vertes = {0, 1, 2, 3, 5, 6};
                sorting = vertes[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //////**************************** Height *******************************
        dp_ugis_min.setAdapter(HeightAdapter());
        // The height bounds start at 0, meaning no limit, with the spinner on "-".
        minHeight = 0;
        dp_ugis_min.setSelection(0);
        dp_ugis_min.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This keeps max at or above min. A min above the current max moves max to the
                // same position. Setting min while max is "-" moves max to the last entry (240
                // cm), and clearing min clears max too. For example, with max on 120 cm (position
                // 5), choosing min 150 cm (position 11) moves max to position 11. Each
                // setSelection fires the other spinner's listener, which updates maxHeight.
                if (position > dp_ugis_max.getSelectedItemPosition() || position == 0) {
                    if (position != 0 && dp_ugis_max.getSelectedItemPosition() == 0) {
                        dp_ugis_max.setSelection(dp_ugis_max.getCount() - 1);
                    }
                    else {
                        dp_ugis_max.setSelection(position);
                    }
                }
                if (position > 0) {
                    // Position p sends 95 + 5p, so position 3 sends 110. Position 0 ("-") sends
                    // 0, meaning no bound.
                    minHeight = 95 + position * 5;
                }
                else {
                    minHeight = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        dp_ugis_max.setAdapter(HeightAdapter());
        maxHeight = 0;
        dp_ugis_max.setSelection(0);
        dp_ugis_max.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A max below min, or a cleared max, moves min to position 1 (100 cm), or to "-"
                // when max was cleared. For example, with min on 150 cm (position 11), choosing
                // max 120 cm (position 5) moves min to 100 cm.
                if (position < dp_ugis_min.getSelectedItemPosition() || position == 0) {
                    dp_ugis_min.setSelection(position != 0 ? 1 : position);
                }
                // Choosing a max while min is still "-" sets min to 100 cm, so a chosen range
                // always has both ends.
                if (position != 0 && dp_ugis_min.getSelectedItemPosition() == 0) {
                    dp_ugis_min.setSelection(1);
                }
                if (position > 0) {
                    // The same mapping as the minimum; the last position, 29, sends 240.
                    maxHeight = 95 + position * 5;
                }
                else {
                    maxHeight = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //////**************************** Body type/sud *******************************
        ArrayAdapter<CharSequence> adapter_btype = ArrayAdapter.createFromResource(this,
                R.array.dp_sudejimas, android.R.layout.simple_spinner_item);
        adapter_btype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dp_btype.setAdapter(adapter_btype);
        dp_btype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The body type code is the raw position in dp_sudejimas.
                in_sud = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    ////**************************** Weight *******************************

        dp_svoris_min.setAdapter(WeightAdapter());
        dp_svoris_max.setAdapter(WeightAdapter());

        dp_svoris_min.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlike height, the only adjustment here is moving max to the last entry (195 kg)
                // when max is still "-"; otherwise max stays where it is.
                if (position > dp_svoris_max.getSelectedItemPosition() || position == 0) {
                    if (position != 0 && dp_svoris_max.getSelectedItemPosition() == 0) {
                        dp_svoris_max.setSelection(dp_svoris_max.getCount() - 1);
                    }
                }
                // Position p sends 35 + 5p, so position 1 sends 40 and position 32 sends 195,
                // matching the labels from WeightAdapter.
                in_s1 = position > 0 ? 35 + position * 5 : 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        dp_svoris_max.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position < dp_svoris_min.getSelectedItemPosition() || position == 0) {
                    // The same rule as the height maximum: a max below min moves min to 40 kg, and
                    // clearing max clears min.
                    dp_svoris_min.setSelection(position != 0 ? 1 : position);
                }
                if (position != 0 && dp_svoris_min.getSelectedItemPosition() == 0) {
                    dp_svoris_min.setSelection(1);
                }
                in_s2 = position > 0 ? 35 + position * 5 : 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //////**************************** Hair *******************************
        ArrayAdapter<CharSequence> adapter_plaukai1 = ArrayAdapter.createFromResource(this,
                R.array.dp_plaukai1, android.R.layout.simple_spinner_item);
        adapter_plaukai1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dp_pls.setAdapter(adapter_plaukai1);
        dp_pls.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 4 sends 5, so code 4 is skipped; the table length must match
                // dp_plaukai1.
                int[] arr = {0, 1, 2, 3, 5, 6, 7, 8};
                in_pls = arr[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter<CharSequence> adapter_plaukai2 = ArrayAdapter.createFromResource(this,
                R.array.dp_plaukai2, android.R.layout.simple_spinner_item);
        adapter_plaukai2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dp_plt.setAdapter(adapter_plaukai2);
        dp_plt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The second hair field and the eye colour field below send raw positions.
                in_plt = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //////**************************** Eyes types*******************************
        final ArrayAdapter<CharSequence> adapter_akys = ArrayAdapter.createFromResource(this,
                R.array.dp_akys, android.R.layout.simple_spinner_item);
        adapter_akys.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dp_akys.setAdapter(adapter_akys);
        dp_akys.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                in_akys = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The status spinner is first built while selected_sex is still 0; the sex listener
        // rebuilds it whenever the sex changes.
        setupStatusSpinner();
        //////**************************** Norai *******************************


        ArrayAdapter<CharSequence> adapter_norai = ArrayAdapter.createFromResource(this,
                R.array.dp_norai, android.R.layout.simple_spinner_item);
        adapter_norai.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dp_norai.setAdapter(adapter_norai);
        dp_norai.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position p from 1 sends 2^(p-1), for example position 3 sends 4, so the value is
                // a single bit flag.
                int[] arr = {0, 1, 2, 4, 8, 16, 32};
                in_norai = arr[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //////**************************** Education ******************************
        ArrayAdapter<CharSequence> adapter_mokslas = ArrayAdapter.createFromResource(this,
                R.array.dp_issilavinimas, android.R.layout.simple_spinner_item);
        adapter_mokslas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dp_mokslas.setAdapter(adapter_mokslas);
        dp_mokslas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 sends 9, and any position p from 2 sends p - 1, for example position
                // 4 sends 3.
                int[] arr = {0, 9, 1, 2, 3, 4, 5, 6, 7, 8};
                in_mokslas = arr[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //////**************************** Vaikai *******************************
        ArrayAdapter<CharSequence> adapter_vaikai = ArrayAdapter.createFromResource(this,
                R.array.dp_vaikai, android.R.layout.simple_spinner_item);
        adapter_vaikai.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dp_vaikai.setAdapter(adapter_vaikai);
        dp_vaikai.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Children, smoking, occupation, horoscope and alcohol all send the raw position
                // of their spinner.
                in_vaikai = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //////**************************** Rukymas *******************************
        ArrayAdapter<CharSequence> adapter_rukymas = ArrayAdapter.createFromResource(this,
                R.array.dp_rukymas, android.R.layout.simple_spinner_item);
        adapter_rukymas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dp_rukymas.setAdapter(adapter_rukymas);
        dp_rukymas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                in_rukymas = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
// Sex spinner; also rebuilds the status spinner

        dp_sex_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position doubles as the row index in setupStatusSpinner, so the sex spinner
                // must offer exactly three entries.
                selected_sex = position;
                // Rebuilding replaces the status adapter and listener, so the status list shown
                // always matches the chosen sex.
                setupStatusSpinner();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //////**************************** Search for *******************************
        ArrayAdapter<CharSequence> adapter_iesko = ArrayAdapter.createFromResource(this,
                R.array.dp_iesko, android.R.layout.simple_spinner_item);
        adapter_iesko.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dp_iesko.setAdapter(adapter_iesko);
        dp_iesko.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Another single-bit mapping: position 8 sends 128.
                int[] pav = {0, 1, 2, 4, 8, 16, 32, 64, 128};
                looking = pav[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //////**************************** Uzsiemimas *******************************
        ArrayAdapter<CharSequence> adapter_now = ArrayAdapter.createFromResource(this,
                R.array.dp_uzsiemimas, android.R.layout.simple_spinner_item);
        adapter_now.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dp_now.setAdapter(adapter_now);
        dp_now.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                in_now = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //////**************************** Kalba *******************************
        ArrayAdapter<CharSequence> adapter_language = ArrayAdapter.createFromResource(this,
                R.array.dp_kalbos, android.R.layout.simple_spinner_item);
        adapter_language.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dp_language.setAdapter(adapter_language);
        dp_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Another single-bit mapping: position 10 sends 512.
                int[] kalb = {0,1,2,4,8,16,32,64,128,256,512};
                in_kalba = kalb[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //////**************************** Horoskopas *******************************
        ArrayAdapter<CharSequence> adapter_horoscope = ArrayAdapter.createFromResource(this,
                R.array.horoscopeArray, android.R.layout.simple_spinner_item);
        adapter_horoscope.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dp_horoskopas.setAdapter(adapter_horoscope);
        dp_horoskopas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                horoscope = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //////**************************** Alcohol *******************************
        ArrayAdapter<CharSequence> adapter_alcohol = ArrayAdapter.createFromResource(this,
                R.array.dp_alkoholis, android.R.layout.simple_spinner_item);
        adapter_alcohol.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dp_alkoholis.setAdapter(adapter_alcohol);
        dp_alkoholis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                in_alk = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //////**************************** checkboxai *******************************
        dp_foto_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    foto = 1;
                }
                else {
                    foto = 0;
                }

            }
        });
        // active starts at 1, so in_act=1 is sent until the checkbox is toggled, whatever its
        // first drawn state.
        active = 1;
        dp_active_only.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    active = 1;
                }
                else {
                    active = 0;
                }
            }
        });
    }
    private SpinnerAdapter HeightAdapter(){
        // Each call returns a new adapter, so the min and max spinners do not share one list. It
        // holds "-" and then 100 to 240 cm in steps of 5, 30 items in all.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add("-");
        for(int i = 100; i < 241 ; i += 5){
            adapter.add(i + " cm");
        }
        return adapter;
    }
    private SpinnerAdapter WeightAdapter(){
        // A new adapter on each call, holding "-" and then 40 to 195 kg in steps of 5, 33 items in
        // all.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add("-");
        for(int i = 40; i <= 195 ; i += 5){
            adapter.add(i + " kg");
        }
        return adapter;
    }
    private void setupStatusSpinner() {
        // Row 0 is the general status list, and rows 1 and 2 are the female and male lists;
        // selected_sex picks both the resource and the matching code row.
        int[] arrays = {R.array.dp_statusas, R.array.dp_statusas_female, R.array.dp_statusas_male};
        ArrayAdapter<CharSequence> adapter_statusas = ArrayAdapter.createFromResource(this,
                arrays[selected_sex], android.R.layout.simple_spinner_item);
        adapter_statusas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dp_statusas.setAdapter(adapter_statusas);
        dp_statusas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each row lists codes in display order and must be as long as its resource array:
                // 16, 9 and 9 items. For example, position 3 sends 15 for sex 1 and 14 for sex 2.
                int[][] arr = {{0, 1, 2, 3, 4, 15, 14, 5, 6, 8, 7, 10, 9, 13, 12, 11},
                        {0, 1, 3, 15, 5, 8, 10, 13, 11},
                        {0, 2, 4, 14, 6, 7, 9, 12, 11}};
                in_status = arr[selected_sex][position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupAdapter(final String link) {
        Log.e("xxxxxxx", "0");
        // The response JSON is parsed straight into the search pojo, and the Cookie header carries
        // the session so the service sees a logged-in user.
        Ion.with(getBaseContext()).load(link).setHeader("Cookie", session.getCookie()).as(new TypeToken<lt.tallatix.klientas.pojo.search.Search>() {
        }).setCallback(new FutureCallback<lt.tallatix.klientas.pojo.search.Search>() {
            @Override
            public void onCompleted(Exception e, final lt.tallatix.klientas.pojo.search.Search users) {
                if (e != null) {
                    e.printStackTrace();
                } else {
                    try {
                        // Results are shown only when the reply has error 0 and reports a login;
                        // any other reply is only logged.
                        if (users.getError() == 0 && users.getLoginned()) {
                            if (users.getUlist() != null) {
                                // The adapter is created from the first successful response and
                                // then reused, so its list, link, cookie and page count start from
                                // that search.
                                if(adapter == null){
                                    adapter = new SearchAdapter(getBaseContext(), users.getUlist(), link, session.getCookie(), users.getPages());
                                }
                                // The grid adapter and click listener are attached once; after
                                // that, each new search reaches the grid through swap.
                                if (gridView.getAdapter() == null) {
                                    gridView.setAdapter(adapter);
                                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(getBaseContext(), AccActivity.class);
                                            // The clicked row's id is passed to AccActivity under
                                            // the "id" extra.
                                            intent.putExtra("id", adapter.getId(position));
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    //swap dabar reikalingas imtuvui į kurį mes dedam sąrašą
                                    adapter.swap(users.getUlist(),link, users.getPages());
                                }
                                // Only here does the screen switch from the form to the results.
                                gridView.setVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.GONE);
                            }
                        } else {
                            Log.e("xxxxxxx", "" + users.getLoginned());
                            Log.e("xxxxxxx", "" + users.getError());
                        }

                    } catch (Exception p) {
                        p.printStackTrace();
                    }
                }
            }
        });
    }
}
