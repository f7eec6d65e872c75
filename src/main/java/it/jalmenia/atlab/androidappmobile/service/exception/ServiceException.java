/*
 * Checked exception that wraps an underlying cause together with the EErrorCode category the
 * service layer assigns to it.
 */
package it.jalmenia.atlab.androidappmobile.service.exception;

public class ServiceException extends Exception {

	private static final long serialVersionUID = 6077703704398752117L;
	private EErrorCode errorCode;
	
	public ServiceException(EErrorCode errorCode, Throwable t) {
		super(t);
		this.errorCode = errorCode;
	}

	public final EErrorCode getErrorCode() {
		return errorCode;
	}
	
}
