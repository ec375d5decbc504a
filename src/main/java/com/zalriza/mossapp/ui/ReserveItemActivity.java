/*
 * Drives a two-tab screen that lists either the user's reservations or their shopping-basket
 * items; the integer in the MODE extra picks the starting tab, and the two tab buttons switch
 * between them later. Each network action creates a backend API object with this activity as its
 * ResponseListener, and onResponce branches on the API name to refresh a list, recompute basket
 * totals or open a follow-up screen. Row actions store the tapped row index in lastPostion, which
 * the dialog callback, the API response and onActivityResult read back later, so a later row tap
 * overwrites it. Checkout loads the pickup places, goes straight to the address screen when there
 * is only one, and otherwise shows a wheel picker.
 */
package com.zalriza.mossapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.SplashActivity;
import com.zalriza.mossapp.Wheeladapter.ArrayWheelAdapter;
import com.zalriza.mossapp.adapter.ReserveItemAdapter;
import com.zalriza.mossapp.adapter.ShoppingBasketAdapter;
import com.zalriza.mossapp.backend.DeleteBasketItemAPI;
import com.zalriza.mossapp.backend.DeleteReservationAPI;
import com.zalriza.mossapp.backend.EditBasketItemAPI;
import com.zalriza.mossapp.backend.GetBasketAPI;
import com.zalriza.mossapp.backend.GetMoveReservationToBasketAPI;
import com.zalriza.mossapp.backend.GetReservationsAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SelectCheckoutPlaceAPI;
import com.zalriza.mossapp.bean.BasketBean;
import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.bean.ReservationsBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Const.API_RESULT;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.zalriza.mossapp.widget.WheelView;
import com.zalriza.mossapp.widget.scrollingDone;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.timbago.timbago.R;

import java.util.ArrayList;

/**
 * Acts as its own click listener, API response listener, popup-button listener and wheel-scroll
 * listener, so all callbacks meet in this one object and share its fields.
 */
public class ReserveItemActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener, AlertDailogView.OnCustPopUpDialogButoonClickListener, scrollingDone
{
	private CustHeader header;
	private ListView listItem, listViewShoppingBasketItems;
	private EspButton btnReservation, btnShopingBasket, btnCheckOut, btnPlaceCheckOut, btnSelectPlace;
	private LinearLayout llShoppingView, bottomTab;
	private RelativeLayout bottomPlaceTab;
	private EspTextView txtOrderTotalValue, txtDeliveryValue;
	private DisplayImageOptions dImgOptions;
	public ShoppingBasketAdapter shoppingBasketAdapter;
	/**
	 * Last basket fetched from the server; onClick and OnButtonClick index into it with a row
	 * position, so it must match the list the basket adapter is showing.
	 */
	private ArrayList<BasketBean> objBasketList;
	/**
	 * Last reservation list fetched; it is indexed by the row tag in onClick, by lastPostion in
	 * OnButtonClick, and is shrunk in onActivityResult after a move to the basket.
	 */
	private ArrayList<ReservationsBean> objReservationList;
	public ReserveItemAdapter reserveItemAdapter;
	/**
	 * Scratch reference used only while GenerateShopingBasketList walks the basket; after the loop
	 * it still points at the last item.
	 */
	private BasketBean objBasketBean;
	/**
	 * Both sums are reset to zero and rebuilt on every basket refresh, so they never carry over
	 * from an earlier response.
	 */
	private double deliveryValue, orderTotal;
	/**
	 * lastPostion is the row index saved when a row action starts and used once the dialog or API
	 * answers; mode is 0 for the reservations tab and any other number for the basket tab.
	 */
	private int lastPostion, mode;

	private CustMenuDrawer objMenu;
	private ImageLoader imageLoader;
	/**
	 * Stays -1 until the place wheel reports a scroll; btnPlaceCheckOut hides the place bar only
	 * when it has changed.
	 */
	private int selectedindex = -1;
	/**
	 * Place names in the same order as objPlaceList, so a wheel position maps straight to the
	 * matching PlaceBean.
	 */
	private String[] placeName;
	/**
	 * Defaults to the first place when the picker is built and is replaced by OnScrollingDone when
	 * the user scrolls.
	 */
	private PlaceBean selectedPlaceBean;

	/**
	 * The change button whose edit request is pending; it is disabled while waiting and enabled
	 * again on failure, on the next change tap or in onResume.
	 */
	private EspTextView tempChangeButton = null;
	/**
	 * The buy button disabled while a move-to-basket request runs; a new buy tap or onResume
	 * enables it again.
	 */
	private EspButton tempBuyButton = null;

