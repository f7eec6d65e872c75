/*
 * Pins down how the parsers handle imperfect server replies: values of the wrong JSON type or
 * null, replies with no items array, and product properties that cannot be read. ShopParser and
 * UserParser are called statically, while ProductParser needs the application context. All of them
 * take a JSONObject and return a list.
 */
package it.ixvatro.ciaotrip.android.parser;

import static org.junit.Assert.assertEquals;

import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.Shop;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopParserTest {

	@Test
	public void readsTheItemsAndDefaultsMissingFieldsToEmptyText() throws Exception {
		// The first shop gives lat as a number and lon as a string; the second has a JSON null
		// name and no other fields.
		List<Shop> shops = ShopParser.parse(new JSONObject(
				"{\"items\":[{\"id\":\"S1\",\"name\":\"Caffè Alvino\",\"lat\":40.35,\"lon\":\"18.17\"},"
						+ "{\"id\":\"S2\",\"name\":null}]}"));

		assertEquals(2, shops.size());
		assertEquals("Caffè Alvino", shops.get(0).getName());
		// The numeric lat 40.35 is read back as the string "40.35".
		assertEquals("40.35", shops.get(0).getLat());
		// formatted_address is absent from the reply, so the empty-string default shows here.
		assertEquals("", shops.get(0).getFormatted_address());
		assertEquals("", shops.get(1).getName());
	}

	@Test
	public void aReplyWithoutItemsGivesEmptyListsAndABadPropertySpoilsNoOtherProduct() throws Exception {
		// This reply carries only an error key and no items, and each of the three parsers must
		// return an empty list for it.
		JSONObject error = new JSONObject("{\"error\":\"internal\"}");
		assertEquals(0, ShopParser.parse(error).size());
		assertEquals(0, UserParser.parse(error).size());
		ProductParser products = new ProductParser(RuntimeEnvironment.getApplication());
		assertEquals(0, products.parse(error).size());

		// "n/d" is not a number. Of the three relatedPoi values, only the first has a non-empty
		// last field after its four semicolons; the second ends empty and the third is empty.
		List<Product> list = products.parse(new JSONObject("{\"items\":[{\"id\":\"P1\",\"properties\":{"
				+ "\"commentsCount\":{\"values\":[\"n/d\"]},"
				+ "\"relatedPoi\":{\"values\":[\"12;34;41.9;12.5;Trullo\",\"13;35;41.9;12.5;\",\"\"]}}},"
				+ "{\"id\":\"P2\"}]}"));
		assertEquals(2, list.size());
		// The unreadable comments count comes back as -1.
		assertEquals(-1, list.get(0).getCommentsCount());
		// Only one related product survives: the one with the non-empty last field.
		assertEquals(1, list.get(0).getRelatedProducts().size());
		assertEquals("Trullo", list.get(0).getRelatedProducts().get(0).getTitle());
		// The bare second item still parses, so one bad property does not cut the list short.
		assertEquals("P2", list.get(1).getId());
	}
}
