/*
 * Connects VipMembership to its layout: it fills buyVip and rootLayout, and routes clicks on
 * get_vip_btn to buyVip() and on more_vip_funcs to readMore(). Both clicked views are kept in
 * fields so unbind can remove their listeners as well as clear the activity's references.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VipMembership_ViewBinding implements Unbinder {
  private VipMembership target;

  private View view2131296506;

  private View view2131296590;

  @UiThread
  public VipMembership_ViewBinding(VipMembership target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipMembership_ViewBinding(VipMembership target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description names the field and method
    // in its message.
    view = Utils.findRequiredView(source, R.id.get_vip_btn, "field 'buyVip' and method 'buyVip'");
    target.buyVip = Utils.castView(view, R.id.get_vip_btn, "field 'buyVip'", Button.class);
    // Kept only so that unbind can detach this listener.
    view2131296506 = view;
    // The debouncing listener ignores further clicks that arrive soon after one has been accepted,
    // so a quick double tap does not start two purchases.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyVip();
      }
    });
    target.rootLayout = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    // This view has a click handler but no field in the activity, so it is kept only in the
    // binding.
    view = Utils.findRequiredView(source, R.id.more_vip_funcs, "method 'readMore'");
    view2131296590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.readMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipMembership target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyVip = null;
    target.rootLayout = null;

    // Listeners are removed so the views no longer call into the cleared target.
    view2131296506.setOnClickListener(null);
    view2131296506 = null;
    view2131296590.setOnClickListener(null);
    view2131296590 = null;
  }
}
