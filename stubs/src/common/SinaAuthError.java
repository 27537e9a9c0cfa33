/*
 * Stand-in for the Weibo sign-in SDK's error type (the server refused the authorisation).
 */
package common;

public class SinaAuthError extends Exception {

	public SinaAuthError(String message) {
		super(message);
	}
}
