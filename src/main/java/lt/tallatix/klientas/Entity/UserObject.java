/*
 * Holds one user's profile data: id, name, age, a gender code, country and city. The text helpers
 * join these into a location string or an info line, plain or with the name in HTML bold. Setting
 * the id also generates zeroFotoHash through makeHash, so that value stays empty until setId has
 * run.
 */
package lt.tallatix.klientas.Entity;

import java.util.Random;

public class UserObject 
{
	private int id = 0;
	private String vardas = "";
	private int amzius = 0;
	private int lytis = 1;
	private String salis = "";
	private String miestas = "";
	private String zeroFotoHash = "";
	
	public String getVardas() {
		return vardas;
	}
	public void setVardas(String vardas) {
		this.vardas = vardas;
	}
	public int getAmzius() {
		return amzius;
	}
	public void setAmzius(int amzius) {
		this.amzius = amzius;
	}
	/**
	 * Example: country "LT" and city "Vilnius" give "LT, Vilnius"; with an empty country only the
	 * city is returned.
	 */
	public String getVieta()
	{
		String vieta = salis;
		vieta = vieta + (salis.isEmpty() ? "" : ", ");
		vieta = vieta + miestas;
		return vieta;
	}
	public int getLytis() {
		return lytis;
	}
	public void setLytis(int lytis) {
		this.lytis = lytis;
	}
	public int getId() {
		return id;
	}
	
	public String getIdString()
	{
		return String.valueOf(id);
	}
	
	public String makeHash(int fotoNr)
	{
		// random value in [id + 99, id + 999], encoded as three hex parts
		int min = id + 99;
		int max = id + 999;
		Random r = new Random();
		// nextInt(901) yields 0 to 900, and adding min shifts the result into the range.
		int temp = r.nextInt(max - min + 1) + min;
		// Example with id 0, fotoNr 1 and a draw of 100: the parts are 100, 198 and 197 in hex, so
		// the result is "64-c6-c5".
		String hash = Integer.toHexString(temp - id) + "-" + Integer.toHexString(temp + 98 ) + "-"+ Integer.toHexString(temp + fotoNr + 96);
		return hash;
	}
	
	/**
	 * Each call recomputes zeroFotoHash with fotoNr 1 and a new random draw, so calling it twice
	 * with the same id can give different hashes.
	 */
	public void setId(int id) {
		this.id = id;
		zeroFotoHash = makeHash(1);
	}
	public String getSalis() {
		return salis;
	}
	public void setSalis(String salis) {
		this.salis = salis;
	}
	public String getMiestas() {
		return miestas;
	}
	public void setMiestas(String miestas) {
		this.miestas = miestas;
	}
	
	/**
	 * Example: name "Ona", age 25, yearLetter "m", country "LT", empty city gives "Ona (25 m LT)";
	 * an empty part adds no extra space.
	 */
	public String getUserInfoLine(String yearLetter)
	{
		String info = "";
		info = info + getVardas();
		info = info + " (" + getAmzius() + " " + yearLetter;
		info = info + (getSalis().isEmpty() ? "" : " ") + getSalis();
		info = info + (getMiestas().isEmpty() ? "" : " ") + getMiestas();
		info = info + ")";
		return info;
	}
	
	public String getBoldUserInfoLine(String yearLetter)
	{
		String info = "";
		info = info + "<b>";
		info = info + getVardas();
		info = info + "</b>";
		info = info + " (" + getAmzius() + " " + yearLetter;
		info = info + (getSalis().isEmpty() ? "" : " ") + getSalis();
		info = info + (getMiestas().isEmpty() ? "" : " ") + getMiestas();
		info = info + ")";
		return info;
	}
	
	public String getZeroFotoHash()
	{
		return zeroFotoHash;
	}
}
