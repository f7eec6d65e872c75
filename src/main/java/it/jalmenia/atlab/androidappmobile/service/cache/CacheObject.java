package it.jalmenia.atlab.androidappmobile.service.cache;

import java.io.Serializable;

/**
 * Oggetto usato dal CacheManager per creare una cache. Per la precisione
 * questo oggetto sarà quello contenuto nella cache.
 */
public class CacheObject implements Serializable {

	private static final long serialVersionUID = 5363397668604263440L;
	
	private Object  object;// oggetto salvato nella cache
	private long timestamp;// timestamp di creazione dell'oggetto
	private long expirationTime;// tempo di scadenza, 0: per sempre

	/**
	 * Costruttore.
	 *
	 * @param obj Oggetto messo in cache
	 * @param timestamp Impresso nell'oggetto per il recupero dalla cache
	 * @param expirationTime Tempo di scadenza dell'oggetto
	 */
	public CacheObject(Object obj, long timestamp, long expirationTime) {
		object = obj;
		this.timestamp = timestamp;
		// expirationTime is a duration added to timestamp, not an absolute time. CacheManager
		// treats any value of zero or less as forever.
		this.expirationTime = expirationTime;
	}

	public final Object  getObject() {
		return object;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final long getExpirationTime() {
		return expirationTime;
	}
}
