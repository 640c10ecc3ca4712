/*
 * Dialog without a title bar that starts with custom_dialog_layout as its content and can be
 * switched to a list layout, to which rows are added with separators between them. show and
 * dismiss swallow any exception the base Dialog throws, so a failure there never reaches the
 * caller.
 */
package lt.tallatix.klientas.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import lt.tallatix.klientas.R;

public class CustomDialogs extends Dialog {

	private Context activity = null;

	public CustomDialogs(Context context, int theme) {
		super(context, theme);

		activity = context;
		SetupDialogLayout();
	}

	private void SetupDialogLayout() {
		// requestWindowFeature must run before setContentView, which is why the constructor calls
		// this setup step first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_layout);
	}

	/**
	 * Must be called with true before AddListItem, since only custom_dialog_list holds the table
	 * that AddListItem looks up; false leaves the current layout in place.
	 */
	public void SetListDialogMode(boolean List) {
		if (List) {
			setContentView(R.layout.custom_dialog_list);
		}
	}

	public void AddListItem(View ItemView) {

		TableLayout ListTable = (TableLayout) findViewById(R.id.custom_dialog_list_table);

		// A 3-pixel separator goes before every row except the first, so two items give item,
		// separator, item.
		if (ListTable.getChildCount() > 0 ) {
			LinearLayout ItemSep = new LinearLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);

			ItemSep.setLayoutParams(params);
			ItemSep.setBackgroundResource(R.drawable.title_sepparator);
			ListTable.addView(ItemSep);			
		}
		ItemView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.custom_dialog_list_middle));
		ListTable.addView(ItemView);

	}

	private void fixScrollViewPadding() {
		ScrollView sView = (ScrollView) findViewById(R.id.scrollView1);
		LinearLayout sLayout = (LinearLayout) findViewById(R.id.LinearLayout11);
	}
	
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			// Do nothing
		}
	}

	@Override
	public void show() {
		try {
			super.show();
			// Runs only if super.show() did not throw.
			fixScrollViewPadding();
		} catch (Exception e) {
			// Do nothing
		}
	} 
	
}
