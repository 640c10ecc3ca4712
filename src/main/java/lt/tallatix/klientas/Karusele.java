/*
 * Shows other users one at a time so the signed-in user can like or skip each one, working from
 * small batches fetched from a server. The batches are filtered by sex, country, city and age
 * range, and those filters are kept in shared preferences. KaruselesDalyviai fills dalyviai with
 * up to five members, and GalleryLoader then downloads the photo of the head entry. Each vote,
 * whether from a button or a horizontal drag, posts the choice and removes the head entry, and a
 * new batch is fetched once the queue is empty. lastGalleryCallTime and the photo view's tag
 * together decide which photo load may still reach the screen. The options dialog loads country
 * and city lists and saves the chosen filters, and the statistics button asks the server for VIP
 * status before opening statistics or offering a purchase.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.Entity.UserObject;
import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.QuickRequest;
import lt.tallatix.klientas.addittionals.VipPurchase;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements InterfaceOnResult so that the VIP-check request started by the statistics button
 * reports back to OnResult.
 */
public class Karusele extends Activity implements InterfaceOnResult {
    private final String TAG = "Karusele.class";
    /**
     * Batch endpoint; KaruselesDalyviai appends the filter values to it as a query string.
     */
    private final String KARUSELE_LINK = "https://api.carousel-app.example/karusele.php";
    /**
     * Vote endpoint; vote() posts each like or skip here.
     */
    private final String KARUSELE_C_LINK = "https://api.carousel-app.example/karusele_c.php";
    /**
     * Endpoint asked for VIP status when the statistics button is pressed.
     */
    private final String VIP_LINK = "http://api.carousel-app.example/notifications.php";
    /**
     * OnResult compares the request's action with this tag to recognise the VIP reply.
     */
    private final String VIP_CHECK = "vip_check"; // action vip check
    private ImageView userFoto;
    /**
     * Queue of members still to rate. Index 0 is the member on screen, and index 1 is preloaded
     * while a drag is in progress. parseList replaces the whole list.
     */
    private List<UserObject> dalyviai = new ArrayList<UserObject>();
    private Requests uzklausos;
    private CustomDialogs pd;
    private AdMobHelper helper;
    private ErrorHelper eHelper;
    /**
     * True from onResume until onStop; background loaders skip their work and error dialogs are
     * suppressed while it is false.
     */
    private boolean activity_state = false;
    /**
     * Photo size in pixels sent with each photo request. It is set in onCreate to 80% of the
     * shorter display side, for example 864 on a 1080x1920 screen.
     */
    private int foto_frame_width = 0;
    /**
     * Sex filter, 1 or 2, which matches sex spinner position plus one.
     */
    private int inSex = 1;
    /**
     * Country id filter; -1 means any country.
     */
    private int loc1 = -1;
    /**
     * City id filter; -1 means any city.
     */
    private int loc2 = -1;
    /**
     * Age bounds, kept inside 14..80 so that they map onto AgeAdapter positions.
     */
    private int fAge = 14;
    private int toAge = 80;
    private SharedPreferences shared;
    private VipPurchase vipPurchase;
    /**
     * Start time of the newest GalleryLoader. A loader whose callTime no longer matches this value
     * drops its bitmap, and setting it to 0 makes every pending loader drop its result.
     */
    private long lastGalleryCallTime = 0;
    /**
     * Flags that swallow the first selection callback each spinner fires after its adapter is set.
     * Without them, the placeholder entry would overwrite the saved filter.
     */
    private boolean countriesLoaded = false;
    private boolean citiesLoaded = false;
    /**
     * Maps display names to ids, so two entries with the same name keep only the id added last.
     */
    private HashMap<String, Integer> countryId = new HashMap<String, Integer>();
    private HashMap<String, Integer> cityId = new HashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        shared = getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
        // Must run before setContentView so that the layout inflates with strings in the stored
        // language.
        SetLoc();
        setContentView(R.layout.karusele_layout);

        pd = new CustomDialogs(this);
        pd.SetProgresDialogText(getString(R.string.pleaseWait));
        vipPurchase = new VipPurchase(this);
        eHelper = new ErrorHelper(this);
        // When no carousel sex filter is saved yet, the default is the opposite of the user's own
        // stored sex: 1 becomes 2, and anything else becomes 1.
        inSex = shared.getInt("karusele_sex", shared.getInt("sex", 1) == 1 ? 2 : 1);
        loc1 = shared.getInt("karusele_loc1", -1);
        loc2 = shared.getInt("karusele_loc2", -1);
        fAge = shared.getInt("karusele_fage", 14);
        toAge = shared.getInt("karusele_toage", 80);
        userFoto = (ImageView) findViewById(R.id.karusele_user_foto);

