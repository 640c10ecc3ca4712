/*
 * Carries the attributes of one profile photo as a plain data holder: five integer fields and two
 * strings, each exposed through a getter and setter that store the value unchanged.
 */
package lt.tallatix.klientas.Entity;

public class ProfilePhotoEntity 
{
	/**
	 * No field has an initializer, so the integers read as 0 and Comment and Hash read as null
	 * until their setters run; because the field names are capitalized, the setters assign them
	 * without a this prefix.
	 */
	private int Number;
	private int Visibility;
	private int Position;
	private int ReportNumber;
	private int ReportTime;
	private String Comment;
	private String Hash;
	
	public int getNumber() {
		return Number;
	}
	public void setNumber(int number) {
		Number = number;
	}
	public int getVisibility() {
		return Visibility;
	}
	public void setVisibility(int visibility) {
		Visibility = visibility;
	}
	public int getPosition() {
		return Position;
	}
	public void setPosition(int position) {
		Position = position;
	}
	public int getReportNumber() {
		return ReportNumber;
	}
	public void setReportNumber(int reportNumber) {
		ReportNumber = reportNumber;
	}
	public int getReportTime() {
		return ReportTime;
	}
	public void setReportTime(int reportTime) {
		ReportTime = reportTime;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public String getHash() {
		return Hash;
	}
	public void setHash(String hash) {
		Hash = hash;
	}
	
}
