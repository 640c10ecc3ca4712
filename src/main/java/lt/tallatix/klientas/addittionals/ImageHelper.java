package lt.tallatix.klientas.addittionals;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Sizes and rounds the mini photos. A mini photo is 88 px at density 1.5, the width Requests asks
 * get_minifoto.php for, scaled to the screen density.
 */
public class ImageHelper {

	private static int miniFotoSize(float density) {
		return (int) (88 / (1.5f / density));
	}

	/** For a mini photo inside a FrameLayout. */
	public static FrameLayout.LayoutParams setWrapLayout(float density) {
		return new FrameLayout.LayoutParams(miniFotoSize(density), miniFotoSize(density));
	}

	/** For an image inside a LinearLayout. */
	public static LinearLayout.LayoutParams setLinearWrapLayout(float density) {
		return new LinearLayout.LayoutParams(miniFotoSize(density), miniFotoSize(density));
	}

	/** A grid column leaves 1.5 times the mini photo width. */
	public static int GridCollumnWidth(float density) {
		return (int) (miniFotoSize(density) * 1.5f);
	}

	public static Bitmap makeRoundedBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			return makeRoundedBitmapNew(((BitmapDrawable) drawable).getBitmap());
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 88;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 88;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bitmap));
		return makeRoundedBitmapNew(bitmap);
	}

	public static Bitmap makeRoundedBitmapNew(Bitmap bitmap) {
		Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
		new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return rounded;
	}
}
