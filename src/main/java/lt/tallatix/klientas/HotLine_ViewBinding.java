/*
 * Connects HotLine's view fields and its new-message click handler to views found in a source
 * view, and undoes all of it in unbind. Every lookup is required, so a layout missing any of these
 * ids fails during binding instead of later.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HotLine_ViewBinding implements Unbinder {
  private HotLine target;

  /**
   * Kept so that unbind can remove the click listener from the newMessage view.
   */
  private View view2131296605;

  @UiThread
  public HotLine_ViewBinding(HotLine target) {
    // With no source given, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HotLine_ViewBinding(final HotLine target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.messages, "field 'recyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.order = Utils.findRequiredViewAsType(source, R.id.order, "field 'order'", Spinner.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.newMessage, "method 'messageDialog'");
    view2131296605 = view;
    // Taps are passed to messageDialog through ButterKnife's debouncing listener, which filters
    // out rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.messageDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HotLine target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.order = null;
    target.sex = null;

    view2131296605.setOnClickListener(null);
    view2131296605 = null;
  }
}