        uzklausos = new Requests(this);
        LinearLayout admobLayout = (LinearLayout) findViewById(R.id.karusele_admob);
        helper = new AdMobHelper(this, admobLayout);

        // Ads are only requested when Requests reports a network connection.
        if (uzklausos.NetworkState())
            helper.LoadAd();

        // Computes the photo size once, from the display's shorter side.
        if (foto_frame_width == 0) {
            Display display = getWindowManager().getDefaultDisplay();
            foto_frame_width = (int) (Math.min(display.getHeight(),
                    display.getWidth()) * 0.8);
        }

        ((Button) findViewById(R.id.karusele_skip_button))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Does nothing while the queue is empty, for example before the first
                        // batch arrives.
                        if (dalyviai.size() >= 1) {
                            List<NameValuePair> likesData = new ArrayList<NameValuePair>();
                            likesData.add(new BasicNameValuePair("a", "2")); // 2
                            // -
                            // nepatiko
                            // (skip)
                            likesData.add(new BasicNameValuePair("uid", dalyviai
                                    .get(0).getIdString()));
                            // The vote is sent before the removal because its uid is read from
                            // index 0.
                            vote(likesData);
                            // Removing the head shifts the next member to index 0. An empty queue
                            // triggers a new batch instead of a photo load.
                            dalyviai.remove(0);
                            if (dalyviai.size() == 0)
                                new KaruselesDalyviai().execute();
                            else {
                                // A fresh timestamp makes any loader still running for the removed
                                // member discard its result.
                                setLastGalleryCallTime(System.currentTimeMillis());
                                new GalleryLoader(((ImageView) findViewById(R.id.karusele_user_foto)), 0,
                                        getLastGalleryCallTime()).execute();
                            }
                        }

                    }
                });
        ((Button) findViewById(R.id.karusele_like_button))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dalyviai.size() >= 1) {
                            List<NameValuePair> likesData = new ArrayList<NameValuePair>();
                            likesData.add(new BasicNameValuePair("a", "1")); // 1
                            // -
                            // patiko
                            // (like)
                            likesData.add(new BasicNameValuePair("uid", dalyviai
                                    .get(0).getIdString()));
                            vote(likesData);
                            dalyviai.remove(0);
                            if (dalyviai.size() == 0)
                                new KaruselesDalyviai().execute();
                            else {
                                // Same sequence as the skip button, but sends a like; the new
                                // timestamp makes any older photo load for this view discard its
                                // result.
                                setLastGalleryCallTime(System.currentTimeMillis());
                                new GalleryLoader(((ImageView) findViewById(R.id.karusele_user_foto)), 0,
                                        getLastGalleryCallTime()).execute();
                            }
                        }
                    }
                });

        ((Button) findViewById(R.id.karusele_menu_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createOptionsList();
                    }
                });
        ((Button) findViewById(R.id.karusele_statistics_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is passed as the listener, so the reply arrives in
                        // OnResult, which also closes the progress dialog opened below.
                        QuickRequest quickRequest = new QuickRequest(Karusele.this, VIP_LINK, 1);
                        quickRequest.setAction(VIP_CHECK);
                        quickRequest.start(Karusele.this);
                        showDialog();
                    }
                });

    }

    /**
     * Offers VIP access in a dialog. Buy dismisses the dialog and starts the purchase flow, and
     * Cancel only closes it.
     */
    private void alertAboutVip(Context context) {
        final CustomDialogs cd = new CustomDialogs(context);

        cd.SetContentText(getString(R.string.vip_acces));
        cd.SetupPositiveButton(getString(R.string.buy),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cd.dismiss();
                        vipPurchase.startVipPurchase();
                    }
                });
        cd.SetupNegativeButton(getString(R.string.cancel), null);
        cd.show();
    }


    /**
     * Drag state for userScrollListener. The parent centre X is fixed at touch-down and serves as
     * the reference for swipe distance, while the image centre follows the finger.
     */
    private float mParentCenterX = 0;
    private float mLastTouchX = 0;
    private float mLastTouchY = 0;
    private float mImageCenterX = 0;
    private float mImageCenterY = 0;
    /**
     * Index of the queue entry whose photo was last requested during the current drag. It stops a
     * new loader from starting on every move event.
     */
    private int loadableImageNumber = 0;

    /**
     * Loads the photo of the member at position pozicija into the main photo view, showing a
     * placeholder and that member's info line while it waits.
     */
    private class GalleryLoader extends AsyncTask<Void, Void, Void> {
        private Bitmap _drawable = null;
        private int loadPosition = 0;
        private String idToLoad = "";
        private long callTime = 0;
        private ImageView img;

        /**
         * Runs on the calling thread, so the member id is read from dalyviai before any background
         * work starts.
         */
        private GalleryLoader(ImageView image, int pozicija, long callTime) {
            this.callTime = callTime;
            img = ((ImageView) findViewById(R.id.karusele_user_foto));

            loadPosition = pozicija;
            idToLoad = dalyviai.get(loadPosition).getIdString();
            // The tag records which member this view is now meant to show; onPostExecute checks
            // it.
            img.setTag(idToLoad);
        }

        @Override
        protected void onPreExecute() {
            img.setImageDrawable(getResources().getDrawable(R.drawable.emptyfoto));
            ((TextView) findViewById(R.id.karusele_user_info))
                    .setText(dalyviai.get(loadPosition).getUserInfoLine(getString(R.string.year_letter)));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Falls back to 60% of the shorter display side if the width was never set.
            if (foto_frame_width == 0) {
                Display display = getWindowManager().getDefaultDisplay();
                foto_frame_width = (int) (Math.min(display.getHeight(),
                        display.getWidth()) * 0.6);
            }
            // Skips the download when the activity has stopped.
            if (_drawable == null && activity_state)
                _drawable = uzklausos.karuseleFoto(idToLoad,
                        foto_frame_width);

            // When the download yields nothing, a bundled "no photo" bitmap is used. An
            // OutOfMemoryError here leaves _drawable null, so nothing is shown.
            if (_drawable == null && activity_state) {
                try {
                    _drawable = BitmapFactory.decodeResource(getResources(),
                            R.drawable.neranuotraukossmall);
                } catch (OutOfMemoryError e) {
                    if (_drawable != null)
                        _drawable.recycle();
                    _drawable = null;
                    System.gc();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Show the image only if it still belongs to the latest load
            if (_drawable != null
                    && ((ImageView) findViewById(R.id.karusele_user_foto))
                    .getTag() != null
                    && ((ImageView) findViewById(R.id.karusele_user_foto))
                    .getTag().equals(idToLoad)
                    && callTime == getLastGalleryCallTime()) {
                // Both checks above must hold: the tag must still name the same member, and the
                // timestamp must show that no newer load has started since.
                try {
                    img.setImageBitmap(_drawable);
                } catch (Exception e) {
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Drag-to-vote handler on the main card. A dummy copy of the card follows the finger while the
     * real card underneath preloads the next member. Releasing beyond 20% of the centre distance
     * votes, and a short release opens the profile.
     */
    private View.OnTouchListener userScrollListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dummy view
            final View dummyView = (View) findViewById(R.id.karusele_dummy_main_frame);
            ImageView taip = ((ImageView) findViewById(R.id.karusele_img_taip));
            ImageView ne = ((ImageView) findViewById(R.id.karusele_img_ne));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Touch-down time, compared on release to tell a tap from a drag.
                    touchStart = System.currentTimeMillis();
                    // HIDE TAIP/NE
                    taip.getDrawable().setAlpha(0);
                    ne.getDrawable().setAlpha(0);
                    // SHOW DUMMY VIEW
                    ((View) findViewById(R.id.karusele_dummy_main_frame))
                            .setVisibility(View.VISIBLE);
                    // PUTTING INFORMATION INTO DUMMY VIEW
                    if (dalyviai.size() == 1)
                        ((View) findViewById(R.id.karusele_main_frame))
                                .setVisibility(View.INVISIBLE);
                    ((TextView) findViewById(R.id.karusele_dummy_user_info))
                            .setText(((TextView) findViewById(R.id.karusele_user_info)).getText().toString());
                    ((ImageView) findViewById(R.id.karusele_dummy_user_foto))
                            .setImageDrawable(((ImageView) findViewById(R.id.karusele_user_foto)).getDrawable()
                                            .getConstantState().newDrawable()
                            );

                    // GETTING TOUCH POINT
                    mLastTouchX = event.getRawX();
                    mLastTouchY = event.getRawY();
                    // CALCULATION IMAGE + PARENT CENTER
                    mImageCenterX = dummyView.getLeft() + dummyView.getWidth() / 2;
                    mImageCenterY = (dummyView.getBottom() - dummyView.getTop()) / 2;
                    mParentCenterX = mImageCenterX;
                    mActivePointerId = MotionEventCompat.getPointerId(event, 0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float x = event.getRawX();
                    final float y = event.getRawY();
                    // GETTING DIFFERENCE BETWEEN CENTER
                    final float dx = x - mLastTouchX;
                    final float dy = y - mLastTouchY;

                    // The running centre moves by the same delta as the finger.
                    mImageCenterX += dx;
                    mImageCenterY += dy;
                    mLastTouchX = x;
                    mLastTouchY = y;
                    // A duration of 0 moves the dummy at once on every move event.
                    ViewPropertyAnimator.animate(dummyView).xBy(dx).yBy(dy)
                            .setDuration(0);

                    int distFromCent = (int) Math.abs(mParentCenterX
                            - mImageCenterX);
                    // Distance as a fraction of the reference centre. For example, with the centre
                    // at 540 and the card moved to 700, the distance is 160, which gives 0.296 and
                    // an alpha of 75. Distances beyond the centre value are clamped to 255 below.
                    float alphaPercentage = distFromCent / mParentCenterX;
                    int alpha = (int) (alphaPercentage * 255);

                    if (alpha >= 255)
                        alpha = 255;
                    // A card moved left of centre gives 0, the "ne" (skip) side; moved right gives
                    // 1, the "taip" (like) side. ACTION_UP uses the same mapping.
                    int side = (int) (mParentCenterX - mImageCenterX) >= 0 ? 0
                            : 1;
                    // Index 1 is the member that shows under the dummy. Comparing it with
                    // loadableImageNumber means the photo load starts only once per drag.
                    nextNum = 1;
                    if (alphaPercentage >= 0.2) {
                        switch (side) {
                            case 0: {
                                // NE
                                ne.getDrawable().setAlpha(alpha);
                                taip.getDrawable().setAlpha(0);
                            }
                            break;
                            case 1: {
                                // TAIP
                                taip.getDrawable().setAlpha(alpha);
                                ne.getDrawable().setAlpha(0);
                            }
                            break;
                        }
                    } else {
                        taip.getDrawable().setAlpha(0);
                        ne.getDrawable().setAlpha(0);
                    }
                    if (loadableImageNumber != nextNum) {
                        loadableImageNumber = nextNum;
                        // Only preloads when a next member exists.
                        if (dalyviai.size() > 1) {
                            setLastGalleryCallTime(System.currentTimeMillis());
                            new GalleryLoader(((ImageView) findViewById(R.id.karusele_user_foto)),
                                    nextNum, getLastGalleryCallTime()).execute();
                        }
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    // Uses the same 20% threshold and the same side rule as ACTION_MOVE.
                    int distFromCenterX = (int) Math.abs(mParentCenterX - mImageCenterX);
                    float alpha_percentage = distFromCenterX / mParentCenterX;
                    int what_next = (int) (mParentCenterX - mImageCenterX) >= 0 ? 0 : 1;

                    if (alpha_percentage >= 0.2) {

                        List<NameValuePair> likesData = new ArrayList<NameValuePair>();
                        switch (what_next) {
                            case 0:
                                likesData.add(new BasicNameValuePair("a", "2")); // 2
                                // -
                                // nepatiko
                                // (skip)
                                break;
                            case 1:
                                likesData.add(new BasicNameValuePair("a", "1")); // 1
                                // -
                                // patiko
                                // (like)
                                break;
                        }
                        likesData
                                .add(new BasicNameValuePair("uid", dalyviai
                                        .get(0).getIdString()));
                        vote(likesData);
                        // The dummy snaps back and hides. The main card already shows the next
                        // member's photo from the preload, and the removal below makes that member
                        // index 0.
                        ViewPropertyAnimator.animate(dummyView).x(findViewById(R.id.karusele_main_frame).getLeft()).y(findViewById(R.id.karusele_main_frame).getTop())
                                .setDuration(0);
                        dummyView.setVisibility(View.INVISIBLE);
                        dalyviai.remove(0);
                        if (dalyviai.size() == 0)
                            new KaruselesDalyviai().execute();
                    } else {
                        // A short drag keeps the current member on the main card.
                        taip.getDrawable().setAlpha(0);
                        ne.getDrawable().setAlpha(0);
                        ViewPropertyAnimator.animate(dummyView)
                                .x(findViewById(R.id.karusele_main_frame).getLeft())
                                .y(findViewById(R.id.karusele_main_frame).getTop()).setDuration(100);
                        // A timestamp of 0 matches no loader, so the index-1 preload started
                        // during the drag is dropped. The tag and photo are then restored from the
                        // dummy.
                        setLastGalleryCallTime(0);
                        ((ImageView) findViewById(R.id.karusele_user_foto)).setTag(dalyviai.get(0).getIdString());
                        dummyView.setVisibility(View.INVISIBLE);
                        ((ImageView) findViewById(R.id.karusele_user_foto))
                                .setImageDrawable(((ImageView) findViewById(R.id.karusele_dummy_user_foto))
                                                .getDrawable()
                                                .getConstantState().newDrawable()
                                );
                        ((TextView) findViewById(R.id.karusele_user_info))
                                .setText(dalyviai.get(0).getUserInfoLine(getString(R.string.year_letter)));
                        findViewById(R.id.karusele_main_frame)
                                .setVisibility(View.VISIBLE);
                        // A release within touchLength (100 ms) of touch-down counts as a tap and
                        // opens the current member's profile.
                        if (System.currentTimeMillis() - touchStart < touchLength) {
                            Intent ank = new Intent(Karusele.this, AccActivity.class);
                            ank.putExtra("id", dalyviai.get(0).getIdString());
                            startActivity(ank);
                        }

                    }
                    // Reset so that the next drag starts a preload again.
                    nextNum = 0;
                    loadableImageNumber = 0;
                    break;
                // A cancelled gesture puts the dummy back without voting.
                case MotionEvent.ACTION_CANCEL:
                    dummyView.setVisibility(View.INVISIBLE);
                    ViewPropertyAnimator.animate(dummyView).x(findViewById(R.id.karusele_main_frame).getLeft()).y(findViewById(R.id.karusele_main_frame).getTop()).setDuration(0);
                    break;
            }
            // Consuming every event keeps the MOVE and UP events of the drag coming to this
            // listener.
            return true;
        }
    };

    @Override
    protected void onStart() {

        final BottomActionBar bar = new BottomActionBar(this);

        bar.SetupBottomBar();

        // Attaches the drag-to-vote handler to the main card.
        findViewById(R.id.karusele_main_frame).setOnTouchListener(userScrollListener);

        findViewById(R.id.karusele_main_frame).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "Touch touch");
            }
        });

        super.onStart();
        ((ApplicationClass) getApplication()).getAnalyticsHelper()
                .reportActivityStarted(this);
    }

    @Override
    protected void onResume() {
        helper.resumeAd();
        // Set before the fetch so that the loaders it starts are allowed to run.
        activity_state = true;

        // Load karusele data automatically when user open activity
        new KaruselesDalyviai().execute();

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.pauseAd();
    }

    @Override
    protected void onStop() {
        // Cleared first so that in-flight loaders skip their work and no error dialog appears on a
        // stopped screen.
        activity_state = false;
        ((ApplicationClass) getApplication()).getAnalyticsHelper()
                .reportActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the purchase connection set up in onCreate.
        vipPurchase.destroyConnection();
    }

    /**
     * With addEmpty set, a blank first entry serves as a placeholder until the real list arrives.
     */
    private ArrayAdapter<String> getNewSpinnerAdapter(boolean addEmpty) {
        ArrayAdapter<String> adapteris = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item);
        adapteris
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (addEmpty)
            adapteris.add("");
        return adapteris;
    }

    /**
     * Entries "14" through "80", 67 in all, so position p stands for age p+14.
     */
    private SpinnerAdapter AgeAdapter() {
        ArrayAdapter<String> adapteris = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item);
        adapteris
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 14; i < 81; i++) {
            adapteris.add(new StringBuilder().append(i).toString());
        }

        return adapteris;

    }

    /**
     * Builds the filter dialog. Each change is written to preferences at once, and closing the
     * dialog reloads the batch with the new filters.
     */
    private void createOptionsList() {
        final CustomDialogs cd = new CustomDialogs(this);

        cd.AddCustomView(
                ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.karusele_dialog_layout, null));
        ((Spinner) cd.findViewById(R.id.karusele_sex_spinner))
                .setSelection(inSex - 1);

        ((Spinner) cd.findViewById(R.id.karusele_sex_spinner))
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long rowId) {
                        inSex = position + 1;
                        shared.edit().putInt("karusele_sex", inSex).commit();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        final Spinner minAgeSpinner = (Spinner) cd
                .findViewById(R.id.karusele_age_min);
        final Spinner maxAgeSpinner = (Spinner) cd
                .findViewById(R.id.karusele_age_max);
        minAgeSpinner.setAdapter(AgeAdapter());
        maxAgeSpinner.setAdapter(AgeAdapter());
        // For example, a stored fAge of 18 selects position 4.
        minAgeSpinner.setSelection(fAge - 14);
        maxAgeSpinner.setSelection(toAge - 14);
        minAgeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long rowId) {
                fAge = position + 14;
                shared.edit().putInt("karusele_fage", position + 14).commit();
                // Keeps min at or below max by pushing the other spinner; setting min to 30 while
                // max is 25 moves max to 30.
                if (position > maxAgeSpinner.getSelectedItemPosition())
                    maxAgeSpinner.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        maxAgeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long rowId) {
                toAge = position + 14;
                shared.edit().putInt("karusele_toage", position + 14).commit();
                // The mirror rule: lowering max below min pulls min down to the same position.
                if (position < minAgeSpinner.getSelectedItemPosition())
                    minAgeSpinner.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final Spinner salys = (Spinner) cd.findViewById(R.id.karusele_country);
        final Spinner miestai = (Spinner) cd.findViewById(R.id.karusele_city);
        // Both spinners share one blank placeholder adapter until their lists load.
        ArrayAdapter<String> tmp = getNewSpinnerAdapter(true);
        citiesLoaded = false;
        miestai.setAdapter(tmp);
        miestai.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                // The first callback is the automatic selection made when the adapter is set, so
                // it is skipped. Every later selection, including those from setSelection after a
                // city list loads, is saved.
                if (citiesLoaded) {
                    // Position 0 is the blank or "all" entry, which means no city filter.
                    if (position == 0) {
                        loc2 = -1;
                    } else
                        loc2 = cityId.get(((TextView) view).getText().toString());

                    shared.edit().putInt("karusele_loc2", loc2)
                            .commit();
                } else
                    citiesLoaded = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Stays disabled until a country has loaded its cities.
        miestai.setClickable(false);
        countriesLoaded = false;
        salys.setAdapter(tmp);
        salys.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long rowId) {
                if (countriesLoaded) {
                    // Clearing the country also clears the city and disables the city spinner
                    // again.
                    if (position == 0) {
                        loc1 = -1;
                        loc2 = -1;
                        miestai.setAdapter(getNewSpinnerAdapter(true));
                        miestai.setClickable(false);
                    } else
                        if (view != null
                                && !((TextView) view).getText().toString()
                                .isEmpty()
                                && countryId.containsKey(((TextView) view).getText().toString())) {
                            // Choosing a different country drops the saved city.
                            if (loc1 != countryId.get(((TextView) view).getText().toString()))
                                loc2 = -1;
                            loc1 = countryId.get(((TextView) view).getText().toString());

                            new QuickRequest(
                                    new InterfaceOnResult() {

                                        @Override
                                        public void OnResult(QuickRequest req) {
                                            cityId = new HashMap<String, Integer>();
                                            int selected = 0;
                                            // On a failed reply the city spinner keeps its
                                            // previous adapter.
                                            if (req.getAts() == null)
                                                return;
                                            JSONObject list = req.getAts().optJSONObject("list");
                                            JSONArray cityIdsArray;
                                            if (list != null)
                                                cityIdsArray = list.names();
                                            else
                                                cityIdsArray = new JSONArray();
                                            ArrayAdapter<String> cityAdapter = getNewSpinnerAdapter(false);
                                            cityAdapter.add(getString(R.string.all));
                                            // Keys of "list" are city ids and values are names;
                                            // for example, {"12":"X"} adds "X" and maps it to 12.
                                            // selected ends up at the position of the saved loc2.
                                            for (int i = 0; i < cityIdsArray.length(); i++) {
                                                cityAdapter.add(list.optString(cityIdsArray.optString(i)));
                                                cityId.put(list.optString(cityIdsArray.optString(i)), cityIdsArray.optInt(i));
                                                if (loc2 == cityIdsArray.optInt(i, 0))
                                                    selected = cityAdapter.getCount() - 1;
                                            }
                                            miestai.setAdapter(cityAdapter);
                                            miestai.setSelection(selected);
                                            miestai.setClickable(true);

                                        }
                                    },
                                    "https://api.carousel-app.example/loco.php?l="
                                            + countryId.get(((TextView) view)
                                            .getText().toString())
                                            + "&lang="
                                            + shared.getString("kalba", "lt"),
                                    1).start(Karusele.this);
                        }
                    // Saved whenever a country selection is handled after the first callback.
                    shared.edit().putInt("karusele_loc1", loc1).commit();
                    shared.edit().putInt("karusele_loc2", loc2).commit();
                } else
                    countriesLoaded = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        salys.setClickable(false);
        // Requests the country list (l=0) in the stored language.
        QuickRequest qr = new QuickRequest(
                new InterfaceOnResult() {

                    @Override
                    public void OnResult(QuickRequest req) {
                        countryId = new HashMap<String, Integer>();
                        int selected = 0;
                        if (req.getAts() != null && req.getAts().optJSONObject("list") != null) {
                            JSONObject list = req.getAts().optJSONObject("list");
                            JSONArray countryIdsArray;
                            if (list != null)
                                countryIdsArray = list.names();
                            else
                                countryIdsArray = new JSONArray();
                            ArrayAdapter<String> countryAdapter = getNewSpinnerAdapter(false);
                            countryAdapter.add(getString(R.string.all));
                            // Names for a fixed set of ids go right after the "all" entry, ahead
                            // of the loop that adds every id from the list.
                            countryAdapter.add(list.optString("102"));
                            countryAdapter.add(list.optString("54"));
                            countryAdapter.add(list.optString("82"));
                            countryAdapter.add(list.optString("188"));
                            countryAdapter.add(list.optString("65"));
                            countryAdapter.add(list.optString("131"));
                            countryAdapter.add(list.optString("165"));
                            for (int i = 0; i < countryIdsArray.length(); i++) {
                                countryAdapter.add(list.optString(countryIdsArray.optString(i)));
                                countryId.put(list.optString(countryIdsArray.optString(i)), countryIdsArray.optInt(i));
                                // selected ends at the last position whose id equals the saved
                                // loc1, counted within the loop's entries.
                                if (loc1 == countryIdsArray.optInt(i)) {
                                    selected = countryAdapter.getCount() - 1;
                                }

                            }
                            salys.setAdapter(countryAdapter);
                            salys.setSelection(selected);
                            salys.setClickable(true);
                        }

                    }
                }, "https://api.carousel-app.example/loco.php?l=0&lang="
                + shared.getString("kalba", "lt"), 1);
        qr.start(this);
        // The close button only dismisses the dialog; the reload happens in the dismiss listener.
        cd.SetupNeutralButton(getString(R.string.close_dialog), null);
        cd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling, for example with the back key, also reloads with the current
                // filters.
                new KaruselesDalyviai().execute();
            }
        });
        cd.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                new KaruselesDalyviai().execute();
            }
        });

        cd.show();
    }

    /**
     * Replaces the queue only when an array is present. Missing fields default to uid 0, empty
     * strings and age 0.
     */
    private void parseList(JSONArray array) {
        if (array != null) {
            dalyviai = new ArrayList<UserObject>();
            for (int i = 0; i < array.length(); i++) {
                UserObject tmp = new UserObject();
                tmp.setId(array.optJSONObject(i).optInt("uid", 0));
                tmp.setVardas(array.optJSONObject(i).optString("name", ""));
                tmp.setAmzius(array.optJSONObject(i).optInt("age", 0));
                tmp.setMiestas(array.optJSONObject(i).optString("city", ""));
                dalyviai.add(tmp);
            }
        }
    }

    private void debug(String string) {
        Log.i(TAG, string);
    }

    /**
     * Adds w=action to pairs that already hold "a" (1 like, 2 skip) and "uid", then sends them to
     * the vote endpoint.
     */
    private void vote(List<NameValuePair> data) {
        data.add(new BasicNameValuePair("w", "action"));
        QuickRequest qr = new QuickRequest(KARUSELE_C_LINK,
                2, data);
        qr.start(this);
    }

    /**
     * Fetches up to five members matching the current filters and updates the screen. For example,
     * inSex 2, no location and ages 18..30 give ?in_sex=2&l1=-1&l2=-1&f_age=18&to_age=30&limit=5.
     */
    private class KaruselesDalyviai extends AsyncTask<Void, Void, Void> {
        private JSONObject result;

        @Override
        protected void onPreExecute() {
            showDialog();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            result = uzklausos.GetUzklausa(KARUSELE_LINK + "?in_sex=" + inSex
                    + "&l1=" + loc1 + "&l2=" + loc2 + "&f_age=" + fAge
                    + "&to_age=" + toAge + "&limit=5");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeDialog();
            // Parsed before branching so that the size check below sees the new list.
            if (this.result != null)
                parseList(this.result.optJSONArray("member"));
            if (this.result == null) {
                // A null reply means the request failed; the error is shown only while the screen
                // is visible.
                if (activity_state)
                    eHelper.ShowError();
            } else if (this.result.optInt("error", 0) == 0) {
                // With members present, the card and buttons are shown and the photo of index 0
                // starts loading. With none, the empty view takes their place.
                if (dalyviai.size() > 0) {
                    findViewById(R.id.karusele_main_frame).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.karusele_empty).setVisibility(View.INVISIBLE);
                    ((Button) findViewById(R.id.karusele_skip_button))
                            .setVisibility(View.VISIBLE);
                    ((Button) findViewById(R.id.karusele_like_button))
                            .setVisibility(View.VISIBLE);

                    setLastGalleryCallTime(System.currentTimeMillis());
                    new GalleryLoader(userFoto, 0, getLastGalleryCallTime())
                            .execute();
                    ((TextView) findViewById(R.id.karusele_user_info))
                            .setText(dalyviai.get(0).getUserInfoLine(getString(R.string.year_letter)));
                } else {
                    findViewById(R.id.karusele_main_frame).setVisibility(
                            View.INVISIBLE);
                    findViewById(R.id.karusele_empty).setVisibility(
                            View.VISIBLE);
                    ((Button) findViewById(R.id.karusele_skip_button))
                            .setVisibility(View.INVISIBLE);
                    ((Button) findViewById(R.id.karusele_like_button))
                            .setVisibility(View.INVISIBLE);
                }
            } else {
                // A non-zero error code is only logged, and the previous screen state stays as it
                // was.
                if (this.result.optInt("error", 0) != 0) {
                    debug("KLAIDA!");
                }

            }
            super.onPostExecute(result);
        }
    }

    /**
     * Dismisses a showing dialog before showing it again, so repeated calls leave one dialog up.
     */
    private void showDialog() {
        if (pd != null) {
            if (pd.isShowing())
                pd.dismiss();
            pd.show();
        }
    }

    private void closeDialog() {
        if (pd != null)
            pd.dismiss();
    }

    /**
     * Applies the stored language code ("kalba", default "lt") to the default locale and the base
     * context's resources.
     */
    private void SetLoc() {
        String lang = shared.getString("kalba", "lt");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (vipPurchase.getMHelper() != null) {
            // The purchase helper gets the result first, and the activity's default handling runs
            // only when the helper does not consume it.
            if (!vipPurchase.getMHelper()
                    .handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
            else
                Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void OnResult(QuickRequest req) {
        // Pairs with the showDialog call made when the statistics button started this request.
        closeDialog();
        if (req.getAction().equals(VIP_CHECK) && req.getAts() != null) {
            int vip  = req.getAts().optInt("vip", 0);
            int diamond  = req.getAts().optInt("diamond", 0);
            shared.edit().putInt("vip", 0).commit(); // NULLIFY LOCAL SHARED VIP STATUS AFTER SERVER CHECK
            // Either flag set to 1 opens statistics; otherwise the purchase offer is shown.
            if (vip == 1 || diamond == 1)
                startActivity(new Intent(Karusele.this, KaruselesStatistika.class));
            else
                alertAboutVip(Karusele.this);
        }

        // A null reply on any request shows the error dialog while the screen is visible.
        if (req.getAts() == null && activity_state) {
            eHelper.ShowError();
        }
    }

    /**
     * Accessors for the stamp compared in GalleryLoader.onPostExecute.
     */
    public synchronized long getLastGalleryCallTime() {
        return lastGalleryCallTime;
    }

    public synchronized void setLastGalleryCallTime(long lastGalleryCallTime) {
        this.lastGalleryCallTime = lastGalleryCallTime;
    }

    private int mActivePointerId = 9999;
    /**
     * Queue index to preload during a drag; it is set to 1 on move and reset to 0 on release.
     */
    int nextNum = 0;
    private long touchStart = 0;
    /**
     * Longest press, in milliseconds, that still counts as a tap and opens the profile.
     */
    private long touchLength = 100;

}
