/*
 * A ScrollView that polls its position after a touch lifts until it stops moving. If it comes to
 * rest at the top or bottom edge, it sends itself a short synthetic touch sequence whose last
 * event is turned into ACTION_UP. The evc field tells dispatchTouchEvent which y value to rewrite;
 * stoprep clears it and cancels the pending poll. setScrolableState can switch off touch
 * interception.
 */
package lt.tallatix.klientas;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	int BOTTOM_Y,oldY,count;
	int evc=0;
	private boolean view_scrolable = true;;
	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	  // Polls until scrolling stops, then fires synthetic touches when the top or bottom edge is reached
	  Runnable stopScroll=new Runnable() {
		@Override
		public void run() {
			// diff is how far the content's bottom lies below the visible bottom; 0 means the view
			// rests at the bottom edge.
			int diff=(getChildAt(0).getBottom()-(getHeight()+getScrollY()));
			 // Keeps polling while the view is off both edges and the position changed since the
			 // last check; otherwise it acts on the edge reached and stops.
			 if(diff!=0&&IsScrolling()&&getScrollY()!=0)
		     {
				 handler.postDelayed(stopScroll,100);
		     }
			 else 
			 {
				 if(diff==0)MakeClicksBottom();
                 if(getScrollY()==0)MakeClicksUp();
				 stoprep();
			 }
		}
	};
	Handler handler=new Handler();
	/**
	 * Returns true when scrollY differs from the last check and stores the new value, so two polls
	 * at the same position end the loop.
	 */
	private boolean IsScrolling() {
		boolean irasas=false;
	    if(oldY!=getScrollY())
	    {
	      oldY=getScrollY();
	      irasas=true;
	    }
	    return irasas;
	 }
	  private void MakeClicksBottom() {
		// All events share one start time; the last is stamped 50 ms later.
		long down=SystemClock.uptimeMillis(),
				up=down;
		 evc=1;
		 
		 MotionEvent event = MotionEvent.obtain(down,down,MotionEvent.ACTION_DOWN,0f,0,0);
		 dispatchTouchEvent(event);
		 event = MotionEvent.obtain(down,down,MotionEvent.ACTION_MOVE,0f,2.0f,0);
		 dispatchTouchEvent(event);
		 // turned into ACTION_UP by dispatchTouchEvent (y == 3, evc == 1)
		 event = MotionEvent.obtain(down,up+50,MotionEvent.ACTION_DOWN,0f,3,0);
		 dispatchTouchEvent(event);
		 event.recycle();
	 }
    private void MakeClicksUp() {
        long down=SystemClock.uptimeMillis(),
                up=down;
        evc=2;

        MotionEvent event = MotionEvent.obtain(down,down,MotionEvent.ACTION_DOWN,0f,3,0);
        dispatchTouchEvent(event);
        event = MotionEvent.obtain(down,down,MotionEvent.ACTION_MOVE,0f,2.0f,0);
        dispatchTouchEvent(event);
        // turned into ACTION_UP by dispatchTouchEvent (y == 0, evc == 2)
        event = MotionEvent.obtain(down,up+50,MotionEvent.ACTION_DOWN,0f,0f,0);
        dispatchTouchEvent(event);
        event.recycle();
    }
	 void startrep() {
		 oldY=getScrollY();
		 // Takes the starting position as the baseline for IsScrolling and polls first after 50
		 // ms.
		 handler.postDelayed(stopScroll,50);
	 }
	void stoprep() {
		evc=0;
		handler.removeCallbacks(stopScroll);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, touches are never intercepted, so children receive them.
		if(!view_scrolable){
	        return false;
	    }

	    return super.onInterceptTouchEvent(ev);
	}
	@Override
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getPointerCount()>0)
		{
			// The ACTION_UP check runs before the rewrite below, so rewritten synthetic events do
			// not restart polling.
			if(ev.getAction()==MotionEvent.ACTION_UP)
			{
				startrep();
			}
				if(ev.getY()==3&&evc==1)
				ev.setAction(MotionEvent.ACTION_UP);
            if(ev.getY()==0&&evc==2)
                ev.setAction(MotionEvent.ACTION_UP);
		}
		boolean rez=false;
		// An IllegalArgumentException from the base dispatch is swallowed and the event reported
		// as not handled.
		try{
			rez=super.dispatchTouchEvent(ev);
		}
		catch(IllegalArgumentException e)
		{
			
		}
		return rez;
	}
	public void setScrolableState(boolean state) {
	    view_scrolable = state;
	}
}
