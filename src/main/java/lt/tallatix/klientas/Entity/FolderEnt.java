/*
 * Mutable holder for one folder's settings and name, filled through setters. Every int starts at 0
 * and each string starts empty, so a field that is never set reads as 0 or "" rather than null. No
 * setter checks the range of its value.
 */
package lt.tallatix.klientas.Entity;

public class FolderEnt 
{
	private int show = 0;
	private int locked = 0;
	private int comment = 0;
	private int count = 0;
	private int dir = 0;
	private String password = "";
	private String name = "";
	
	public int getShow() {
		return show;
	}
	public void setShow(int show) {
		this.show = show;
	}
	public int getLocked() {
		return locked;
	}
	public void setLocked(int locked) {
		this.locked = locked;
	}
	public void setComment(int comment) {
		this.comment = comment;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getDir() {
		return dir;
	}
	public void setDir(int dir) {
		this.dir = dir;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
