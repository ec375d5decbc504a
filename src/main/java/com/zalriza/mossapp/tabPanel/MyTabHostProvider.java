/*
 * Builds the four-tab bottom bar (My Feed, Favorites, Notifications, Shopping Profile) as a
 * TabView for the activity held in the inherited context field. Every call to getTabHost creates a
 * fresh TabView and four new Tab objects. It styles each tab the same way apart from its icon and
 * label, picks each tab's target Intent from the intenttype string, and adds the tabs in a fixed
 * order. The returned view is also kept in the tabView field, which each call replaces.
 */
package com.zalriza.mossapp.tabPanel;

import android.app.Activity;
import android.content.Intent;

import com.zalriza.mossapp.ui.MyFeedEmptyActivity;
import com.zalriza.mossapp.ui.NotificationsActivity;
import com.zalriza.mossapp.ui.SavedbyYouItemFavouritActivity;
import com.zalriza.mossapp.ui.SavedbyYouNotSignInActivity;
import com.zalriza.mossapp.ui.SelectForYouItemSelectedActivity;
import com.zalriza.mossapp.ui.ShoppingProfileActivity;
import com.timbago.timbago.R;

/**
 * MyTabHostProvider is a subclass of TabHostProvider
 * and concretely implements the tabhost which is
 * used in the TabBarActivity
 * 
 */
public class MyTabHostProvider
		extends 
			TabHostProvider {
	/**
	 * the tab view built by getTabHost
	 */
	private TabView tabView;
	/**
	 * variable of Tab class info
	 * 
	 */	
	private Tab myFeedTab, favoritesTab, notificationTab, shoppingProfileTab;

	/**
	 * constructor
	 * @param context the hosting activity
	 */
	public MyTabHostProvider(Activity context) {
		super(context);
	}

	/**
	 * Method that returns the newly created tab view
	 * and it defines all the relevant properties of
	 * each Tab object	 
	 * @param intenttype "FeedEmpty" selects the not-signed-in screens
	 * @return TabView object with several props. set
	 */
	@Override
	public TabView getTabHost(String intenttype) {
		
		
		// Only the exact string "FeedEmpty" selects the not-signed-in screens; any other value,
		// including one that differs only in case, gives the signed-in screens, and a null
		// intenttype throws a NullPointerException here.
		Boolean blnIsFeedEmpty = intenttype.equals("FeedEmpty");
		
		// Initiate a TabView
		tabView = new TabView(context);
		tabView.setOrientation(TabView.Orientation.BOTTOM);

		// MyFeed Tab
		myFeedTab = new Tab(context,intenttype);
		myFeedTab.setIcon(R.drawable.tab_my_feed);
		myFeedTab.setIconSelected(R.drawable.tab_my_feed_selected);
		myFeedTab.setBtnText("My Feed");
		// Text colours are handed over as colour resource ids, while the button backgrounds below
		// are first resolved to colour values through getResources, so these calls pass different
		// kinds of int.
		myFeedTab.setBtnTextColor(R.color.Orange);
		myFeedTab.setSelectedBtnTextColor(R.color.Orange);
		myFeedTab.setSelectedBtnColor(context.getResources().getColor(R.color.darkWhite));
		myFeedTab.setBtnColor(context.getResources().getColor(R.color.lightWhite));
		if(blnIsFeedEmpty){
			// In the not-signed-in case each Intent carries a SelectedTab extra equal to the tab's
			// position in the bar (0 here, then 1, 2 and 3), which matches the addTab order at the
			// end; the signed-in Intents carry no extra.
			myFeedTab.setIntent(new Intent(context, MyFeedEmptyActivity.class).putExtra("SelectedTab", 0));
		}else{
			myFeedTab.setIntent(new Intent(context, SelectForYouItemSelectedActivity.class));
			
		}

		
		// Favorites Tab
		favoritesTab = new Tab(context,intenttype);
		favoritesTab.setIcon(R.drawable.tab_favorites);
		favoritesTab.setIconSelected(R.drawable.tab_favorites_selected);
		favoritesTab.setBtnText("Favorites");
		favoritesTab.setBtnTextColor(R.color.Orange);
		favoritesTab.setSelectedBtnTextColor(R.color.Orange);
		favoritesTab.setSelectedBtnColor(context.getResources().getColor(R.color.darkWhite));
		favoritesTab.setBtnColor(context.getResources().getColor(R.color.lightWhite));
		if(blnIsFeedEmpty){
			favoritesTab.setIntent(new Intent(context, SavedbyYouNotSignInActivity.class).putExtra("SelectedTab", 1));
		}else{
			favoritesTab.setIntent(new Intent(context, SavedbyYouItemFavouritActivity.class));	
		}
		
		// Notifications Tab
		notificationTab = new Tab(context,intenttype);
		notificationTab.setIcon(R.drawable.tab_notifications);
		notificationTab.setIconSelected(R.drawable.tab_notifications_selected);
		notificationTab.setBtnText("Notifications");
		notificationTab.setBtnTextColor(R.color.Orange);
		notificationTab.setSelectedBtnTextColor(R.color.Orange);
		notificationTab.setSelectedBtnColor(context.getResources().getColor(R.color.darkWhite));
		notificationTab.setBtnColor(context.getResources().getColor(R.color.lightWhite));
		if(blnIsFeedEmpty){
			// In this case Favorites, Notifications and Shopping Profile all open the same
			// not-signed-in activity and are told apart only by their SelectedTab value.
			notificationTab.setIntent(new Intent(context, SavedbyYouNotSignInActivity.class).putExtra("SelectedTab", 2));
		}else{
			notificationTab.setIntent(new Intent(context,NotificationsActivity.class));	
		}
		
		// ShoppingProfile Tab
		shoppingProfileTab = new Tab(context,intenttype);
		shoppingProfileTab.setIcon(R.drawable.tab_shopping_profile);
		shoppingProfileTab.setIconSelected(R.drawable.tab_shopping_profile_selected);
		shoppingProfileTab.setBtnText("Shopping Profile");
		shoppingProfileTab.setBtnTextColor(R.color.Orange);
		shoppingProfileTab.setSelectedBtnTextColor(R.color.Orange);
		shoppingProfileTab.setSelectedBtnColor(context.getResources().getColor(R.color.darkWhite));
		shoppingProfileTab.setBtnColor(context.getResources().getColor(R.color.lightWhite));
		if(blnIsFeedEmpty){
			shoppingProfileTab.setIntent(new Intent(context, SavedbyYouNotSignInActivity.class).putExtra("SelectedTab", 3));
		}else{
			shoppingProfileTab.setIntent(new Intent(context,ShoppingProfileActivity.class));	
		}
		
		// add the tabs to the tabView
		tabView.addTab(myFeedTab);
		tabView.addTab(favoritesTab);
		tabView.addTab(notificationTab);
		tabView.addTab(shoppingProfileTab);

		return tabView;
	}

}
