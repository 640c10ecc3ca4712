/*
 * Mutable holder for one photo's id, md string, cc number and description; fields start at 0 or
 * empty, and each setter stores its value unchecked.
 */
package lt.tallatix.klientas.Entity;

public class FotosEnt 
{
	private int photoId = 0;
	private String md = "";
	private int cc = 0;
	private String description = "";
	
	public int getPhotoId() {
		return photoId;
	}
	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}
	public String getMd() {
		return md;
	}
	public void setMd(String md) {
		this.md = md;
	}
	public int getCc() {
		return cc;
	}
	public void setCc(int cc) {
		this.cc = cc;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
