/*
 * Callback through which an implementer receives a single integer result code.
 */
package lt.tallatix.klientas.addittionals;

public interface FragmentCallback
{
	public void OnFResult(int code);
}
