package it.ixvatro.ciaotrip.android.parser;

import static org.junit.Assert.assertEquals;

import it.ixvatro.ciaotrip.android.model.Shop;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopParserTest {

	@Test
	public void readsTheItemsAndDefaultsMissingFieldsToEmptyText() throws Exception {
		List<Shop> shops = ShopParser.parse(new JSONObject(
				"{\"items\":[{\"id\":\"S1\",\"name\":\"Caffè Alvino\",\"lat\":40.35,\"lon\":\"18.17\"},"
						+ "{\"id\":\"S2\",\"name\":null}]}"));

		assertEquals(2, shops.size());
		assertEquals("Caffè Alvino", shops.get(0).getName());
		assertEquals("40.35", shops.get(0).getLat());
		assertEquals("", shops.get(0).getFormatted_address());
		assertEquals("", shops.get(1).getName());
	}
}
