/*
 * Shows a connection error dialog over the activity given to the constructor, choosing the message
 * from Requests.NetworkState(): true gives failed_connection_dont_try and false gives
 * check_connection. The close button from ShowError also finishes the activity, while the one from
 * ShowErrorNoFinish only dismisses the dialog. Both skip a finishing activity, and both first
 * dismiss a dialog this helper is still showing, so at most one of its dialogs is open.
 */
package lt.tallatix.klientas.addittionals;

import android.app.Activity;
import android.view.View;

import lt.tallatix.klientas.R;
import lt.tallatix.klientas.Requests;

/**
 * Error handler. Helps to resolve some error with network and other
 * actions.
 *
 */
public class ErrorHelper {

	private Activity activity = null;

	/**
	 * Replaced on every show; the button listeners read this field when clicked, so they act on
	 * the latest dialog.
	 */
	private CustomDialogs dialog = null;
	
	private Requests uzklausa;
	
	public ErrorHelper(Activity activity){
		this.activity = activity;
		uzklausa = new Requests(activity);
	}

	public void ShowError(){
		if(activity != null && !activity.isFinishing()) {
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			show();
		}
	}
	
	public void ShowErrorNoFinish(){
		if(activity != null && !activity.isFinishing()) {
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			showNoFinish();
		}
	}
	
	private void show(){
		dialog = new CustomDialogs(activity);
		if(uzklausa.NetworkState()) {
			dialog.SetContentText(activity.getString(R.string.failed_connection_dont_try));
			
			dialog.SetupPositiveButton(activity.getString(R.string.close_dialog), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Dismiss comes before finish, so the dialog is not left attached to the
					// finishing activity.
					activity.finish();
				}
			});
			
		} else {
			
			dialog.SetContentText(activity.getString(R.string.check_connection));
			
			dialog.SetupPositiveButton(activity.getString(R.string.close_dialog), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					activity.finish();
				}
			});
		}
		
		dialog.show();
	}
	
	
	private void showNoFinish(){
		dialog = new CustomDialogs(activity);
		if(uzklausa.NetworkState()) {
			dialog.SetContentText(activity.getString(R.string.failed_connection_dont_try));
			
			dialog.SetupPositiveButton(activity.getString(R.string.close_dialog), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
		} else {
			
			dialog.SetContentText(activity.getString(R.string.check_connection));
			
			dialog.SetupPositiveButton(activity.getString(R.string.close_dialog), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		
		dialog.show();
	}
	
}
