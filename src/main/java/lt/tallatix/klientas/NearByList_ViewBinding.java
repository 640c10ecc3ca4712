/*
 * Connects NearByList's annotated view fields to the views of its layout and routes clicks on the
 * show switch to setShow; unbind undoes all of it. Views are found once, in the constructor, and
 * unbind may be called only once after that.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

public class NearByList_ViewBinding implements Unbinder {
  private NearByList target;

  private View view7f0a0166;

  /**
   * Searches the whole window, starting from its decor view.
   */
  @UiThread
  public NearByList_ViewBinding(NearByList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NearByList_ViewBinding(final NearByList target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the layout lacks the id or the view has another type,
    // instead of leaving a null field.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.member_grid, "field 'gridView'", GridView.class);
    target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.range = Utils.findRequiredViewAsType(source, R.id.range, "field 'range'", SeekBar.class);
    target.range_val = Utils.findRequiredViewAsType(source, R.id.range_val, "field 'range_val'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show, "field 'show' and method 'setShow'");
    target.show = Utils.castView(view, R.id.show, "field 'show'", SwitchButton.class);
    view7f0a0166 = view;
    // The debouncing listener drops a click that comes right after another, so one quick double
    // tap toggles the setting once.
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
    NearByList target = this.target;
    // A second unbind throws. Otherwise the fields and the click listener are cleared, so the
    // views no longer point back to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.rootLayout = null;
    target.range = null;
    target.range_val = null;
    target.show = null;
    target.seekbarView = null;

    view7f0a0166.setOnClickListener(null);
    view7f0a0166 = null;
  }
}
