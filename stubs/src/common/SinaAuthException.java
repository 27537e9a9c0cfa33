/*
 * Stand-in for the Weibo sign-in SDK's exception type (the authorisation could not be asked for).
 */
package common;

public class SinaAuthException extends Exception {

	public SinaAuthException(Throwable cause) {
		super(cause);
	}
}
