/*
 * Shows one retail order's customer, totals, status and line items, and lets the seller approve,
 * confirm, archive or cancel the order or remove single items. onCreate reads a RetailOrdersBean
 * from the intent and asks RetailOrdersDetailsAPI for the full order. Every API reply comes back
 * through onResponce: a details or item-removal reply replaces objBean and calls setData, which
 * fills the views and then GenerateGI to rebuild the item rows. Approve and Remove first open a
 * dialog, and its answer reaches OnButtonClick, which starts the matching API call. Cancel,
 * approve, confirmation and archive replies close the screen with RESULT_OK.
 */
package com.zalriza.mossapp.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.ApproveRetailOrderAPI;
import com.zalriza.mossapp.backend.ArchiveRetailOrderAPI;
import com.zalriza.mossapp.backend.CancelRetailOrderAPI;
import com.zalriza.mossapp.backend.ImageDownloadAsync;
import com.zalriza.mossapp.backend.RemoveRetailOrdersItemAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.RetailOrdersDetailsAPI;
import com.zalriza.mossapp.backend.SendOrderConfirmationAPI;
import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.bean.RetailOrdersBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.AlertDailogView.OnCustPopUpDialogButoonClickListener;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Const.API_RESULT;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.timbago.timbago.R;

public class CustomerManagementOrderDetailActivity extends CustAnimatedActivity implements OnClickListener, ResponseListener, OnCustPopUpDialogButoonClickListener {
	private CustHeader header;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	private EspTextView txtCustomerName, txtAddress, txtEmailAddress, txtTelNo, txtTotalValue, txtTotal, txtOrderTime, txtSubTotalValue, txtShippingValue, txtStatus, txtVatValue, txtProductTitle, txtProductPrice, txtProductSize, txtProductAmount;
	private ImageView imgCustomerPic, imgProductPic;
	private EspButton btnCancel, btnApprove, btnRemove, btncancelledbycustomer, btnsoldout, btnother, btndonotcancelorder;
	/**
	 * Current order; it starts as the intent extra and is replaced by each details or item-removal
	 * reply, so its orderStatus decides which buttons and dialogs are available.
	 */
	private RetailOrdersBean objBean;
	/**
	 * Order id as a string, taken once from the intent bean in onCreate and passed to every
	 * order-level API call.
	 */
	private String orderId, cancelNumber;
	private ItemBean objItemBean;
	private LinearLayout itemList, cancelorderFram;
	private Animation animOpen, animClose;
	private RelativeLayout cancelorderMenu;
	/**
	 * Tracks whether the cancel-reason menu is shown, so btnCancel can toggle it open or closed.
	 */
	private boolean isMenuOpen = false;
	/**
	 * Row index of the item whose Remove button was tapped; onClick sets it and OnButtonClick
	 * reads it when the removal dialog (tag 5) is answered.
	 */
	private int lastPostion;

