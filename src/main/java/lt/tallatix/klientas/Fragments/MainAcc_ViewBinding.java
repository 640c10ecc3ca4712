/*
 * Binds nineteen view fields of MainAcc from a root view and routes clicks on the edit view to
 * MainAcc.edit; unbind sets every field to null and removes that listener. Each lookup passes the
 * field's name for its error text, so if the layout lacks one of the ids, binding fails with that
 * field named.
 */
package lt.tallatix.klientas.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.view.HeaderView;

public class MainAcc_ViewBinding implements Unbinder {
  private MainAcc target;

  /**
   * The edit view has no field on MainAcc. This reference exists only so that unbind can remove
   * its click listener.
   */
  private View view2131296457;

  @UiThread
  public MainAcc_ViewBinding(final MainAcc target, View source) {
    this.target = target;

    View view;
    // Both header fields must be HeaderView instances in the layout, since findRequiredViewAsType
    // checks the view's type as well as its presence.
    target.toolbarHeaderView = Utils.findRequiredViewAsType(source, R.id.toolbar_header_view, "field 'toolbarHeaderView'", HeaderView.class);
    target.floatHeaderView = Utils.findRequiredViewAsType(source, R.id.float_header_view, "field 'floatHeaderView'", HeaderView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.like = Utils.findRequiredViewAsType(source, R.id.like, "field 'like'", TextView.class);
    target.dislike = Utils.findRequiredViewAsType(source, R.id.dislike, "field 'dislike'", TextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    target.replay = Utils.findRequiredViewAsType(source, R.id.replay, "field 'replay'", TextView.class);
    target.visits = Utils.findRequiredViewAsType(source, R.id.visits, "field 'visits'", TextView.class);
    target.last_visit = Utils.findRequiredViewAsType(source, R.id.last_visit, "field 'last_visit'", TextView.class);
    // Several field names differ from their ids: created uses R.id.create, birthD uses R.id.birth,
    // zodiac uses R.id.zodi, accID uses R.id.id, and ads uses R.id.webview. When editing the
    // layout, check the ids, not the field names.
    target.created = Utils.findRequiredViewAsType(source, R.id.create, "field 'created'", TextView.class);
    target.update = Utils.findRequiredViewAsType(source, R.id.update, "field 'update'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    target.loc = Utils.findRequiredViewAsType(source, R.id.loc, "field 'loc'", TextView.class);
    target.birthD = Utils.findRequiredViewAsType(source, R.id.birth, "field 'birthD'", TextView.class);
    target.zodiac = Utils.findRequiredViewAsType(source, R.id.zodi, "field 'zodiac'", TextView.class);
    target.accID = Utils.findRequiredViewAsType(source, R.id.id, "field 'accID'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.webview, "field 'ads'", WebView.class);
    view = Utils.findRequiredView(source, R.id.edit, "method 'edit'");
    view2131296457 = view;
    // The debouncing listener filters out rapid repeated taps on edit, so edit is not triggered
    // twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAcc target = this.target;
    // Unbinding twice throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarHeaderView = null;
    target.floatHeaderView = null;
    target.appBarLayout = null;
    target.toolbar = null;
    target.like = null;
    target.dislike = null;
    target.points = null;
    target.replay = null;
    target.visits = null;
    target.last_visit = null;
    target.created = null;
    target.update = null;
    target.age = null;
    target.loc = null;
    target.birthD = null;
    target.zodiac = null;
    target.accID = null;
    target.image = null;
    target.ads = null;

    // Detaching the listener drops the anonymous class's captured reference to target, which the
    // final constructor parameter provides.
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
  }
}
