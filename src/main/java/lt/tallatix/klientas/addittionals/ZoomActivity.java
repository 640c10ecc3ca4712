/*
 * Draws one bitmap fitted into the view and lets the user zoom and pan it by touch. Touch events
 * change the shared zoom factor zoomL, the finger spacing dist and the pan move_x/move_y, then
 * call invalidate. onDraw recomputes the centring offsets, re-clamps the pan through moveImage and
 * draws the bitmap into rDest. Each draw with a bitmap set reports 1 to the FragmentCallback and
 * blocks pager paging while zoomed above 1, and reports 0 and allows paging at exactly 1. Until
 * setImage supplies a bitmap, onDraw only draws transparent.
 */
package lt.tallatix.klientas.addittionals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ZoomActivity extends View{

	/**
	 * Upper limit checked by increaseZoom and used as the double-tap target.
	 */
	private float MAX_ZOOM = 4f;
	private Bitmap zBitmap = null;
	private final Rect rDest  = new Rect();
	private final Rect rSrc = new Rect();
	private final Paint zPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Zoom factor over the fitted size; 1 means fitted, and setImage resets it to 1.
	 */
	private float zoomL = 1f;
	/**
	 * Finger spacing at the previous two-finger event, the baseline for the next pinch step.
	 */
	private double dist = 0;
	/**
	 * Centring offset of the scaled image; it is negative when the image overflows the view, and
	 * moveImage uses that value as the pan limit.
	 */
	private float x_offset = 0f;
	private float y_offset = 0f;
	private float dragX = 0f;
	private float dragY = 0f;
	private FragmentCallback fragmentas = null;
	private CustomViewPager pager = null;
	/**
	 * Accumulated pan, kept within limits by moveImage.
	 */
	private float move_x = 0f;
	private float move_y = 0f;

	public ZoomActivity(Context context) {
		super(context);
	}
	
	public ZoomActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ZoomActivity(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (zBitmap != null) {
			if(this.getFragmentas() !=null && zoomL>1f) this.getFragmentas().OnFResult(1);
			if(this.getFragmentas() !=null && zoomL==1f) this.getFragmentas().OnFResult(0);
			if(zoomL >1f && pager!=null) pager.setScrollable(false);
			if(zoomL ==1f && pager!=null) pager.setScrollable(true);
			int vWidth = getWidth();
		    int vHeight = getHeight();
		    int iWidth = zBitmap.getWidth();
		    int iHeight = zBitmap.getHeight();
		    float xscale = Math.min((float)vWidth/(float)iWidth, (float)iWidth/(float)vWidth);
		    float yscale = Math.min((float)vHeight/(float)iHeight, (float)iHeight/(float)vHeight);
		    float asp = (float)iWidth/iHeight;
		    rSrc.left = getLeft();
			rSrc.top = getTop();
		    rSrc.right = iWidth;
			rSrc.bottom = iHeight;
		    // An image that fits is drawn at its own pixel size times zoomL, centred; e.g. a
		    // 200x100 bitmap in a 400x300 view at zoom 1 gets offsets 100 and 100.
		    if(iWidth<=vWidth && iHeight<=vHeight){
		    	x_offset = (vWidth-(int)(rSrc.right*zoomL))/2;
			    y_offset = (vHeight-(int)(rSrc.bottom*zoomL))/2;
			    // Re-clamps the existing pan against the new offsets, so after zooming out the
			    // image cannot stay shifted beyond its new overflow.
			    moveImage(0, 0);
			    rDest.left = (int)(x_offset + move_x);
			    rDest.top = (int)(y_offset + move_y);
			    rDest.right = rDest.left + (int)(rSrc.right*zoomL);
			    rDest.bottom = rDest.top + (int)(rSrc.bottom*zoomL);    
		    } else {
		    	
		    	// Otherwise the smaller ratio decides which side fills the view and the other side
		    	// follows the aspect ratio.
		    	float x_santykis = (float)vWidth/(float)iWidth;
			    float y_santykis = (float)vHeight/(float)iHeight;
			    // Width-limited case: an 800x400 bitmap in a 400x600 view gives ratios 0.5 and
			    // 1.5, so at zoom 1 it is drawn 400x200 with offsets 0 and 200.
			    if(x_santykis < y_santykis){
			    	x_offset = (vWidth-(int)(rSrc.right*x_santykis*zoomL))/2;
				    y_offset = (vHeight-(int)(rSrc.right*x_santykis/asp*zoomL))/2;
				    moveImage(0, 0);
				    rDest.left = (int)(x_offset + move_x);
				    rDest.top = (int)(y_offset + move_y);
				    rDest.right = rDest.left + (int)(rSrc.right*x_santykis*zoomL);
				    rDest.bottom = rDest.top + (int)(rSrc.right*x_santykis/asp*zoomL);    
			    } else {
			    	// Height-limited case, the same calculation with the roles of width and height
			    	// swapped.
			    	x_offset = (vWidth-(int)(rSrc.bottom*y_santykis*asp*zoomL))/2;
				    y_offset = (vHeight-(int)(rSrc.bottom*y_santykis*zoomL))/2;
				    moveImage(0, 0);
				    rDest.left = (int)(x_offset + move_x);
				    rDest.top = (int)(y_offset + move_y);
				    rDest.right = rDest.left + (int)(rSrc.bottom*y_santykis*asp*zoomL);
				    rDest.bottom = rDest.top + (int)(rSrc.bottom*y_santykis*zoomL);
			    }
		    }
		    canvas.drawBitmap(zBitmap, rSrc, rDest, zPaint);
		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
	}
	
	
	public void setImage(Bitmap bitmap){
		if (zBitmap != null){
			// The old bitmap is recycled, so callers must not draw or reuse a bitmap once it has
			// been replaced.
			zBitmap.recycle();
			zBitmap = null;
			System.gc();
		}
		zoomL =1;
		zBitmap = bitmap;
		invalidate();
	}
	
	public Bitmap getBitmap(){
		return zBitmap;
	}
	
	public boolean hasBitmap(){
		return zBitmap!=null;
	}

	public void increaseZoom(){
		// The limit is checked before the 0.1 step, so zoomL can end up to 0.1 above MAX_ZOOM.
		if(zoomL<this.getMAX_ZOOM()){
			zoomL+=0.1;
			invalidate();
		}
	}
	
	public void dereaseZoom(){
		// Zoom is clamped so it never drops below 1.
		if(zoomL>1f){
			zoomL = Math.max(1f, zoomL-0.1f);
			invalidate();
		}
	}
	
	/**
	 * Release times of recent short taps; at most two are kept.
	 */
	List<Long> double_tap = new ArrayList<Long>();
	@Override
	public boolean onTouchEvent(MotionEvent event){
		final int action = MotionEventCompat.getActionMasked(event);
		// Exactly two pointers means a pinch; every other pointer count is treated as a
		// single-finger drag or tap.
		if(event.getPointerCount()==2){
			switch (action) {
	        // Records the starting spacing when the second finger lands.
	        case MotionEvent.ACTION_POINTER_DOWN: {
	        	int pointer1 = event.getPointerId(0);
	        	int pointer2 = event.getPointerId(1);
	        	float Xpos1 = event.getX(pointer1);
			    float Ypos1 = event.getY(pointer1);
			    float Xpos2;
			    float Ypos2;
			    try{
				    Xpos2 = event.getX(pointer2);
				    Ypos2 = event.getY(pointer2);
			    } catch(IllegalArgumentException e){
			    	Xpos2 = Xpos1;
			    	Ypos2 = Ypos1;
			    }
			    double distance = Math.sqrt(((Xpos1-Xpos2) * (Xpos1-Xpos2)) + (Ypos1-Ypos2) * (Ypos1-Ypos2));
			    this.dist = distance;
	            break;
	        }
	        
	        case MotionEvent.ACTION_POINTER_UP: {
	        	this.dist = 0;
	        	break;
	        }
			
			case MotionEvent.ACTION_MOVE:
	            int pointer1 = 0;
	            int pointer2 = 1;
	            float zXpos1 = event.getX(pointer1);
			    float zYpos1 = event.getY(pointer1);
			    float zXpos2;
			    float zYpos2;
			    try{
				    zXpos2 = event.getX(pointer2);
				    zYpos2 = event.getY(pointer2);
			    } catch(IllegalArgumentException e){
			    	zXpos2 = zXpos1;
			    	zYpos2 = zXpos1;
			    }
			    double zDistance = Math.sqrt(((zXpos1-zXpos2) * (zXpos1-zXpos2)) + (zYpos1-zYpos2) * (zYpos1-zYpos2));
			    // relative change of the finger distance since the last move
			    double diff = (dist - zDistance) / dist;
			    this.dist = zDistance;
			    // A shrinking spacing zooms out and a growing one zooms in, by at most one 0.1
			    // step per move event; e.g. dist 200 to 180 gives diff 0.1, one step out. Changes
			    // under 0.1% are ignored.
			    if(diff > 0.001) {
			    	this.dereaseZoom();
			    }
			    if(diff < -0.001){
			    	this.increaseZoom();
			    }
			    break;
			}
		} else {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The press time and point start both tap timing and dragging.
				t_down = System.currentTimeMillis();
				dragX = event.getX();
				dragY = event.getY();
			break;
			
			case MotionEvent.ACTION_UP:
				t_up = System.currentTimeMillis();
				touch_diff = t_up-t_down;
				// two short taps within 300 ms toggle between full and maximum zoom
				if(touch_diff < 100){
					double_tap.add(t_up);
					if(double_tap.size() > 2) double_tap.remove(0);
					if(double_tap.size() == 2 && (double_tap.get(1) - double_tap.get(0)) < 300){
						double_tap.clear();
						if(zoomL==1f){
							zoomL = this.getMAX_ZOOM();
						    invalidate();
						} else {
							zoomL = 1f;
						    invalidate(); 
						}
					}
				}
			break;
			
			case MotionEvent.ACTION_MOVE:
				// Moves of 5 px or less are ignored, and dragX/dragY update only on an accepted
				// step, so slow movement builds up until it crosses the threshold.
				if(Math.abs(dragX-event.getX()) > 5 || Math.abs(dragY-event.getY()) > 5){
					moveImage(event.getX()-dragX, event.getY()-dragY);
			    	dragX = event.getX();
					dragY = event.getY();
					invalidate();
				}
			break;
			}
		}
	    return true;
	}
	
	
	// keeps the pan offset within the overflow of the zoomed image
	private void moveImage(float xdiff, float ydiff){
		// Each axis is limited to the range from offset to minus offset while its offset is
		// negative, e.g. x_offset -150 allows move_x from -150 to 150; an image that fits on that
		// axis is not panned on it.
		move_x += xdiff;
		move_y += ydiff;
		
		if(x_offset<0){
			if(move_x > x_offset);
			if(move_x < x_offset) move_x = x_offset;
			if(move_x > (x_offset*-1f)) move_x = x_offset*-1f;
		} else {
			move_x = 0f;
		}
		if(y_offset<0){
			if(move_y > y_offset);
			if(move_y < y_offset) move_y = y_offset;
			if(move_y > (y_offset*-1f)) move_y = y_offset*-1f;
		} else {
			move_y = 0f; 
		}
	}

	public float getMAX_ZOOM() {
		return MAX_ZOOM;
	}

	public void setMAX_ZOOM(float mAX_ZOOM) {
		MAX_ZOOM = mAX_ZOOM;
	}

	/**
	 * This pager gets paging disabled while the image is zoomed in.
	 */
	public void setPager(CustomViewPager zPager){
		this.pager = zPager;
	}

	public FragmentCallback getFragmentas() {
		return fragmentas;
	}

	public void setFragmentas(FragmentCallback fragmentas) {
		this.fragmentas = fragmentas;
	}
	
	/**
	 * Millisecond times from System.currentTimeMillis; touch_diff is the press duration.
	 */
	long t_up, touch_diff, t_down = 0;

	

}
