/*
 * Shows a three-column grid of the device's images with a live camera preview over its first tile,
 * and uploads whichever image the user taps. onCreate builds the grid, then after storage and
 * camera permissions runs setupList, getImagesList and cameraSetup. getImagesList scans MediaStore
 * folders on a background thread and fills photoIds, the list shared with the adapter, behind a
 * camera placeholder at index 0. Tapping the placeholder opens a camera dialog whose shots are
 * inserted at index 1, and tapping any other tile posts its file as a multipart upload.
 */
package lt.tallatix.klientas;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.Image;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import lt.tallatix.klientas.adapter.LocalPhotosAdapter;
import lt.tallatix.klientas.pojo.LocalImage;
import lt.tallatix.klientas.tools.Session;

import me.aflak.ezcam.EZCam;
import me.aflak.ezcam.EZCamCallback;

public class GalleryPickerActivity extends AppCompatActivity {

    /**
     * Edge length in pixels of one square grid tile, which also sizes the preview overlay so it
     * covers the first tile exactly.
     */
    int colW = 0;
    File dir;
    EZCam cam;
    /**
     * Folder id passed in by the caller under "dir" (1 when absent) and sent unchanged as the
     * "dir" multipart field of every upload.
     */
    long dir_c;
    APIService mAPIService;
    Session session;
    RecyclerView mRecyclerView;
    LocalPhotosAdapter localPhotosAdapter;
    private ImageView cameraBtn;
    private TextureView textureView;
    /**
     * Created once and kept so repeated showPreview calls never stack a second scroll listener.
     */
    RecyclerView.OnScrollListener recOnScrollListener;
    /**
     * Running sum of the negated vertical scroll, used as the overlay's translationY so it stays
     * on top of the first tile.
     */
    int totalRecScroll = 0;


