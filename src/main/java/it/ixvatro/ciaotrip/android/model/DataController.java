/*
 * Abstract base that holds a connection's id, an int state and the ConnectionsController it
 * belongs to; subclasses add the work itself.
 */
package it.ixvatro.ciaotrip.android.model;

/**
 * A background data connection tracked by ConnectionsController under its id. State: 0 new,
 * 1 running, 2 finished, 3 failed.
 */
public abstract class DataController {

	private String id;
	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	/**
	 * 0 until setState is called; nothing here checks that the value is within the listed states.
	 */
	private int state;
	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	/**
	 * Null until setConnectionsControllerDelegate is called.
	 */
	private ConnectionsController connectionsControllerDelegate;
	public final ConnectionsController getConnectionsControllerDelegate() {
		return connectionsControllerDelegate;
	}

	public final void setConnectionsControllerDelegate(ConnectionsController connectionsControllerDelegate) {
		this.connectionsControllerDelegate = connectionsControllerDelegate;
	}
}
