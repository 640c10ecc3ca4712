/*
 * Connects MemberList to its layout by storing the member_grid GridView in target.gridView and
 * routing clicks on the filter view to globalFilter. unbind clears both, so the activity's views
 * are no longer referenced.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MemberList_ViewBinding implements Unbinder {
  private MemberList target;

  private View view2131296488;

  @UiThread
  public MemberList_ViewBinding(MemberList target) {
    // Uses the window's decor view as the root in which both views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberList_ViewBinding(final MemberList target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or has another type, so a layout without these
    // views fails at bind time.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.member_grid, "field 'gridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.filter, "method 'globalFilter'");
    view2131296488 = view;
    // The debouncing listener drops clicks that arrive too close together, so a quick double tap
    // does not open two dialogs.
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
    MemberList target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;

    view2131296488.setOnClickListener(null);
    view2131296488 = null;
  }
}
