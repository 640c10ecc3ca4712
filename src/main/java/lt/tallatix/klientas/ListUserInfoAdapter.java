/*
 * Adapts two parallel string lists to list rows, where each row pairs the label from struserPav
 * with the value at the same index in arrayUserInfo.
 */
package lt.tallatix.klientas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListUserInfoAdapter extends BaseAdapter implements ListAdapter {
	ArrayList<String> arrayUserInfo;
	ArrayList<String> struserPav;
	Context cont;
	private View row;
	
	
	public ListUserInfoAdapter(Context ctx, ArrayList<String> userinfoarray,ArrayList<String> userPav){
		cont = ctx;
		arrayUserInfo = userinfoarray;
		struserPav = userPav; 
	}

	@Override
	public int getCount() {
		// The count comes from the value list, so struserPav needs at least as many entries, or
		// get throws IndexOutOfBoundsException.
		return arrayUserInfo.size();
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
	public View getView(int position, View conView, ViewGroup parent) {
		// conView is ignored, so each call inflates a new row.
		LayoutInflater inflater = (LayoutInflater)cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		row = inflater.inflate(R.layout.user_info_layout_item, null);
		TextView pav = (TextView)row.findViewById(R.id.userInfoPav);
		TextView val = (TextView)row.findViewById(R.id.userInfoVal);
		pav.setText(struserPav.get(position));
		val.setText(arrayUserInfo.get(position));
		return row;
	}
	
	
}
