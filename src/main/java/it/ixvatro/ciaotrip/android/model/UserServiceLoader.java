/*
 * Abstract user loader: subclasses implement loadUsers and cancelOperation and read the request
 * settings kept here through the getters.
 */
package it.ixvatro.ciaotrip.android.model;

import android.location.Location;

/**
 * Base for user loaders. Callers set paging, location and asking user before loadUsers. Unset page values stay 0.
 */
public abstract class UserServiceLoader {

	public abstract void loadUsers();
	
	/**
	 * Each subclass decides how a load that is running gets stopped.
	 */
	public abstract void cancelOperation();

	/**
	 * 0 until setStartPage is called, like pageSize.
	 */
	private int startPage;
	public final int getStartPage() {
		return startPage;
	}

	public final void setStartPage(int startPage) {
		this.startPage = startPage;
	}
	
	private int pageSize;
	public final int getPageSize() {
		return pageSize;
	}
	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Null until setCurrentLocation is called.
	 */
	private Location currentLocation;
	public final Location getCurrentLocation() {
		return currentLocation;
	}

	public final void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	/**
	 * Null until setUserAsking is called.
	 */
	private User userAsking;
	public final User getUserAsking() {
		return userAsking;
	}

	public final void setUserAsking(User userAsking) {
		this.userAsking = userAsking;
	}
	
}
