/*
 * Mutable holder with the same fields as the filters JSON class L, under the same short names;
 * ints start at 0 and fname starts empty. l1 is a String here, starting at "0", while the JSON
 * class reads it as an Integer, so copying between the two needs a number-to-text step.
 */
package lt.tallatix.klientas.Entity;

public class VartotojoFiltrasEnt 
{
	private int f = 0;
	private int fid = 0;
	private int s = 0;
	private String l1 = "0";
	private int l2 = 0;
	private int a1 = 0;
	private int a2 = 0;
	private String fname = "";
	private int o = 0;
	private int m = 0;
	
	public int getF() {
		return f;
	}
	public void setF(int f) {
		this.f = f;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public int getS() {
		return s;
	}
	public void setS(int s) {
		this.s = s;
	}
	public String getL1() {
		return l1;
	}
	public void setL1(String l1) {
		this.l1 = l1;
	}
	public int getL2() {
		return l2;
	}
	public void setL2(int l2) {
		this.l2 = l2;
	}
	public int getA1() {
		return a1;
	}
	public void setA1(int a1) {
		this.a1 = a1;
	}
	public int getA2() {
		return a2;
	}
	public void setA2(int a2) {
		this.a2 = a2;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public int getO() {
		return o;
	}
	public void setO(int o) {
		this.o = o;
	}
	public int getM() {
		return m;
	}
	public void setM(int m) {
		this.m = m;
	}
}
