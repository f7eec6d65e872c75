/*
 * Two sell kinds, EVENT and SERVICE, held by CarnetDto's carnetSellType field.
 */
package it.jalmenia.atlab.platform.dto.enums;

public enum CarnetSellType {
	EVENT,SERVICE;
}
