/*
 * Backs an album grid in one of two modes: a folder list when folders is non-null, otherwise a
 * photo list, with folders taking precedence when both are set. getCount adds one trailing cell
 * when myAlbum is true, and getView draws any position past the data as a plus icon, shown as a
 * "new folder" tile in folder mode. Photo cells build an image URL from the photo's md string and
 * the owner id and load it with Glide. swap replaces the data and refreshes the grid.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.Folder;
import lt.tallatix.klientas.pojo.Foto;
import lt.tallatix.klientas.tools.Session;

public class AlbumGridAdapter extends BaseAdapter {

    private final Context mContext;
    private List<Folder> folders;
    private List<Foto> photos;
    private long dir;
    private boolean myAlbum;
    private String id;

    public AlbumGridAdapter(Context c, List<Folder> folders, List<Foto> photos, long dir, boolean myAlbum, String id) {
        mContext = c;
        this.folders = folders;
        this.photos = photos;
        this.dir = dir;
        this.myAlbum = myAlbum;
        this.id = id;
    }


    public int getCount() {
        // Example: myAlbum with 4 folders gives 5 cells, and the fifth is the add tile that
        // getView draws.
        if (myAlbum) {
            // extra cell for the "add" item
            int count = 1;
            count += (folders == null) ?
                    ((photos == null) ? 0 : photos.size()) : folders.size();
            return count;
        }
        return (folders == null) ?
                ((photos == null) ? 0 : photos.size()) : folders.size();
    }


    /**
     * Valid only for positions inside the active list; getView calls it only after checking
     * position against folders.size().
     */
    public Object getItem(int position) {
        return (folders == null) ? photos.get(position) : folders.get(position);
    }


    /**
     * Returns -1 for the trailing add cell or when neither list is set; folder ids come from the
     * folder's dir and photo ids from getId.
     */
    public long getItemId(int position) {
        if (folders != null) {
            if (position < folders.size())
                return folders.get(position).getDir().intValue();
        } else {
            if (photos != null && position < photos.size())
                return photos.get(position).getId();
        }
        return -1;
    }


    /**
     * Inflates a new layout on every call, choosing it by the same folders-then-photos precedence
     * as getCount.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View grid;

        LayoutInflater inflater = LayoutInflater.from(mContext);

        if (folders != null) {
            grid = inflater.inflate(R.layout.album_item, null);
            TextView title = grid.findViewById(R.id.title);
            ImageView icon = grid.findViewById(R.id.icon);

            if (position < folders.size()) {
                Folder folder = folders.get(position);

                // Hides empty folders unless the session id matches id, so only the album owner
                // sees them.
                if (folder.getCount() == 0 && !id.equals(new Session(mContext).getId())) {
                    grid.setVisibility(View.GONE);
                }

                // "(>R<)" and "(>P<)" mark the rejected and profile photo folders
                if (((Folder) getItem(position)).getName().equals("(>R<)")) {
                    ((TextView) grid.findViewById(R.id.count)).setText("" + ((Folder) getItem(position)).getCount());
                    grid.findViewById(R.id.count_card).setVisibility(View.VISIBLE);
                    title.setText(mContext.getString(R.string.album_rejected_photos));
                } else if (((Folder) getItem(position)).getName().equals("(>P<)")) {
                    ((TextView) grid.findViewById(R.id.count)).setText("" + ((Folder) getItem(position)).getCount());
                    grid.findViewById(R.id.count_card).setVisibility(View.VISIBLE);
                    title.setText(mContext.getString(R.string.album_profile_photos));
                } else {
                    title.setText(((Folder) getItem(position)).getName());
                    ((TextView) grid.findViewById(R.id.count)).setText("" + ((Folder) getItem(position)).getCount());
                    grid.findViewById(R.id.count_card).setVisibility(View.VISIBLE);
                    // Lock value 3 swaps in the lock icon; any other value keeps the layout's
                    // default icon.
                    if (folder.getLocked() == 3) {
                        icon.setImageResource(R.drawable.lock);
                    }
                }
            } else {
                // Positions past the folder list are the add cell that getCount counts when
                // myAlbum is set.
                title.setText(mContext.getString(R.string.new_folder));
                grid.findViewById(R.id.count_card).setVisibility(View.GONE);
                icon.setImageResource(R.drawable.pliusiukas);
            }
        } else if (photos != null) {
            grid = inflater.inflate(R.layout.photo_item, null);
            ImageView photo = grid.findViewById(R.id.photo);

            if (photos.size() > position) {
                String md = photos.get(position).getMd();

                // The path is m/, the first md character, the second md character, then
                // <id>_<md>.jpg. For md "c3f0" and id "42" it ends in m/c/3/42_c3f0.jpg. md needs
                // at least two characters, or substring throws.
                StringBuilder sb = new StringBuilder();
                sb.append("https://album.profiles.example/").append("m/");
                sb.append(md.substring(0, 1)).append("/");
                sb.append(md.substring(1, 2)).append("/");
                sb.append(id).append("_").append(md).append(".jpg");
                Glide.with(mContext)
                        .load(sb.toString())
                        .fitCenter()
                        .into(photo);
            } else {
                photo.setImageResource(R.drawable.pliusiukas);
                photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        } else {
            // With neither list set, getCount is 1 only when myAlbum is set, and that one cell
            // shows the plus icon.
            grid = inflater.inflate(R.layout.photo_item, null);
            ImageView photo = grid.findViewById(R.id.photo);
            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photo.setImageResource(R.drawable.pliusiukas);
        }

        return grid;
    }

    /**
     * Leaves myAlbum and id unchanged, so owner checks and the add cell keep their
     * construction-time behavior.
     */
    public void swap(List<Folder> folders, List<Foto> photos, long dir) {
        this.folders = folders;
        this.photos = photos;
        this.dir = dir;
        this.notifyDataSetChanged();
    }
}
