/*
 * Shows a map of nearby users, each drawn as a round photo marker, with a switch for sharing one's
 * own location and a seek bar for the search radius. onCreate requests the map asynchronously, and
 * onMapReady then places the user's own marker from the last GPS fix and wires up marker taps and
 * the reveal animation. When sharing is on, updateUI stores the last fix in the "TALLATIX"
 * preferences and calls sendUpdates, whose successful response triggers loadData; loadData fetches
 * users within range_km and hands them to loadMarkers, which redraws every marker through
 * inPointIcon. markerBatch is shared between map clears and the asynchronous photo loads so that
 * photos for cleared markers are dropped.
 */
package lt.tallatix.klientas;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.kyleduo.switchbutton.SwitchButton;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.pojo.User_marker;
import lt.tallatix.klientas.pojo.notification.Notification;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity registers itself as the GPS listener, so each exit path (back press and onDestroy)
 * calls removeUpdates with this instance.
 */
public class NearBy extends FragmentActivity implements OnMapReadyCallback, LocationListener {
    /**
     * Replaced by each successfully parsed loadData response and read by loadMarkers.
     */
    List<User_marker> users;
    GoogleMap map;
    View rootLayout;
    /**
     * Centre of the circular reveal, read from the "x" and "y" intent extras, with 0 when an extra
     * is absent.
     */
    float cx, cy;
    private LocationManager locationManager;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    Session session;
    @BindView(R.id.show)
    protected SwitchButton show;
    @BindView(R.id.range_val)
    protected TextView range_val;
    @BindView(R.id.range)
    protected SeekBar range;
    @BindView(R.id.seekbar_view)
    protected View seekbarView;
    /**
     * The user's own marker, built in onMapReady from the last GPS fix and re-added after every
     * map clear; it stays null when no fix was available.
     */
    User_marker me;
    SupportMapFragment mapFragment;
    /**
     * Radius in km sent to the server as nb_new; the initial 10 is overwritten in onCreate by the
     * value stored in the session.
     */
    int range_km = 10;
    /**
     * Incremented each time the map is cleared, so photo loads started before the clear are
     * ignored when they arrive.
     */
    private int markerBatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        session = new Session(getBaseContext());
        setContentView(R.layout.activity_near_by);
        ButterKnife.bind(this);
        rootLayout = findViewById(R.id.root_layout);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync returns at once and onMapReady runs later, so map stays null until then.
        mapFragment.getMapAsync(this);
        cx = getIntent().getFloatExtra("x", 0);
        cy = getIntent().getFloatExtra("y", 0);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);
        }
        // The bar runs from 0 to 100. setProgress clamps a stored range above 100 to 100, but
        // range_km keeps the unclamped stored value.
        range.setMax(100);
        range_km = session.getRange();
        range.setProgress(range_km);
        range_val.setText("" + range_km + "km");
        // The listener is attached only after the initial setProgress, so restoring the saved
        // range does not trigger a load. After that, every progress step saves the range and
        // starts a new request; dragging from 10 to 20 can send up to ten requests.
        range.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                range_km = i;
                range_val.setText("" + i + "km");
                session.setRange(i);
                loadData();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Applies the stored sharing flag, which may start GPS updates and send the position right
        // away.
        updateUI();

    }

    private void sendUpdates() {
        // updateUI stores the coordinates as strings in this same "TALLATIX" file. When nothing has
        // been stored yet, the fallback string is sent as-is.
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
        // Sends the session cookie, agent and stored coordinates. On success, inbox, noads, sawme
        // and vip are copied into the session before the nearby list is loaded. A missing body or
        // data object throws inside the try block, and loadData is then skipped.
        ApiUtils.getAPIService().notification(session.getCookie(), session.getAgent(), sharedPref.getString("latitude", "nulis"), sharedPref.getString("longitude", "nulis")).enqueue(new Callback<Notification>() {
            @Override
            public void onResponse(Call<Notification> call, Response<Notification> response) {
                if (response.isSuccessful()) {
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


                // Headers are logged for every response, unsuccessful ones included.
                Log.d("xxxxxxx1", response.headers().toString());

            }

            @Override
            public void onFailure(Call<Notification> call, Throwable t) {
                // A network failure is only logged; loadData is not called, so the markers already
                // on the map stay.
                Log.d("xxxxxxx2", call.toString());
                Log.d("xxxxxxx2", t.toString());
            }
        });
    }

    @OnClick(R.id.show)
    void setShow() {
        // Flips the stored flag first so that updateUI reads the new value.
        session.setShowMyLocation(!session.showMyLocation());
        updateUI();
    }

    /**
     * Syncs the switch and the seek bar visibility with the stored flag. When sharing is on and
     * GPS is usable, it stores the last fix and sends it. When sharing is off, it clears the map
     * down to the user's own marker.
     */
    private void updateUI() {
        show.setChecked(session.showMyLocation());
        seekbarView.setVisibility(session.showMyLocation() ? View.VISIBLE : View.GONE);
        if (session.showMyLocation()) {
            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // API 21 and lower grant location permissions at install time, so that branch skips
            // the runtime check.
            if (Build.VERSION.SDK_INT > 21) {
                if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // Minimum time of 1 ms and minimum distance of 1 m, so nearly every fix is
                        // delivered to onLocationChanged.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, this);
                        if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                            // Each key is applied separately; both values end up written, so
                            // sendUpdates reads the fresh pair.
                            editor.putString("longitude", "" + locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude()).apply();
                            editor.putString("latitude", "" + locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude()).apply();
                            sendUpdates();
                        }
                    } else
                        Toast.makeText(getBaseContext(), "gps off", Toast.LENGTH_SHORT).show();
                } else {
                    // Only fine location is requested; the outcome arrives in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                }
            } else {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, this);
                    if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                        editor.putString("longitude", "" + locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude());
                        editor.putString("latitude", "" + locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude());
                        editor.apply();
                        sendUpdates();
                    }
                }
            }
        } else {
            if (map != null) {
                // The batch is bumped before the clear so that photo loads still in flight for the
                // removed markers are discarded in inPointIcon.
                markerBatch++;
                map.clear();
                if (me != null)
                    inPointIcon(me);
            }
        }
    }

    /**
     * Shrinks a circle over rootLayout from full size down to radius 0 around (cx, cy), then hides
     * rootLayout. The radius is the larger side; for a 1080x1920 layout it is 1920. On API 21 and
     * lower, rootLayout is hidden at once.
     */
    private void circularRevealActivity() {
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
        if (Build.VERSION.SDK_INT > 21) {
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
            // The listener is added after start but still receives the end event, because the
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
        // Reverse of circularRevealActivity: the circle grows from 0 to full size. Location
        // updates are removed and the activity finishes only once the animation ends.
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
                    locationManager.removeUpdates(NearBy.this);
                    finish();
                }
            });
        } else {
            locationManager.removeUpdates(this);
            // Without the animation, updates are removed first and the default back handling
            // closes the activity.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops GPS delivery to this activity however it ends, not only through the back button.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.e("xxxxxx", "ready");
        map = googleMap;
        ViewTreeObserver vto = rootLayout.getViewTreeObserver();
        if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The built-in location layer is turned off; the user's own position is drawn as a
            // photo marker by inPointIcon instead.
            map.setMyLocationEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, this);
                if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                    // The marker uses the session id and an empty second field at the last fix,
                    // and the camera zooms to level 13 there. Without a fix, me stays null and no
                    // own marker is drawn.
                    me = new User_marker(session.getId(), "", new LatLng(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude(), locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude()));
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude(), locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude()), 13));
                    inPointIcon(me);
                }
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }
        // The reveal waits for a layout pass so that rootLayout has real width and height; the
        // listener removes itself after its first call.
        if (vto.isAlive()) {
            final ViewTreeObserver.OnGlobalLayoutListener listener =
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            circularRevealActivity();
                            // remove the listener so it only gets called once
                            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    };
            vto.addOnGlobalLayoutListener(listener);

        }


        // The snippet holds the user id set in inPointIcon. Tapping one's own marker does nothing,
        // while other ids must be numeric for parseInt before AccActivity opens. Returning false
        // keeps the map's default tap handling.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (!marker.getSnippet().equals(session.getId())) {
                    Intent intent = new Intent(getBaseContext(), AccActivity.class);
                    intent.putExtra("id", Integer.parseInt(marker.getSnippet()));
                    startActivity(intent);
                }
                return false;
            }
        });
        // The map style comes from the raw resource R.raw.map.
        MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(getBaseContext(), R.raw.map);
        map.setMapStyle(mapStyleOptions);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result, fine location, is checked, and a denial finishes the activity. On
        // grant it registers for GPS as updateUI does, stores and sends the last fix, and moves
        // the camera there at zoom 13. A SecurityException is swallowed.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, this);
                            // A last fix is stored and sent as in updateUI.
                            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (last != null) {
                                getApplicationContext().getSharedPreferences("TALLATIX", Context.MODE_PRIVATE).edit().putString("longitude", "" + last.getLongitude()).putString("latitude", "" + last.getLatitude()).apply();
                                sendUpdates();
                            }
                            if (map != null && locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude(), locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude()), 13));
                            }
                        }
                    } catch (SecurityException e) {

                    }

                } else finish();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The permission checks have no effect here and the fix is only logged; the stored
        // coordinates change only where the last known fix is read.
        if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        Log.e("xxxxx", "" + location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /*
    ************   API   ******************
     */

    private void loadData() {
        // Requests users within range_km, with the session cookie as a header. Each "all_nearby"
        // entry is an array: index 0 is the id, index 1 the second marker field, and index 4 an
        // object with "lat" and "long". A request error returns before any change.
        Ion.with(getBaseContext())
                .load("https://api.sample-service.example/geo.php?w=nearby&nb_new=" + range_km)
                .setHeader("Cookie", session.getCookie())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            // A new list per response, so loadMarkers sees only this response. If
                            // any entry fails to parse, the list is left partial and loadMarkers
                            // is not called, so the map keeps its previous markers.
                            users = new ArrayList<>();
                            for (final JsonElement pair : result.get("all_nearby").getAsJsonArray()) {
                                users.add(new User_marker(pair.getAsJsonArray().get(0).getAsString(), pair.getAsJsonArray().get(1).getAsString(), new LatLng(pair.getAsJsonArray().get(4).getAsJsonObject().get("lat").getAsDouble(), pair.getAsJsonArray().get(4).getAsJsonObject().get("long").getAsDouble())));
                            }
                            Log.e("xxxxxx", " " + users.size());
                            loadMarkers();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            return;
                        }
                    }
                });
    }

    private void loadMarkers() {
        // Bumping the batch makes photo loads from an earlier, overlapping response (e.g. during
        // seek bar drags) get ignored; own marker is drawn last after all users.
        markerBatch++;
        map.clear();
        for (final User_marker u : users) {
            inPointIcon(u);
        }
        if (me != null)
            inPointIcon(me);
    }


    /**
     * Loads a 200x200 photo, crops it to a ringed circle, scales it to the screen and adds it as a
     * marker whose snippet is the user id.
     */
    public void selfieOnMap(final User_marker m) {
        Glide.with(getBaseContext())
                .load("https://api.sample-service.example/get_minifoto.php?id=" + m.getId() + "&width=200")
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                        Bitmap bonus = roundedBitmap(bitmap);
                        BitmapDescriptor bonusDescriptor = scaleIcon(bonus);
                        Marker m1 = map.addMarker(new MarkerOptions().position(m.getPos()).icon(bonusDescriptor));
                        m1.setSnippet(String.valueOf(m.getId()));
                    }

                });
    }

    /**
     * The output is 8 px larger in each dimension, leaving a 4 px margin. A filled circle is
     * drawn, SRC_IN keeps photo pixels only inside it, and a 3 px white ring is then stroked on
     * top. For 200x200 the result is 208x208 with centre (104,104) and radius 100; for 200x150 the
     * radius is 75.
     */
    private Bitmap roundedBitmap(Bitmap scaleBitmapImage) {
        int targetWidth = scaleBitmapImage.getWidth();
        int targetHeight = scaleBitmapImage.getHeight();
        int radius = Math.min(targetHeight / 2, targetWidth / 2);
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth + 8,
                targetHeight + 8, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(targetBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle((targetWidth / 2) + 4, ((targetHeight / 2)) + 4, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaleBitmapImage, 4, 4, paint);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        canvas.drawCircle((targetWidth / 2) + 4, ((targetHeight / 2)) + 4, radius, paint);
        return targetBitmap;
    }

    /**
     * Scales to one sixth of the screen's width and height, so the shape follows the screen, not
     * the bitmap; 1080x1920 gives 180x320. Returns null when no WindowManager is available.
     */
    private BitmapDescriptor scaleIcon(Bitmap bonus) {
        int width;
        int height;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            height = displaymetrics.heightPixels;
            width = displaymetrics.widthPixels;
            height /= 6;
            width /= 6;
            return BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bonus, width, height, false));
        }

        return null;
    }

    public void inPointIcon(final User_marker m) {
        // Captures the batch at request time; the result is used only if no clear has happened
        // since.
        final int batch = markerBatch;
        Glide.with(getBaseContext())
                .load("https://api.sample-service.example/get_minifoto.php?id=" + m.getId() + "&width=200")
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                        if (batch != markerBatch)
                            return;
                        // Inflates the custom_marker layout and puts the photo into its selfie
                        // view, so the icon takes that layout's look.
                        View marker = ((LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker, null);

                        RoundedImageView selfie = (RoundedImageView) marker.findViewById(R.id.selfie);
                        selfie.setImageBitmap(bitmap);
                        // UNSPECIFIED lets the layout choose its natural size. The layout call
                        // gives the view bounds so draw has an area; createBitmap then requires a
                        // measured width and height above 0.
                        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());

                        Bitmap bitmap1 = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap1);
                        marker.draw(canvas);

                        Marker m1 = map.addMarker(new MarkerOptions().position(m.getPos()).icon(BitmapDescriptorFactory.fromBitmap(bitmap1)));
                        // Stores the id as a string, which the click handler compares with the
                        // session id and parses back to an int.
                        m1.setSnippet(String.valueOf(m.getId()));
                    }

                });
    }


}
