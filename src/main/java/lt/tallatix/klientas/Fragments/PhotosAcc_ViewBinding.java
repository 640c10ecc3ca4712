/*
 * Binds PhotosAcc.gridView from a view tree and clears it on unbind.
 */
package lt.tallatix.klientas.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lt.tallatix.klientas.R;

public class PhotosAcc_ViewBinding implements Unbinder {
  private PhotosAcc target;

  @UiThread
  public PhotosAcc_ViewBinding(PhotosAcc target, View source) {
    this.target = target;

    // Throws if the source view lacks photos_grid or if that view is not a GridView.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.photos_grid, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotosAcc target = this.target;
    // A second unbind fails here, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
