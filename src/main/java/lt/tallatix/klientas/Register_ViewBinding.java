/*
 * Connects a Register activity to its layout. The constructor looks up each required view by id
 * and stores it in the activity's matching field. It also hooks the register and rules buttons to
 * register() and rules(). The two button views are kept here so that unbind() can later remove
 * their listeners and clear every field; unbind() may run only once.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Register_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), which is how a second call is detected.
   */
  private Register target;

  /**
   * Kept only so unbind() can remove the register button's listener.
   */
  private View view2131296655;

  /**
   * Kept only so unbind() can remove the rules button's listener.
   */
  private View view2131296656;

  @UiThread
  public Register_ViewBinding(Register target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Register_ViewBinding(final Register target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // text names the field in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", Spinner.class);
    target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", Spinner.class);
    target.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", Spinner.class);
    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", Spinner.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.pass1 = Utils.findRequiredViewAsType(source, R.id.pass1, "field 'pass1'", EditText.class);
    target.pass2 = Utils.findRequiredViewAsType(source, R.id.pass2, "field 'pass2'", EditText.class);
    target.policy = Utils.findRequiredViewAsType(source, R.id.policy, "field 'policy'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.reg_btn, "method 'register'");
    view2131296655 = view;
    // Debouncing drops repeated clicks that arrive in quick succession, so a double tap does not
    // run register() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_webrules, "method 'rules'");
    view2131296656 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rules();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Register target = this.target;
    // Guards against a second call, when target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.sex = null;
    target.year = null;
    target.month = null;
    target.day = null;
    target.email = null;
    target.pass1 = null;
    target.pass2 = null;
    target.policy = null;

    // Removing the listeners stops later clicks from calling into an activity that is no longer
    // bound.
    view2131296655.setOnClickListener(null);
    view2131296655 = null;
    view2131296656.setOnClickListener(null);
    view2131296656 = null;
  }
}
