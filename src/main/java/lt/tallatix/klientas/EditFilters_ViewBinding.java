/*
 * Connects EditFilters to its layout. The constructor looks up filter_list and root_layout in the
 * given view and fails if either is missing. It routes clicks on new_filter through a debouncing
 * listener to newFilter. unbind clears those fields and the click listener, and a second unbind
 * throws IllegalStateException.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditFilters_ViewBinding implements Unbinder {
  private EditFilters target;

  private View viewNewFilter;

  @UiThread
  public EditFilters_ViewBinding(EditFilters target) {
    // Uses the activity window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditFilters_ViewBinding(final EditFilters target, View source) {
    this.target = target;

    View view;
    target.filter_list = Utils.findRequiredViewAsType(source, R.id.filter_list, "field 'filter_list'", RecyclerView.class);
    target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    view = Utils.findRequiredView(source, R.id.new_filter, "method 'newFilter'");
    viewNewFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.newFilter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFilters target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filter_list = null;
    target.rootLayout = null;

    viewNewFilter.setOnClickListener(null);
    viewNewFilter = null;
  }
}
