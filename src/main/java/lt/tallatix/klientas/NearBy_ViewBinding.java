/*
 * Binds the slider, its value label, the show switch and the slider row to a NearBy instance and
 * sends switch clicks to its setShow; unbind clears them again. It has the same shape as
 * NearByList's binding, minus the grid.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

public class NearBy_ViewBinding implements Unbinder {
  private NearBy target;

  private View view7f0a0166;

  @UiThread
  public NearBy_ViewBinding(NearBy target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NearBy_ViewBinding(final NearBy target, View source) {
    this.target = target;

    View view;
    target.range = Utils.findRequiredViewAsType(source, R.id.range, "field 'range'", SeekBar.class);
    target.range_val = Utils.findRequiredViewAsType(source, R.id.range_val, "field 'range_val'", TextView.class);
    // The switch is looked up once, stored in the field and kept in view7f0a0166 so unbind can
    // remove its click listener.
    view = Utils.findRequiredView(source, R.id.show, "field 'show' and method 'setShow'");
    target.show = Utils.castView(view, R.id.show, "field 'show'", SwitchButton.class);
    view7f0a0166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setShow();
      }
    });
    target.seekbarView = Utils.findRequiredView(source, R.id.seekbar_view, "field 'seekbarView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NearBy target = this.target;
    // Calling unbind twice throws IllegalStateException; each later step assumes the constructor
    // ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.range = null;
    target.range_val = null;
    target.show = null;
    target.seekbarView = null;

    view7f0a0166.setOnClickListener(null);
    view7f0a0166 = null;
  }
}
