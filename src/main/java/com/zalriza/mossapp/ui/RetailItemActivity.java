/*
 * Shows the retailer's items as a paged list, with links to the create and edit screens. Each
 * onResume builds a new side drawer and calls callApi with the current offSet. onResponce then
 * takes one of two paths. When offSet is "0", the API's list becomes objList and gets a new
 * adapter. Otherwise, rows already in objList are dropped and the rest go to the existing adapter.
 * The scroll listener sets offSet to the list size before calling callApi, so offSet links the
 * requests to the merging of their results.
 */
package com.zalriza.mossapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalriza.mossapp.adapter.RetailItemAdapter;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.RetailItemsAPI;
import com.zalriza.mossapp.bean.RetailBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustRetailerMenuDrawer;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.io.File;
import java.util.ArrayList;

public class RetailItemActivity extends CustAnimatedActivity implements
		View.OnClickListener, ResponseListener {
	private CustHeader header;

	private ListView retailerItemList;
	/**
	 * Page offset sent with each request, kept as a string. "0" selects the first-page branch of
	 * onResponce, and -1 stops the scroll listener from paging.
	 */
	private String offSet = "0";
	private InputMethodManager imm = null;
	private CustRetailerMenuDrawer objleftDrawer;
	private boolean isCreateItem = false;

	/**
	 * Rows from the first page. The scroll listener reads its size to pick the next offset, and
	 * onResponce checks later pages against it by newsId.
	 */
	private ArrayList<RetailBean> objList;
	private RetailBean objBean;
	/**
	 * Built on each first-page response and reused to receive the rows of later pages.
	 */
	private RetailItemAdapter retailItemAdapter;

	@Override
	protected void onStart() {

		FlurryAgent.onStartSession(this);
		super.onStart();

	}

	@Override
	protected void onStop() {

		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_retail_item);

		Utils.flurryInit(this);

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.button_add);
		header.txtTitle.setText(getString(R.string.YourItems));

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		header.imgRight.setOnClickListener(this);

		retailerItemList = (ListView) findViewById(R.id.retailerItemList);

		retailerItemList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// A zero count means the list has no rows yet, so scrolling never triggers a
				// request.
				if (totalItemCount != 0) {
					// The next page is requested when the last visible row comes within eight rows of
					// the end. For example, with 50 rows loaded, it fires when row 42 comes into view.
					if (firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR) {
						if (Integer.parseInt(offSet) != -1) {
							// Paging only starts once at least 50 items are loaded, and each list
							// size asks for its next page only once. The new offset is the current
							// item count, so 50 loaded items send offset "50".
							if (objList != null
									&& objList.size() >= Integer
											.parseInt(Const.PREF_LIMIT)
									&& !offSet.equals(String.valueOf(objList.size()))) {
								if (objList != null)
									offSet = String.valueOf(objList.size());
								else
									offSet = "0";
								callApi();
							}
						}
					}
				}
			}
		});

		// If the extra is absent, getStringExtra returns null and the call on it throws. The catch
		// then leaves isCreateItem false.
		try {
			if (getIntent().getStringExtra("isCreateitem")
					.equalsIgnoreCase("true")) {
				isCreateItem = true;
			}
		} catch (Exception e) {
			isCreateItem = false;
		}
		// Opens the create screen on top of this list at once; the list itself still loads in
		// onResume.
		if (isCreateItem) {
			startAnimatedActivity(new Intent(this, CreateItemActivity.class),
					R.anim.animated_activity_slide_bottom_in);
		}

	}

	@Override
	protected void onResume() {

		// The drawer is null on the first resume, so its title and photo are refreshed only from
		// the second resume on.
		if (objleftDrawer != null) {

			objleftDrawer.txtMenuTitle.setText(Pref.getValue(this,
					"PREF_USER_NAME", " "));

			if ((new File(Const.DIR_USERDATA + "/" + Const.PROFILEPIC_NAME))
					.exists()) {
				objleftDrawer.imgPhoto
						.setImageBitmap(new GraphicsUtil().getCircleBitmap(
								BitmapFactory.decodeFile(Const.DIR_USERDATA
										+ "/" + Const.PROFILEPIC_NAME), 16));
			} else {
				objleftDrawer.imgPhoto
						.setBackgroundResource(R.drawable.dummyprofilepicture);
			}
		}
		// A new drawer is created on every resume and replaces the previous one.
		objleftDrawer = new CustRetailerMenuDrawer(this, 2);

		super.onResume();

		// Reloads with the current offSet, so after paging a resume asks for the latest page again
		// and merges it through the duplicate filter.
		callApi();

	}

	/**
	 * The empty body swallows the back key, so this screen is not closed by it.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Api call for retail item tab
	 */
	private void callApi() {

		// When offline, no request is sent and only an alert is shown.
		if (Utils.isOnline(this)) {
			new RetailItemsAPI(this, this, offSet).callApi();
		} else {
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message), 0).show();
		}
	}

	@Override
	public void onClick(View v) {

		// Hides the soft keyboard before any click is handled.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		switch (v.getId()) {

		case R.id.imgRight:
			startAnimatedActivity(new Intent(this, CreateItemActivity.class),
					R.anim.animated_activity_slide_bottom_in);
			break;

		case R.id.retailItemTab:

			// The clicked row's tag is parsed as an index into objList, and that item's newsId is
			// passed as ITEM_ID.
			startAnimatedActivity(
					new Intent(this, EditItemActivity.class).putExtra(
							"ITEM_ID",
							String.valueOf(objList.get(
									Integer.parseInt(v.getTag().toString())).newsId)),
					R.anim.animated_activity_slide_bottom_in);

		// The row case falls through to here, which only breaks.
		default:
			break;
		}
	}

	/**
	 * on response of api
	 */
	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {

		if (api == Const.RetailItems && result == Const.API_RESULT.SUCCESS) {

			// Any offset other than "0" is treated as a later page and merged into the rows
			// already shown.
			if (!offSet.equals("0")) {

				// Gets the article array in temporary
				ArrayList<RetailBean> tempArticalArray = ((RetailItemsAPI) obj).objList;
				// Create different article
				ArrayList<RetailBean> finalArticalArray = new ArrayList<RetailBean>();

				for (int i = 0; i < tempArticalArray.size(); i++) {

					int itemId = tempArticalArray.get(i).newsId;

					// Check whether already exist in list or not
					boolean isItemExist = false;
					// Linear scan per new row: if objList holds ids 1 to 50 and a page returns 50,
					// 51 and 52, only 51 and 52 are kept.
					for (int j = 0; j < objList.size(); j++) {
						if (objList.get(j).newsId == itemId) {
							isItemExist = true;
							break;
						}
					}
					if (isItemExist == false)
						finalArticalArray.add(tempArticalArray.get(i));
				}

				// If every returned row was a duplicate, the adapter is not touched.
				if (finalArticalArray != null && finalArticalArray.size() > 0) {
					retailItemAdapter.setAllItems(finalArticalArray);
					retailItemAdapter.notifyDataSetChanged();
				}

				return;
			}

			// On the first page, objList becomes the API's own list. The adapter is attached
			// whenever a list is returned, so an empty result clears the list view.
			objList = new ArrayList<RetailBean>();
			objList = ((RetailItemsAPI) obj).objList;

			retailItemAdapter = new RetailItemAdapter(this, objList, this);

			if (objList != null) {
				retailerItemList.setAdapter(retailItemAdapter);
			}
		}
	}
}
