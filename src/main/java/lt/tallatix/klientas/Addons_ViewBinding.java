/*
 * Looks up the four Addons views that carry @BindView, checks their types and assigns them to its
 * fields; unbind clears the fields again. The one-argument constructor searches the activity's
 * decor view, so it only works after setContentView.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Addons_ViewBinding implements Unbinder {
  private Addons target;

  @UiThread
  public Addons_ViewBinding(Addons target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Addons_ViewBinding(Addons target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the hierarchy, and the message names the
    // field that could not be bound.
    target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.list = Utils.findRequiredViewAsType(source, R.id.file_list, "field 'list'", RecyclerView.class);
    target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Addons target = this.target;
    // Bindings can be cleared only once; a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.list = null;
    target.buttons = null;
    target.mSwipeRefreshLayout = null;
  }
}
