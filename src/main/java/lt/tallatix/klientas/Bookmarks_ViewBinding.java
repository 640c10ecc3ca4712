/*
 * Looks up the Bookmarks activity's grid view inside the given root view, or the window's decor
 * view by default, and sets it as a field. unbind() nulls that field, and it throws when it is
 * called a second time.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Bookmarks_ViewBinding implements Unbinder {
  private Bookmarks target;

  @UiThread
  public Bookmarks_ViewBinding(Bookmarks target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Bookmarks_ViewBinding(Bookmarks target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no bookmark_grid view or that view is not a GridView.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.bookmark_grid, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Bookmarks target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
