/*
 * Drives the retailer's news screens end to end under Robolectric. Each test signs in a fresh
 * retailer, gives them a place through the backend and seeds news there as another device would.
 * It then taps through the list, create, edit and guide screens, checking both what they show and
 * what the backend holds afterwards. The private steps spread a userId/userToken pair into every
 * backend call and fail at once on a reply without a result array, so each later assertion can
 * assume the call worked. Screens are opened through the harness or with an explicit intent from
 * screen(), and next() or follow() picks up the screen that a tap started before the test uses it.
 */
package com.zalriza.mossapp.retail;

import static com.zalriza.mossapp.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.ui.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;

/** Retailer jobs E12 to E15 and the news guide of E16: list, create, edit and delete the place's news. */
@RunWith(RobolectricTestRunner.class)
public class RetailNewsTest {

	@Test
	public void listMyNews() {
		String[] me = retailer("e12");
		// An older news whose end date has passed. It must come second in the list, and its row is
		// the one with llwhitLeyer shown.
		news(me, "Spring sale", "Last season", "01-03-2020", "31-03-2020");
		// Only this id is kept, because tapping the first row must open the edit screen for this
		// news.
		String id = news(me, "Summer sale", "All dresses half price", "01-06-2030", "30-06-2030").optString("newsId");
		RetailPlaceActivity home = open(RetailPlaceActivity.class);
		home.findViewById(R.id.txtYourNews).performClick();
		NewsItemActivity list = next(home, NewsItemActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.retailerItemList);
		// The adapter is set after the list loads, so waiting for it avoids reading a null
		// adapter.
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());
		View newest = rows.getAdapter().getView(0, null, rows), ended = rows.getAdapter().getView(1, null, rows);
		// Dates are sent day first but shown month first. The second line of the row is today's
		// date, so that part of the expected text is built at run time.
		String today = new java.text.SimpleDateFormat("MM-dd-yyyy").format(new java.util.Date());
		// The start 01-06-2030 comes back as 06-01-2030 and the end 30-06-2030 as 06-30-2030. The
		// row lists the headline, today, the end, the start and the description, each followed by
		// a newline.
		assertEquals("Summer sale\n" + today + "\n06-30-2030\n06-01-2030\nAll dresses half price\n", texts(newest));
		assertEquals(View.GONE, newest.findViewById(R.id.llwhitLeyer).getVisibility());
		assertEquals(View.VISIBLE, ended.findViewById(R.id.llwhitLeyer).getVisibility());

