/*
 * Sets ChatActivity's list, send, write and message fields from views under the given root, or
 * under the decor view by default. Clicks on send and write are routed to send() and
 * startWriting() through debouncing listeners. Both clickable views are kept in fields so that
 * unbind() can detach their listeners after it nulls the activity's fields. Calling unbind() on a
 * binding that is already cleared throws.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View view2131296699;

  private View view2131296818;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
    // One view serves both as the send field and as the click source, so it is looked up once and
    // then cast.
    target.send = Utils.castView(view, R.id.send, "field 'send'", CardView.class);
    view2131296699 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = Utils.findRequiredView(source, R.id.write, "field 'write' and method 'startWriting'");
    target.write = Utils.castView(view, R.id.write, "field 'write'", CardView.class);
    view2131296818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startWriting();
      }
    });
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // The target is cleared before its fields and listeners, so a repeated call fails here instead
    // of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.send = null;
    target.write = null;
    target.message = null;

    // The stored click views are detached last, because the activity's own fields are already null
    // at this point.
    view2131296699.setOnClickListener(null);
    view2131296699 = null;
    view2131296818.setOnClickListener(null);
    view2131296818 = null;
  }
}
