/*
 * Shows members near the user in a grid, filtered by a distance in kilometres picked on a slider,
 * and lets the user switch location sharing on or off. Control runs from updateUI to a permission
 * check and a GPS fix, then stores the coordinates in the "TALLATIX" preferences and calls
 * sendUpdates, which calls loadData, which calls loadAdapter. The slider also calls loadData
 * directly. The Session holds the shared state: the show-location flag, the range, the cookie and
 * the notification values. The enter and back transitions animate a circle around the point passed
 * in the "x" and "y" extras.
 */
package lt.tallatix.klientas;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.adapter.NearByGridAdapter;
import lt.tallatix.klientas.pojo.User_marker;
import lt.tallatix.klientas.pojo.notification.Notification;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own LocationListener, so the GPS updates requested in updateUI and
 * onRequestPermissionsResult arrive here until onDestroy removes them.
 */
public class NearByList extends AppCompatActivity implements LocationListener {

    @BindView(R.id.member_grid) protected GridView gridView;
    @BindView(R.id.root_layout) protected View rootLayout;
    @BindView(R.id.range) protected SeekBar range;
    @BindView(R.id.range_val) protected TextView range_val;
    @BindView(R.id.show) protected SwitchButton show;
    @BindView(R.id.seekbar_view) protected View seekbarView;

    Session session;
    APIService mAPIService;

    /**
     * Centre of the circular animation in pixels, read from the "x" and "y" intent extras; both
     * default to 0, the top-left corner of rootLayout.
     */
    float cx;
    float cy;
    NearByGridAdapter adapter;
    /**
     * Null until the first nearby response, then rebuilt on each successful response and handed to
     * the adapter.
     */
    List<User_marker> users;
    /**
     * The 10 is only a starting value; onCreate replaces it with the range stored in the session
     * before the slider is set up.
     */
    int range_km = 10;


    private LocationManager locationManager;
    /**
     * Request code sent with the permission prompt and matched in onRequestPermissionsResult;
     * results with any other code are ignored there.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_list);
        ButterKnife.bind(this);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        cx = getIntent().getFloatExtra("x", 0.0f);
        cy = getIntent().getFloatExtra("y", 0.0f);
        session = new Session(getBaseContext());
        mAPIService = ApiUtils.getAPIService();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


        // The enter animation runs only on a fresh start, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);
            final ViewTreeObserver observer = rootLayout.getViewTreeObserver();
            if (observer.isAlive()) {
                // The listener waits for the first layout pass so rootLayout has a real width and
                // height for the radius, then removes itself so the animation runs once.
                observer.addOnGlobalLayoutListener
                        (new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                circularRevealActivity();
                                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
            }
        }

        // Slider progress is the range in kilometres, from 0 to 100.
        range.setMax(100);
        range_km = session.getRange();
        // The saved range is applied before the listener is attached, so this initial setProgress
        // neither saves the value again nor starts a load.
        range.setProgress(range_km);
        range_val.setText(range_km + "km");
        range.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change stores the new range and starts a fresh nearby request, so
                // one drag can issue several requests, one per step reported.
                range_km = progress;
                range_val.setText(progress + "km");
                session.setRange(progress);
                loadData();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Draws the switch and, if sharing is on, starts the chain of location, updates and load.
        updateUI();
    }

    /**
     * Sends the stored coordinates with the session cookie and agent; a coordinate never stored is
     * sent as the default "nulis" text. On a successful reply it copies the inbox, no-ads, saw-me
     * and VIP values into the session and then loads the nearby list, so the grid first fills only
     * after this call succeeds.
     */
    private void sendUpdates() {
        final SharedPreferences pref = getApplicationContext().getSharedPreferences("TALLATIX", 0);
        Call<Notification> call = ApiUtils.getAPIService().notification(
                session.getCookie(),
                session.getAgent(),
                pref.getString("latitude", "nulis"),
                pref.getString("longitude", "nulis"));
        call.enqueue(new retrofit2.Callback<Notification>() {
            @Override
            public void onResponse(Call<Notification> call, Response<Notification> response) {
                if (response.isSuccessful()) {
                    // Any exception here, such as a null body or data part, skips the remaining
                    // session updates and the load, and is only printed.
                    try {
                        session.setInbox(response.body().getData().getInbox());
                        session.setNoads(response.body().getNoads());
                        session.setSawme(response.body().getData().getSawme());
                        session.setVip(response.body().getVip());
                        loadData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs for both successful and error HTTP replies; network failures go to
                // onFailure instead.
                Log.d("xxxxxxx1", response.headers().toString());
            }

            @Override
            public void onFailure(Call<Notification> call, Throwable t) {
                Log.d("xxxxxxx2", call.toString());
                Log.d("xxxxxxx2", t.toString());
            }
        });
    }


    /**
     * Bound to the switch by the generated view binding. It flips the persisted flag and redraws,
     * which starts location work when sharing turns on.
     */
    @OnClick(R.id.show) void setShow() {
        session.setShowMyLocation(!session.showMyLocation());
        updateUI();
    }

    /**
     * The switch, the slider row and the grid all follow the session flag. When it is on, the
     * location path depends on the API level: above 21 the permission is checked first, while 21
     * and below go straight to the GPS provider.
     */
    private void updateUI() {
        show.setChecked(session.showMyLocation());
        seekbarView.setVisibility(session.showMyLocation() ? View.VISIBLE : View.GONE);
        gridView.setVisibility(session.showMyLocation() ? View.VISIBLE : View.GONE);
        if(session.showMyLocation()) {
            final SharedPreferences pref = getApplicationContext().getSharedPreferences("TALLATIX", 0);

            if (Build.VERSION.SDK_INT > 21) {
                // If fine or coarse location is not granted, the prompt asks for fine location and
                // the flow resumes in onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                } else {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // Asks for GPS updates at most every 1 ms and 1 m, delivered to
                        // onLocationChanged; with no last known fix, nothing is stored or sent.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, NearByList.this);
                        if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                            // Coordinates are stored before sendUpdates because it reads them back
                            // from the same "TALLATIX" preferences. apply() updates the in-memory
                            // values at once, so that read already sees them.
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("longitude", "" + locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude()).apply();
                            editor.putString("latitude", "" + locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude()).apply();
                            sendUpdates();
                        }
                    } else {
                        // With GPS off, no updates are requested and the grid stays as it is.
                        Toast.makeText(getBaseContext(), "gps off", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Same steps as the branch above, without a permission check and without the "gps
                // off" message.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, NearByList.this);
                    if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("longitude", "" + locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude()).apply();
                        editor.putString("latitude", "" + locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude()).apply();
                        sendUpdates();
                    }
                }
            }
        }
    }


