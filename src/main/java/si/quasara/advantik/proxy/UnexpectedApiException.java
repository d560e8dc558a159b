/*
 * Checked exception that the web service's order and product calls declare.
 */
package si.quasara.advantik.proxy;

public class UnexpectedApiException extends Exception {
	public UnexpectedApiException() {
		super();
	}

	public UnexpectedApiException(Throwable e) {
		super(e);
	}
}
