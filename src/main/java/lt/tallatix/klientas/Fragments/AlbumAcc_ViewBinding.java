/*
 * Binds AlbumAcc's grid and empty-state text from the inflated layout by id and clears them on
 * unbind. findRequiredViewAsType throws if either view is missing or has the wrong type.
 */
package lt.tallatix.klientas.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lt.tallatix.klientas.R;

public class AlbumAcc_ViewBinding implements Unbinder {
   private AlbumAcc target;

  @UiThread
  public AlbumAcc_ViewBinding(AlbumAcc target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.album_grid, "field 'gridView'", GridView.class);

    target.noAlbums = Utils.findRequiredViewAsType(source, R.id.no_albums, "field 'noAlbums'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumAcc target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;

    target.noAlbums = null;
  }
}
