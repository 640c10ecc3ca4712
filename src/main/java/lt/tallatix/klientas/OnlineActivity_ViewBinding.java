/*
 * Binds OnlineActivity's grid field and wires two filter views to its myFilter and globalFilter
 * methods. The views with click listeners are kept so unbind can detach them, and each lookup
 * fails fast if its id is missing from the layout.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OnlineActivity_ViewBinding implements Unbinder {
  private OnlineActivity target;

  private View view7f0a0163;

  private View view7f0a00c1;

  /**
   * Uses the window decor view as the root for all lookups.
   */
  @UiThread
  public OnlineActivity_ViewBinding(OnlineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnlineActivity_ViewBinding(final OnlineActivity target, View source) {
    this.target = target;

    View view;
    target.gridView = Utils.findRequiredViewAsType(source, R.id.member_grid, "field 'gridView'", GridView.class);
    // The my_filter view runs myFilter; the global_filter view runs globalFilter.
    view = Utils.findRequiredView(source, R.id.my_filter, "method 'myFilter'");
    view7f0a0163 = view;
    // Debouncing ignores a click that arrives right after another, so a double tap runs the filter
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.global_filter, "method 'globalFilter'");
    view7f0a00c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.globalFilter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineActivity target = this.target;
    // Throws on a second unbind. Otherwise it nulls the grid and removes both listeners, so they
    // no longer hold the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;

    view7f0a0163.setOnClickListener(null);
    view7f0a0163 = null;
    view7f0a00c1.setOnClickListener(null);
    view7f0a00c1 = null;
  }
}