    /**
     * Shrinks a circle centred at (cx, cy) from the larger side of rootLayout down to zero, then
     * leaves rootLayout invisible. For example, a 1080×1920 layout gives a start radius of 1920.
     * On API 21 and below, rootLayout is hidden at once with no animation.
     */
    private void circularRevealActivity() {
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
        if(Build.VERSION.SDK_INT > 21) {
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout,
                    (int) cx,
                    (int) cy,
                    finalRadius,
                    0);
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
     * Reverses the enter step: the circle grows from radius 0 to the larger side around the same
     * centre, and the activity finishes when the animation ends. API 21 and below fall back to the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
        if(Build.VERSION.SDK_INT > 21) {
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout,
                    (int) cx,
                    (int) cy,
                    0,
                    finalRadius);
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
     * Fetches members within range_km kilometres using the session cookie; a range of 25, for
     * example, is sent as nb_new=25. Does nothing while location sharing is off.
     */
    private void loadData() {
        if(session.showMyLocation()) {
            Ion.with(getBaseContext())
                    .load("https://api.service.example/geo.php?w=nearby&nb_new=" + range_km)
                    .setHeader("Cookie", session.getCookie())
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // On a failed request, users keeps its previous list and the grid is
                            // left unchanged.
                            if (e != null) {
                                e.printStackTrace();
                                return;
                            }
                            users = new ArrayList<>();
                            try {
                                // Each entry of "all_nearby" is an array: items 0 and 1 are read
                                // as strings, and item 4 is an object whose "lat" and "long" give
                                // the position.
                                JsonArray usersJSON = result.get("all_nearby").getAsJsonArray();
                                for (JsonElement member : usersJSON) {
                                    users.add(new User_marker(
                                            member.getAsJsonArray().get(0).getAsString(),
                                            member.getAsJsonArray().get(1).getAsString(),
                                            new LatLng(
                                                    member
                                                            .getAsJsonArray()
                                                            .get(4)
                                                            .getAsJsonObject()
                                                            .get("lat")
                                                            .getAsDouble(),
                                                    member
                                                            .getAsJsonArray()
                                                            .get(4)
                                                            .getAsJsonObject()
                                                            .get("long")
                                                            .getAsDouble())
                                    ));
                                }

                            } catch (Exception e1) {
                                // If an entry does not match that shape, parsing stops there, but
                                // the members read so far are still shown.
                                e1.printStackTrace();
                            }
                            Log.e("xxxxxx", " " + users.size());
                            loadAdapter();
                        }
                    });
        }
    }

    /**
     * The adapter is created once with the first list, and later lists go through swap. Clicking
     * any cell only shows the VIP-only message.
     */
    private void loadAdapter() {
        if (adapter == null) adapter = new NearByGridAdapter(getBaseContext(), users);
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Toast.makeText(getBaseContext(), getString(R.string.vip_only_near_by), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            adapter.swap(users);
        }
    }

    /**
     * Only the first result entry is checked; a denial or an empty result closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            // On grant location updates are started and, if a last fix exists, it
                            // is stored and sent as in updateUI.
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, NearByList.this);
                            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (last != null) {
                                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("TALLATIX", 0).edit();
                                editor.putString("longitude", "" + last.getLongitude()).apply();
                                editor.putString("latitude", "" + last.getLatitude()).apply();
                                sendUpdates();
                            }
                        }
                    } catch (SecurityException ignored) {
                    }
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Only logs the new location; the coordinates in preferences are refreshed only by updateUI
     * and by the permission result.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        Log.e("xxxxx", "" + location);
    }

    @Override
    protected void onDestroy() {
        // Unregisters this activity from the location manager so GPS updates stop reaching it once
        // it is destroyed.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

}
