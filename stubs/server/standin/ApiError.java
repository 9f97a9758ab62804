/*
 * Stand-in for the app's own HTTP server (test code): a refusal. It becomes the envelope's
 * errorCode and errorMessge (11 = the passport is bad or expired).
 */
package standin;

final class ApiError extends Exception {
	final int code;

	ApiError(int code, String message) {
		super(message);
		this.code = code;
	}
}
