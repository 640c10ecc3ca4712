/*
 * Single-method callback through which a Response object is handed to the implementer.
 */
package lt.tallatix.klientas.tools;

import lt.tallatix.klientas.pojo.Response;

public interface InterfaceOnResult {
	public void OnResult(Response rs);
}
