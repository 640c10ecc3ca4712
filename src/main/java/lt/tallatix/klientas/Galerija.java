/*
 * Shows one photo at a time from the JSON array passed as the "fotoArray" extra, along with its
 * position and comment. Next and back buttons step through the photos and wrap around at either
 * end. Each element is an inner array: index 0 is the set value requested from the image server
 * and index 1 is the comment text. Images load on a background thread.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class Galerija extends Activity {
	/**
	 * Index of the photo on screen; only keiciamFoto changes it.
	 */
	int poz = 0;
	JSONArray fotkes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galerija);

		Button sekanti_foto = (Button) findViewById(R.id.foto_next);
		Button atgal_foto = (Button) findViewById(R.id.foto_back);
		keiciamFoto(0);
		sekanti_foto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keiciamFoto(1);
			}
		});
		atgal_foto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keiciamFoto(-1);
			}
		});
	}

	/**
	 * Adds the step (0 on start, 1 or -1 on taps) to poz, wraps it and redraws; the array is
	 * parsed again from the extra on every call. Example: with 3 photos, 2+1 wraps to 0 and 0-1
	 * wraps to 2, showing "3/3".
	 */
	private void keiciamFoto(int foto_poz) {
		poz += foto_poz;
		ImageView foto1 = (ImageView) findViewById(R.id.foto_image);
		TextView foto_status = (TextView) findViewById(R.id.foto_status);
		TextView foto_status_comment = (TextView) findViewById(R.id.foto_comment);
		try {
			fotkes = new JSONArray(getIntent().getExtras().getString("fotoArray"));
			if (poz == fotkes.length())
				poz = 0;
			if (poz == -1)
				poz = fotkes.length() - 1;
			foto_status.setText((poz + 1) + "/" + fotkes.length());
			// the photo is fetched off the main thread and shown only if it is still the current one
			final int shown = poz;
			final String set = fotkes.getJSONArray(poz).getString(0);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final Drawable fot = Drawable.createFromStream((InputStream) new URL("http://images.example/i.php?set=" + set).getContent(), "tallatix");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (shown == poz)
									foto1.setImageDrawable(fot);
							}
						});
					} catch (MalformedURLException e) {
						// If the download fails, the previous image stays on screen.
						e.printStackTrace();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}).start();
			foto_status_comment.setText(fotkes.getJSONArray(poz).getString(1));
			// ">U<" is a marker, and the foto_unchecked string is shown in its place.
			if ((fotkes.getJSONArray(poz).getString(1)).equals(">U<"))
				foto_status_comment.setText(R.string.foto_unchecked);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
