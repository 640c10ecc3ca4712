/*
 * Connects a Settings activity to its layout. The show and notify views are each looked up once,
 * cast to SwitchButton and stored in the activity. The same views get debounced click listeners
 * that call setShow() and setNotify(). unbind() may run once; it nulls both fields and removes
 * both listeners.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

public class Settings_ViewBinding implements Unbinder {
  /**
   * Null once unbind() has run.
   */
  private Settings target;

  private View view2131296705;

  private View view2131296620;

  @UiThread
  public Settings_ViewBinding(Settings target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Settings_ViewBinding(final Settings target, View source) {
    this.target = target;

    View view;
    // One view serves as both the field and the click source, so the description names both;
    // castView then throws unless the view is a SwitchButton.
    view = Utils.findRequiredView(source, R.id.show, "field 'show' and method 'setShow'");
    target.show = Utils.castView(view, R.id.show, "field 'show'", SwitchButton.class);
    view2131296705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setShow();
      }
    });
    view = Utils.findRequiredView(source, R.id.notify, "field 'notify' and method 'setNotify'");
    target.notify = Utils.castView(view, R.id.notify, "field 'notify'", SwitchButton.class);
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNotify();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Settings target = this.target;
    // Guards against a second call, when target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.show = null;
    target.notify = null;

    // The view references kept by the constructor let these listeners be removed after the fields
    // are cleared.
    view2131296705.setOnClickListener(null);
    view2131296705 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
  }
}
