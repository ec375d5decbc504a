/*
 * Hosts the app's main screen: a custom header with menu and search buttons above a TabHost whose
 * four tabs each run their own activity. onCreate shows a non-cancelable loading dialog, sets up
 * the header and menu drawer, then posts a task delayed by 100 ms that starts AsyncClassLoading.
 * That task does no background work. Its onPostExecute runs on the UI thread, builds the four tab
 * indicators and fills the TabHost with either signed-out or signed-in screens, depending on
 * whether the launching Intent has a SIGN_OUT extra. It then dismisses the dialog.
 */
package com.zalriza.mossapp.tabPanel;

import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TabHost;

import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawerForTabActivity;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.ui.MyFeedEmptyActivity;
import com.zalriza.mossapp.ui.NotificationsActivity;
import com.zalriza.mossapp.ui.SavedbyYouItemFavouritActivity;
import com.zalriza.mossapp.ui.SavedbyYouNotSignInActivity;
import com.zalriza.mossapp.ui.SearchItemPlaceActivity;
import com.zalriza.mossapp.ui.SelectForYouItemSelectedActivity;
import com.zalriza.mossapp.ui.ShoppingProfileActivity;
import com.timbago.timbago.R;

/**
 * Class TabBarActivity, extends the TabActivity and is used to manage the
 * pattern of the tabhost		 
 */
