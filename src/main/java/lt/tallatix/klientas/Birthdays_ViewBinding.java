/*
 * Looks up the Birthdays activity's grid view and wires a click on the filter view to
 * globalFilter(), searching the given root view or, by default, the window's decor view. unbind()
 * later clears the field and the click listener.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Birthdays_ViewBinding implements Unbinder {
  private Birthdays target;

  /**
   * Holds the filter view so unbind() can detach its click listener after the target is gone.
   */
  private View view2131296488;

  @UiThread
  public Birthdays_ViewBinding(Birthdays target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Birthdays_ViewBinding(final Birthdays target, View source) {
    this.target = target;

    View view;
    target.gridView = Utils.findRequiredViewAsType(source, R.id.member_grid, "field 'gridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.filter, "method 'globalFilter'");
    view2131296488 = view;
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
    Birthdays target = this.target;
    // The target is cleared on the first call, so a second unbind() fails here instead of touching
    // stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;

    view2131296488.setOnClickListener(null);
    view2131296488 = null;
  }
}
