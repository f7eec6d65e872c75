/*
 * Serializable holder that ties an id and an int state to the asking User and a TempDeal; after
 * construction only the user and the deal can be read back.
 */
package it.ixvatro.ciaotrip.android.model;

import java.io.Serializable;

public class TempConnection implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String id;
	private int state; 
	private User userAsking;
	private TempDeal deal;
	
	public TempConnection(String id, int state, User userAsking, TempDeal deal) {
		super();
		this.id = id;
		this.state = state;
		this.userAsking = userAsking;
		this.deal = deal;
		
	}

	public final User getUserAsking() {
		return userAsking;
	}

	public final TempDeal getDeal() {
		return deal;
	}
	
	
}