    CardView submitBtn;
    /**
     * Grid contents handed to the adapter; index 0 is always the camera placeholder once a scan or
     * a shot has filled it.
     */
    List<LocalImage> photoIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_selfies);
        ButterKnife.bind(this);

        session = new Session(this);
        mAPIService = ApiUtils.getAPIService();

        textureView = findViewById(R.id.surface);
        cameraBtn = findViewById(R.id.camera);
        submitBtn = findViewById(R.id.submit_btn);

        // Default of 1 applies when the launching intent carries no "dir" extra.
        dir_c = getIntent().getLongExtra("dir", 1);

        int wp = getResources().getDisplayMetrics().widthPixels;
        int hp = getResources().getDisplayMetrics().heightPixels;
        // Uses the shorter screen side so tiles fit in either orientation, for example 1080 by
        // 1920 pixels gives 1080 / 3 = 360 pixel tiles.
        colW = (wp < hp ? wp : hp) / 3;

        dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/photo");

        localPhotosAdapter = new LocalPhotosAdapter(this, colW, new LocalPhotosAdapter.PhotoPickedListener() {
            @Override
            public void onPhotoPicked(LocalImage local) {
                // An id of 0 marks the camera tile; every scanned or captured image gets a nonzero
                // id, so it is uploaded instead.
                if (local.getId() != 0) {
                    uploadImage(local.getLink());
                } else {
                    makePhotoDialog();
                }
            }
        });
        mRecyclerView = findViewById(R.id.selfies_rec_view);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(localPhotosAdapter);

        // Below this level the three setup steps run at once; otherwise they wait for
        // onRequestPermissionsResult when any permission is missing.
        if (Build.VERSION.SDK_INT > 21) {
            if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                setupList();
                getImagesList();
                // cam is assigned here synchronously, before the scan's onPostExecute can run on
                // the main thread and call showPreview, which uses it.
                cameraSetup();

            } else {
                // Request code 150 is the one onRequestPermissionsResult matches before running
                // the same three setup steps.
                ActivityCompat.requestPermissions(GalleryPickerActivity.this, new String
                        [] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 150);
            }
        } else {
            setupList();
            getImagesList();
            cameraSetup();
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with an "ok" extra; no image data travels back to the caller.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("ok", "ok");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    private void cameraSetup() {
        cam = new EZCam(this);
        // Takes the second entry of the camera list.
        String cameraId = cam.getCamerasList().get(1);
        cam.selectCamera(cameraId);

        cam.setCameraCallback(new EZCamCallback() {
            @Override
            public void onCameraReady() {
                // Preview starts only once EZCam reports the camera ready, not at open time.
                cam.startPreview();
            }

            @Override
            public void onPicture(Image image) {
                // File name is the current time in whole seconds since the epoch, so shots land in
                // DCIM/Camera rather than in dir.
                Long tsLong = System.currentTimeMillis() / 1000;
                File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/DCIM/Camera", tsLong.toString() + ".jpg");
                try {
                    EZCam.saveImage(image, file);

                    LocalImage local = new LocalImage();
                    // Id equals the list size before insertion, e.g. placeholder plus four scanned
                    // images (ids 1 to 4) gives id 5, so it stays nonzero and distinct.
                    local.setId((long) photoIds.size());
                    local.setLink(file.getAbsolutePath());

                    List<LocalImage> newPhotos = new ArrayList<>();
                    newPhotos.add(0, new LocalImage());
                    newPhotos.add(local);
                    // Skips index 0 of the old list so the old placeholder is dropped and only the
                    // new one remains at the front.
                    newPhotos.addAll(photoIds.subList(1, photoIds.size()));

                    photoIds = newPhotos;

                    // A new list object replaces photoIds, so the adapter is given the new
                    // reference.
                    localPhotosAdapter.setPhotos(photoIds);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(GalleryPickerActivity.this, R.string.ferr_save_err, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCameraDisconnected() {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // Other request codes are ignored here.
        if (requestCode == 150) {
            // The activity closes unless every requested permission is granted.
            boolean denied = grantResults.length == 0;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED)
                    denied = true;
            }
            if (denied) {
                Toast.makeText(this, "Sorry!!!, you " +
                        "can't use this app without granting permission", Toast.LENGTH_LONG).show();
                finish();
            } else {
                setupList();
                getImagesList();
                cameraSetup();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private boolean setupList() {
        // mkdirs returns false when the folder already exists, and callers do not read the result.
        return dir.mkdirs();
    }

    @Override
    protected void onDestroy() {
        // A close failure is only logged so super.onDestroy still runs.
        try {
            if (cam != null)
                cam.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void getImagesList() {

        new AsyncTask<Void, Void, Void>() {
            // Filled on the background thread and read in onPostExecute; AsyncTask makes those
            // writes visible on the main thread.
            List<LocalImage> ids = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                String MEDIA_DATA = MediaStore.Images.Media.DATA;
                Uri allImagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Cursor cursor;

                String[] imageProjection = {MEDIA_DATA};
                // A TreeSet drops repeated folders, since many images share one folder, and keeps
                // them in sorted path order.
                SortedSet<String> dirList = new TreeSet<String>();
                String[] directories = null;

                if (allImagesuri != null) {
                    // Only the file path column is requested, with no filter or sort order.
                    cursor = managedQuery(allImagesuri, imageProjection, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                String imagePath = cursor.getString(0);
                                // Strips the file name, keeping the folder path, e.g.
                                // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
                                String directoryPath = imagePath.substring(0, imagePath.lastIndexOf("/"));
                                try {
                                    dirList.add(directoryPath);
                                } catch (Exception e) {

                                }
                            } while (cursor.moveToNext());
                        }
                        // When the query yields no cursor, directories stays null but dirList is
                        // empty, so the loop below never indexes it.
                        directories = new String[dirList.size()];
                        dirList.toArray(directories);
                    }
                }

                // Starts at 1 because 0 is kept for the camera placeholder tile.
                long idc = 1;
                for (int i = 0; i < dirList.size(); i++) {
                    File imageDir = new File(directories[i]);
                    // Lists only the folder's direct entries; folders found inside it are not
                    // descended into.
                    File[] imageList = imageDir.listFiles();
                    // listFiles returns null for unreadable or missing folders, which are skipped.
                    if (imageList == null)
                        continue;
                    for (File imagePath : imageList) {
                        try {
                            if (imagePath.isDirectory()) {
                                imagePath.listFiles();
                            }
                            // This is a suffix test, so a name like photo.jpg.bak is not accepted.
                            if (imagePath.getName().endsWith(".jpg") || imagePath.getName().endsWith(".JPG")
                                    || imagePath.getName().endsWith(".jpeg") || imagePath.getName().endsWith(".JPEG")
                                    || imagePath.getName().endsWith(".png") || imagePath.getName().endsWith(".PNG")
                                    || imagePath.getName().endsWith(".gif") || imagePath.getName().endsWith(".GIF")
                                    || imagePath.getName().endsWith(".bmp") || imagePath.getName().endsWith(".BMP")
                                    ) {

                                LocalImage local = new LocalImage();
                                // Ids start at 1 (0 is the camera's tile) and follow scan order across all folders.
                                local.setId(idc++);
                                local.setLink(imagePath.getAbsolutePath());
                                ids.add(local);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Clears rather than replaces, so the same list object given to the adapter
                // earlier is refilled.
                photoIds.clear();
                // first tile is the camera placeholder
                photoIds.add(0, new LocalImage());
                // Walks the scan backwards, so the highest id comes first after the camera tile,
                // e.g. a1 (id 1) and b1 (id 2) show as camera, b1, a1.
                for (int i = ids.size() - 1; i >= 0; i--) {
                    photoIds.add(ids.get(i));
                }

                localPhotosAdapter.setPhotos(photoIds);
                // Shows the submit button only when the adapter already reports selected items.
                if (localPhotosAdapter.getSelected().size() > 0) {
                    showSubmit(true);
                }

                showPreview();
            }
        }.execute();

    }

    public void showPreview() {
        // The preview and camera button take one tile's size so they sit exactly over the
        // placeholder tile.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(colW, colW);
        textureView.setLayoutParams(layoutParams);
        cameraBtn.setLayoutParams(layoutParams);

        // Reattaches the camera to the inline preview; called both after the scan and after the
        // camera dialog closes.
        cam.open(1, textureView);

        if (recOnScrollListener == null) {
            recOnScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Scrolling the grid down by 100 pixels gives dy = 100, so the overlay moves
                    // up 100 pixels with the content.
                    totalRecScroll -= dy;

                    textureView.setTranslationY(totalRecScroll);
                    cameraBtn.setTranslationY(totalRecScroll);
                    super.onScrolled(recyclerView, dx, dy);
                }
            };
            mRecyclerView.addOnScrollListener(recOnScrollListener);
        }

    }


    void makePhotoDialog() {

        // Stops the inline preview before the dialog opens the camera on its own texture.
        if (cam != null)
            cam.stopPreview();

        View innerView = View.inflate(this, R.layout.popup_camera, null);

        final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(innerView);

        // Views are looked up after setContentView, since the dialog has no content before that.
        CardView takePhotoBtn = (CardView) innerView.findViewById(R.id.take_photo);

        final ImageView closeBtn = (ImageView) (dialog.findViewById(R.id.closeDialogImg));
        final TextureView dialogTexture = dialog.findViewById(R.id.surface_dialog);


        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cam != null) {
                    // The captured image is saved and added to the grid by the onPicture callback
                    // set in cameraSetup.
                    cam.takePicture();
                    cam.stopPreview();
                }
                // Hands the camera back to the inline preview before the dialog goes away.
                showPreview();
                dialog.dismiss();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cam != null)
                    cam.stopPreview();
                showPreview();
                dialog.dismiss();
            }
        });

        // Transparent window background so only the popup layout's own shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        // Opens the camera on the dialog's texture only after show, when the dialog's views are
        // attached.
        cam.open(1, dialogTexture);
    }


    private void showSubmit(boolean show) {
        submitBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void uploadImage(String path) {

        File photo = new File(path);

        // Logs bytes sent against total size for each progress step.
        ProgressCallback callback = new ProgressCallback() {
            @Override
            public void onProgress(long downloaded, long total) {
                Log.e(total + "", downloaded + "");
            }
        };
        // Session supplies the host's subdomain, cookie and user agent; the timeout is 60 * 60 *
        // 1000 ms, one hour.
        Ion.with(GalleryPickerActivity.this)
                .load("POST", "https://" + session.getId() + ".members.example/ajax/api_albupl.php")
                .setHeader("Cookie", session.getCookie())
                .setHeader("User-Agent", session.getAgent())
                .uploadProgressHandler(callback)
                .setTimeout(60 * 60 * 1000)
                .setMultipartParameter("dir", dir_c + "")
                .setMultipartFile("Filedata", new File(path))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // On failure the stack trace is logged and the activity stays open so the
                        // user can pick again.
                        if (e != null) {
                            e.printStackTrace();
                            return;
                        }
                        Log.e("done", result);
                        // A successful upload closes the picker without calling setResult.
                        finish();
                    }
                });

    }


}
