/*
 * Holds a frequency's id, name, description and carnets; only id has a getter, and toString stays
 * Object's.
 */
package it.jalmenia.atlab.platform.dto;

import java.io.Serializable;
import java.util.List;

public class CarnetFrequencyDto implements Serializable{
	
	private static final long serialVersionUID = 8983271204872804814L;
	private long id;
	private String name;
	private String description;
	private List<CarnetDto> carnets;
	
	public final long getId() {
		return id;
	}
	
	
}