		// Tapping the first row passes that news's id to the edit screen as NEWS_ID.
		rows.performItemClick(newest, 0, 0);
		EditNewsActivity edit = follow(list, EditNewsActivity.class);
		assertEquals(id, edit.getIntent().getStringExtra("NEWS_ID"));
		// The headline fills in only after the edit screen has loaded the news, so it is polled
		// rather than read at once.
		waitFor(() -> text(edit, R.id.edtHeadline).equals("Summer sale"));
	}

	@Test
	public void comingBackToALongListListsEachNewsOnce() throws Exception {
		String[] me = retailer("e12b");
		// 51 news with empty dates. The scroll below reports 50 rows in total, so the 51st can
		// only come from a further load.
		for (int i = 0; i < 51; i++)
			news(me, "News " + i, "", "", "");
		ActivityController<NewsItemActivity> list = Robolectric.buildActivity(NewsItemActivity.class, screen(NewsItemActivity.class)).setup();
		ListView rows = (ListView) list.get().findViewById(R.id.retailerItemList);
		waitFor(() -> rows.getAdapter() != null);
		// The scroll listener is a private field of AbsListView, so it is read by reflection to
		// fake reaching the end without laying out real rows.
		Field scroll = AbsListView.class.getDeclaredField("mOnScrollListener");
		scroll.setAccessible(true);
		((AbsListView.OnScrollListener) scroll.get(rows)).onScroll(rows, 42, 8, 50);
		waitFor(() -> rows.getAdapter().getCount() == 51);
		// Pausing and resuming is the coming back. The count must stay at 51, with no news listed
		// twice.
		list.pause().resume();
		// Lets any work started by the resume finish before the rows are counted.
		settle();
		assertEquals(51, rows.getAdapter().getCount());
	}

	@Test
	public void createNews() throws Exception {
		String[] me = retailer("e13");
		NewsItemActivity list = open(NewsItemActivity.class);
		// On the list screen, imgRight opens the create form.
		list.findViewById(R.id.imgRight).performClick();
		CreateNewsActivity form = follow(list, CreateNewsActivity.class);
		type(form, R.id.edtHeadline, "Autumn coats");
		type(form, R.id.edtDescription, "New coats are in");
		// a picture from the library, cropped (in the folder the app's start makes)
		com.zalriza.mossapp.util.Storage.verifyDataPath();
		form.findViewById(R.id.imgPlacePic1).performClick();
		form.findViewById(R.id.btnChooseFromLib).performClick();
		// The library tap starts a picker that no app answers here, so its result is fed back by
		// hand with a real JPEG file.
		Intent pick = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(File.createTempFile("coat", ".jpg")))));
		// Accepting the picked file starts a crop screen. The form reads the file named by its
		// output extra, so a JPEG is written there before success is reported.
		Intent crop = shadowOf(form).getNextStartedActivity();
		jpeg(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// placeaTopOnOff is switched on once, which must reach the backend as placeAtTop true.
		form.findViewById(R.id.placeaTopOnOff).performClick();
		form.findViewById(R.id.btnSave).performClick();
		// Saving starts the list screen anew, with the new news first.
		NewsItemActivity shown = next(form, NewsItemActivity.class);
		ListView rows = (ListView) shown.findViewById(R.id.retailerItemList);
		waitFor(() -> rows.getAdapter() != null);
		assertTrue(texts(rows.getAdapter().getView(0, null, rows)).startsWith("Autumn coats\n"));

		JSONObject row = newsList(me).optJSONObject(0);
		assertEquals("New coats are in", row.optString("description"));
		// The form sets no start date, so the stored start begins with today's date in yyyy-MM-dd
		// and the end stays empty.
		assertTrue(row.optString("startDate").startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
		assertEquals("", row.optString("endDate"));
		assertFalse(row.optString("newsPicture").isEmpty());
		// placeAtTop is read through editNews for the same id.
		assertTrue(result(call("editNews", me[0], me[1], me[2], me[3], "newsId", row.optString("newsId"))).optBoolean("placeAtTop"));
	}

	@Test
	public void newsWithoutAHeadlineIsNotSent() {
		String[] me = retailer("e13b");
		CreateNewsActivity form = open(CreateNewsActivity.class);
		type(form, R.id.edtDescription, "No headline");
		form.findViewById(R.id.btnSave).performClick();
		// The missing headline is reported in a dialog.
		assertEquals(form.getString(R.string.HeadlinemissingMessage), dialogMessage());
		// Lets any stray request finish, so the empty list shows that nothing was sent.
		settle();
		assertEquals(0, newsList(me).length());
		assertFalse(form.isFinishing());
	}

	@Test
	public void editNews() {
		String[] me = retailer("e14");
		// The start date is day first, 1 December 2030; the end is empty.
		String id = news(me, "Winter sale", "Coats", "01-12-2030", "").optString("newsId");
		// The list is built through a controller rather than open(), so it can be paused and
		// resumed at the end.
		ActivityController<NewsItemActivity> screen = Robolectric.buildActivity(NewsItemActivity.class, screen(NewsItemActivity.class)).setup();
		NewsItemActivity list = screen.get();
		ListView rows = (ListView) list.findViewById(R.id.retailerItemList);
		waitFor(() -> rows.getAdapter() != null);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		EditNewsActivity edit = follow(list, EditNewsActivity.class);
		waitFor(() -> text(edit, R.id.edtHeadline).equals("Winter sale"));
		// The date 01-12-2030, sent day first, is shown month first as 12-01-2030.
		assertEquals("12-01-2030", text(edit, R.id.txtStartDate));
		type(edit, R.id.edtHeadline, "Winter sale extended");
		edit.findViewById(R.id.btnSave).performClick();
		// Saving finishes the edit screen. Waiting for that keeps the backend check below from
		// racing the save.
		waitFor(edit::isFinishing);

		JSONObject form = result(call("editNews", me[0], me[1], me[2], me[3], "newsId", id));
		assertEquals("Winter sale extended", form.optString("headline"));
		// The backend holds the date as yyyy-MM-dd with a zero time, so 01-12-2030 becomes
		// 2030-12-01 00:00:00.
		assertEquals("2030-12-01 00:00:00", form.optString("startDate"));
		// Coming back to the list must show the changed headline in the first row.
		screen.pause().resume();
		waitFor(() -> texts(rows.getAdapter().getView(0, null, rows)).startsWith("Winter sale extended\n"));
	}

	@Test
	public void editNewsChecksTheFormAndAsksBeforeDiscarding() {
		String[] me = retailer("e14b");
		String id = news(me, "Gift cards", "For any amount", "01-12-2030", "").optString("newsId");
		EditNewsActivity edit = open(EditNewsActivity.class, new Intent().putExtra("NEWS_ID", id));
		waitFor(() -> text(edit, R.id.edtHeadline).equals("Gift cards"));
		// A description of only a space is rejected like an empty one.
		type(edit, R.id.edtDescription, " ");
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals(edit.getString(R.string.DescriptionmissingMessage), dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);

		// On the edit screen imgRight asks before leaving. No keeps the screen open; Yes closes
		// it.
		edit.findViewById(R.id.imgRight).performClick();
		assertEquals(edit.getString(R.string.DeletenewsMessage), dialogMessage());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(edit.isFinishing());
		edit.findViewById(R.id.imgRight).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		// Leaving drops the edit: the backend still holds the original description, not the space.
		assertEquals("For any amount", result(call("editNews", me[0], me[1], me[2], me[3], "newsId", id)).optString("description"));
	}

	@Test
	public void deleteNewsAfterConfirming() {
		String[] me = retailer("e15");
		String id = news(me, "Closing down", "Everything must go", "", "").optString("newsId");
		EditNewsActivity edit = open(EditNewsActivity.class, new Intent().putExtra("NEWS_ID", id));
		waitFor(() -> text(edit, R.id.edtHeadline).equals("Closing down"));
		// btndelete asks first, and No must leave the news in place.
		edit.findViewById(R.id.btndelete).performClick();
		assertEquals(edit.getString(R.string.DeleteitemMessage), dialogMessage());
		press(DialogInterface.BUTTON_NEGATIVE);
		// Lets any request finish before the news are counted.
		settle();
		assertEquals(1, newsList(me).length());

		edit.findViewById(R.id.btndelete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming deletes the news, starts the list screen and closes the edit screen.
		NewsItemActivity list = next(edit, NewsItemActivity.class);
		assertTrue(edit.isFinishing());
		assertEquals(0, newsList(me).length());
		assertNotNull(list);
	}

	@Test
	public void newsGuideLeadsToCreatingTheFirstNews() {
		// A retailer with a place but no news. Unlike listMyNews, Your news then opens the guide
		// instead of the list.
		retailer("e16");
		RetailPlaceActivity home = open(RetailPlaceActivity.class);
		home.findViewById(R.id.txtYourNews).performClick();
		GuideCreateNewsActivity guide = next(home, GuideCreateNewsActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// The guide has four pages. img4 jumps to the last one, index 3, which holds the OK
		// button.
		assertEquals(4, pager.getAdapter().getCount());
		guide.findViewById(R.id.img4).performClick();
		assertEquals(3, pager.getCurrentItem());
		// Lets the pager finish moving, so the button on the last page can be found.
		settle();
		pager.findViewById(R.id.btnOk).performClick();
		follow(guide, CreateNewsActivity.class);
		// Opened from the place screen, the guide starts the form and finishes.
		assertTrue(guide.isFinishing());
	}

	@Test
	public void theGuideOpenedFromTheFormOnlyCloses() {
		retailer("e16b");
		CreateNewsActivity form = open(CreateNewsActivity.class);
		// imgLeft on the create form opens the same guide.
		form.findViewById(R.id.imgLeft).performClick();
		GuideCreateNewsActivity guide = follow(form, GuideCreateNewsActivity.class);
		guide.findViewById(R.id.img4).performClick();
		settle();
		guide.findViewById(R.id.btnOk).performClick();
		assertTrue(guide.isFinishing());
		// Here OK only closes the guide and starts no screen, so the user is back on the open
		// form.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	// ---- steps

	/** A retailer signed in on this device, with a place; {"userId", id, "userToken", token}. */
	private static String[] retailer(String name) {
		// The nanoTime in the e-mail signs up a new user each time, so news from other tests or
		// runs never reaches this retailer's list.
		JSONObject s = signedIn(RuntimeEnvironment.getApplication(), name + System.nanoTime() + "@shop.dk");
		// Laid out as name/value pairs, so the array spreads straight into call() ahead of further
		// fields.
		String[] me = { "userId", s.optString("userId"), "userToken", s.optString("userToken") };
		// The place is made first, because the news screens belong to it. result() fails the test
		// if the backend refuses.
		result(call("createPlace", me[0], me[1], me[2], me[3], "name", "Moss " + name, "primaryCategoryId", "11"));
		return me;
	}

	/** News made through the backend, as the retailer's other device would; dates dd-MM-yyyy or "". */
	private static JSONObject news(String[] me, String headline, String description, String start, String end) {
		// Returns the first result row, which carries the new newsId.
		return result(call("createNews", me[0], me[1], me[2], me[3], "headline", headline, "description", description,
				"startDate", start, "endDate", end));
	}

	/**
	 * Reads the retailer's news straight from the backend, not through the screens.
	 */
	private static JSONArray newsList(String[] me) {
		return result(call("retailNews", me[0], me[1], me[2], me[3])).optJSONArray("retailNews");
	}

	/**
	 * A reply without a result array is a backend error. The AssertionError carries the whole
	 * reply; otherwise only the first result object is returned.
	 */
	private static JSONObject result(JSONObject reply) {
		JSONArray r = reply.optJSONArray("result");
		if (r == null)
			throw new AssertionError("backend: " + reply);
		return r.optJSONObject(0);
	}

	/**
	 * A 40 by 40 bitmap of one colour, written as a JPEG at quality 90, gives the picture code a
	 * real image to read.
	 */
	private static File jpeg(File f) throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff996633);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/**
	 * Names the screen by the app's package and the class name, so Robolectric builds exactly that
	 * activity.
	 */
	private static Intent screen(Class<? extends Activity> c) {
		return new Intent().setClassName("com.timbago.timbago", c.getName());
	}

	/** Waits until the screen has started another one, then opens it as the host would. */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		// peek leaves the started intent in place, so follow() can still take it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, expected);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

}
