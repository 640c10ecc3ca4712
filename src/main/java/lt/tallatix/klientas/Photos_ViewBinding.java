/*
 * Binds the album grid of a Photos activity to its gridView field, looking it up under the window
 * decor view and failing fast if the layout lacks it. unbind clears the field again and throws if
 * called twice.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Photos_ViewBinding implements Unbinder {
  private Photos target;

  @UiThread
  public Photos_ViewBinding(Photos target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Photos_ViewBinding(Photos target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.album_grid, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Photos target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
