/*
 * Shows one account's photo album in a grid and lets the user move between its folders and photos.
 * The account id comes from the hosting AccActivity, or from the session when the host is another
 * activity. The current folder is kept in dir, where 0 is the top level that the back key returns
 * to. Each load sends one album request with dir, password and page, rebuilds the folders and
 * photos lists from the reply, and setAdapter either creates the grid adapter or swaps the new
 * lists into it. Grid clicks open a folder, a photo, the gallery picker or the new-folder dialog,
 * and a created folder triggers a fresh load.
 */
package lt.tallatix.klientas.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.APIService;
import lt.tallatix.klientas.AccActivity;
import lt.tallatix.klientas.ApiUtils;
import lt.tallatix.klientas.FullScreenViewActivity;
import lt.tallatix.klientas.GalleryPickerActivity;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.adapter.AlbumGridAdapter;
import lt.tallatix.klientas.pojo.AboutMe;
import lt.tallatix.klientas.pojo.Folder;
import lt.tallatix.klientas.pojo.Foto;
import lt.tallatix.klientas.tools.Constants;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumAcc extends Fragment {


    View rootView;
    Session session ;
    /**
     * Account whose album is shown; it is compared with the session id to decide whether this is
     * the user's own album, and parsed as an integer when a photo is opened.
     */
    String id;
    /**
     * Lists backing the grid; an empty list is handed to the adapter as null, and loadAlbum may
     * replace either list with the one from the reply rather than refilling it.
     */
    List<Folder> folders = new ArrayList<>();
    List<Foto> photos = new ArrayList<>();
    AlbumGridAdapter albumAdapter;

    @BindView(R.id.album_grid) protected GridView gridView;
    @BindView(R.id.no_albums) protected TextView noAlbums;
    APIService mAPIService;
    /**
     * Folder being viewed; it is 0 at start and after back, and is set to a folder's adapter item
     * id when that folder is opened.
     */
    long dir;
    /**
     * Page sent with each album request; it is set to 1 in onCreateView and not changed here.
     */
    int page;
    /**
     * Sent as the folder password on every album request; nothing in this class assigns it after
     * its initial value.
     */
    String password = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_album_acc, container, false);
        session = new Session(getContext());
        mAPIService = ApiUtils.getAPIService();
        page = 1;
        // Views are bound before the first request so setAdapter can use gridView and noAlbums
        // when the reply arrives.
        ButterKnife.bind(this, rootView);

        // The cast throws ClassCastException when the host is not AccActivity, so the fragment
        // then shows the signed-in user's own album.
        try {
            id = ((AccActivity)getActivity()).getId();
        }catch (Exception e){
            id = session.getId();
        }

        loadAlbum();

        return rootView;
    }

    private void loadAlbum(){
        // Retrofit runs the request in the background and, on Android, delivers onResponse or
        // onFailure on the main thread, so the lists and grid are changed there.
        mAPIService.album(session.getCookie(), id, dir, password, page).enqueue(new Callback<AboutMe>() {

            @Override
            public void onResponse(Call<AboutMe> call, Response<AboutMe> response) {
                if(response.isSuccessful()){
                    // A reply with a non-zero error or a false loginned flag empties both lists,
                    // so the grid shows the no-albums text.
                    if(response.body().error ==0 && response.body().loginned) {
                        if(folders == null) folders = new ArrayList<>();
                        if(photos == null) photos = new ArrayList<>();
                        // The owner sees every folder as returned; when folders come back, photos
                        // keeps its earlier contents and only the folder list changes.
                        if(id.equals(session.getId())){
                            Log.e("test", "0");
                            if(response.body().getL().getFolders() != null) {
                                Log.e("test", "1");
                                folders = response.body().getL().getFolders();
                            }else {
                                // Without folders, the reply's photos are used and folders is
                                // emptied, so setAdapter passes null for folders and clicks fall
                                // through to the photo branch.
                                folders.clear();
                                if(response.body().getL().getFotos() != null){
                                    photos = response.body().getL().getFotos();
                                }else {
                                    photos.clear();
                                }
                            }
                        }else {
                            // Other accounts only show folders with a positive count; for example,
                            // counts 4, 0 and 2 leave two folder cells. The list is cleared and
                            // refilled in place rather than replaced.
                            if (response.body().getL().getFolders() != null) {
                                Log.e("test", "3");
                                folders.clear();
                                for(Folder folder : response.body().getL().getFolders()){
                                    if(folder.getCount() > 0) {
                                        folders.add(folder);
                                    }
                                }
                            } else {
                                folders.clear();
                                if (response.body().getL().getFotos() != null) {
                                    photos = response.body().getL().getFotos();
                                } else {
                                    photos.clear();
                                }
                            }
                        }
                        // Every branch ends in setAdapter so the grid and the no-albums text match
                        // the lists.
                        setAdapter();
                    }else {
                        photos.clear();
                        folders.clear();
                        setAdapter();
                    }
                }else {
                    // A non-2xx reply leaves both lists as they were and only refreshes the grid.
                    setAdapter();
                }
            }

            @Override
            public void onFailure(Call<AboutMe> call, Throwable t) {
                // A network or parsing failure empties the grid.
                Log.e("xxxxx", "4");
                folders.clear();
                photos.clear();
                setAdapter();
            }
        });
    }

    /**
     * Creates the adapter once from the current lists and attaches it with its click listener on
     * first use; later calls swap the lists and dir into the same adapter. The owner flag and id
     * are only given at creation.
     */
    private void setAdapter(){
        if (albumAdapter == null) {
            // Empty lists are passed as null; for example, zero folders and five photos give a
            // null folder list and the five photos.
            albumAdapter = new AlbumGridAdapter(getContext(),
                    folders.size() > 0 ? folders : null,
                    photos.size() > 0 ? photos : null,
                    dir, id.equals(session.getId()), id);
        }

        // The listener is set only once, together with the adapter, and reads folders, photos and
        // dir at click time, so it follows the latest load.
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(albumAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Folder cells take precedence: while any folder is loaded, positions 0 to
                    // size-1 are folders.
                    if(folders.size() > 0){
                        // the cell after the last folder is the "new folder" cell
                        if(folders.size() == position){
                            newFolderDialog();
                        }else {
                            // The clicked item id becomes the new dir; for example, a folder whose
                            // item id is 12 reloads the album with dir 12.
                            long clicked = albumAdapter.getItemId(position);
                            Folder folder = (Folder) albumAdapter.getItem(position);
                            // Folders whose lock value is 3 are only logged and not opened.
                            if (folder.getLocked() == 3) {
                                Log.e("xxxxx", "locked " + clicked);
                            } else {
                                dir = clicked;
                                Log.e("xxxxx", "open " + dir);
                                loadAlbum();
                            }
                        }
                    }else if(photos.size() > 0){
                        // As with folders, the cell after the last photo opens the picker for the
                        // current dir; for example, position 5 does this when five photos are
                        // loaded.
                        if(photos.size() == position){
                            startActivity(new Intent(getContext(), GalleryPickerActivity.class).putExtra("dir", dir));
                        }else {
                            Intent intent = new Intent(getContext(), FullScreenViewActivity.class);
                            // The photo list is handed over through a static field on
                            // FullScreenViewActivity rather than the intent, so it must be set
                            // before startActivity.
                            FullScreenViewActivity.photos = photos;
                            intent.putExtra("position", position);
                            // Integer.valueOf throws NumberFormatException unless id is a decimal
                            // integer string.
                            intent.putExtra("id", Integer.valueOf(AlbumAcc.this.id));
                            startActivity(intent);
                        }
                    }else{
                        // With both lists empty, any click opens the picker for the current dir.
                        Intent intent = new Intent(getContext(), GalleryPickerActivity.class);
                        intent.putExtra("dir", dir);
                        startActivity(intent);
                    }

                }
            });

        } else {
            albumAdapter.swap(folders.size() > 0 ? folders : null,
                    photos.size() > 0 ? photos : null,
                    dir);
        }

        // The empty-state text shows only when the adapter reports no cells.
        noAlbums.setVisibility(albumAdapter.getCount()==0 ? View.VISIBLE : View.GONE);
    }


    /**
     * Reloads the album on every resume, in addition to the load in onCreateView, and sets up
     * back-key handling on the root view.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or key events go to other views and the
        // back handler never runs.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        loadAlbum();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // back inside a folder returns to the folder list
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    // Returning false at the top level lets the activity handle back as usual.
                    if(dir != 0) {
                        dir = 0;
                        loadAlbum();
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Builds a dialog from popup_new_folder with a title, a four-entry security spinner, a
     * password row and a comments checkbox; the OK button checks the input and hands the values to
     * createNewFolder.
     */
    void newFolderDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View textEntryView = View.inflate(getActivity(), R.layout.popup_new_folder,null);

        ImageButton close   = (ImageButton) textEntryView.findViewById(R.id.close);
        ImageButton ok   = (ImageButton) textEntryView.findViewById(R.id.ok);
        final EditText title      = (EditText)    textEntryView.findViewById(R.id.title);
        final Spinner security      = (Spinner)    textEntryView.findViewById(R.id.security);
        final LinearLayout pass = (LinearLayout)    textEntryView.findViewById(R.id.pass);
        final CheckBox show_pass = (CheckBox) textEntryView.findViewById(R.id.show_pass);
        final CheckBox comments = (CheckBox) textEntryView.findViewById(R.id.comments);
        final EditText pass_input = (EditText)    textEntryView.findViewById(R.id.pass_input);

        show_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked shows the password as plain text; unchecked restores masking by adding
                // the password variation.
                if(isChecked){
                    pass_input.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{
                    pass_input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        // The password row starts hidden because the spinner starts on its first entry.
        pass.setVisibility(View.GONE);
        builder.setView(textEntryView);
        final AlertDialog alertDialog = builder.create();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item)
        {
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

        // Spinner positions 0 to 3 follow Constants.folder_security, and the selected position is
        // sent as the folder's sp value.
        adapter.add(getString(Constants.folder_security[0]));
        adapter.add(getString(Constants.folder_security[1]));
        adapter.add(getString(Constants.folder_security[2]));
        adapter.add(getString(Constants.folder_security[3]));
        security.setAdapter(adapter);

        security.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the password field is only shown for the password-protected option
                if(position == 3){
                    pass.setVisibility(View.VISIBLE);
                }else {
                    pass.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if(close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }

        if(ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A title is required. With position 3 selected a password is also required;
                    // if it is missing, the field shows the not_empty error and the dialog stays
                    // open.
                    if(title.getText().toString().length() > 0){
                        if(security.getSelectedItemPosition() == 3){
                            if(pass_input.getText().toString().length() > 0){

                                createNewFolder(title.getText().toString(),
                                        security.getSelectedItemPosition(),
                                        pass_input.getText().toString(),
                                        comments.isChecked());
                                alertDialog.dismiss();
                            }else {
                                pass_input.setError(getString(R.string.not_empty));
                            }
                        }else {

                            // Other options still send whatever text is in the hidden password
                            // field.
                            createNewFolder(title.getText().toString(),
                                    security.getSelectedItemPosition(),
                                    pass_input.getText().toString(),
                                    comments.isChecked());
                            alertDialog.dismiss();
                        }

                    }else {
                        title.setError(getString(R.string.not_empty));
                    }
                }
            });
        }
        // A transparent window background leaves only the layout's own background visible.
        if(alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    private void createNewFolder(final String name,
                                 final int security,
                                 final String pass,
                                 final boolean can_coment){
        // the folder is created first, then its settings are applied with a second request
        final Context appContext = getContext().getApplicationContext();
        Ion.with(getContext())
                .load("https://api.service.example/albumas_c.php")
                .setHeader("Cookie", session.getCookie())
                .setBodyParameter("f", "create_folder")
                .setBodyParameter("fname", name)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // On failure the stack trace is printed and the edit request is not sent.
                        if (e != null) {
                            e.printStackTrace();
                            return;
                        }
                        Log.e("xxxxxx", result);
                        // The new folder's dir is taken as the last loaded folder's dir plus one,
                        // for example 8 when the last folder has dir 7; cp is 1 when comments are
                        // allowed and 0 otherwise.
                        Ion.with(appContext)
                                .load("https://api.service.example/albumas_c.php")
                                .setHeader("Cookie", session.getCookie())
                                .setBodyParameter("f", "edit_folder")
                                .setBodyParameter("fname", name)
                                .setBodyParameter("dir", String.valueOf(folders.get(folders.size()-1).getDir()+1))
                                .setBodyParameter("sp", String.valueOf(security))
                                .setBodyParameter("pass", pass)
                                .setBodyParameter("cp", String.valueOf(can_coment ? 1 : 0))
                                .asString()
                                .setCallback(new FutureCallback<String>() {
                                    @Override
                                    public void onCompleted(Exception e, String result) {
                                        if (e != null) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        // Reloads so the new folder appears in the grid.
                                        loadAlbum();
                                        Log.e("xxxxxx", result);
                                    }
                                });
                    }
                });
    }
}
