/*
 * Binds the view with id root_layout to Tinder.rootLayout, then clears that reference again in
 * unbind.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Tinder_ViewBinding implements Unbinder {
  private Tinder target;

  @UiThread
  public Tinder_ViewBinding(Tinder target) {
    // Without an explicit source view, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Tinder_ViewBinding(Tinder target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    Tinder target = this.target;
    // unbind may be called only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
  }
}
