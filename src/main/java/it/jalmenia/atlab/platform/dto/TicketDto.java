/*
 * Serializable type with no fields; because ignoreUnknown is set, Jackson drops every property of
 * incoming JSON instead of failing on it.
 */
package it.jalmenia.atlab.platform.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A sold ticket of a carnet. The app only counts them, so no field is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TicketDto implements Serializable {

	private static final long serialVersionUID = 1L;
}
