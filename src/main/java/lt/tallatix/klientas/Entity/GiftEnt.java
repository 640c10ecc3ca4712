/*
 * Mutable holder for one gift's id, file name and catid; fields start at 0 or empty, and the
 * setters store values unchecked.
 */
package lt.tallatix.klientas.Entity;

public class GiftEnt 
{
	private int id = 0;
	private String filename = "";
	private int catid = 0;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public int getCatid() {
		return catid;
	}
	public void setCatid(int catid) {
		this.catid = catid;
	}
}
