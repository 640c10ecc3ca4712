/*
 * Connects a Search activity to its layout. The constructor finds 36 views by id and stores each
 * one in the matching activity field. It gives three of them click handlers: the isvaizda_control
 * and anketos_info_control layouts call toggleIsvaiza() and toggleAnketa(), and the search button
 * calls search(). unbind() undoes this only once, nulling every field and removing the three
 * listeners through the view references kept here.
 */
package lt.tallatix.klientas;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Search_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(), so a null value means the bindings are already released.
   */
  private Search target;

  /**
   * The isvaizda_control view, kept so unbind() can remove its listener.
   */
  private View view2131296533;

  /**
   * The anketos_info_control view, kept so unbind() can remove its listener.
   */
  private View view2131296317;

  /**
   * The search button, kept so unbind() can remove its listener.
   */
  private View view2131296433;

  @UiThread
  public Search_ViewBinding(Search target) {
    // Uses the window's decor view as the root, so ids are searched in the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Search_ViewBinding(final Search target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the isvaiza_control field and the toggleIsvaiza() click, so the
    // description names both for the error thrown if the id is missing.
    view = Utils.findRequiredView(source, R.id.isvaizda_control, "field 'isvaiza_control' and method 'toggleIsvaiza'");
    // castView checks that the view already found is a LinearLayout and throws with the field
    // description if it is not.
    target.isvaiza_control = Utils.castView(view, R.id.isvaizda_control, "field 'isvaiza_control'", LinearLayout.class);
    view2131296533 = view;
    // Debounced, so rapid repeated taps on the header trigger toggleIsvaiza() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleIsvaiza();
      }
    });
    // The icon and input container of this section are plain fields; the binding gives them no
    // click handling.
    target.isvaiza_icon = Utils.findRequiredViewAsType(source, R.id.isvaizda_control_icon, "field 'isvaiza_icon'", ImageView.class);
    target.isvaiza_input = Utils.findRequiredViewAsType(source, R.id.dp_isvaizdos_parametrai, "field 'isvaiza_input'", LinearLayout.class);
    // Same pattern as the first header: anketos_info_control is both a field and the source of the
    // toggleAnketa() click.
    view = Utils.findRequiredView(source, R.id.anketos_info_control, "field 'anketos_info_control' and method 'toggleAnketa'");
    target.anketos_info_control = Utils.castView(view, R.id.anketos_info_control, "field 'anketos_info_control'", LinearLayout.class);
    view2131296317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleAnketa();
      }
    });
    // This section's icon and input container, again bound without listeners.
    target.anketos_info_icon = Utils.findRequiredViewAsType(source, R.id.anketos_info_control_icon, "field 'anketos_info_icon'", ImageView.class);
    target.anketos_info_input = Utils.findRequiredViewAsType(source, R.id.dp_anketos_informacija, "field 'anketos_info_input'", LinearLayout.class);
    // Every lookup from here on is required as well, so the layout must contain each id, or
    // construction throws and leaves the later fields unset.
    target.dp_age_min = Utils.findRequiredViewAsType(source, R.id.dp_age_min, "field 'dp_age_min'", Spinner.class);
    target.dp_age_max = Utils.findRequiredViewAsType(source, R.id.dp_age_max, "field 'dp_age_max'", Spinner.class);
    target.dp_country = Utils.findRequiredViewAsType(source, R.id.dp_country, "field 'dp_country'", Spinner.class);
    target.dp_city = Utils.findRequiredViewAsType(source, R.id.dp_city, "field 'dp_city'", Spinner.class);
    // The min and max spinners come in pairs for age, ugis and svoris; the binding sets each one
    // on its own and keeps no relation between a pair.
    target.dp_ugis_min = Utils.findRequiredViewAsType(source, R.id.dp_ugis_min, "field 'dp_ugis_min'", Spinner.class);
    target.dp_ugis_max = Utils.findRequiredViewAsType(source, R.id.dp_ugis_max, "field 'dp_ugis_max'", Spinner.class);
    target.dp_btype = Utils.findRequiredViewAsType(source, R.id.dp_btype, "field 'dp_btype'", Spinner.class);
    target.dp_svoris_min = Utils.findRequiredViewAsType(source, R.id.dp_svoris_min, "field 'dp_svoris_min'", Spinner.class);
    target.dp_svoris_max = Utils.findRequiredViewAsType(source, R.id.dp_svoris_max, "field 'dp_svoris_max'", Spinner.class);
    target.dp_pls = Utils.findRequiredViewAsType(source, R.id.dp_pls, "field 'dp_pls'", Spinner.class);
    target.dp_plt = Utils.findRequiredViewAsType(source, R.id.dp_plt, "field 'dp_plt'", Spinner.class);
    target.dp_akys = Utils.findRequiredViewAsType(source, R.id.dp_akys, "field 'dp_akys'", Spinner.class);
    target.dp_statusas = Utils.findRequiredViewAsType(source, R.id.dp_statusas, "field 'dp_statusas'", Spinner.class);
    target.dp_norai = Utils.findRequiredViewAsType(source, R.id.dp_norai, "field 'dp_norai'", Spinner.class);
    target.dp_mokslas = Utils.findRequiredViewAsType(source, R.id.dp_mokslas, "field 'dp_mokslas'", Spinner.class);
    target.dp_vaikai = Utils.findRequiredViewAsType(source, R.id.dp_vaikai, "field 'dp_vaikai'", Spinner.class);
    target.dp_rukymas = Utils.findRequiredViewAsType(source, R.id.dp_rukymas, "field 'dp_rukymas'", Spinner.class);
    target.dp_iesko = Utils.findRequiredViewAsType(source, R.id.dp_iesko, "field 'dp_iesko'", Spinner.class);
    target.dp_now = Utils.findRequiredViewAsType(source, R.id.dp_now, "field 'dp_now'", Spinner.class);
    target.dp_language = Utils.findRequiredViewAsType(source, R.id.dp_language, "field 'dp_language'", Spinner.class);
    target.dp_horoskopas = Utils.findRequiredViewAsType(source, R.id.dp_horoskopas, "field 'dp_horoskopas'", Spinner.class);
    target.dp_alkoholis = Utils.findRequiredViewAsType(source, R.id.dp_alkoholis, "field 'dp_alkoholis'", Spinner.class);
    target.dp_rikiavimas = Utils.findRequiredViewAsType(source, R.id.dp_rikiavimas, "field 'dp_rikiavimas'", Spinner.class);
    target.dp_sex_spinner = Utils.findRequiredViewAsType(source, R.id.dp_sex_spinner, "field 'dp_sex_spinner'", Spinner.class);
    // Two text inputs and the two checkboxes below complete the form fields.
    target.dp_name = Utils.findRequiredViewAsType(source, R.id.dp_name, "field 'dp_name'", EditText.class);
    target.dp_nickname = Utils.findRequiredViewAsType(source, R.id.dp_nickname, "field 'dp_nickname'", EditText.class);
    target.dp_foto_checkbox = Utils.findRequiredViewAsType(source, R.id.dp_foto_checkbox, "field 'dp_foto_checkbox'", CheckBox.class);
    target.dp_active_only = Utils.findRequiredViewAsType(source, R.id.dp_active_only, "field 'dp_active_only'", CheckBox.class);
    // Field and id names differ here: gridView is bound to member_grid, and scrollView to the
    // ScrollView id.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.member_grid, "field 'gridView'", GridView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView, "field 'scrollView'", ScrollView.class);
    // The search button has no field, so view2131296433 is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.paieskos_mygtukas, "method 'search'");
    view2131296433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local before nulling this.target lets the method keep clearing the
    // activity's fields after the guard.
    Search target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 36 fields in the order they were set, so the activity no longer holds the views.
    target.isvaiza_control = null;
    target.isvaiza_icon = null;
    target.isvaiza_input = null;
    target.anketos_info_control = null;
    target.anketos_info_icon = null;
    target.anketos_info_input = null;
    target.dp_age_min = null;
    target.dp_age_max = null;
    target.dp_country = null;
    target.dp_city = null;
    target.dp_ugis_min = null;
    target.dp_ugis_max = null;
    target.dp_btype = null;
    target.dp_svoris_min = null;
    target.dp_svoris_max = null;
    target.dp_pls = null;
    target.dp_plt = null;
    target.dp_akys = null;
    target.dp_statusas = null;
    target.dp_norai = null;
    target.dp_mokslas = null;
    target.dp_vaikai = null;
    target.dp_rukymas = null;
    target.dp_iesko = null;
    target.dp_now = null;
    target.dp_language = null;
    target.dp_horoskopas = null;
    target.dp_alkoholis = null;
    target.dp_rikiavimas = null;
    target.dp_sex_spinner = null;
    target.dp_name = null;
    target.dp_nickname = null;
    target.dp_foto_checkbox = null;
    target.dp_active_only = null;
    target.gridView = null;
    target.scrollView = null;

    // Removes the three listeners so their handlers stop calling into the released activity.
    view2131296533.setOnClickListener(null);
    view2131296533 = null;
    view2131296317.setOnClickListener(null);
    view2131296317 = null;
    view2131296433.setOnClickListener(null);
    view2131296433 = null;
  }
}
