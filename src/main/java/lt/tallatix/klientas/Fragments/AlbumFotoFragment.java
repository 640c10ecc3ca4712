/*
 * Shows one full-size photo in a paged viewer and opens that photo's comment screen. The owner
 * configures it through the setters, and setParent must come before the view is created.
 * onCreateView links the zoom view to the pager and to this fragment, then reports the position to
 * the parent. LoadData starts a background download that shows a progress dialog, picks the
 * profile or album request, retries once and falls back to a placeholder. The result fills the
 * image and the comment link. UnloadData releases the bitmap. OnFResult receives the zoom view's
 * state and hides both text lines while zoomed.
 */
package lt.tallatix.klientas.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lt.tallatix.klientas.AlbumoNuotraukosKomentarai;
import lt.tallatix.klientas.AlbumoNuotraukuPerziura;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.Requests;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.CustomViewPager;
import lt.tallatix.klientas.addittionals.FragmentCallback;
import lt.tallatix.klientas.addittionals.ZoomActivity;

public class AlbumFotoFragment extends Fragment implements FragmentCallback
{
	private View view = null;
	private Requests uzklausa;
	private Bitmap bitmap = null; 
	private Drawable drawable = null;
	private SharedPreferences shared;
	private int position;
	private CustomViewPager pager = null;
	private boolean profilis = false;
	private String md = "";
	private String id = "";
	private String cc = ""; 
	private String fotoId = "";
	private String fDesc = "";
	private boolean komentavimas = true;
	private FragmentCallback parent = null;
	
	public static AlbumFotoFragment newinstance() {
		AlbumFotoFragment f = new AlbumFotoFragment();
        return f;
	}
	
	/**
	 * onCreateView calls the parent with this page's position, so without this call it throws a
	 * NullPointerException.
	 */
	public void setParent(FragmentCallback parent)
	{
		this.parent = parent;
	}
	
	public void setKomentavimas(boolean komentavimas)
	{
		this.komentavimas = komentavimas;
	}
	
	public void setFDesc(String fDesc)
	{
		this.fDesc = fDesc;
	}
	
	public void setFotoId(String fotoId)
	{
		this.fotoId = fotoId;
	}
	
	public void setCc(String cc)
	{
		this.cc = cc;
	}
	
