/*
 * Fills six view fields of Mail from a source view and sets them back to null in unbind; no click
 * handlers are bound.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Mail_ViewBinding implements Unbinder {
  private Mail target;

  @UiThread
  public Mail_ViewBinding(Mail target) {
    // With no source given, lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Mail_ViewBinding(Mail target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated class, and the
    // error names the field.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.catSpinner, "field 'spinner'", Spinner.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.mail, "field 'list'", RecyclerView.class);
    target.noMail = Utils.findRequiredViewAsType(source, R.id.no_mail, "field 'noMail'", TextView.class);
    target.noChats = Utils.findRequiredViewAsType(source, R.id.no_active_chats, "field 'noChats'", TextView.class);
    target.noArchive = Utils.findRequiredViewAsType(source, R.id.no_archive, "field 'noArchive'", TextView.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Mail target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.list = null;
    target.noMail = null;
    target.noChats = null;
    target.noArchive = null;
    target.grid = null;
  }
}
