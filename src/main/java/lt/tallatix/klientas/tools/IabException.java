/*
 * Checked exception that carries an IabResult. The int-and-message constructors build the result
 * first, and every constructor ends in the one taking a result and a cause, which makes the
 * result's message the exception message.
 */
package lt.tallatix.klientas.tools;

import lt.tallatix.klientas.util.IabResult;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB Result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
