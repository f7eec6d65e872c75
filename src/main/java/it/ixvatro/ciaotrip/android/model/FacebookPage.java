/*
 * Immutable, serializable record of a share target: its id, display name, access token and type
 * string, all set once in the constructor.
 */
package it.ixvatro.ciaotrip.android.model;

import java.io.Serializable;

/**
 * A place to share a deal on Facebook: the user's timeline, a page the user manages, or a
 * section header in the list of pages. Type is "Timeline", "Page" or "Section".
 */
public final class FacebookPage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String name;
	private final String accessToken;
	/**
	 * Stored as given; the constructor does not check it against the three listed values.
	 */
	private final String type;

	public FacebookPage(String id, String name, String accessToken, String type) {
		this.id = id;
		this.name = name;
		this.accessToken = accessToken;
		this.type = type;
	}

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getType() {
		return type;
	}
}
