/*
 * Binds the GridView with id who_saw_grid to WhoSaw.gridView, checking its type, and clears the
 * reference in unbind.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WhoSaw_ViewBinding implements Unbinder {
  private WhoSaw target;

  @UiThread
  public WhoSaw_ViewBinding(WhoSaw target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WhoSaw_ViewBinding(WhoSaw target, View source) {
    this.target = target;

    // The view is cast to GridView, and an error is thrown if the id is absent or the view has
    // another type.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.who_saw_grid, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhoSaw target = this.target;
    // A second unbind call throws, because the target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
