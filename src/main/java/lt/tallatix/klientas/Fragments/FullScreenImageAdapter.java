/*
 * Supplies the pages of a ViewPager that shows one photo per page, full screen, from a list of
 * Foto entries belonging to the profile whose numeric id is passed in. instantiateItem inflates
 * each page, builds the photo address from the entry's md value and the profile id, and loads it
 * with Glide into a zoomable view. The close button and a successful deletion both finish the
 * hosting activity. The delete card is shown only when the profile id equals the logged-in
 * session's id.
 */
package lt.tallatix.klientas.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.pojo.Foto;
import lt.tallatix.klientas.tools.Session;
import lt.tallatix.klientas.view.TouchImageView;

public class FullScreenImageAdapter extends PagerAdapter {

	private Activity _activity;
	/**
	 * Backing list: its size is the page count and positions index into it. The adapter keeps the
	 * caller's reference, so changes made to that list show up in getCount and in the delete
	 * check.
	 */
	private List<Foto> _imagePaths;
	/**
	 * Profile id of the album owner. It is used both in the photo path and to decide whether
	 * deletion is offered.
	 */
	private int id;

	// Constructor
	public FullScreenImageAdapter(Activity activity,
			List<Foto> imagePaths, int id) {
		this._activity = activity;
		this._imagePaths = imagePaths;
		this.id = id;
		this.session = new Session(activity);
	}

	@Override
	public int getCount() {
		return this._imagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated root itself as the page key, so a page matches only
		// when the view and the key are the same object. The cast assumes that root is a
		// RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	private LayoutInflater inflater;
	private Session session;

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.item_photo_zoom, container,
				false);

		TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
		Button btnClose = (Button) viewLayout.findViewById(R.id.btnClose);
		CardView del = (CardView) viewLayout.findViewById(R.id.del);

		// Compares the int id, as text, with the session's id, so deletion is offered only on the
		// user's own photos.
		if (String.valueOf(id).equals(session.getId())) {
			del.setVisibility(View.VISIBLE);
		}else{
			del.setVisibility(View.GONE);
		}

		// Uses the first two characters of md as two directory levels. For md "ab12" and id 7 the
		// path ends in /b/a/b/7_ab12.jpg. md must have at least two characters, or substring
		// throws StringIndexOutOfBoundsException.
		String photoUrl = "https://albums.dating-site.example/b/" +
				_imagePaths.get(position).getMd().substring(0, 1) + "/" +
				_imagePaths.get(position).getMd().substring(1, 2) + "/" + id + "_" +
				_imagePaths.get(position).getMd() + ".jpg";

        Glide.with(_activity).load(photoUrl)
				.fitCenter()
				.into(imgDisplay);

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				_activity.finish();
			}
		});

		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String alertMessage = _activity.getString(R.string.album_delete_photos_alert);
				AlertDialog.Builder alert = new AlertDialog.Builder(_activity);

				final View dialogView = View.inflate(_activity, R.layout.dialog_confirm, null);

				final CardView yesBtn = (CardView) dialogView.findViewById(R.id.yes);
				CardView noBtn = (CardView) dialogView.findViewById(R.id.no);
				TextView text = (TextView) dialogView.findViewById(R.id.text);

				text.setText(alertMessage);

				alert.setView(dialogView);

				final AlertDialog dialog = alert.create();

				if (noBtn != null) {
					noBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
				}

				if (yesBtn != null) {
					yesBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							// Checks that the position is still inside the list before reading the
							// photo id from it.
							if (position < _imagePaths.size()) {

								// Sends the photo id as a pl[] form field with the session cookie.
								// The activity is closed only on success; a failure just prints
								// the stack trace and leaves the pager open.
								Ion.with(_activity).load("https://api.dating-site.example/albumas_c.php")
										.setHeader("Cookie", session.getCookie())
										.setBodyParameter("f", "remove_photo")
										.setBodyParameter("pl[]", _imagePaths.get(position).getId() + "")
										.asString()
										.setCallback(new FutureCallback<String>() {
											@Override
											public void onCompleted(Exception e, String result) {
												if (e != null) {
													e.printStackTrace();
													return;
												}

												_activity.finish();
											}
										});
							}

							// Runs right after the request is queued, so the dialog closes without
							// waiting for the server's reply.
							dialog.dismiss();
						}
					});
				}

				// Clears the window background so that only the dialog_confirm layout itself is
				// drawn.
				if (dialog.getWindow() != null) {
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}

				dialog.show();
			}
		});

		((ViewPager) container).addView(viewLayout);

		// The returned view is the key that is later passed to isViewFromObject and destroyItem.
		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}
}
