/*
 * Shows the signed-in user's album in a grid. Each view creation and each resume asks the API for
 * the album using the session's cookie and id. A response with error 0 and loginned true replaces
 * the photo list and passes it to the grid. The first list builds the adapter and click handler,
 * and later lists are swapped in.
 */
package lt.tallatix.klientas.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import lt.tallatix.klientas.APIService;
import lt.tallatix.klientas.ApiUtils;
import lt.tallatix.klientas.FullScreenViewActivity;
import lt.tallatix.klientas.GalleryPickerActivity;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.adapter.AlbumGridAdapter;
import lt.tallatix.klientas.pojo.AboutMe;
import lt.tallatix.klientas.pojo.Foto;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotosAcc  extends Fragment {

    APIService mAPIService;
    Session session;
    View rootView;
    int page = 1;
    List<Foto> photos;
    AlbumGridAdapter photoAdapter;
    /**
     * ButterKnife.bind in onCreateView fills this, and setPhotoAdapter needs it set.
     */
    @BindView(R.id.photos_grid) protected GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photos_acc, container, false);
        session = new Session(getContext());
        mAPIService = ApiUtils.getAPIService();


        // The request is asynchronous, so its callback arrives after bind below has set gridView,
        // even though the request starts first.
        loadPhotos();
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void loadPhotos(){
        mAPIService.album(session.getCookie(),session.getId(),1L, "", 1).enqueue(new Callback<AboutMe>() {
            @Override
            public void onResponse(Call<AboutMe> call, Response<AboutMe> response) {
                if(response.isSuccessful()) {
                    if (response.body().getError()==0&&response.body().getLoginned()) {
                        // This replaces the field the click handler reads, so taps after a reload
                        // index into the newest list.
                        photos = response.body().getL().getFotos();
                        setPhotoAdapter();
                    }else{
                        Log.e("xxxxx","2");
                    }
                }else Log.e("xxxxx","3");
            }

            @Override
            public void onFailure(Call<AboutMe> call, Throwable t) {
                Log.e("xxxxx","4");
            }
        });
    }
    private void setPhotoAdapter(){
        // The adapter is built once from the first list, and swap handles every later list.
        if (photoAdapter == null)
            photoAdapter = new AlbumGridAdapter(getContext(),null,photos,1L,true,session.getId());
        // The handler is attached only the first time the grid receives this adapter.
        if(gridView.getAdapter()==null) {
            gridView.setAdapter(photoAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Items past the photo list open the gallery picker
                    if (position<photos.size()) {
                        Intent i = new Intent(getContext(), FullScreenViewActivity.class);
                        // The viewer reads the list from this static field, not from the intent.
                        FullScreenViewActivity.photos=photos;
                        i.putExtra("position", position);
                        i.putExtra("id", Integer.valueOf(session.getId()));

                        startActivity(i);
                    }else{
                        Intent i = new Intent(getContext(), GalleryPickerActivity.class);
                        // Here position is at least photos.size(): with 5 photos, tapping cell 5
                        // passes 5.
                        i.putExtra("profFotoCount",position);
                        startActivity(i);
                    }
                }
            });
        }
        else
            photoAdapter.swap(null, photos, 1L);
    }
    @Override
    public void onResume() {
        super.onResume();
        // This reloads on every return to the foreground, and on first display it runs alongside
        // the request made in onCreateView.
        loadPhotos();

    }
}