	private ArrayList<PlaceBean> objPlaceList;
	private WheelView placePicker;
	private ArrayWheelAdapter<String> placeAdapter;

	/**
	 * Starts the analytics session before the base class onStart; onStop ends it first, so every
	 * visible period is tracked as one session.
	 */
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
	
	//Sets up the views and loads the list chosen by the MODE extra.
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserved_items);
		Utils.flurryInit(this);   
		header = (CustHeader) findViewById(R.id.header);

		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.imgLeft.setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();
		// Sets up the shared image loader with default settings from this activity each time the
		// screen is created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ReserveItemActivity.this));


		setFinishOnTouchOutside(false);

		// Images are cached in memory and on disc, and nothing is drawn in place of an image that
		// fails to load.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();

		listItem = (ListView) findViewById(R.id.listViewReservationItems);
		listViewShoppingBasketItems = (ListView) findViewById(R.id.listViewShoppingBasketItems);
		llShoppingView = (LinearLayout) findViewById(R.id.llShoppingView);
		btnReservation = (EspButton) findViewById(R.id.btnReservation);
		btnShopingBasket = (EspButton) findViewById(R.id.btnShopingBasket);
		bottomTab = (LinearLayout) findViewById(R.id.bottomTab);
		txtOrderTotalValue = (EspTextView) findViewById(R.id.txtOrderTotalValue);
		txtDeliveryValue = (EspTextView) findViewById(R.id.txtDeliveryValue);
		btnCheckOut = (EspButton) findViewById(R.id.btnCheckOut);
		btnPlaceCheckOut = (EspButton) findViewById(R.id.btnPlaceCheckOut);
		btnSelectPlace = (EspButton) findViewById(R.id.btnSelectPlace);
		bottomPlaceTab = (RelativeLayout) findViewById(R.id.bottomPlaceTab);
		placePicker = (WheelView) findViewById(R.id.placePicker);
		// The place-selection bar stays hidden until a checkout-place response with several places
		// arrives.
		bottomPlaceTab.setVisibility(View.GONE);
		// The MODE extra must be present and numeric; a missing or non-numeric value makes
		// parseInt throw, and onCreate stops there.
		mode = Integer.parseInt(getIntent().getStringExtra("MODE"));

		btnReservation.setOnClickListener(this);
		btnShopingBasket.setOnClickListener(this);
		btnPlaceCheckOut.setOnClickListener(this);

		// Mode 0 selects the reservations tab and loads reservations; any other value selects the
		// basket tab. Each branch sets up the same views as the matching tab click in onClick.
		if (mode == 0)
		{
			btnShopingBasket.setSelected(false);
			btnReservation.setSelected(true);
			btnReservation.setTextColor(Color.WHITE);
			btnShopingBasket.setTextColor(getResources().getColor(R.color.Blue));
			listItem.setVisibility(View.VISIBLE);
			llShoppingView.setVisibility(View.GONE);
			header.txtTitle.setText(getString(R.string.Reservations));

			CallReservationApi();
		}
		else
		{
			btnReservation.setSelected(false);
			btnShopingBasket.setSelected(true);
			btnShopingBasket.setTextColor(Color.WHITE);
			btnReservation.setTextColor(getResources().getColor(R.color.Blue));
			listItem.setVisibility(View.GONE);
			llShoppingView.setVisibility(View.VISIBLE);
			header.txtTitle.setText(getString(R.string.ShoppingBasket));

			CallShoppingBasketApi();
		}

		// The menu drawer is built after the tab is set up; the 3 is passed through unchanged to
		// CustMenuDrawer.
		objMenu = new CustMenuDrawer(ReserveItemActivity.this, 3);

	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		// The drawer header is refreshed on every return to the screen, and any button left
		// disabled by an unfinished change or buy request is enabled again.
		if (objMenu != null)
		{
			objMenu.refreshHeaderView();
		}

		if (tempChangeButton != null)
		{
			tempChangeButton.setEnabled(true);
		}

		if (tempBuyButton != null)
		{
			tempBuyButton.setEnabled(true);
		}
	}

	/**
	 * shows the shopping basket view and sums up the order total and delivery cost
	 */
	private void GenerateShopingBasketList()
	{
		// Shows the basket list with the totals bar and hides the place bar, so a place picker
		// left open from an earlier checkout is closed on each basket refresh.
		listItem.setVisibility(View.GONE);
		llShoppingView.setVisibility(View.VISIBLE);
		bottomTab.setVisibility(View.VISIBLE);
		bottomPlaceTab.setVisibility(View.GONE);
		btnCheckOut.setOnClickListener(this);
		// Totals are rebuilt from scratch. Example: one item with specialPrice "49.50" plus one
		// with specialPrice "false", regularPrice "100", shipToCustomer true and shippingPrice 29
		// gives orderTotal 149.50 and deliveryValue 29.
		orderTotal = 0;
		deliveryValue = 0;

		if (objBasketList != null && objBasketList.size() > 0)
		{
			for (int i = 0; i < objBasketList.size(); i++)
			{

				objBasketBean = objBasketList.get(i);

				// A special price counts only when it is non-null and not the text "null", "false"
				// or empty; otherwise the regular price is used, and an empty or null regular
				// price adds 0.
				if (objBasketBean.specialPrice != null && !objBasketBean.specialPrice.equalsIgnoreCase("null") && !objBasketBean.specialPrice.equalsIgnoreCase("false") && !objBasketBean.specialPrice.equals(""))
				{
					orderTotal += Double.parseDouble(objBasketBean.specialPrice);
				}
				else
				{
					// Double.parseDouble throws on any other non-numeric text, so the server must
					// send plain decimal numbers here.
					orderTotal += (objBasketBean.regularPrice != null && !objBasketBean.regularPrice.equalsIgnoreCase("")) ? Double.parseDouble(objBasketBean.regularPrice) : 0;
				}

				// Shipping is added only for items shipped to the customer, so pickup items add
				// nothing to the delivery total.
				if (objBasketBean.shipToCustomer)
				{
					deliveryValue += objBasketBean.shippingPrice;
				}
			}
		}
		// Uses two decimals with the grouping separator of the default locale; in an English
		// locale 1234.5 shows as "1,234.50 kr".
		txtOrderTotalValue.setText(String.format("%1$,.2f", orderTotal) + " kr");
		txtDeliveryValue.setText(String.format("%1$,.2f", deliveryValue) + " kr");
	}


	/**
	 * calls the reservation api, or shows an alert when offline
	 */
	private void CallReservationApi()
	{
		// The reservations request is sent only when Utils reports a connection; otherwise an
		// alert is shown and the current list is left as it is.
		if (Utils.isOnline(this))
		{
			new GetReservationsAPI(ReserveItemActivity.this, this).callApi();
		}
		else
		{
			AlertDailogView.showAlert(ReserveItemActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
		}
	}

	/**
	 * calls the shopping basket api, or shows an alert when offline
	 */
	private void CallShoppingBasketApi()
	{
		if (Utils.isOnline(this))
		{
			new GetBasketAPI(ReserveItemActivity.this, this).callApi();
		}
		else
		{
			AlertDailogView.showAlert(ReserveItemActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
		}
	}


	/**
	 * handles clicks on the tabs, list rows and buttons of this screen
	 */
	@Override
	public void onClick(View v) 
	{

		// Row buttons carry their list position as a String tag, which each case parses back into
		// an index.
		switch (v.getId())
		{
		case R.id.btnDelete:

			// The position is saved before the confirmation dialog opens because the dialog
			// answers later in OnButtonClick with tag 1.
			lastPostion = Integer.parseInt(v.getTag().toString());
			AlertDailogView.showAlert(ReserveItemActivity.this, getString(R.string.Cancelreservation), getString(R.string.CancelreservationMessage), getString(R.string.Yes), true, getString(R.string.No), ReserveItemActivity.this, 1).show();

			break;

		case R.id.ReservationTab:
		case R.id.shopingBasketTab:
		case R.id.ShoppingBasketItemTab:

			// All three row taps open the item detail screen. The reservation row reads the item
			// id from the reservation list and the two basket rows read it from the basket list,
			// using the row tag as the index.
			startAnimatedActivity(new Intent(ReserveItemActivity.this, ItemDetailActivity.class).putExtra("ITEM_ID", v.getId() == R.id.ReservationTab ? String.valueOf(objReservationList.get(Integer.parseInt(v.getTag().toString())).itemId) : String.valueOf(objBasketList.get(Integer.parseInt(v.getTag().toString())).itemId)).putExtra("JUST_FINISH", true), R.anim.animated_activity_slide_bottom_in);
			break;

		case R.id.btnBuy:

			lastPostion = Integer.parseInt(v.getTag().toString());

			// Only one buy button is kept disabled at a time; the one from an earlier tap is
			// enabled again before the new one is saved.
			if (tempBuyButton != null)
			{
				tempBuyButton.setEnabled(true);
			}

			tempBuyButton = (EspButton)v;

			if (Utils.isOnline(this))
			{
				// The button stays disabled until onResume, so a second tap cannot send a
				// duplicate move request while the first is pending.
				tempBuyButton.setEnabled(false);
				new GetMoveReservationToBasketAPI(this, this, String.valueOf(objReservationList.get(lastPostion).reservationId)).callApi();

			}
			else
			{
				AlertDailogView.showAlert(ReserveItemActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
			break;

		case R.id.btnReservation:

			header.txtTitle.setText(getString(R.string.Reservations));
			btnShopingBasket.setSelected(false);
			btnReservation.setSelected(true);
			btnReservation.setTextColor(Color.WHITE);
			btnShopingBasket.setTextColor(getResources().getColor(R.color.Blue));
			listItem.setVisibility(View.VISIBLE);
			llShoppingView.setVisibility(View.GONE);

			CallReservationApi();
			break;

		case R.id.btnShopingBasket:

			header.txtTitle.setText(getString(R.string.ShoppingBasket));
			btnReservation.setSelected(false);
			btnShopingBasket.setSelected(true);
			btnShopingBasket.setTextColor(Color.WHITE);
			btnReservation.setTextColor(getResources().getColor(R.color.Blue));
			listItem.setVisibility(View.GONE);
			llShoppingView.setVisibility(View.VISIBLE);

			CallShoppingBasketApi();
			break;

		case R.id.btnCheckOut:

			// A stored user id of 0 means no one is signed in, so a login prompt with tag 3 is
			// shown instead of loading checkout places.
			if (Pref.getValue(ReserveItemActivity.this, "PREF_USER_ID", 0) == 0)
                {
                    AlertDailogView.showAlert(ReserveItemActivity.this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 3).show();
                }
                else
                {
                    if (Utils.isOnline(ReserveItemActivity.this))
                    {
                        new SelectCheckoutPlaceAPI(ReserveItemActivity.this, this).callApi();
                    }
                    else
                    {
                        AlertDailogView.showAlert(ReserveItemActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
                    }
                }

                break;

            case R.id.btnPlaceCheckOut:

                if (Pref.getValue(ReserveItemActivity.this, "PREF_USER_ID", 0) == 0)
                {
                    AlertDailogView.showAlert(ReserveItemActivity.this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 3).show();
                }
                else
                {

                    // Hides the place bar only after the wheel has reported a selection; either
                    // way, checkout opens with selectedPlaceBean, which is the first place unless
                    // the user scrolled.
                    if (selectedindex != -1)
                    {
                        bottomPlaceTab.setVisibility(View.GONE);
                    }
                    startAnimatedActivity(new Intent(ReserveItemActivity.this, CheckOutAddressAndEmailActivity.class).putExtra("PLACE_ID", String.valueOf(selectedPlaceBean.place_id)), R.anim.animated_activity_slide_bottom_in);
                }

                break;

            case R.id.btnChange:
            case R.id.BTNItemChange:

            {
                // Same single-pending-button handling as buy, but the new button is saved before
                // the login check, so it is saved even when the user is not signed in.
                if (tempChangeButton != null)
                {
                    tempChangeButton.setEnabled(true);
                }

                tempChangeButton = (EspTextView) v;

                if (Pref.getValue(ReserveItemActivity.this, "PREF_USER_ID", 0) == 0)
                {
                    AlertDailogView.showAlert(ReserveItemActivity.this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 3).show();
                }
                else
                {
                    // The row position is parsed only for signed-in users, since only they can
                    // send the edit request that uses it.
                    lastPostion = Integer.parseInt(v.getTag().toString());

                    if (Utils.isOnline(this))
                    {
                        tempChangeButton.setEnabled(false);
                        new EditBasketItemAPI(this, this, String.valueOf(objBasketList.get(lastPostion).basketItemId)).callApi();
                    }
                    else
                    {
                        AlertDailogView.showAlert(ReserveItemActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
                    }
                }
                break;
            }
            // Both delete buttons save the row and open a confirmation with tag 2; they differ
            // only in the dialog texts.
            case R.id.btnShopingDelete:
                lastPostion = Integer.parseInt(v.getTag().toString());
                AlertDailogView.showAlert(ReserveItemActivity.this, getString(R.string.Deleteitem), getString(R.string.DeleteitemMessage), getString(R.string.Yes), true, getString(R.string.No), this, 2).show();
                break;

            case R.id.BTNItemDelete:
                lastPostion = Integer.parseInt(v.getTag().toString());
                AlertDailogView.showAlert(ReserveItemActivity.this, getString(R.string.cancelshoppingBasket), getString(R.string.cancelshopingMessage), getString(R.string.Yes), true, getString(R.string.No), this, 2).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponce(String api, API_RESULT result, Object obj)
    {
        // The API name picks the branch; responses that are not SUCCESS are ignored except an edit
        // failure, which enables the change button again.
        if (api == Const.GetReservations)
        {
            if (result == API_RESULT.SUCCESS)
            {
                objReservationList = new ArrayList<ReservationsBean>();
                // The list created on the line above is replaced at once by the API's own list,
                // which may be null; in that case the adapter is built but not attached.
                objReservationList = ((GetReservationsAPI) obj).objList;

                reserveItemAdapter = new ReserveItemAdapter(ReserveItemActivity.this, objReservationList, this);
                if (objReservationList != null)
                {
                    listItem.setAdapter(reserveItemAdapter);
                }
            }
        }
        else if (api == Const.GetBasket)
        {

            if (result == API_RESULT.SUCCESS)
            {
                objBasketList = new ArrayList<BasketBean>();
                objBasketList = ((GetBasketAPI) obj).objList;

                shoppingBasketAdapter = new ShoppingBasketAdapter(ReserveItemActivity.this, objBasketList, this);
                if (objBasketList != null)
                {
                    listViewShoppingBasketItems.setAdapter(shoppingBasketAdapter);
                }
                // Totals are recomputed after every successful basket fetch, including the fetches
                // that follow a delete or an edit.
                GenerateShopingBasketList();
            }
        }
        else if (api == Const.DeleteBasketItem)
        {
            if (result == API_RESULT.SUCCESS)
            {
                // The item is removed locally at the saved index, and a full basket fetch then
                // replaces both the list and the totals.
                objBasketList.remove(lastPostion);
                CallShoppingBasketApi();
            }
        }
        else if (api == Const.DeleteReservation)
        {
            if (result == API_RESULT.SUCCESS)
            {
                // Same pattern as the basket delete: remove locally, then reload reservations from
                // the server.
                objReservationList.remove(lastPostion);

                CallReservationApi();

            }
        }
        else if (api == Const.SelectCheckoutPlace)
        {
            if (result == API_RESULT.SUCCESS)
            {
                objPlaceList = new ArrayList<PlaceBean>();

                objPlaceList = ((SelectCheckoutPlaceAPI) obj).objList;
                // Nothing happens when the server returns no places, so the user stays on the
                // basket.
                if (objPlaceList != null && objPlaceList.size() > 0)
                {
                    bottomPlaceTab.setVisibility(View.VISIBLE);

                    placeName = new String[objPlaceList.size()];

                    for (int i = 0; i < objPlaceList.size(); i++)
                    {
                        placeName[i] = objPlaceList.get(i).name;
                    }

                    // With exactly one place there is nothing to choose, so checkout opens
                    // directly with that place and the picker bar is hidden again.
                    if (objPlaceList.size() == 1)
                    {
                        bottomPlaceTab.setVisibility(View.GONE);
                        startAnimatedActivity(new Intent(ReserveItemActivity.this, CheckOutAddressAndEmailActivity.class).putExtra("PLACE_ID", String.valueOf(objPlaceList.get(0).place_id)), R.anim.animated_activity_slide_bottom_in);
                    }
                    else
                    {
                        // Preselects the first place so checkout works even if the wheel is never
                        // scrolled; the listener tag 1 is the one OnScrollingDone checks.
                        selectedPlaceBean = objPlaceList.get(0);

                        placePicker.setListner(1, this);
                        placeAdapter = new ArrayWheelAdapter<String>(this, placeName);
                        placeAdapter.setItemResource(R.layout.wheel_text_item);
                        placeAdapter.setItemTextResource(R.id.text);
                        placePicker.setViewAdapter(placeAdapter);
                        placePicker.setCyclic(false);
                    }
                }
            }
        }
        else if (api == Const.GetMoveReservationToBasket)
        {
            if (result == API_RESULT.SUCCESS)
            {

                // The moved reservation is passed to a dialog screen with request code 200, and
                // onActivityResult finishes the move in the lists.
                startAnimatedActivityForResult(new Intent(ReserveItemActivity.this, MoveToBasketDialogActivity.class).putExtra("RESERVATION_BEAN", ((GetMoveReservationToBasketAPI) obj).objBean), 200, R.anim.animated_activity_slide_bottom_in);
            }

        }
        else if (api == Const.EditBasketItem)
        {
            if (result == API_RESULT.SUCCESS)
            {
                BasketBean objEditBasketBean = new BasketBean();

                objEditBasketBean = ((EditBasketItemAPI) obj).objBean;

                if (objEditBasketBean != null)
                {
                    // Request code 100 makes onActivityResult reload the basket once the change
                    // dialog returns RESULT_OK.
                    startAnimatedActivityForResult(new Intent(ReserveItemActivity.this, ChangeBasketItemDialogActivity.class).putExtra("EDIT_BASKET_BEAN", objEditBasketBean), 100, R.anim.animated_activity_slide_bottom_in);
                }
            }
            else if (result == API_RESULT.FAIL)
            {
                tempChangeButton.setEnabled(true);
            }
        }
    }

    @Override
    public void OnButtonClick(int tag, int buttonIndex)
    {
        // Tag 1 cancels a reservation, tag 2 deletes a basket item, tag 3 goes to sign-in and tag
        // 999 exits; only button index 1 triggers any action.
        if (tag == 1)
        {
            if (buttonIndex == 1)
            {
                if (Utils.isOnline(ReserveItemActivity.this))
                {
                    new DeleteReservationAPI(ReserveItemActivity.this, this, String.valueOf(objReservationList.get(lastPostion).reservationId)).callApi();
                }
                else
                {
                    AlertDailogView.showAlert(ReserveItemActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
                }
            }
        }
        if (tag == 2)
        {
            if (buttonIndex == 1)
            {
                if (Utils.isOnline(ReserveItemActivity.this))
                {
                    // Uses the lastPostion saved when the delete button was tapped; the response
                    // branch for DeleteBasketItem removes that same index.
                    new DeleteBasketItemAPI(ReserveItemActivity.this, this, objBasketList.get(lastPostion).basketItemId).callApi();
                }
                else
                {
                    AlertDailogView.showAlert(ReserveItemActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
                }
            }
        }
        if (tag == 3)
        {
            if (buttonIndex == 1)
            {
                // Opens the sign-in screen and closes this one, so a fresh copy is started when
                // the user comes back.
                startAnimatedActivity(new Intent(ReserveItemActivity.this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
                finish();
            }
        }
        else if (tag == 999)
        {
            if (buttonIndex == 1)
            {
                // Clears the activities above the splash screen and passes "Exit me", which the
                // splash activity receives together with CLEAR_TOP.
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Exit me", true);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Canceled results change nothing, so dismissing a dialog leaves both lists as they were.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 100)
            {
                CallShoppingBasketApi();
            }
            else if (requestCode == 200)
            {
                // The reservation that was moved is removed at lastPostion, and the adapter is
                // rebuilt so the reservations list no longer shows it.
                objReservationList.remove(lastPostion);
                reserveItemAdapter = new ReserveItemAdapter(ReserveItemActivity.this, objReservationList, this);
                if (reserveItemAdapter != null)
                {
                    listItem.setAdapter(reserveItemAdapter);
                }
                // The tab buttons and title switch to the basket, but the list and basket views
                // keep their current visibility until the basket response calls
                // GenerateShopingBasketList.
                btnReservation.setSelected(false);
                btnShopingBasket.setSelected(true);
                btnShopingBasket.setTextColor(Color.WHITE);
                btnReservation.setTextColor(getResources().getColor(R.color.Blue));
                header.txtTitle.setText(getString(R.string.ShoppingBasket));

                CallShoppingBasketApi();
            }
        }
    }

    @Override
    public void OnScrollingDone(int tag, int position)
    {
        if (tag == 1)
        {
            // Prints the chosen place name from the wheel adapter to standard output.
            System.out.println("Name :: " + (String) placeAdapter.getItemText(position));
            selectedindex = position;
            // Saves the wheel position as both the index and the bean, because placeName and
            // objPlaceList share the same order.
            selectedPlaceBean = objPlaceList.get(position);
        }

    }

    @Override
    public void onBackPressed()
    {
        // Back shows an exit confirmation from Utils, with this activity as its button listener,
        // instead of closing the screen.
        Utils.exitDialogBox(ReserveItemActivity.this, this);
    }
}
