/*
 * Shows a paged, pull-to-refresh list of notifications fetched through NotificationsAPI, and opens
 * item or news detail screens when a row is tapped. onCreate sets up the header and drawer,
 * requests the first page with offset 0, and installs the refresh and scroll listeners. callAPI
 * sends a request with the current offset, and the result comes back in onResponce. The shared
 * offset field steers each response: 0 means a fresh load that rebuilds objList and the adapter, a
 * positive value means a further page handed to the existing adapter, and -1 stops paging after an
 * empty first page.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalriza.mossapp.adapter.NotificationsAdaptor;
import com.zalriza.mossapp.backend.NotificationsAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.NotificationBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.timbago.timbago.R;

import java.util.ArrayList;

/**
 * Set up new item notification
 * 
 */
public class NotificationsActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener,AlertDailogView.OnCustPopUpDialogButoonClickListener,SwipeRefreshLayout.OnRefreshListener {

	public ListView notificationListView;

	public NotificationsAdaptor notificationAdaptor;

	public ArrayList<NotificationBean> objList;

	public CustHeader header;

	public CustMenuDrawer objMenu;

	/**
	 * Start position of the next page to request. The scroll listener sets it to objList's size,
	 * onRefresh resets it to 0, and onResponce sets it to -1 when the first page comes back empty,
	 * which stops the scroll listener from asking again.
	 */
	public int offset = 0;

	private SwipeRefreshLayout swipeRefreshLayout;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifications);
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.txtTitle.setText(getString(R.string.SelectedForYou));
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setVisibility(View.GONE);
		header.imgHeaderLogo.setVisibility(View.VISIBLE);
        // Check if want to hide header or not
        if(getIntent().hasExtra("HIDE_HEADER")){
        	header.setVisibility(View.GONE);
        }

		notificationListView = (ListView) findViewById(R.id.notificationListView);
		objMenu = new CustMenuDrawer(this, 4);

		// Call the API to get the selected for you notification data
		callAPI();

		// onResponce reads this field to clear the spinner, so it has to be assigned before any
		// response is delivered.
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);

		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		

		notificationListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This runs on every scroll event, so the request fires once the last visible
				// row is within 8 rows of the end. With 50 rows loaded, that is when row 42 shows.
				if (totalItemCount != 0
						&& firstVisibleItem + visibleItemCount >= (totalItemCount - Const.PREF_CALL_BEFOR)
						&& offset != -1) {
					// Paging only happens once the list holds at least 50 items, and each list
					// size asks for its next page only once.
					if (objList != null
							&& objList.size() >= Integer
									.parseInt(Const.PREF_LIMIT) && offset != objList.size()) {

						if (objList != null) {
							// Requesting from the current list size makes the next page start
							// right after the last loaded row. Because offset now equals that
							// size, no further request is made until objList's size changes.
							offset = objList.size();
						}
						callAPI();

					}

				}
			}

		});
	}

	// Get notification data from API
	public void callAPI() {

		// When offline, nothing is queued or retried; only an alert is shown, and offset keeps
		// whatever value the caller set.
		if (Utils.isOnline(this)) {
			new NotificationsAPI(this, this, offset).callApi();
		} else {
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0).show();
		}
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {

		// Tag 1 with button index 1 opens sign-in with CLOSE_ALL set and closes this screen; every
		// other tag and button is ignored.
		if (tag == 1) {

			if (buttonIndex == 1) {
				startAnimatedActivity(new Intent(this, SignInActivity.class)
						.putExtra("CLOSE_ALL", true),
						R.anim.animated_activity_slide_bottom_in);

				finish();

			}

		}

	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// Only successful results of the notifications call are handled; any other result leaves
		// the list, the adapter and the refresh spinner unchanged.
		if (api == Const.Notifications && result == Const.API_RESULT.SUCCESS) {
			// Handle the API response

			if (offset != 0) {
				ArrayList<NotificationBean> tempArticalArray = ((NotificationsAPI) obj).objList;
				// The page is copied element by element into a new list and handed to the existing
				// adapter. The objList field is not reassigned on this path.
				ArrayList<NotificationBean> finalArticalArray = new ArrayList<NotificationBean>();
				for (int i = 0; i < tempArticalArray.size(); i++) {
					finalArticalArray.add(tempArticalArray.get(i));

				}

				if (finalArticalArray != null && finalArticalArray.size() > 0) {

					notificationAdaptor.setAllItems(finalArticalArray);
					notificationAdaptor.notifyDataSetChanged();

				}

			} else {
				// A first load or a refresh replaces objList with the API's list and builds a new
				// adapter for it.
				objList = new ArrayList<NotificationBean>();
				objList = ((NotificationsAPI) obj).objList;

				notificationAdaptor = new NotificationsAdaptor(this, objList,
						this);
				if (objList != null && objList.size() > 0) {

					notificationListView.setAdapter(notificationAdaptor);

				} else {
					// An empty or null first page clears the list and sets offset to -1, so
					// scrolling never pages. A pull to refresh puts offset back to 0.
					notificationListView.setAdapter(null);
					offset = -1;
				}

			}

			if (swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(false);
			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tabNotification:

			// The clicked view's tag holds the row's position in objList as text. Types 1 and 2
			// open the item detail with itemID passed as a string, type 3 opens the news detail
			// with newsID parsed to an int, and any other type does nothing.
			NotificationBean tempBean = objList.get(Integer.parseInt(v.getTag()
					.toString()));
			switch (tempBean.notificationType) {
			case 1:
			case 2:
			// Check the type of the notification and redirect based on the notification type
				startAnimatedActivity(
						new Intent(this, ItemDetailActivity.class)
								.putExtra("ITEM_ID",
										String.valueOf(objList.get(
												Integer.parseInt(v.getTag()
														.toString())).itemID))
								.putExtra("JUST_FINISH", true),
						R.anim.animated_activity_slide_bottom_in);
				break;
			case 3:
				// Open news detail page if news notification
				startAnimatedActivity(
						new Intent(this, NewsDetailActivity.class)
								.putExtra(
										"NEWS_ID",
										Integer.parseInt(objList.get(
												Integer.parseInt(v.getTag()
														.toString())).newsID)),
						R.anim.animated_activity_slide_bottom_in);
				break;
			}
			break;

		default:
			break;
		}
		

	}

	@Override
	public void onRefresh() {

		// Resetting offset to 0 makes onResponce take the full-reload path, and that path clears
		// the spinner once a successful response arrives.
		swipeRefreshLayout.setRefreshing(true);
		offset = 0;
		callAPI();

	}
}
