/*
 * Groups the votes of one month with that month's number, name, year, like and dislike totals and
 * an availability flag; votes are appended one at a time through addBalsai, and getSpinnerTilte
 * turns the name and totals into a colored HTML label.
 */
package lt.tallatix.klientas.Entity;

import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

public class UserEvalMonth 
{
	private int monthNumber;
	private String monthName;
	private int year;
	private int likes;
	private int dislikes;
	private boolean available = false;
	/**
	 * The list is created up front so addBalsai works without a prior setBalsai call.
	 */
	private List<UserEval> balsai = new ArrayList<UserEval>();
	
	public UserEvalMonth()
	{
		monthNumber = 0;
		monthName = "";
		year = 0;
		likes = 0;
		dislikes = 0;
	}

	
	public int getMonthNumber() {
		return monthNumber;
	}

	public void setMonthNumber(int monthNumber) {
		this.monthNumber = monthNumber;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for non-numeric text; for example "03" becomes
	 * 3.
	 */
	public void setMonthNumber(String monthNumber) {
		this.monthNumber = Integer.parseInt(monthNumber);
	}

	public String getMonthName() {
		return monthName;
	}

	public void setMonthName(String monthName) {
		this.monthName = monthName;
	}

	public List<UserEval> getBalsai() {
		return balsai;
	}

	/**
	 * Replaces the held list with the caller's list object itself, so later addBalsai calls also
	 * change the caller's list.
	 */
	public void setBalsai(List<UserEval> balsai) {
		this.balsai = balsai;
	}
	
	public void addBalsai(UserEval balsai)
	{
		this.balsai.add(balsai);
	}
	
	public String toString()
	{
		String result = "Month number: " + monthNumber + ", Month name: " + monthName + ", likes/dislikes: "+ likes + "/" + dislikes + ", available: " + available + ", Result count : " + balsai.size();
		return result;
	}


	public int getLikes() {
		return likes;
	}


	public void setLikes(int likes) {
		this.likes = likes;
	}


	public int getDislikes() {
		return dislikes;
	}


	public void setDislikes(int dislikes) {
		this.dislikes = dislikes;
	}


	public boolean isAvailable() {
		return available;
	}


	public void setAvailable(boolean available) {
		this.available = available;
	}
	
	/**
	 * Example: name "May", likes 5, dislikes 2 gives "May" followed by a bold green 5, a slash and
	 * a red -2; with 0 dislikes the red part is "0", with no minus sign.
	 */
	public Spanned getSpinnerTilte()
	{
		return Html.fromHtml(this.getMonthName() + " <b><font color=#00ff00>" + this.getLikes() + "</font> / <font color=#ff0000>" + (this.getDislikes() > 0 ? "-" : "") + this.getDislikes() + "</font></b>");
	}


	public int getYear() {
		return year;
	}


	public void setYear(int year) {
		this.year = year;
	}
}
