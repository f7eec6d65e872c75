package it.ixvatro.ciaotrip.android.parser;

import it.ixvatro.ciaotrip.android.model.Shop;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ShopParser parses a JSON pattern and creates a shops' list
 * 
 *
 */
public final class ShopParser {
	
	public static List<Shop> parse (JSONObject jObject){
		JSONArray jShops = new JSONArray();
		try {
			/** Retrieves all the elements in the 'items' array */
			jShops = jObject.getJSONArray("items");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	    /** Invokes private method that creates the shops' list */
		return getShops(jShops);	
	}
	
	/**
	 * Create the shop list
	 * @param jShops
	 * @return shop's list
	 */
	private static List<Shop> getShops(JSONArray jShops){
		// A shop that fails to parse comes back as null and is still added, so the list can hold
		// null entries.
		int shopsCount = jShops.length();
		List<Shop> shopList = new LinkedList<Shop>();
		// Reassigned on every iteration. Each list entry is a separate Shop.
		Shop shop = null;
		
		for(int i=0; i<shopsCount; i++){
			try {
				/** Call getShop with the JSON object i-th shop */
				shop = getShop((JSONObject)jShops.get(i));
				/** Adds shop object to shops' list */
				shopList.add(shop);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**Returns the whole shops list */
		return shopList;
	}
	
	/**
	 * Create a single shop
	 * @param jShop contains all information about the shop to create
	 * @return shop
	 */
	private static Shop getShop(JSONObject jShop){		

		Shop shop = null;
		try {
			// isNull covers both a missing key and JSON null, so every field defaults to "".
			// Numeric values arrive as text, e.g. a lat of 41.9 becomes "41.9".
			String id = (jShop.isNull("id")) ? "" : jShop.getString("id");
			String name = (jShop.isNull("name")) ? "" : jShop.getString("name");
			String description = (jShop.isNull("description")) ? "" : jShop.getString("description");			
			String lat = (jShop.isNull("lat")) ? "" : jShop.getString("lat");
			String lon = (jShop.isNull("lon")) ? "" : jShop.getString("lon");		
			String country = (jShop.isNull("country")) ? "" : jShop.getString("country");
			String city = (jShop.isNull("city")) ? "" : jShop.getString("city");			
			String address = (jShop.isNull("address")) ? "" : jShop.getString("address");
			String formatted_address = (jShop.isNull("formatted_address")) ? "" : jShop.getString("formatted_address");			
			String phone = (jShop.isNull("phone")) ? "" : jShop.getString("phone");
			String website = (jShop.isNull("website")) ? "" : jShop.getString("website");
			String email = (jShop.isNull("email")) ? "" : jShop.getString("email");			
			String cover = (jShop.isNull("cover")) ? "" : jShop.getString("cover");
			String source = (jShop.isNull("source")) ? "" : jShop.getString("source");			
			String reference = (jShop.isNull("reference")) ? "" : jShop.getString("reference");			
			String createdBy = (jShop.isNull("createdBy")) ? "" : jShop.getString("createdBy");
			String createdOn = (jShop.isNull("createdOn")) ? "" : jShop.getString("createdOn");
 			
			// Argument order must match the Shop constructor, since every argument is a String.
			shop = new Shop(id, name, description, lat, lon,
						country, city, address, formatted_address,
						phone, website, email, cover, source,
						reference,createdBy,createdOn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return shop;
	}
}
