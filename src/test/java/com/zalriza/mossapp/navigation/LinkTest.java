/*
 * Tests shared links: a VIEW intent with an item, place or news id in its query reaches
 * WelcomeActivity, which finishes and opens the matching details screen. A query naming none of
 * these opens the feed. The content is created on the backend first through the Menus helpers, and
 * each target screen is awaited until its loaded text shows.
 */
package com.zalriza.mossapp.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.ItemDetailActivity;
import com.zalriza.mossapp.ui.NewsDetailActivity;
import com.zalriza.mossapp.ui.PlaceItemDetailActivity;
import com.zalriza.mossapp.ui.WelcomeActivity;
import com.zalriza.mossapp.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A3: a shared link opens the item, place or news it names. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

	private static WelcomeActivity link(String query) {
		// Only the query differs between tests; its parameter name picks the target screen.
		return Harness.open(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://shopapp.example/?" + query)));
	}

	@Test
	public void anItemLinkOpensTheItem() throws Exception {
		String[] shop = Menus.retailer("link-item@example.com", "Link Item Shop");
		// The retailer pair from Menus.retailer is extended with the item's fields, and the new
		// itemId is read from the reply.
		String itemId = Menus.id(Harness.call("createItem", Menus.with(shop, "title", "Linked scarf", "categoryId", "111",
				"regularPrice", "120", "sizesAndQuantities", "103;2;")), "itemId");

		WelcomeActivity welcome = link("item=" + itemId);
		// The welcome screen hands off at once rather than staying on screen.
		assertTrue(welcome.isFinishing());
		ItemDetailActivity item = Harness.follow(welcome, ItemDetailActivity.class);
		Harness.waitFor(() -> Harness.texts(item).contains("Linked scarf"));
		// Once the item is shown, the test also expects the ITEM_ID preference to hold "-999".
		assertEquals("-999", Pref.getValue(item, "ITEM_ID", ""));
	}

	@Test
	public void aLinkNamingNothingOpensTheFeed() {
		// The same launch count as ExitTest; with it, a link naming nothing leads to the feed.
		Pref.setValue(RuntimeEnvironment.getApplication(), "PREF_APPLUNCH_COUNT", 1);
		WelcomeActivity welcome = link("ref=share");
		assertTrue(welcome.isFinishing());
		Harness.follow(welcome, DiscoverItemActivity.class);
	}

	@Test
	public void placeAndNewsLinksOpenTheirScreens() throws Exception {
		String[] shop = Menus.retailer("link-news@example.com", "Link News Shop");
		// Menus.retailer drops the createPlace reply, so the place id is read back through
		// userHasRetailPlace.
		String placeId = Menus.id(Harness.call("userHasRetailPlace", shop), "placeId");
		String newsId = Menus.id(Harness.call("createNews", Menus.with(shop, "headline", "Linked sale", "description", "All week")), "newsId");

		WelcomeActivity welcome = link("place=" + placeId);
		PlaceItemDetailActivity place = Harness.follow(welcome, PlaceItemDetailActivity.class);
		Harness.waitFor(() -> Harness.texts(place).contains("Link News Shop"));

		// Each link opens a new WelcomeActivity; the variable is only reused.
		welcome = link("news=" + newsId);
		NewsDetailActivity news = Harness.follow(welcome, NewsDetailActivity.class);
		Harness.waitFor(() -> Harness.texts(news).contains("Linked sale"));
	}
}
