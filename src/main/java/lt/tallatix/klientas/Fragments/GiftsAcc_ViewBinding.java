/*
 * Connects GiftsAcc's gridView field to the gift_grid view inside a given root view, and clears
 * that field again on unbind.
 */
package lt.tallatix.klientas.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lt.tallatix.klientas.R;

public class GiftsAcc_ViewBinding implements Unbinder {
  private GiftsAcc target;

  @UiThread
  public GiftsAcc_ViewBinding(GiftsAcc target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.gift_grid, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftsAcc target = this.target;
    // Each binding can be unbound only once. A second call throws, because target has already been
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
