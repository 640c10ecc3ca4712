/*
 * Listener handed to QuickRequest, which passes the request back; implementers such as
 * GiftStatusCheck read the reply through getAts().
 */
package lt.tallatix.klientas.addittionals;

public interface InterfaceOnResult
{
	public void OnResult(QuickRequest req);
}
