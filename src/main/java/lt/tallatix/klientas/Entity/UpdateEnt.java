/*
 * Mutable holder describing one update: its UpdType, a count, and the user and photo it concerns,
 * with all ids kept as strings. The type starts as UpdType.EMPTY and the strings start empty, so a
 * fresh instance returns no null from any getter.
 */
package lt.tallatix.klientas.Entity;

import lt.tallatix.klientas.addittionals.UpdType;

public class UpdateEnt 
{
	private UpdType type = UpdType.EMPTY;
	private int count = 0;
	private String userID = "";
	private String userName = "";
	private String fotoID = "";
	private String fotoMD = "";
	
	public UpdType getType() {
		return type;
	}
	public void setType(UpdType type) {
		this.type = type;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getFotoID() {
		return fotoID;
	}
	public void setFotoID(String fotoID) {
		this.fotoID = fotoID;
	}
	public String getFotoMD() {
		return fotoMD;
	}
	public void setFotoMD(String fotoMD) {
		this.fotoMD = fotoMD;
	}
}
