/*
 * Binds MailAcc's three view fields from a root view and routes clicks on the newMessage card to
 * messageDialog; unbind reverses both steps.
 */
package lt.tallatix.klientas.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lt.tallatix.klientas.R;

public class MailAcc_ViewBinding implements Unbinder {
  private MailAcc target;

  /**
   * Holds the clicked view so that unbind can detach its listener after the target's fields are
   * cleared.
   */
  private View view2131296605;

  @UiThread
  public MailAcc_ViewBinding(final MailAcc target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.comments, "field 'recyclerView'", RecyclerView.class);
    target.noComments = Utils.findRequiredViewAsType(source, R.id.no_comments, "field 'noComments'", TextView.class);
    // newMessage is looked up once and serves both as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.newMessage, "field 'newMessage' and method 'messageDialog'");
    target.newMessage = Utils.castView(view, R.id.newMessage, "field 'newMessage'", CardView.class);
    view2131296605 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap does not
    // open two dialogs.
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
    MailAcc target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noComments = null;
    target.newMessage = null;

    // Removing the listener drops the anonymous class's captured reference to the fragment.
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
  }
}
