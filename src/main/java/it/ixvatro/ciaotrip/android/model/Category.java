/*
 * Serializable subclass of a shared category model. Its seven-argument constructor forwards every
 * value to the superclass, inserting the fixed string "photo" as the sixth argument.
 */
package it.ixvatro.ciaotrip.android.model;

import java.io.Serializable;

public class Category extends it.jalmenia.atlab.model.smart21.Category implements Serializable {

	private static final long serialVersionUID = -2399745780216789824L;

	public Category() {
		super();
	}
	
	public Category(String id, String name, String label, String parent, String path, String icona, String iconaMarker) {
		super(id, name, label, parent, path, "photo", icona, iconaMarker);
	}
	
}
