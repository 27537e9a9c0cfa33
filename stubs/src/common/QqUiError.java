/*
 * Stand-in for the QQ sign-in SDK's error type, which is not available here.
 */
package common;

public class QqUiError {
	private final int errorCode;
	private final String errorMessage;

	public QqUiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "errorCode: " + errorCode + ", errorMessage: " + errorMessage;
	}
}
