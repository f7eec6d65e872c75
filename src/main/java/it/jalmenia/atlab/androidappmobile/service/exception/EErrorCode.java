/*
 * Lists the failure categories a ServiceException can carry, each paired with a fixed integer
 * code.
 */
package it.jalmenia.atlab.androidappmobile.service.exception;

public enum EErrorCode {
	SESSION_EXPIRED(1), 
	CONNECTION_PROBLEM(2),
	GENERIC_ERROR(3),
	WRONG_CREDENTIALS(4);
	
	private int code;
	
	private EErrorCode(int code) {
		this.code = code;
	}
}
