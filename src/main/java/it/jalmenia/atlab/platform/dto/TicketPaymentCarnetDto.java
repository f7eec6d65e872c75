/*
 * Summarizes one carnet ticket payment: ticket count, transaction id, carnet name and description,
 * amount, and two dates, each readable through a getter. amount is held as a String, so any
 * arithmetic on it needs parsing first.
 */
package it.jalmenia.atlab.platform.dto;

import java.io.Serializable;
import java.util.Date;

public class TicketPaymentCarnetDto implements Serializable {

	private static final long serialVersionUID = -2139314273727139800L;
	private int ticketsCount;
	private String transactionId;
	private String carnetName;
	private String carnetDescription;
	private String amount;
	private Date validFromDate;
	private Date creationDate;
	
	public final int getTicketsCount() {
		return ticketsCount;
	}
	public final String getTransactionId() {
		return transactionId;
	}
	public final String getCarnetName() {
		return carnetName;
	}
	public final String getCarnetDescription() {
		return carnetDescription;
	}
	public final String getAmount() {
		return amount;
	}
	/**
	 * Both Date getters return the stored objects themselves, so a caller that mutates them alters
	 * this instance.
	 */
	public final Date getValidFromDate() {
		return validFromDate;
	}
	public final Date getCreationDate() {
		return creationDate;
	}

	
}
