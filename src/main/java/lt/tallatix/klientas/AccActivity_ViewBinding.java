/*
 * Connects an AccActivity to its layout views through ButterKnife's Unbinder contract. The
 * constructor looks up each view by id, stores it in a field of the activity, and attaches
 * debounced click listeners that call the activity's handler methods. unbind() undoes all of that.
 * The View fields kept here hold only the clickable views, so their listeners can be detached
 * later. Binding must happen after the activity's content view is set, because every lookup is
 * required. unbind may run once only.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lt.tallatix.klientas.view.HeaderView;

public class AccActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value here is how a second unbind is detected.
   */
  private AccActivity target;

  /**
   * These eight references exist only so unbind can clear each listener. Several of the views also
   * live in the activity's own fields.
   */
  private View sendView;
  private View writeView;
  private View likeBtnView;
  private View dislikeBtnView;
  private View markView;
  private View inviteView;
  private View giftView;
  private View blockBtnView;

  @UiThread
  public AccActivity_ViewBinding(AccActivity target) {
    // The decor view is the root of the whole window, so any id in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccActivity_ViewBinding(final AccActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws IllegalStateException if the id is missing or the view is not of the
    // given class. The quoted description names the field in that message, so a layout change
    // fails here at bind time instead of as a null dereference later.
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
    // Field names and ids differ in places, for example created takes R.id.create. The id decides
    // which view is found.
    target.created = Utils.findRequiredViewAsType(source, R.id.create, "field 'created'", TextView.class);
    target.update = Utils.findRequiredViewAsType(source, R.id.update, "field 'update'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    target.birthD = Utils.findRequiredViewAsType(source, R.id.birth, "field 'birthD'", TextView.class);
    target.zodiac = Utils.findRequiredViewAsType(source, R.id.zodi, "field 'zodiac'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.miestas, "field 'city'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.children = Utils.findRequiredViewAsType(source, R.id.vaikai, "field 'children'", TextView.class);
    target.searches = Utils.findRequiredViewAsType(source, R.id.iesko, "field 'searches'", TextView.class);
    target.needs = Utils.findRequiredViewAsType(source, R.id.norai, "field 'needs'", TextView.class);
    target.languages = Utils.findRequiredViewAsType(source, R.id.kalbos, "field 'languages'", TextView.class);
    target.sudies = Utils.findRequiredViewAsType(source, R.id.issilavinimas, "field 'sudies'", TextView.class);
    target.work = Utils.findRequiredViewAsType(source, R.id.uzsiemimas, "field 'work'", TextView.class);
    target.height = Utils.findRequiredViewAsType(source, R.id.ugis, "field 'height'", TextView.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.svoris, "field 'weight'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.sudejimas, "field 'body'", TextView.class);
    target.eyes = Utils.findRequiredViewAsType(source, R.id.akys, "field 'eyes'", TextView.class);
    target.hair = Utils.findRequiredViewAsType(source, R.id.plaukai, "field 'hair'", TextView.class);
    target.smoke = Utils.findRequiredViewAsType(source, R.id.rukymas, "field 'smoke'", TextView.class);
    target.drinks = Utils.findRequiredViewAsType(source, R.id.gerimas, "field 'drinks'", TextView.class);
    target.accID = Utils.findRequiredViewAsType(source, R.id.id, "field 'accID'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.books = Utils.findRequiredViewAsType(source, R.id.knyga, "field 'books'", TextView.class);
    target.sport = Utils.findRequiredViewAsType(source, R.id.sportas, "field 'sport'", TextView.class);
    target.music = Utils.findRequiredViewAsType(source, R.id.muzika, "field 'music'", TextView.class);
    target.hobby = Utils.findRequiredViewAsType(source, R.id.hoby, "field 'hobby'", TextView.class);
    target.charecter = Utils.findRequiredViewAsType(source, R.id.charakteris, "field 'charecter'", TextView.class);
    target.shout = Utils.findRequiredViewAsType(source, R.id.sukis, "field 'shout'", TextView.class);
    target.funny = Utils.findRequiredViewAsType(source, R.id.funny, "field 'funny'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
    target.req = Utils.findRequiredViewAsType(source, R.id.reikalavimai, "field 'req'", TextView.class);
    target.dislikes = Utils.findRequiredViewAsType(source, R.id.dislike_count, "field 'dislikes'", TextView.class);
    target.likes = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'likes'", TextView.class);
    // The lookup and the cast are separate because this one view needs both a typed field and a
    // click listener. The description names both uses, so an error identifies both.
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'sendMessage'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", CardView.class);
    sendView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the current one. Its flag is static, so a tap on any other bound button in the same frame is
    // dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.write, "field 'write' and method 'startWriting'");
    target.write = Utils.castView(view, R.id.write, "field 'write'", CardView.class);
    writeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startWriting();
      }
    });
    // The message box and the scroll, tab, pager and web views are bound without listeners.
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollview'", NestedScrollView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.webview, "field 'ads'", WebView.class);
    // The R.id.like TextView bound above also runs like().
    view = Utils.findRequiredView(source, R.id.like, "method 'like'");
    // A separate reference is kept because unbind clears target.like before it detaches listeners.
    likeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.like();
      }
    });
    view = Utils.findRequiredView(source, R.id.dislike, "method 'dislike'");
    dislikeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dislike();
      }
    });
    // The bookmark, invite, gift and block views get only a listener. The activity has no field
    // for them.
    view = Utils.findRequiredView(source, R.id.bookmark, "method 'bookmark'");
    markView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bookmark();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite, "method 'invite'");
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invite();
      }
    });
    view = Utils.findRequiredView(source, R.id.gift, "method 'gift'");
    giftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gift();
      }
    });
    view = Utils.findRequiredView(source, R.id.block, "method 'blockMember'");
    blockBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.blockMember();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the rest of the method can
    // still reach the activity.
    AccActivity target = this.target;
    // A second call throws instead of dereferencing the null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, any activity code that touches these fields gets a NullPointerException.
    // The views stay intact, and only the activity's references are dropped.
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
    target.birthD = null;
    target.zodiac = null;
    target.city = null;
    target.status = null;
    target.children = null;
    target.searches = null;
    target.needs = null;
    target.languages = null;
    target.sudies = null;
    target.work = null;
    target.height = null;
    target.weight = null;
    target.body = null;
    target.eyes = null;
    target.hair = null;
    target.smoke = null;
    target.drinks = null;
    target.accID = null;
    target.image = null;
    target.books = null;
    target.sport = null;
    target.music = null;
    target.hobby = null;
    target.charecter = null;
    target.shout = null;
    target.funny = null;
    target.more = null;
    target.req = null;
    target.dislikes = null;
    target.likes = null;
    target.send = null;
    target.write = null;
    target.message = null;
    target.scrollview = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.ads = null;

    // Each listener captures the activity. Removing the listeners means a late tap can no longer
    // call into the activity, and it drops those references before the fields here are nulled.
    sendView.setOnClickListener(null);
    sendView = null;
    writeView.setOnClickListener(null);
    writeView = null;
    likeBtnView.setOnClickListener(null);
    likeBtnView = null;
    dislikeBtnView.setOnClickListener(null);
    dislikeBtnView = null;
    markView.setOnClickListener(null);
    markView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    giftView.setOnClickListener(null);
    giftView = null;
    blockBtnView.setOnClickListener(null);
    blockBtnView = null;
  }
}