public class TabBarActivity
		extends 
			TabActivity 
		implements 
			View.OnClickListener {

	/**
	 * variables that stores the header related to the tab host
	 */
	public CustHeader header;
	/**
	 * Loading dialog shown in onCreate and dismissed only at the end of onPostExecute, once all
	 * four tabs are in the TabHost; setCancelable(false) keeps the user from closing it before
	 * then.
	 */
	private CustomDialog _customDialog;
	/**
	 * reference variable of menu
	 */	
	public CustMenuDrawerForTabActivity objMenu;
	/**
	 * variable of Tab class info
	 * 
	 */	
	private Tab myFeedTab, favoritesTab, notificationTab, shoppingProfileTab;
	/**
	 * Override method of an Activity
	 * which sets all properties mentioned below
	 * @param savedInstanceState saved state of the activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_bar);

		if (_customDialog == null) {
			_customDialog = new CustomDialog(this);
		}

		_customDialog.setCancelable(false);
			_customDialog.show();
		
		header = (CustHeader) findViewById(R.id.header);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.txtTitle.setText(getString(R.string.DiscoverItems));
		// The text title is hidden and the logo image is shown in its place; in this method only
		// imgRight is wired to onClick.
		header.txtTitle.setVisibility(View.GONE);
		header.imgHeaderLogo.setVisibility(View.VISIBLE);
		header.imgRight.setOnClickListener(this);

		objMenu = new CustMenuDrawerForTabActivity(this, 4);

			Handler handler = new Handler();
			// Tab building is put off: the Runnable runs on the main thread 100 ms after it is
			// posted, after onCreate has returned, which leaves time for the loading dialog to
			// appear before the TabHost is filled.
			handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//execute the async task
				new AsyncClassLoading().execute();
			}
			}, 100);
	}
	/**
	 *  {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.imgRight:
				// Opens the search screen with a mode extra of 0; clicks on any other view fall
				// through to the default case and do nothing.
				startActivity(new Intent(this,SearchItemPlaceActivity.class).putExtra("mode",0));
				break;
	
			default:
				break;
		}
	}
	/**
	 * AsyncTask of AsyncClassLoading, used to create the view that show's the
	 * tabbar and renders the diff. tabs in it
	 */
	public class AsyncClassLoading 
			extends 
				AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Nothing runs off the UI thread; the task only serves to move the tab construction in
			// onPostExecute onto a later pass of the main thread.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Each Tab is created with its own string, "1" to "4", and given only an icon, a label
			// from string resources, and drawable resource ids for its text colour and background.
			myFeedTab = new Tab(TabBarActivity.this, "1");
			myFeedTab.setIcon(R.drawable.tab_btn_myfeedicon);
			myFeedTab.setBtnText(getResources().getString(R.string.Feed));
			myFeedTab.setBtnTextColor(R.drawable.tab_btn_textcolor);
			myFeedTab.setBtnColor(R.drawable.tab_btn_bgcolor);

			// Favorites Tab
			favoritesTab = new Tab(TabBarActivity.this, "2");
			favoritesTab.setIcon(R.drawable.tab_btn_favicon);
			favoritesTab.setBtnText(getResources().getString(
				R.string.Favorites));
			favoritesTab.setBtnTextColor(R.drawable.tab_btn_textcolor);
			favoritesTab.setBtnColor(R.drawable.tab_btn_bgcolor);

			// Notifications Tab
			notificationTab = new Tab(TabBarActivity.this, "3");
			notificationTab.setIcon(R.drawable.tab_btn_notificon);
			notificationTab.setBtnText(getResources().getString(
				R.string.Notifications));
			notificationTab.setBtnTextColor(R.drawable.tab_btn_textcolor);
			notificationTab.setBtnColor(R.drawable.tab_btn_bgcolor);

			// ShoppingProfile Tab
			shoppingProfileTab = new Tab(TabBarActivity.this, "4");
			shoppingProfileTab.setIcon(R.drawable.tab_btn_shoppicon);
			shoppingProfileTab.setBtnText(getResources().getString(
				R.string.Shopping_profile));
			shoppingProfileTab.setBtnTextColor(R.drawable.tab_btn_textcolor);
			shoppingProfileTab.setBtnColor(R.drawable.tab_btn_bgcolor);
			// Initiate a TabHost
			Intent intent;
			TabHost.TabSpec spec; // Reusable TabSpec for each tabHost tab
			TabHost tabHost = getTabHost();

			// Only the presence of SIGN_OUT is checked, not its value. Both branches add the tabs
			// in the same order with the same tags and indicators, and every content Intent
			// carries HIDE_HEADER true; the signed-out branch also adds SelectedTab 0 to 3,
			// matching each tab's position.
			if (getIntent().hasExtra("SIGN_OUT")) {
				intent = new Intent()
					.setClass(TabBarActivity.this, MyFeedEmptyActivity.class).putExtra("SelectedTab", 0)
					.putExtra("HIDE_HEADER", true);
				spec = tabHost
					.newTabSpec("My Feed")
					.setIndicator(myFeedTab.getView())
					.setContent(intent);
				tabHost.addTab(spec);
				intent = new Intent().setClass(TabBarActivity.this,
					SavedbyYouNotSignInActivity.class).putExtra("SelectedTab", 1).putExtra(
					"HIDE_HEADER",
					true);
				spec = tabHost.newTabSpec("Favorites")
					.setIndicator(favoritesTab.getView()).setContent(intent);
				tabHost.addTab(spec);
				intent = new Intent().setClass(TabBarActivity.this,
					SavedbyYouNotSignInActivity.class).putExtra("SelectedTab", 2).putExtra(
					"HIDE_HEADER",
					true);
				spec = tabHost.newTabSpec("Notifications")
					.setIndicator(notificationTab.getView()).setContent(intent);
				tabHost.addTab(spec);
				intent = new Intent()
					.setClass(TabBarActivity.this,
						SavedbyYouNotSignInActivity.class).putExtra("SelectedTab", 3).putExtra(
						"HIDE_HEADER", true);

				spec = tabHost
					.newTabSpec("Shopping Profile")
					.setIndicator(shoppingProfileTab.getView())
					.setContent(intent);
				tabHost.addTab(spec);
			} else
			{
				intent = new Intent()
					.setClass(TabBarActivity.this,
						SelectForYouItemSelectedActivity.class)
					.putExtra("HIDE_HEADER", true);
				spec = tabHost
					.newTabSpec("My Feed")
					.setIndicator(myFeedTab.getView())
					.setContent(intent);
				tabHost.addTab(spec);
				intent = new Intent().setClass(TabBarActivity.this,
					SavedbyYouItemFavouritActivity.class).putExtra("HIDE_HEADER",
					true);
				spec = tabHost.newTabSpec("Favorites")
					.setIndicator(favoritesTab.getView()).setContent(intent);
				tabHost.addTab(spec);
				intent = new Intent().setClass(TabBarActivity.this,
					NotificationsActivity.class).putExtra("HIDE_HEADER",
					true);
				spec = tabHost.newTabSpec("Notifications")
					.setIndicator(notificationTab.getView()).setContent(intent);
				tabHost.addTab(spec);
				intent = new Intent()
					.setClass(TabBarActivity.this, ShoppingProfileActivity.class)
					.putExtra("HIDE_HEADER", true);
				spec = tabHost
					.newTabSpec("Shopping Profile")
					.setIndicator(shoppingProfileTab.getView())
					.setContent(intent);
				tabHost.addTab(spec);
			}

			// The dialog is dismissed only after the last addTab call, so it stays up for the
			// whole time the tabs are being added in either branch.
			_customDialog.dismiss();
		}
	}

}
