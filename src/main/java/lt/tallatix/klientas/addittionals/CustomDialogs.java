package lt.tallatix.klientas.addittionals;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import lt.tallatix.klientas.R;

/**
 * Ad hoc dialogs sometimes must provide more information. For this purpose
 * I have written this alertDialog thing.
 *
 */
public class CustomDialogs extends Dialog{
	
	private final String TAG = "CustomDialogs";
	
	private Context activity = null;
	private int list_item_count = 0;
	private Button NegativeBtn;
	private Button NeutralBtn;
	private Button PositiveBtn;
	
	public enum ButtonTag{
		POSITIVE, NEGATIVE, NEUTRAL
	}
	
	@SuppressWarnings("deprecation")
	public CustomDialogs(Context activity){
		// Uses the AlertDialogas style; the second constructor takes a caller-supplied style.
		super(activity,R.style.AlertDialogas);
		this.activity = activity;
		
		// Must run in the constructor: every Set* method looks up views in this layout. Android
		// requires the no-title feature to be requested before the content view is set.
		SetupDialogLayout();
	}
	
	public CustomDialogs(Context activity, int style){
		super(activity,style);
		this.activity = activity;
	
		SetupDialogLayout();
	}
	
	/**
	 * Creates correct content view for the ad hoc dialog.
	 */
	private void SetupDialogLayout(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_layout);
	}
	
	/**This method sets content text of the dialog.
	 * @param content
	 */
	public void SetContentText(String content){
		((TextView)findViewById(R.id.custom_dialog_content_text)).setText(content);
		// The content area becomes visible only once text is set.
		findViewById(R.id.custom_dialog_content_wrap).setVisibility(View.VISIBLE);
	}
	
	/**This method sets content text of the dialog.
	 * @param content
	 */
	public void SetContentText(Spanned content){
		((TextView)findViewById(R.id.custom_dialog_content_text))
		.setText(content == null ? "" : content);
		findViewById(R.id.custom_dialog_content_wrap).setVisibility(View.VISIBLE);
	}
	
	/**Set's Dialogs title text
	 * @param title
	 */
	public void SetTitleText(String title){
		((TextView)findViewById(R.id.custom_dialog_title)).setText(title);
		findViewById(R.id.custom_dialog_title_wrap).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Allows to add positive button, with custom text and onClick method.
	 * @param text
	 * @param clickMethod
	 */
	public void SetupPositiveButton(String text, View.OnClickListener clickMethod){
		PositiveBtn = (Button) findViewById(R.id.custom_dialog_button_positive);
		PositiveBtn.setText(text);
		// A null listener gives a button that only dismisses the dialog.
		PositiveBtn.setOnClickListener(clickMethod == null ? close_dialog():clickMethod);
		// The tag lets one shared listener tell which button was pressed.
		PositiveBtn.setTag(ButtonTag.POSITIVE);
		PositiveBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Allows to add neutral button, with custom text and onClick method.
	 * @param text
	 * @param clickMethod
	 */
	public void SetupNeutralButton(String text, View.OnClickListener clickMethod){
		NeutralBtn = (Button) findViewById(R.id.custom_dialog_button_neutral);
		NeutralBtn.setText(text);
		NeutralBtn.setOnClickListener(clickMethod == null ? close_dialog():clickMethod);
		NeutralBtn.setTag(ButtonTag.NEUTRAL);
		NeutralBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Allows to add negative button, with custom text and onClick method.
	 * @param text
	 * @param clickMethod
	 */
	public void SetupNegativeButton(String text, View.OnClickListener clickMethod){
		NegativeBtn = (Button) findViewById(R.id.custom_dialog_button_negative);
		NegativeBtn.setText(text);
		NegativeBtn.setOnClickListener(clickMethod == null ? close_dialog():clickMethod);
		NegativeBtn.setTag(ButtonTag.NEGATIVE);
		NegativeBtn.setVisibility(View.VISIBLE);
	}
	
	private View.OnClickListener close_dialog(){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
	}
	
	public void AddCustomView(View view){
		((LinearLayout)findViewById(R.id.custom_dialog_main_wrap)).addView(view);
	}
	
	/**
	 * Replaces the whole content view, so title, text and buttons set earlier are gone. The
	 * Set*Button methods cannot find their views after this.
	 */
	public void SetProgresDialogText(String text){
		LayoutInflater layoutInflater
		= (LayoutInflater)getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = layoutInflater.inflate(R.layout.custom_dialog_progres, null);
		((TextView)v.findViewById(R.id.prog_text)).setText(text);
		setContentView(v);
	}
	
	/**
	 * Only true switches layouts; false keeps the default layout. AddListItem needs the table in
	 * the list layout, so call this with true first.
	 */
	public void SetListDialogMode(boolean light){
		if(light) {
			setContentView(R.layout.custom_dialog_list);
		}
	}
	
	public void AddListItem(View v){
		
		TableLayout table = (TableLayout) findViewById(R.id.custom_dialog_list_table);
		
		// A 3px separator goes only between items, never before the first. Three items give two
		// separators and five table children.
		if(table.getChildCount()>0){
			LinearLayout _separator = new LinearLayout(getContext());
			_separator.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3));
			_separator.setBackgroundResource(R.drawable.title_sepparator);
			
			table.addView(_separator);
		}
		
		v.setBackgroundDrawable(
				getContext().getResources()
				.getDrawable(R.drawable.custom_dialog_list_middle));
		
		table.addView(v);
	}
	
	private void fixScrollViewPadding(){
		ScrollView view = (ScrollView) findViewById(R.id.scrollView1);
		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout11);
	}
	
	/**
	 * Exceptions from dismissing are swallowed, so dismiss never throws to callers.
	 */
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch(Exception e){
		}
	}
	
	@Override
	public void show() {
		// A failed show is silent; callers cannot tell whether the dialog appeared.
		try{
			super.show();
			fixScrollViewPadding();
		} catch(Exception e){
		}
	}
	
}