	public void setMd(String md)
	{
		this.md = md;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public void setPager(CustomViewPager pager)
	{
		this.pager = pager;
	}
	
	public void setPos(int pos)
	{
		this.position = pos;
	}
	
	public void setProfilis(boolean profilis)
	{
		this.profilis = profilis;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// uzklausa and shared are created only here, so LoadData and the comment link depend on
		// onCreateView having run first.
		uzklausa = new Requests(getActivity());
		shared = getActivity().getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
		view = inflater.inflate(R.layout.zoom_album_foto_fragment, null);
		 
		((ZoomActivity)view.findViewById(R.id.foto_zoomas)).setPager(pager);
		((ZoomActivity)view.findViewById(R.id.foto_zoomas)).setFragmentas(this);
		parent.OnFResult(position);
		return view;
	}
	
	/**
	 * Each call starts a new GetFoto task, which relies on view and uzklausa, so it must follow
	 * onCreateView.
	 */
	public void LoadData()
	{
		new GetFoto().execute();
	}
	
	/**
	 * Clears the zoom image, hides both text lines and recycles the bitmap kept from the last
	 * load; bitmap is nulled so a second call does not recycle it again.
	 */
	public void UnloadData()
	{ 
		((ZoomActivity)view.findViewById(R.id.foto_zoomas)).setImage(null);
		((TextView)view.findViewById(R.id.albumo_foto_komentaras)).setVisibility(View.INVISIBLE);
		((TextView)view.findViewById(R.id.albumo_foto_komentarai)).setVisibility(View.INVISIBLE);
		if(bitmap != null)
		{	
			bitmap.recycle();
			bitmap = null;
			System.gc();
		} 
	}
	
	/**
	 * A value of 1 hides the text lines and any other value shows them; the description line is
	 * only toggled when its text is neither "" nor "null".
	 */
	@Override
	public void OnFResult(int zoomed) 
	{
		if(!((TextView)view.findViewById(R.id.albumo_foto_komentaras)).getText().equals("") && !((TextView)view.findViewById(R.id.albumo_foto_komentaras)).getText().equals("null"))
		{	
			if(zoomed == 1)
			((TextView)view.findViewById(R.id.albumo_foto_komentaras)).setVisibility(View.INVISIBLE);
			else
			((TextView)view.findViewById(R.id.albumo_foto_komentaras)).setVisibility(View.VISIBLE);
		}
		if(zoomed == 1)
		((TextView)view.findViewById(R.id.albumo_foto_komentarai)).setVisibility(View.INVISIBLE);
		else
		((TextView)view.findViewById(R.id.albumo_foto_komentarai)).setVisibility(View.VISIBLE);
	}
	@Override
	public void onDestroy() 
	{
		// Recycles the bitmap still held by the zoom view so its pixel memory is freed when the
		// fragment is destroyed.
		if(((ZoomActivity)view.findViewById(R.id.foto_zoomas)).getBitmap() != null)
		{	
			((ZoomActivity)view.findViewById(R.id.foto_zoomas)).getBitmap().recycle();
			((ZoomActivity)view.findViewById(R.id.foto_zoomas)).setImage(null);
		}
		super.onDestroy();
	}
	
	private class GetFoto extends AsyncTask<Void, Void, Void>
	{
		/**
		 * The dialog is built when the task object is constructed, using the activity attached at
		 * that moment.
		 */
		private CustomDialogs pd = new CustomDialogs(getActivity());
		@Override
		protected void onPreExecute() 
		{
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			// Profile mode needs only md; album mode also passes the owner id.
			if(profilis)
			drawable = uzklausa.ProfilioFotkeDidele(md);
			else
			drawable = uzklausa.AlbumoMaxiFoto2(id, md);
			
			// retry once if the first download failed
			if(drawable == null)
			{	
				if(profilis)
				drawable = uzklausa.ProfilioFotkeDidele(md);
				else
				drawable = uzklausa.AlbumoMaxiFoto2(id, md);
			}
			// The checks skip bitmap handling once the fragment is detached, since getResources
			// needs an attached activity. The cast expects the request to return a BitmapDrawable.
			// If both attempts fail, the emptyfoto placeholder is decoded instead.
			if(getActivity() != null && drawable != null)
			bitmap = ((BitmapDrawable)drawable).getBitmap();
			else
			{	
				if(getActivity() != null && drawable == null)
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.emptyfoto);
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			pd.dismiss();
			// The result is applied only while the host viewer's activity_state flag is true;
			// otherwise the dialog is just dismissed and the bitmap stays in the field.
			if(getActivity() != null && ((AlbumoNuotraukuPerziura)getActivity()).activity_state)
			{	
				Log.d("activity state", String.valueOf(((AlbumoNuotraukuPerziura)getActivity()).activity_state));
					((ZoomActivity)view.findViewById(R.id.foto_zoomas)).setImage(bitmap);
					// When the download failed and the placeholder is shown, the comment link and
					// description are left unset.
					if(drawable != null)
					{	
						// If the photo owner's id matches the stored "id" preference, the label
						// gets the edit text before the comments title; for example cc "3" appends
						// " (3)".
						if(id.equals(shared.getString("id", "")))
						((TextView)view.findViewById(R.id.albumo_foto_komentarai)).setText(getString(R.string.album_foto_edit)+" / "+getString(R.string.komentarai_title)+" ("+cc+")");
						else
						((TextView)view.findViewById(R.id.albumo_foto_komentarai)).setText(getString(R.string.komentarai_title)+" ("+cc+")");
						((TextView)view.findViewById(R.id.albumo_foto_komentarai)).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) 
							{
								// Passes the photo and mode details to the comments screen, then
								// closes the hosting viewer activity.
								Intent kom = new Intent(getActivity(), AlbumoNuotraukosKomentarai.class);
								kom.putExtra("id", id);
								kom.putExtra("foto", md);
								kom.putExtra("fotoid", fotoId);
								kom.putExtra("profilis", profilis);
								kom.putExtra("komentavimas", komentavimas);
								startActivity(kom);
								getActivity().finish();
							}
						});
						((TextView)view.findViewById(R.id.albumo_foto_komentarai)).setVisibility(View.VISIBLE);
						// The description is rendered as HTML only when it holds real text,
						// skipping both an empty value and the literal string "null".
						if(!fDesc.equals("") && !fDesc.equals("null"))
						{
							((TextView)view.findViewById(R.id.albumo_foto_komentaras)).setText(Html.fromHtml(fDesc));
							((TextView)view.findViewById(R.id.albumo_foto_komentaras)).setVisibility(View.VISIBLE);
						}
					}
			}
			super.onPostExecute(result);
		}
	}

}
