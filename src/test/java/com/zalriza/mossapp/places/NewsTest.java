/*
 * Tests news screens. The overview lists places that have news, with a count. A place's news list
 * opens the news detail, and the detail shows the place, can follow it, opens it, and shares the
 * news. Each test creates a uniquely named shop and news through PlacesTest or the server.
 * Signed-out users get a login dialog when opening a place's news list or a news item, or when
 * following from the detail. overview() opens the overview and waits for its list adapter before
 * the caller reads rows.
 */
package com.zalriza.mossapp.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.ui.NewsDetailActivity;
import com.zalriza.mossapp.ui.NewsOverViewActivity;
import com.zalriza.mossapp.ui.NewsPlaceSelectedActivity;
import com.zalriza.mossapp.ui.PlaceItemDetailActivity;
import com.zalriza.mossapp.util.Const;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** C18 news by place, C19 read a news item, C14 share it. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	static NewsOverViewActivity overview() {
		NewsOverViewActivity screen = Harness.open(NewsOverViewActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.newsList);
		Harness.waitFor(() -> list.getAdapter() != null);
		return screen;
	}

	@Test
	public void newsByPlaceLeadsToTheNews() {
		String place = "Avis " + System.nanoTime();
		String[] shop = PlacesTest.shop(place, 11);
		PlacesTest.news(shop, "First news");
		int second = PlacesTest.news(shop, "Second news");
		Harness.signedIn(RuntimeEnvironment.getApplication(), "c18-" + System.nanoTime() + "@example.com");

		NewsOverViewActivity screen = overview();
		ListView list = (ListView) screen.findViewById(R.id.newsList);
		View row = PlacesTest.row(list, place);
		// The row shows the place name, the address PlacesTest.shop gives it, and the news count
		// 2.
		assertEquals(place + "\nMain St 1 Copenhagen\n2\n", PlacesTest.textsOf(row));
		row.findViewById(R.id.newsOverViewTab).performClick();
		NewsPlaceSelectedActivity news = Harness.follow(screen, NewsPlaceSelectedActivity.class);
		assertEquals(place, ((TextView) news.findViewById(R.id.txtTitle)).getText().toString());
		ListView newsList = (ListView) news.findViewById(R.id.newsList);
		Harness.waitFor(() -> newsList.getAdapter() != null);
		assertEquals(2, newsList.getAdapter().getCount());
		// getView with a null convertView builds a fresh row for position 0 outside the list, so
		// it can be read and clicked. Position 0 holds the news created last.
		View first = newsList.getAdapter().getView(0, null, newsList);
		assertTrue(PlacesTest.textsOf(first).endsWith("Second news\n"));
		first.findViewById(R.id.newsPlaceSelected).performClick();
		Intent next = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(second, next.getIntExtra("NEWS_ID", 0));
	}

	@Test
	public void openingAPlacesNewsSignedOutAsksToSignIn() {
		String place = "Logget ud " + System.nanoTime();
		PlacesTest.news(PlacesTest.shop(place, 11), "Hidden behind sign in");
		NewsOverViewActivity screen = overview();
		PlacesTest.row((ListView) screen.findViewById(R.id.newsList), place).findViewById(R.id.newsOverViewTab).performClick();
		assertEquals(screen.getString(R.string.youNeedLoginMessage), Harness.dialogMessage());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Signed out, the overview cannot lead past its dialog. So the place's news screen is
		// opened directly, with a PlaceBean holding only the place id (looked up by name in the
		// server store) and the name.
		PlaceBean bean = new PlaceBean();
		bean.place_id = Integer.parseInt(Harness.server.store.find("places", "name", place).optString("placeId"));
		bean.name = place;
		NewsPlaceSelectedActivity news = Harness.open(NewsPlaceSelectedActivity.class, new Intent().putExtra("PLACEBEAN", bean));
		ListView newsList = (ListView) news.findViewById(R.id.newsList);
		Harness.waitFor(() -> newsList.getAdapter() != null);
		newsList.getAdapter().getView(0, null, newsList).findViewById(R.id.newsPlaceSelected).performClick();
		assertEquals(news.getString(R.string.youNeedLoginMessage), Harness.dialogMessage());
		assertNull(shadowOf(news).getNextStartedActivity());
	}

	@Test
	public void aNewsItemShowsItsPlaceAndFollowsIt() throws Exception {
		String place = "Læs mig " + System.nanoTime();
		String[] shop = PlacesTest.shop(place, 11);
		// The news id is read from the first entry of the reply's result array. optInt gives 0 if
		// the reply has no such entry.
		int newsId = Harness.call("createNews", "userId", shop[0], "userToken", shop[1], "headline", "Big opening", "description",
				"Cake for everyone", "startDate", "2024-03-05", "endDate", "2099-03-12", "language", "en_US")
				.optJSONArray("result").optJSONObject(0).optInt("newsId");
		// An 8 by 8 JPEG is stored on the server and attached to the news row, so the detail and
		// the share have a picture to load.
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		Harness.server.pictures.put("opening.jpg", picture.toByteArray());
		Harness.server.store.find("news", "newsId", newsId).put("newsPicture1", "opening.jpg");
		JSONObject me = Harness.signedIn(RuntimeEnvironment.getApplication(), "c19-" + System.nanoTime() + "@example.com");

		NewsDetailActivity screen = Harness.open(NewsDetailActivity.class, new Intent().putExtra("NEWS_ID", newsId));
		TextView follow = (TextView) screen.findViewById(R.id.btnFollow);
		// The subtitle holds the date range. Waiting for it to be non-empty waits for the news
		// details to load before all texts are read.
		Harness.waitFor(() -> ((TextView) screen.findViewById(R.id.txtNewsSubTitle)).getText().length() > 0);
		String texts = Harness.texts(screen);
		assertTrue(texts.contains(screen.getString(R.string.newsFrom) + " " + place + "\nBig opening\n"));
		assertTrue(texts.contains("05 March - 12 March\nCake for everyone\n" + place + "\n" + screen.getString(R.string.follow) + "\n"));
		assertTrue(texts.contains(place + "\nMain St 1\n12345678\nMonday\n10:00-18:00\n"));

		follow.performClick();
		Harness.waitFor(() -> follow.getText().toString().equals(screen.getString(R.string.Following)));
		// The button text changing is not enough, so the server is also checked for the follow.
		assertTrue(PlacesTest.follows(shop[2], me));

		screen.findViewById(R.id.llPlacePic).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlaceItemDetailActivity.class.getName(), next.getComponent().getClassName());
		// The detail passes PLACE_ID as a string, while the favourites list passes it as an int.
		assertEquals(shop[2], next.getStringExtra("PLACE_ID"));

		// C14: share sends the news picture with its headline and link
		screen.findViewById(R.id.imgRight).performClick();
		// Sharing starts a chooser after the picture is ready. The intent to send is wrapped in
		// its EXTRA_INTENT.
		Harness.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the headline, a newline, then the news sharing URL with the news id
		// appended.
		assertEquals("Big opening\n" + Const.SHARING_URL_NEWS + newsId, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void followingFromANewsItemSignedOutAsksToSignIn() {
		String[] shop = PlacesTest.shop("Ukendt " + System.nanoTime(), 11);
		int newsId = PlacesTest.news(shop, "Anyone may read");
		NewsDetailActivity screen = Harness.open(NewsDetailActivity.class, new Intent().putExtra("NEWS_ID", newsId));
		Harness.waitFor(() -> ((TextView) screen.findViewById(R.id.txtNewsSubTitle)).getText().length() > 0);
		screen.findViewById(R.id.btnFollow).performClick();
		// Following uses its own login message, not the general one shown elsewhere. No follow row
		// may be stored for the place.
		assertEquals(screen.getString(R.string.followloginMessage), Harness.dialogMessage());
		assertTrue(Harness.server.store.where("follows", "placeId", Integer.parseInt(shop[2])).isEmpty());
	}
}
