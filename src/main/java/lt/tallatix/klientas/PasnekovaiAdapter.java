/*
 * Supplies list rows for conversation partners from a JSON array, with an info object whose
 * "online" and "gifts" entries mark partners by f_id. getView inflates a new row on every call,
 * fills the name, age and location text and a thumbnail taken straight from
 * Uzklausos.miniFotoDrawJPG, and wires the photo to the profile screen and the button to the
 * conversation screen, both keyed by the partner's f_id. getItem and getItemId return the position
 * itself.
 */
package lt.tallatix.klientas;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class PasnekovaiAdapter extends BaseAdapter{
	
	Context cont;
	JSONArray pasnekovai;
	JSONObject usersInfo;
	/**
	 * Holds only the most recently built row; each getView call overwrites it.
	 */
	View pCell;
	
	public PasnekovaiAdapter(Context ctx, JSONArray pasnek, JSONObject info) {
		cont = ctx;
		pasnekovai = pasnek;
		usersInfo = info;
	}
	
	@Override
	public int getCount() {
		// The row count is the partner array's length, so the array must not be null.
		return pasnekovai.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// conView is ignored, so a new row is inflated for every position.
		pCell = inflater.inflate(R.layout.pasnekovas_item, null);
		//pasnekovo informacija
		TextView info = (TextView) pCell.findViewById(R.id.pasnekovas_info);
		// Text is built as name(age + "m." + loc), e.g. f_name "name", f_age 30 and an empty loc
		// give "name(30m.)".
		info.setText(pasnekovai.optJSONObject(position).optString("f_name")
				+"("+pasnekovai.optJSONObject(position).optString("f_age")+"m."
				+pasnekovai.optJSONObject(position).optString("loc")+")" );	
		ImageView foto = (ImageView) pCell.findViewById(R.id.pasnekovas_foto);
		foto.setImageDrawable(Uzklausos.miniFotoDrawJPG(pasnekovai.optJSONObject(position).optInt("f_id")));
		foto.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent dialogas = new Intent(cont, AccActivity.class);
				// position is final and captured, so the click reads the partner at that index
				// when the click happens.
				dialogas.putExtra("id", pasnekovai.optJSONObject(position).optString("f_id"));
				cont.startActivity(dialogas);
				
			}
		});
		//tikrinam ar pasnekovas online
		try {
			// A missing usersInfo or "online" object throws and is caught, leaving the tag hidden;
			// the gifts check below behaves the same way.
			if(usersInfo.optJSONObject("online").has(pasnekovai.optJSONObject(position).optString("f_id"))){
				((ImageView) pCell.findViewById(R.id.pasnekovas_online_tag)).setVisibility(View.VISIBLE);
			}
		} catch(Exception  e){
			
		}
		//tikrinam ar pasneko4vui dovanojom
		try {
			if(usersInfo.optJSONObject("gifts").has(pasnekovai.optJSONObject(position).optString("f_id"))){
				((ImageView)pCell.findViewById(R.id.pasnekovas_gift_tag)).setVisibility(View.VISIBLE);
			} 
		} catch(Exception e){
			
		}
		//susira6inetjimo btn
		Button susirasinejimas = (Button) pCell.findViewById(R.id.susirasinejimas_btn);
		susirasinejimas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent dialogas = new Intent(cont,Dialogas.class);
				dialogas.putExtra("id", pasnekovai.optJSONObject(position).optString("f_id"));
				dialogas.putExtra("kuris", 0);
				cont.startActivity(dialogas);
				
			}
		});
		return pCell;
	}
	

}
