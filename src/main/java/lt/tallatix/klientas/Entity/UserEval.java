/*
 * Records one vote cast on a user: the voter's id, name, age and location plus the vote value,
 * with a helper that renders the vote as a signed string.
 */
package lt.tallatix.klientas.Entity;

public class UserEval 
{
	private int voterID = 0;
	private int vote = 0;			// -1 or +1
	private String voterName = "";
	private int voterAge = 0;
	private String voterLoc = "";
	
	public UserEval()
	{
		super();
	}
	
	public int getVoterID() {
		return voterID;
	}
	public void setVoterID(int voterID) {
		this.voterID = voterID;
	}
	public int getVote() {
		return vote;
	}
	
	/**
	 * Only a vote of exactly 1 gives "+1"; every other value, including the default 0 of a fresh
	 * object, is shown as "-1".
	 */
	public String getVoteString()
	{
		return vote == 1 ? "+1" : "-1";
	}
	
	
	public void setVote(int vote) {
		this.vote = vote;
	}
	public String getVoterName() {
		return voterName;
	}
	public void setVoterName(String voterName) {
		this.voterName = voterName;
	}
	public int getVoterAge() {
		return voterAge;
	}
	public void setVoterAge(int voterAge) {
		this.voterAge = voterAge;
	}
	public String getVoterLoc() {
		return voterLoc;
	}
	public void setVoterLoc(String voterLoc) {
		this.voterLoc = voterLoc;
	}
}
