/*
 * Loads an image for Html rendering from the URL given as source, and scales it relative to the
 * text height and screen density passed to the constructor. A failure to open, read or decode the
 * stream falls back to the tusciaspav drawable.
 */
package lt.tallatix.klientas.addittionals;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import lt.tallatix.klientas.R;

/**
 * Occasionally there is go image in content that is rendered in some special
 * activities. This helper classes occures to try fit in some screen area.
 *
 */
public class CustomImageGetter implements Html.ImageGetter{

	private float text_height = 0;
	
	private float density = 0;
	
	private Context context = null;
	
	public CustomImageGetter(float tv_height, Context context) {
		text_height = tv_height;
		this.context = context;
		
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public Drawable getDrawable(String source) {
		InputStream ips = null;
		try {
	        URL url = new URL(source);
	        ips = (InputStream) url.getContent();
	    } catch (MalformedURLException e) {
	    } catch (IOException | NullPointerException e) {}
		
		Drawable drawable = null;
		
		if(ips != null) {
			try {
				drawable = Drawable.createFromStream(ips, "tallatix");
			} catch (OutOfMemoryError e) {
				System.gc();
			} finally {
				try {
					// Closed in finally, so the stream is released even when decoding runs out of
					// memory.
					ips.close();
				} catch (IOException e) {}
			}
		}
		
		if(drawable != null){
			
			// Height is text_height times intrinsic height over 15 times density; width keeps the
			// aspect ratio, and both then shrink to 90%. For a source 30 high and 45 wide, with
			// density 2 and text_height 20: multip is 4, dheight is 80 and dwidth is 120, which
			// become 72 and 108.
			float multip = 1f * ((float)(drawable.getIntrinsicHeight()) / 15f) * density;
			int dheight = (int) (text_height * multip);
			
			float rabbit = (float)dheight / (float) drawable.getIntrinsicHeight();
			
			int dwidth = (int) ( (float) drawable.getIntrinsicWidth() * (float) rabbit);
			
			rabbit = 0.9f;
			dheight *= rabbit;
			dwidth *= rabbit;
			
			drawable.setBounds(0, 0, dwidth, dheight);
			
		} else {
			drawable = context.getResources().getDrawable(R.drawable.tusciaspav);
		}
		
		return drawable;
	}
	

}
