/*
 * Builds in code a vertical item of three rows: a tappable title line holding an indicator image
 * and a title, a content container that starts hidden, and a one-pixel black separator. Tapping
 * the title line flips the container between GONE and VISIBLE, bolds the title while it is open,
 * and swaps the indicator when both open and closed images are set. Callers fill the container
 * with AddSomeContent and may open it at start with SetContentOpened.
 */
package lt.tallatix.klientas.addittionals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.tallatix.klientas.R;

/**
 * List item whose content expands and collapses on click of its title line.
 *
 */
public class ExpandableListItem extends LinearLayout {
	
	private Context context = null;
	
	private TextView title = null;
	private ImageView indicator = null;
	private Drawable img_closed = null;
	private Drawable img_opened;
	private LinearLayout title_line;
	private LinearLayout added_content;
	private LinearLayout separator;
	
	public ExpandableListItem(Context context) {
		super(context);
		this.context = context;
		
		SetupView();
	}
	
	public ExpandableListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		SetupView();
	}
	
	/**
	 * Padding values are raw pixels, and Color.alpha(0) evaluates to 0, which as a background
	 * color is fully transparent.
	 */
	private void SetupView(){
		
		setOrientation(VERTICAL);
		
		title_line = new LinearLayout(context);
		title_line.setOrientation(HORIZONTAL);
		title_line.setLayoutParams(
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		title_line.setBackgroundColor(Color.alpha(0));
		title_line.setGravity(Gravity.CENTER_VERTICAL);
		title_line.setPadding(10, 10, 0, 10);
		title_line.setOnClickListener(toggle_content);
		
		indicator = new ImageView(context);
		indicator.setLayoutParams(
				new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// ic_launcher stays as the indicator until SetOpenCloseDrawables replaces it.
		indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
		
		title = new TextView(context);
		title.setTextSize(16);
		title.setGravity(Gravity.CENTER_VERTICAL);
		// Reserves two lines of height even for a one-line title.
		title.setMinLines(2);
		title.setPadding(10, 0, 0, 0);
		title.setText("Content Title");
		
		title_line.addView(indicator);
		title_line.addView(title);

		added_content = new LinearLayout(context);
		added_content.setOrientation(VERTICAL);
		added_content.setLayoutParams(
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		added_content.setBackgroundColor(Color.alpha(0));
		added_content.setGravity(Gravity.CENTER_VERTICAL);
		added_content.setPadding(25, 5, 10, 10);
		// Starts collapsed; toggle_content and SetContentOpened are the only code here that
		// changes this visibility.
		added_content.setVisibility(GONE);
		
		
		separator = new LinearLayout(context);
		separator.setLayoutParams(
				new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		separator.setBackgroundColor(Color.BLACK);
		
		addView(title_line);
		addView(added_content);
		addView(separator);
	}
	
	private View.OnClickListener toggle_content = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// The new visibility is set first, and the typeface and indicator are read from it, so
			// the title is bold exactly when the content is visible.
			added_content
				.setVisibility(added_content.getVisibility() == View.GONE ?
						View.VISIBLE : View.GONE);
			
			title.setTypeface(null, added_content
					.getVisibility() != View.GONE ? Typeface.BOLD : Typeface.NORMAL);
			
			// With either image unset, the indicator is left as it is, such as the default
			// ic_launcher.
			if(img_closed != null && img_opened != null){
				indicator.setImageDrawable(added_content
						.getVisibility() == View.GONE ? img_closed : img_opened);
			}
			
		}
	};
	
	/**
	 * This methods sets open and close images for drawables.
	 * When user clicks the view it opens and closes view contents.
	 * 
	 * @param closed
	 * @param opened
	 */
	public void SetOpenCloseDrawables(Drawable closed, Drawable opened){
		// The indicator is updated at once from the current state, and a null image passed here
		// clears it.
		img_opened = opened;
		img_closed = closed;
		
		//set inital drawable
		indicator.setImageDrawable(added_content
				.getVisibility() == View.GONE ? img_closed : img_opened);
	}
	
	/**
	 * Sets the title text of view. It is placed at beginning.
	 */
	public void SetTitleText(String title){
		this.title.setText(title);
	}
	
	public void SetTitleText(Spanned title){
		this.title.setText(title);
	}
	
	/**
	 * Specify background drawable that will be used on title line.
	 */
	public void SetTitleLineDrawable(Drawable drawable){
		title_line.setBackgroundDrawable(drawable);
	}
	
	public void SetSeparatorDrawable(Drawable drawable){
		separator.setBackgroundDrawable(drawable);
	}
	
	/**
	 * View that can be expanded.
	 * @param view
	 */
	public void AddSomeContent(View view){
		// Children are appended in call order, below any added earlier.
		added_content.addView(view);
	}
	/**
	 * Specifies if after creation view must be opened or - closed?
	 * @param open
	 */
	public void SetContentOpened(boolean open){
		
		// Only true has an effect; false leaves the current state. It reads img_opened, so call it
		// after SetOpenCloseDrawables for the opened image to show.
		if(open){
			title.setTypeface(null, !open ? Typeface.NORMAL : Typeface.BOLD);
			added_content.setVisibility(View.VISIBLE);
			
			indicator.setImageDrawable(img_opened);
		}
		
	}
}
