/*
 * Holds one category record as eight string fields plus the error field inherited from ErrorAware,
 * and can be serialized. No method of the class assigns the fields after construction, so the
 * eight-argument constructor is the only way to fill them inside this class.
 */
package it.jalmenia.atlab.model.smart21;

import it.jalmenia.atlab.platform.web.model.ErrorAware;

import java.io.Serializable;

public class Category extends ErrorAware  implements Serializable{
	
	private static final long serialVersionUID = -7624948221623893849L;
	private String id;
	private String name;
	private String label;
	private String parent;
	private String path;
	private String otype;
	private String icona;	
	private String iconaMarker;
	public Category() {}	
	/**
	 * Each argument is assigned to the field of the same name, and super() runs ErrorAware's
	 * initializer first. The no-argument constructor above leaves all eight fields null.
	 */
	public Category(String id, String name, String label, String parent,
			String path, String otype, String icona, String iconaMarker) {
		super();
		this.id = id;
		this.name = name;
		this.label = label;
		this.parent = parent;
		this.path = path;
		this.otype = otype;
		this.icona = icona;
		this.iconaMarker = iconaMarker;
	}	
	public final String getId() {
		return id;
	}
	public final String getName() {
		return name;
	}
	public final String getLabel() {
		return label;
	}
	public final String getParent() {
		return parent;
	}
	public final String getPath() {
		return path;
	}
	public final String getIcona() {
		return icona;
	}
	public final String getIconaMarker() {
		return iconaMarker;
	}	
	@Override
	public String toString() {
		// Every placeholder is %s, so a null field prints as the text null instead of throwing.
		return String.format(
				"Category [id=%s, name=%s, label=%s, parent=%s, path=%s, otype=%s, icona=%s, iconaMarker=%s]",
				id, name, label, parent, path, otype, icona, iconaMarker);
	}
}
