/*
 * Connects the lost_pass view's click to Main.remindPass and removes that listener in unbind; no
 * fields of Main are assigned.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Main_ViewBinding implements Unbinder {
  private Main target;

  /**
   * Kept so that unbind can detach the listener from the lost_pass view.
   */
  private View view2131296568;

  @UiThread
  public Main_ViewBinding(Main target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Main_ViewBinding(final Main target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lost_pass, "method 'remindPass'");
    view2131296568 = view;
    // Clicks pass through ButterKnife's debouncing listener before reaching remindPass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remindPass();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Main target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Removing the listener drops the view's reference to the listener, which holds target.
    view2131296568.setOnClickListener(null);
    view2131296568 = null;
  }
}
