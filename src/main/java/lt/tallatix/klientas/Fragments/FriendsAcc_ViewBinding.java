/*
 * Binds FriendsAcc's grid by the friend_grid id, throwing if it is missing or not a GridView, and
 * unbind nulls it; calling unbind twice throws IllegalStateException.
 */
package lt.tallatix.klientas.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lt.tallatix.klientas.R;

public class FriendsAcc_ViewBinding implements Unbinder {
   private FriendsAcc target;

  @UiThread
  public FriendsAcc_ViewBinding(FriendsAcc target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.friend_grid, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsAcc target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
