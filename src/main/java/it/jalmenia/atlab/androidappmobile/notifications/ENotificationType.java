/*
 * Notification kinds, each with a fixed int code. The codes must stay distinct so notifications of
 * different kinds don't replace each other.
 */
package it.jalmenia.atlab.androidappmobile.notifications;

/**
 * Enum containing the notification types. Each type's code is also used as the notification id.
 * 
 */
public enum ENotificationType
{
	NOTIFICA_GENERICA(101),
	NOTIFICA_FOLLOWME(102);

	public int code;

	private ENotificationType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
