/*
 * Tracks live DataController objects in a map keyed by connection id and mirrors them as
 * TempConnection records in a stored map named "connections.controll". addDataController registers
 * a connection in both places, and didFinishConnection removes it from both once its state is 2.
 * The in-memory map is the one passed to the constructor, so the caller sees the same additions
 * and removals. updatePersistentStateDataConnection writes the stored map back with the same
 * content.
 */
package it.ixvatro.ciaotrip.android.model;

import android.app.Application;
import android.util.Log;

import it.ixvatro.android.utils.StorageUtils;

import java.util.HashMap;

public final class ConnectionsController 
{
   private HashMap<String, DataController> dataControllers;
   private Application context;
   
   
   public ConnectionsController(Application context, HashMap<String, DataController> dataControllers)
   {
       this.dataControllers = new HashMap<String, DataController>();
       this.context = context;
       this.dataControllers = dataControllers;
   }

   public final void didFinishConnection (DataController connection)
   {
        // Checks event type (protocol).
       Log.d("ConnectionsController", "didFinishConnection");
        // Only state 2 triggers cleanup; any other state leaves both the map and the stored
        // records untouched.
        switch (connection.getState())
        {
        	case 2: // finished
        		Log.d("ConnectionsController", String.format("Connection for %s finished. Finding and removing...", connection));

        		// logging
        		Log.d("ConnectionsController", String.format("Total controllers: %d", dataControllers.size()));

        		// removes connection
        		String connection_key = connection.getId();
        		// remove returns null when the id is absent, for example when the same connection
        		// is reported finished twice; that case is only logged.
        		DataController ref = dataControllers.remove(connection_key);
	
        		if (ref != null) {
        			// logging
        			Log.d("ConnectionsController", String.format("Controller was removed. Total %d", dataControllers.size()));
        		}
        		else {
        			// logging 
        			Log.d("ConnectionsController", String.format("Controller not found."));
        		}
        		
        		// PERSISTENZA
        		@SuppressWarnings("unchecked")
				HashMap<String, TempConnection> temp_connections = (HashMap<String, TempConnection>)StorageUtils.getObjectFromFile("connections.controll", context);
        		// The stored map is rewritten only when it held this id, so a missing stored map
        		// or an unknown id causes no write.
        		if (temp_connections != null) {
        			// rimuove la connection
        			TempConnection ref_tc = temp_connections.remove(connection.getId());
           			if (ref_tc != null) {
           				// The old stored object is deleted before the reduced map is saved under
           				// the same name.
           				StorageUtils.deleteObject("connections.controll", context);
                		StorageUtils.saveObjectToFile("connections.controll", temp_connections, context);
           			}
        		}
        		
        		break;

            default:
            	break;
        }
   }
   
   
   /**
    * Precondition: connection must be a ProductUploaderDAO, because its deal and asking user are
    * read through that cast. The cast runs after the put, so a ClassCastException leaves the
    * controller in memory but not in storage.
    */
   public final void addDataController (DataController connection) 
   {
	   // Aggiunge ai controller correnti
	   dataControllers.put(connection.getId(), connection);
	   
	   // Aggiunge alla persistenza
	   TempDeal deal = ((ProductUploaderDAO)connection).getDeal();
	   User userAsking = ((ProductUploaderDAO)connection).getUserAsking();
	   
	   // The state is recorded as the value it has at this moment, together with id, user and
	   // deal.
	   TempConnection temp_connection = new TempConnection(connection.getId(), connection.getState(), userAsking, deal);

	   // When nothing is stored yet, a null result starts a fresh map; an existing entry with the
	   // same id is replaced by put.
	   HashMap temp_connections = (HashMap)StorageUtils.getObjectFromFile("connections.controll", context);
	   if (temp_connections == null)
		   temp_connections = new HashMap<String, TempConnection>();

	   temp_connections.put(connection.getId(), temp_connection);
	   StorageUtils.saveObjectToFile("connections.controll", temp_connections, context);
	   
	   // logging 
       Log.d("ConnectionsController", String.format("Added controller. Total %d", dataControllers.size()));
	   
   }
   
   
   /**
    * Loads the stored map and, when one exists, deletes it and saves it back unchanged; nothing
    * happens when none is stored.
    */
   public final void updatePersistentStateDataConnection () 
   {
	   HashMap temp_connections = (HashMap)StorageUtils.getObjectFromFile("connections.controll", context);
	   if (temp_connections != null) {
		   StorageUtils.deleteObject("connections.controll", context);
		   StorageUtils.saveObjectToFile("connections.controll", temp_connections, context);
	   }
   }
   
}
