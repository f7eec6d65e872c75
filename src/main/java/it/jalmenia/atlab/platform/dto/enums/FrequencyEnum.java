/*
 * Attaches fixed codes 1 to 5 to five constants; each code is its ordinal plus one, so NESSUNO
 * gives 1.
 */
package it.jalmenia.atlab.platform.dto.enums;

public enum FrequencyEnum {
	
	NESSUNO(1),
	GIORNALIERO(2),
	SETTIMANALE(3),
	MENSILE(4),
	ANNUALE(5);
	
	private int value;

	private FrequencyEnum(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}


}
