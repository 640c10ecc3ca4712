/*
 * Holds one bookmark entry as plain data: two string identifiers, a name, a location text, an info
 * text and a picture, each read and written through its own getter and setter pair, with no
 * validation or derived values.
 */
package lt.tallatix.klientas.Entity;

import android.graphics.drawable.Drawable;

public class BookmarksEnt 
{
	/**
	 * The string fields start as empty strings rather than null, so callers can call string
	 * methods on them before any setter runs; only the picture stays null until set.
	 */
	private String irasoID = "";
	private String anketosID = "";
	private String vardas = "";
	private String vietove = "";
	private String info = "";
	private Drawable nuotrauka;
	
	public String getIrasoID() {
		return irasoID;
	}
	public void setIrasoID(String irasoID) {
		this.irasoID = irasoID;
	}
	public String getAnketosID() {
		return anketosID;
	}
	public void setAnketosID(String anketosID) {
		this.anketosID = anketosID;
	}
	public String getVardas() {
		return vardas;
	}
	public void setVardas(String vardas) {
		this.vardas = vardas;
	}
	public String getVietove() {
		return vietove;
	}
	public void setVietove(String vietove) {
		this.vietove = vietove;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public Drawable getNuotrauka() {
		return nuotrauka;
	}
	public void setNuotrauka(Drawable nuotrauka) {
		this.nuotrauka = nuotrauka;
	}
}