	/**
	 * Opens the Flurry session here and closes it in onStop, so each visible period of the screen
	 * is one session.
	 */
	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this);
		super.onStart();
	}
 
	@Override
	protected void onStop() {
		// stop flurry
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	/**
	 * The intent must carry a RetailOrdersBean under "ORDER_BEAN"; its orderNumber titles the
	 * header and its orderId is used for every API call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_management_order_detail);

		Utils.flurryInit(CustomerManagementOrderDetailActivity.this);

		objBean = (RetailOrdersBean) getIntent().getSerializableExtra("ORDER_BEAN");

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		// 4 is View.INVISIBLE, so the search icon keeps its space in the header but is hidden.
		header.imgRight.setVisibility(4);
		header.txtTitle.setText("#" + objBean.orderNumber);
		header.imgLeft.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// Downloaded product pictures are cached in memory and on disk so rebuilding the item rows
		// after a removal does not fetch them again.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();

		orderId = String.valueOf(objBean.orderId);
		itemList = (LinearLayout) findViewById(R.id.itemList);

		imgCustomerPic = (ImageView) findViewById(R.id.imgCustomerPic);
		txtCustomerName = (EspTextView) findViewById(R.id.txtCustomerName);
		txtAddress = (EspTextView) findViewById(R.id.txtAddress);
		txtEmailAddress = (EspTextView) findViewById(R.id.txtEmailAddress);
		txtTelNo = (EspTextView) findViewById(R.id.txtTelNo);
		txtTotalValue = (EspTextView) findViewById(R.id.txtTotalValue);
		txtTotal = (EspTextView) findViewById(R.id.txtTotal);
		txtOrderTime = (EspTextView) findViewById(R.id.txtOrderTime);
		txtSubTotalValue = (EspTextView) findViewById(R.id.txtSubTotalValue);
		txtShippingValue = (EspTextView) findViewById(R.id.txtShippingValue);
		txtStatus = (EspTextView) findViewById(R.id.txtStatus);
		txtVatValue = (EspTextView) findViewById(R.id.txtVatValue);

		btnCancel = (EspButton) findViewById(R.id.btnCancel);
		btnApprove = (EspButton) findViewById(R.id.btnApprove);
		btncancelledbycustomer = (EspButton) findViewById(R.id.btncancelledbycustomer);
		btnsoldout = (EspButton) findViewById(R.id.btnsoldout);
		btnother = (EspButton) findViewById(R.id.btnother);
		cancelorderFram = (LinearLayout) findViewById(R.id.cancelorderFram);
		cancelorderMenu = (RelativeLayout) findViewById(R.id.cancelorderMenu);
		btndonotcancelorder = (EspButton) findViewById(R.id.btndonotcancelorder);

		btnApprove.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btncancelledbycustomer.setOnClickListener(this);
		btnsoldout.setOnClickListener(this);
		btnother.setOnClickListener(this);
		btndonotcancelorder.setOnClickListener(this);
		// Slide-in and slide-out animations for the cancel-reason menu, used each time it is
		// opened or closed.
		animOpen = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_in);
		animClose = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_out);

		// The views stay empty until the details reply arrives in onResponce and calls setData;
		// when offline, only an alert is shown and no data is loaded.
		if (Utils.isOnline(CustomerManagementOrderDetailActivity.this)) {
			(new RetailOrdersDetailsAPI(CustomerManagementOrderDetailActivity.this, CustomerManagementOrderDetailActivity.this, orderId)).callApi();
		} else {
			AlertDailogView.showAlert(CustomerManagementOrderDetailActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
		}
	}

	/**
	 * Handles the header back icon, the approve and cancel buttons, the cancel-reason menu and
	 * each item row's Remove button.
	 */
	@Override
	public void onClick(View v) {
		String cancelNumber;
		switch (v.getId()) {
		// Toggles the cancel-reason menu: when opening, the frame is made visible before the
		// slide-in starts so the animation can be seen; when closing, the slide-out starts before
		// the frame is hidden.
		case R.id.btnCancel:
			if (!isMenuOpen) {
				cancelorderFram.setVisibility(View.VISIBLE);
                cancelorderMenu.startAnimation(animOpen);
				isMenuOpen = true;
			} else {
                cancelorderMenu.startAnimation(animClose);
				cancelorderFram.setVisibility(View.GONE);
				isMenuOpen = false;
			}
			break;
		// Status 0 or 1 opens the confirm dialog (tag 1), and status 2 or 3 the send-confirmation
		// dialog (tag 2); setData hides this button for every other status, so no dialog is opened
		// for them.
		case R.id.btnApprove:
			if (objBean != null) {
				if (objBean.orderStatus == 0 || objBean.orderStatus == 1) {
					AlertDailogView.showAlert(this, getString(R.string.ConfirmOrder), getString(R.string.ConfirmOrderMessage), getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
				} else if (objBean.orderStatus == 2 || objBean.orderStatus == 3) {
					AlertDailogView.showAlert(this, getString(R.string.OrderConfirmToCustomer), getString(R.string.OrderConfirmToCustomerMessage), getString(R.string.Yes), true, getString(R.string.No), this, 2).show();
					
				}
			}
			break;
		// Each reason button sends its own code at once, with no dialog: "-1", "-2" or "-3", the
		// same values setData handles as orderStatus -1, -2 and -3.
		case R.id.btncancelledbycustomer:
			cancelNumber = "-1";
			(new CancelRetailOrderAPI(CustomerManagementOrderDetailActivity.this, CustomerManagementOrderDetailActivity.this, cancelNumber, orderId)).callApi();	
			cancelorderMenu.startAnimation(animClose);
			cancelorderFram.setVisibility(View.GONE);
			break;
		case R.id.btnsoldout:
			cancelNumber = "-2";
			(new CancelRetailOrderAPI(CustomerManagementOrderDetailActivity.this, CustomerManagementOrderDetailActivity.this, cancelNumber, orderId)).callApi();	
			cancelorderMenu.startAnimation(animClose);
			cancelorderFram.setVisibility(View.GONE);
			break;
		case R.id.btnother:
			cancelNumber = "-3";
			(new CancelRetailOrderAPI(CustomerManagementOrderDetailActivity.this, CustomerManagementOrderDetailActivity.this, cancelNumber, orderId)).callApi();
			cancelorderMenu.startAnimation(animClose);
			cancelorderFram.setVisibility(View.GONE);
			break;
		// Closes the reason menu without calling any API.
		case R.id.btndonotcancelorder:
			cancelorderMenu.startAnimation(animClose);
			cancelorderFram.setVisibility(View.GONE);
			isMenuOpen = false;
			break;
		// The tag was set by GenerateGI to the item's index in objBean.objList; it is kept in
		// lastPostion until the removal dialog (tag 5) is answered.
		case R.id.btnRemove:
			lastPostion = Integer.parseInt(v.getTag().toString());
			AlertDailogView.showAlert(this, CustomerManagementOrderDetailActivity.this.getString(R.string.RemoveOrder), CustomerManagementOrderDetailActivity.this.getString(R.string.RemoveOrderMessage), getString(R.string.Yes), true, getString(R.string.No), CustomerManagementOrderDetailActivity.this, 5).show();
			break;
		// The header back icon leaves with the same fade and slide-right transition that
		// onBackPressed uses.
		case R.id.imgLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
			break;
		default:
			break;
		}

	}

	/**
	 * Rebuilds one row per entry in objBean.objList, clearing old rows first so a redraw after an
	 * item removal does not duplicate them; an empty or null list leaves the area blank.
	 */
	private void GenerateGI() {
		itemList.removeAllViews();
		if (objBean.objList != null && objBean.objList.size() > 0) {
			for (int i = 0; i < objBean.objList.size(); i++) {
				objItemBean = objBean.objList.get(i);

				View res = LayoutInflater.from(CustomerManagementOrderDetailActivity.this).inflate(R.layout.activity_customer_management_order_detail_raw, null, false);
				imgProductPic = (ImageView) res.findViewById(R.id.imgProductPic);
				txtProductTitle = (EspTextView) res.findViewById(R.id.txtProductTitle);
				txtProductPrice = (EspTextView) res.findViewById(R.id.txtProductPrice);
				txtProductAmount = (EspTextView) res.findViewById(R.id.txtProductAmount);
				txtProductSize = (EspTextView) res.findViewById(R.id.txtProductSize);
				btnRemove = (EspButton) res.findViewById(R.id.btnRemove);

				txtProductTitle.setText(objItemBean.itemTitle);
				// Price is a string parsed to double and shown with grouping and two decimals,
				// e.g. "1234.5" becomes "1,234.50 kr" in an English locale.
				txtProductPrice.setText(String.format("%1$,.2f", Double.parseDouble(objItemBean.itemPrice)) + " kr");
				txtProductSize.setText(getString(R.string.basketItemSize) + objItemBean.size);
				txtProductAmount.setText(getString(R.string.basketItemAmount) + objItemBean.quantity);

				// An item without a picture name gets resource 0, which clears any image from the
				// view.
				if (objItemBean.itemPicture1 != null && !objItemBean.itemPicture1.equals(""))
					imageLoader.displayImage(objItemBean.itemPicturePath + objItemBean.itemPicture1, imgProductPic, dImgOptions);
				else
					imgProductPic.setImageResource(0);
				itemList.addView(res);

				// Stores the row index so onClick can find which item the Remove button belongs
				// to.
				btnRemove.setTag(i);
				btnRemove.setOnClickListener(this);

				// items can only be removed while the order is still unconfirmed
				switch (objBean.orderStatus) {

				case 0:
				case 1:
					btnRemove.setVisibility(View.VISIBLE);
					break;
				default:
					btnRemove.setVisibility(View.GONE);
					break;
				}
			}
		}
	}

	// Status text has the form "part1.part2!b-o"; each part is coloured by its code (b = blue, o = orange)
	private String getColorFormattedString(String Status) {
		String[] finalStatus = new String[1];
		String[] StatusArray = Status.split("[!]");
		if (StatusArray.length > 1) {
			String[] statusData = StatusArray[0].split("[.]");
			String[] statusColorCode = StatusArray[1].split("[-]");
			if (statusData.length == statusColorCode.length) {
				finalStatus = new String[statusData.length];
				for (int i = 0; i < statusColorCode.length; i++) {
					if (statusColorCode[i].equals("b"))
						finalStatus[i] = "<font color=#49556e>" + statusData[i] + ". " + "</font>";
					else if (statusColorCode[i].equals("o"))
						finalStatus[i] = "<font color=#ff9538>" + statusData[i] + ". " + "</font>";
				}
			}
		}
		String finalData = "";
		for (int i = 0; i < finalStatus.length; i++) {
			finalData += finalStatus[i];
		}
		return finalData;
	}

	/**
	 * Fills every view from objBean; it runs after each successful details or removal reply and
	 * ends by rebuilding the item rows.
	 */
	private void setData() {

		// The customer picture is loaded by ImageDownloadAsync from userPicturePath plus
		// userPicture; without a picture name a bundled placeholder is shown.
		if (objBean.userPicture != null && !objBean.userPicture.equals(""))
			new ImageDownloadAsync(imgCustomerPic, objBean.userPicture, objBean.userPicturePath + objBean.userPicture, true).execute();
		else
			imgCustomerPic.setImageResource(R.drawable.dummyprofilepicture);

		txtCustomerName = (EspTextView) findViewById(R.id.txtCustomerName);
		txtAddress = (EspTextView) findViewById(R.id.txtAddress);
		txtEmailAddress = (EspTextView) findViewById(R.id.txtEmailAddress);
		txtTelNo = (EspTextView) findViewById(R.id.txtTelNo);
		txtTotalValue = (EspTextView) findViewById(R.id.txtTotalValue);
		txtTotal = (EspTextView) findViewById(R.id.txtTotal);
		txtOrderTime = (EspTextView) findViewById(R.id.txtOrderTime);
		txtSubTotalValue = (EspTextView) findViewById(R.id.txtSubTotalValue);
		txtShippingValue = (EspTextView) findViewById(R.id.txtShippingValue);
		txtStatus = (EspTextView) findViewById(R.id.txtStatus);
		txtVatValue = (EspTextView) findViewById(R.id.txtVatValue);

		btnCancel = (EspButton) findViewById(R.id.btnCancel);
		btnApprove = (EspButton) findViewById(R.id.btnApprove);

		txtCustomerName.setText(objBean.userName);

		// Joins the non-empty address parts with ", ": address "Main St 1", empty zip and city
		// "Town" give "Main St 1, Town"; a zip with no address appears without a leading comma.
		String str = "";
		if (!objBean.shippingAddress.isEmpty())
			str += objBean.shippingAddress;
		if (!objBean.shippingZip.isEmpty())
			str += (objBean.shippingAddress.isEmpty() ? objBean.shippingZip : ", " + objBean.shippingZip);
		if (!objBean.shippingCity.isEmpty())
			str += (str.isEmpty() ? objBean.shippingCity : ", " + objBean.shippingCity);

		txtAddress.setText(str);

		Double totalItemPrice, shippingPrice, totalSum;

		// Each amount string is parsed on its own; any parse failure, including a null string,
		// falls back to 0.0, so the field shows "0.00 kr" instead of failing.
		try {
			totalItemPrice = Double.parseDouble(objBean.totalItemPrice);
		} catch (Exception e) {
			totalItemPrice = 0.0;
		}

		try {
			shippingPrice = Double.parseDouble(objBean.shippingPrice);
		} catch (Exception e) {
			shippingPrice = 0.0;
		}

		try {
			totalSum = Double.parseDouble(objBean.totalSum);
		} catch (Exception e) {
			totalSum = 0.0;
		}

		txtEmailAddress.setText(objBean.userEmail);
		txtTelNo.setText(objBean.userPhone);
		// The displayed total is item price plus shipping, e.g. 200 + 49 shows "249.00 kr";
		// totalSum from the order is used only for the VAT line.
		txtTotalValue.setText(String.format("%1$,.2f", (totalItemPrice + shippingPrice)) + " kr");

		// The "language" string resource chooses the date layout: Danish gets day-first with a
		// 24-hour clock, other languages year-first with a 12-hour clock and AM/PM marker. An
		// empty orderTime shows nothing.
		if (getString(R.string.language).equals("da_DK")) {
			txtOrderTime.setText(!objBean.orderTime.isEmpty() ? Utils.convertDateStringToString(objBean.orderTime, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH-mm-ss") : "");
		} else {
			txtOrderTime.setText(!objBean.orderTime.isEmpty() ? Utils.convertDateStringToString(objBean.orderTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh-mm-ss a") : "");
		}

		txtSubTotalValue.setText(String.format("%1$,.2f", totalItemPrice) + " kr");
		txtShippingValue.setText(String.format("%1$,.2f", shippingPrice) + " kr");

		// VAT is shown as 20% of totalSum, e.g. 250 gives "50.00 kr".
		txtVatValue.setText(String.format("%1$,.2f", totalSum * 0.20) + " kr");
		// Status decides the actions: 0 and 1 show Confirm and Cancel, 2 and 3 show only Archive
		// on the approve button, and -3 to -1, 4 and 5 hide both. A status outside -3 to 5 leaves
		// status text and buttons unchanged.
		switch (objBean.orderStatus) {

		case -3:
			txtStatus.setText(Html.fromHtml(getColorFormattedString(getString(R.string.status_3OrdersWithColor))));
			btnApprove.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			break;
		case -2:
			txtStatus.setText(Html.fromHtml(getColorFormattedString(getString(R.string.status_2OrdersWithColor))));
			btnApprove.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			break;
		case -1:
			txtStatus.setText(Html.fromHtml(getColorFormattedString(getString(R.string.status_1OrdersWithColor))));
			btnApprove.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			break;
		case 0:
			txtStatus.setText(Html.fromHtml(getColorFormattedString(getString(R.string.status0OrdersWithColor))));
			btnApprove.setText(getString(R.string.ConfirmOrderButton));
			btnApprove.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			break;
		case 1:
			txtStatus.setText(Html.fromHtml(getColorFormattedString(getString(R.string.status1OrdersWithColor))));
			btnApprove.setText(getString(R.string.ConfirmOrderButton));
			btnApprove.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			break;
		case 2:
			txtStatus.setText(Html.fromHtml(getColorFormattedString(getString(R.string.status2OrdersWithColor))));
			btnApprove.setText(getString(R.string.Archive));
			btnApprove.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
			break;
		case 3:
			txtStatus.setText(Html.fromHtml(getColorFormattedString(getString(R.string.status3OrdersWithColor))));
			btnApprove.setText(getString(R.string.Archive));
			btnApprove.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
			break;
		case 4:
			txtStatus.setText(Html.fromHtml(getColorFormattedString(getString(R.string.status4OrdersWithColor))));
			btnApprove.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			break;
		case 5:
			txtStatus.setText(Html.fromHtml(getColorFormattedString(getString(R.string.status5OrdersWithColor))));
			btnApprove.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			break;
		}

		btnApprove.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		GenerateGI();
	}

	/**
	 * Only successful replies act; any other result leaves the screen as it is. Details and
	 * item-removal replies both carry the updated order, so the screen is redrawn from it.
	 */
	@Override
	public void onResponce(String api, API_RESULT result, Object obj) {
		if (api == Const.RetailOrderDetails && result == API_RESULT.SUCCESS) {
			objBean = new RetailOrdersBean();
			objBean = ((RetailOrdersDetailsAPI) obj).objBean;
			setData();
		} else if (api == Const.RemoveRetailOrderItem && result == API_RESULT.SUCCESS) {
			objBean = new RetailOrdersBean();
			objBean = ((RemoveRetailOrdersItemAPI) obj).objBean;
			setData();
		} else if (api == Const.CancelRetailOrder && result == API_RESULT.SUCCESS) {
			setResult(RESULT_OK);
			finish();
		} else if (api == Const.ApproveRetailOrder && result == API_RESULT.SUCCESS) {
			setResult(RESULT_OK);
			finish();
		} else if ((api == Const.SendOrderConfirmation || api == Const.ArchiveRetailOrder) && result == API_RESULT.SUCCESS) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * tag names the dialog that was opened (1 confirm, 2 send confirmation, 5 remove item) and
	 * buttonIndex the button pressed in it; each action checks the connection first and shows the
	 * no-internet alert instead when offline.
	 */
	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		if (tag == 1 && buttonIndex == 1) {
			if (Utils.isOnline(CustomerManagementOrderDetailActivity.this)) {
				(new ApproveRetailOrderAPI(CustomerManagementOrderDetailActivity.this, CustomerManagementOrderDetailActivity.this, orderId)).callApi();
			} else {
				AlertDailogView.showAlert(CustomerManagementOrderDetailActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
		} else if (tag == 2 && buttonIndex == 1) {
			if (Utils.isOnline(CustomerManagementOrderDetailActivity.this)) {
				(new SendOrderConfirmationAPI(CustomerManagementOrderDetailActivity.this, CustomerManagementOrderDetailActivity.this, orderId)).callApi();
			} else {
				AlertDailogView.showAlert(CustomerManagementOrderDetailActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
		} else if (tag == 2 && buttonIndex == 2) {
			if (Utils.isOnline(CustomerManagementOrderDetailActivity.this)) {
				(new ArchiveRetailOrderAPI(CustomerManagementOrderDetailActivity.this, CustomerManagementOrderDetailActivity.this, orderId)).callApi();
			} else {
				AlertDailogView.showAlert(CustomerManagementOrderDetailActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
		} else if (tag == 3 && buttonIndex == 1) {
			if (Utils.isOnline(CustomerManagementOrderDetailActivity.this)) {
				(new CancelRetailOrderAPI(CustomerManagementOrderDetailActivity.this, CustomerManagementOrderDetailActivity.this, orderId, cancelNumber)).callApi();
			} else {
				AlertDailogView.showAlert(CustomerManagementOrderDetailActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
		} else if (tag == 5 && buttonIndex == 1) {
			if (Utils.isOnline(CustomerManagementOrderDetailActivity.this)) {
				(new RemoveRetailOrdersItemAPI(CustomerManagementOrderDetailActivity.this, CustomerManagementOrderDetailActivity.this, String.valueOf(objBean.orderId), String.valueOf(objBean.objList.get(lastPostion).basketItemId))).callApi();
			} else {
				AlertDailogView.showAlert(CustomerManagementOrderDetailActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
		}
	}

	/**
	 * Back closes the screen with the same fade and slide-right transition as the header back
	 * icon, without setting a result.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
	}
}
