/*
 * Horizontal row of dot indicators, one ImageView per item, centered in a LinearLayout. SetCount
 * loads the on and off drawables and adds count dots, showing the one at index selected, initially
 * 0, as on. SetSelection then switches backgrounds so only the dot at the given index is on.
 * SetCount must run before SetSelection, because the drawables are loaded only in SetupView.
 */
package lt.tallatix.klientas.addittionals;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lt.tallatix.klientas.R;

public class ListIndicators extends LinearLayout
{

	private Context c;
	private int count = 0;
	private int selected = 0;
	private Drawable indOff;
	private Drawable indOn;
	
	public ListIndicators(Context context) {
		super(context);
		c = context;
		this.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	public ListIndicators(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		c = context;
		this.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Each dot is sized to the off drawable's intrinsic size, and the dots are added after any
	 * children already present.
	 */
	private void SetupView()
	{
		indOff = getResources().getDrawable(R.drawable.taskasoff);
		indOn = getResources().getDrawable(R.drawable.taskason);
		
		for(int i = 0; i < count; i++)
		{
			ImageView img = new ImageView(c);
			img.setTag(i);
			img.setLayoutParams(new LayoutParams(indOff.getIntrinsicWidth(), indOff.getIntrinsicHeight()));
			if(i == selected)
			{
				img.setBackgroundDrawable(indOn);
			}
			else img.setBackgroundDrawable(indOff);
			this.addView(img);
		}
	}
	
	public void SetCount(int count)
	{
		this.count = count;
		SetupView();
	}
	
	/**
	 * An index outside 0 to childCount minus 1 turns every dot off.
	 */
	public void SetSelection(int selection)
	{
		for(int i = 0; i < this.getChildCount(); i++)
		{
			if(i == selection) ((ImageView)this.getChildAt(i)).setBackgroundDrawable(indOn);
			else ((ImageView)this.getChildAt(i)).setBackgroundDrawable(indOff);
		}
	}
}
