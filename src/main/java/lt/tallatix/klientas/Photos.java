/*
 * Shows the album for the session's member id in a grid; a tap opens a photo full screen or, past
 * the last photo, the gallery picker. The album is requested through the API service with the
 * session cookie and id in onCreate and again in every onResume. Each accepted reply replaces
 * photos and either installs the adapter or swaps the new list into it. The same circular enter
 * and back animations as the nearby screen play around the "x" and "y" extras.
 */
package lt.tallatix.klientas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import lt.tallatix.klientas.adapter.AlbumGridAdapter;
import lt.tallatix.klientas.pojo.AboutMe;
import lt.tallatix.klientas.pojo.Foto;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Response;

public class Photos extends AppCompatActivity {

    @BindView(R.id.album_grid)
    protected GridView gridView;

    /**
     * Looked up with findViewById rather than bound, and set before ButterKnife.bind runs; the
     * animation code reads it.
     */
    View rootLayout;

    float cx; float cy;
    Session session;
    APIService mAPIService;
    AlbumGridAdapter photoAdapter;
    /**
     * Set from each accepted album reply and shared with the click handler and the full-screen
     * screen.
     */
    List<Foto> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_photos);
        rootLayout = findViewById(R.id.root_layout);
        ButterKnife.bind(this);

        session = new Session(getBaseContext());
        mAPIService = ApiUtils.getAPIService();

        cx = getIntent().getFloatExtra("x", 0.0f);
        cy = getIntent().getFloatExtra("y", 0.0f);

        // The enter animation plays only on a fresh start. The listener waits for layout so the
        // radius uses real sizes, then removes itself.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.VISIBLE);
            final ViewTreeObserver observer = rootLayout.getViewTreeObserver();
            if (observer.isAlive()) {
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

        // onResume also runs after onCreate, so a fresh start sends this request twice; the later
        // reply goes through swap.
        loadPhotos();
    }

    /**
     * Shrinks a circle at (cx, cy) from the larger side of rootLayout to zero, then hides
     * rootLayout; on API 21 and below it hides rootLayout at once.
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
     * Grows the circle from zero to the larger side and finishes when the animation ends; API 21
     * and below use the default back handling.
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
     * A reply counts only if the HTTP call succeeds, error is 0 and loginned is true. Every other
     * outcome, including a network failure, just logs and leaves the grid as it was.
     */
    private void loadPhotos() {
        mAPIService.album(
                session.getCookie(),
                session.getId(),
                1L,
                "",
                1
        ).enqueue(new retrofit2.Callback<AboutMe>() {
            @Override
            public void onResponse(Call<AboutMe> call, Response<AboutMe> response) {
                if (response.isSuccessful()) {
                    if (response.body().error == 0 && response.body().loginned) {
                        photos = response.body().getL().getFotos();
                        setPhotoAdapter();
                    } else {
                        Log.e("xxxxx", "2");
                    }
                } else {
                    Log.e("xxxxx", "3");
                }
            }

            @Override
            public void onFailure(Call<AboutMe> call, Throwable t) {
                Log.e("xxxxx", "4");
            }
        });
    }

    /**
     * The adapter is built once with the session id, and later replies swap in the new list.
     */
    private void setPhotoAdapter() {
        if (photoAdapter == null)
            photoAdapter = new AlbumGridAdapter(getBaseContext(), null, photos, 1L, true, session.getId());
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(photoAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Positions past the photos belong to extra cells. With three photos,
                    // positions 0 to 2 open that photo full screen and position 3 opens the
                    // gallery picker.
                    if (position < photos.size()) {
                        Intent fullscreen = new Intent(getBaseContext(), FullScreenViewActivity.class);
                        // The list is passed through the static FullScreenViewActivity.photos
                        // field, which is set before the start; the position and member id go in
                        // the intent.
                        FullScreenViewActivity.photos = photos;
                        fullscreen.putExtra("position", position);
                        fullscreen.putExtra("id", Integer.valueOf(session.getId()));
                        startActivity(fullscreen);
                    } else {
                        startActivity(new Intent(getBaseContext(), GalleryPickerActivity.class));
                    }
                }
            });
        } else {
            photoAdapter.swap(null, photos, 1L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPhotos();
    }
}
