/*
 * Shows a retailer's reservations and orders in two switchable lists, filled page by page from
 * RetailReservationsAPI and RetailOrdersAPI. The tab comes from mode, which is set from the MODE
 * intent extra and by the two buttons. onResume resets paging and loads the first page of that
 * tab. Results come back through onResponce, which either replaces or extends objReservationList
 * or objOrderList, and the two adapters read those lists directly. Each list's tag holds "0" until
 * a successful load and "1" after, so switching tabs reloads only a list that has not loaded;
 * scrolling near the end requests the next offset, and tapping a row opens a detail screen for
 * signed-in users.
 */
package com.zalriza.mossapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.RetailOrdersAPI;
import com.zalriza.mossapp.backend.RetailReservationsAPI;
import com.zalriza.mossapp.bean.RetailOrdersBean;
import com.zalriza.mossapp.bean.RetailReservationsBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustRetailerMenuDrawer;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.timbago.timbago.R;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerManagementReservationAndOrderActivity extends CustAnimatedActivity implements
		View.OnClickListener, ResponseListener,
		AlertDailogView.OnCustPopUpDialogButoonClickListener,ImageLoadingListener {

	private ListView llReservationList;
	private CustHeader header;
	private EspButton btnReservation;
	private EspButton btnOrder;
	/**
	 * 0 selects reservations; onResume treats any other value as orders, and onClick sets 1 for
	 * the orders tab.
	 */
	private int mode;
	private CustRetailerMenuDrawer objleftDrawer;
	/**
	 * Bean of the reservation row most recently bound by ReservationAdapter.getView, overwritten
	 * for every row drawn.
	 */
	private RetailReservationsBean objRetailReservationBean;
	/**
	 * Stays null until the first reservation response arrives; the adapter reads from and appends
	 * to this same list object.
	 */
	private ArrayList<RetailReservationsBean> objReservationList;
	private ArrayList<RetailOrdersBean> objOrderList;
	private ListView llOrdersList;
	/**
	 * Bean of the order row most recently bound by OrderAdapter.getView, overwritten for every row
	 * drawn.
	 */
	private RetailOrdersBean retailOrdersBean;
	private ReservationAdapter reservationAdapter;
	private OrderAdapter orderAdapter;
	/**
	 * Offset for the next reservations request: 0 loads the first page and replaces the list, a
	 * positive value appends a later page, and -1 marks an empty first page so the scroll listener
	 * stops asking.
	 */
	private int offSet = 0;
	/**
	 * Orders counterpart of offSet; the code here only ever sets it to 0 or to the current size of
	 * objOrderList.
	 */
	private int offSetOrder = 0;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	private GraphicsUtil graphicUtil;
	/**
	 * Placeholder for rows without a picture; it is cropped to a circle each time a row shows it.
	 */
	public Bitmap dummyProfilePic;


	@Override
	protected void onStart() {
		// Starts a Flurry analytics session for the visible period; onStop ends it, so the two
		// calls always come in pairs.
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
		setContentView(R.layout.activity_customer_management_reservation_and_orders_items);
		Utils.flurryInit(CustomerManagementReservationAndOrderActivity.this);
		
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.CustomerManagement));
		imageLoader = ImageLoader.getInstance();
		// Initialised with the default configuration here, before any adapter calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Images are cached in memory and on disc; showImageOnFail(null) sets no fallback image
		// for a failed load.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();
		reservationAdapter = new ReservationAdapter();
		orderAdapter = new OrderAdapter();
		btnReservation = (EspButton) findViewById(R.id.btnReservation);
		btnOrder = (EspButton) findViewById(R.id.btnOrder);
		llReservationList = (ListView) findViewById(R.id.llReservationList);
		llOrdersList = (ListView) findViewById(R.id.llOrdersList);
		// MODE must arrive as a string extra holding an integer; a missing extra makes parseInt
		// throw NumberFormatException.
		mode = Integer.parseInt(getIntent().getStringExtra("MODE"));
		// Tag "0" marks a list that has not loaded since the last reset; onResponce sets "1" after
		// a successful load and onClick reads it.
		llReservationList.setTag("0");
		llOrdersList.setTag("0");

		btnReservation.setOnClickListener(this);
		btnOrder.setOnClickListener(this);
		orderAdapter = new OrderAdapter();
		reservationAdapter = new ReservationAdapter();
		graphicUtil = new GraphicsUtil();
		// The placeholder bitmap is decoded once here and reused for every row that lacks a
		// picture.
		dummyProfilePic = ((BitmapDrawable) getResources().getDrawable(R.drawable.dummyprofilepicture_128)).getBitmap();
		llReservationList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// Loads the next page when the last visible row comes within 8 rows of the end.
				// This happens only while paging is still open (offSet is not -1), the list
				// holds at least 50 rows, and this list size has not asked yet. For example, with
				// 50 rows loaded, row 42 coming into view requests offset 50.
				if(totalItemCount!=0 && firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR && offSet!=-1 && objReservationList !=null && objReservationList.size() >= Integer.parseInt(Const.PREF_LIMIT) && offSet != objReservationList.size()){
					//So we reached at the end
					
					if(objReservationList != null){
						// Setting the offset to the current size names where the next page starts
						// and also blocks repeated requests from later scroll events at the same
						// size.
						offSet = objReservationList.size();
					}					
					CallReservationApi();
				}
				
			}
		});
		llOrdersList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// Same paging rule as the reservations list, driven by offSetOrder and
				// objOrderList, so each list size triggers at most one request.
				if(totalItemCount!=0 && firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR && offSetOrder!=-1 && objOrderList !=null && objOrderList.size() >= Integer.parseInt(Const.PREF_LIMIT) && offSetOrder != objOrderList.size()){
					//So we reached at the end
					
					if(objOrderList != null){
						offSetOrder = objOrderList.size();
					}					
					CallOrdersApi();
				}
				
			}
		});
		llReservationList
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// A stored user id of 0 means nobody is signed in; the alert uses tag 1 so
				// OnButtonClick can route the answer to sign-in.
				if (Pref.getValue(CustomerManagementReservationAndOrderActivity.this,
						"PREF_USER_ID", 0) == 0) {
					AlertDailogView.showAlert(
							CustomerManagementReservationAndOrderActivity.this,
							getString(R.string.youNeedToLogin),
							getString(R.string.youNeedLoginMessage),
							getString(R.string.Yes), true,
							getString(R.string.No),
							CustomerManagementReservationAndOrderActivity.this, 1)
							.show();
				} else {
					if (objReservationList.size() >= position) {
						// Request code 100 ties the detail screen's result to the reservations
						// reload in onActivityResult; only the reservation id is passed, as a
						// string.
						CustomerManagementReservationAndOrderActivity.this.startAnimatedActivityForResult(
										new Intent(CustomerManagementReservationAndOrderActivity.this,
												CustomerManagementReservationDetailActivity.class)
										.putExtra("RESERVATION_ID",String.valueOf(objReservationList.get(position).reservationId)),
										100,
										R.anim.animated_activity_slide_bottom_in);
					}
				}
			}
		});
		llOrdersList
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (Pref.getValue(CustomerManagementReservationAndOrderActivity.this,
						"PREF_USER_ID", 0) == 0) {
					AlertDailogView.showAlert(
							CustomerManagementReservationAndOrderActivity.this,
							getString(R.string.youNeedToLogin),
							getString(R.string.youNeedLoginMessage),
							getString(R.string.Yes), true,
							getString(R.string.No),
							CustomerManagementReservationAndOrderActivity.this, 1)
							.show();
				} else {
					if (objOrderList.size() >= position) {
						// Request code 101 ties the result to the orders reload; the whole order
						// bean is passed, and the cast needs RetailOrdersBean to implement
						// Serializable.
						CustomerManagementReservationAndOrderActivity.this.startAnimatedActivityForResult(
								new Intent(CustomerManagementReservationAndOrderActivity.this,
										CustomerManagementOrderDetailActivity.class)
								.putExtra("ORDER_BEAN",(Serializable) objOrderList.get(position)),
								101,
								R.anim.animated_activity_slide_bottom_in);
					}
				}
			}
		});
		
		}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume starts over: both tags and offsets go back to their initial values, so
		// returning from another screen reloads the current tab from its first page.
		llReservationList.setTag("0");
		llOrdersList.setTag("0");
		offSet = 0;
		offSetOrder = 0;
		if (mode == 0) {
			objleftDrawer = new CustRetailerMenuDrawer(this, 6);
			btnOrder.setSelected(false);
			btnReservation.setSelected(true);
			// The selected tab gets white text and the other one Blue; onClick applies the same
			// styling when the user switches.
			btnReservation.setTextColor(Color.WHITE);
			btnOrder.setTextColor(getResources().getColor(R.color.Blue));
			CallReservationApi();
		} else {
			objleftDrawer = new CustRetailerMenuDrawer(this, 6);
			btnReservation.setSelected(false);
			btnOrder.setSelected(true);
			btnOrder.setTextColor(Color.WHITE);
			btnReservation.setTextColor(getResources().getColor(R.color.Blue));
			CallOrdersApi();
		}
	}

	private void CallReservationApi() {
		if (Utils.isOnline(this)) {
			// The offset is sent as a string; the last argument is true whenever offSet is not
			// positive, which covers 0 and -1.
			new RetailReservationsAPI(CustomerManagementReservationAndOrderActivity.this,
					this, String.valueOf(offSet), offSet > 0 ? false : true)
			.callApi();
		} else {
			// Offline, no request is made and the alert uses tag 0, which OnButtonClick ignores.
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0).show();
		}
	}

	private void CallOrdersApi() {
		if (Utils.isOnline(this)) {

			new RetailOrdersAPI(CustomerManagementReservationAndOrderActivity.this,
					this, String.valueOf(offSetOrder)).callApi();
		} else {
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0).show();
		}
	}
	
	// Turns "part.part!b-o" into HTML, colouring each sentence by its flag (b = blue, o = orange)
	private String getColorFormattedString(String Status){
		
		String[] finalStatus = new String[1];
		// The "!" and "." are split through character classes because a plain "." is a regex
		// wildcard; for example "Paid.Shipped!b-o" gives the parts Paid and Shipped and the codes
		// b and o.
		String[] StatusArray = Status.split("[!]");
		
		if(StatusArray.length > 1){
			String[] statusData = StatusArray[0].split("[.]");
			String[] statusColorCode = StatusArray[1].split("[-]");
			// Colouring happens only when there are as many codes as sentence parts; each part
			// gets ". " appended inside its font tag.
			if(statusData.length == statusColorCode.length){
				
				finalStatus = new String[statusData.length];
				for(int i=0; i<statusColorCode.length;i++){
					
					if(statusColorCode[i].equals("b")){
						
						finalStatus[i] = "<font color=#49556e>"+statusData[i]+". </font>";
						
					}else if(statusColorCode[i].equals("o")){
						finalStatus[i] = "<font color=#ff9538>"+statusData[i]+". </font>";
					}
					
				}
			}
		}
		
		// Joins the coloured parts in order into one HTML string for Html.fromHtml.
		String finalData = "";
		for(int i=0;i<finalStatus.length;i++){
			finalData = finalData+finalStatus[i];
		}

		return finalData;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows the reservations list and fetches it only if its tag is still "0"; otherwise the
		// rows already held are just redrawn.
		case R.id.btnReservation:

			mode = 0;
			// The title changes to Reservations or Orders here, while onCreate starts with the
			// CustomerManagement title.
			header.txtTitle.setText(getString(R.string.Reservations));

			btnOrder.setSelected(false);
			btnReservation.setSelected(true);
			btnReservation.setTextColor(Color.WHITE);
			btnOrder.setTextColor(getResources().getColor(R.color.Blue));
			llReservationList.setVisibility(View.VISIBLE);
			llOrdersList.setVisibility(View.GONE);
			if (llReservationList.getTag().toString().equals("0")) {
				CallReservationApi();
			} else {
				reservationAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.btnOrder:
			mode = 1;
			llReservationList.setVisibility(View.GONE);
			llOrdersList.setVisibility(View.VISIBLE);
			header.txtTitle.setText(getString(R.string.Orders));
			btnReservation.setSelected(false);
			btnOrder.setSelected(true);
			btnOrder.setTextColor(Color.WHITE);
			btnReservation.setTextColor(getResources().getColor(R.color.Blue));
			if (llOrdersList.getTag().toString().equals("0")) {
				CallOrdersApi();
			} else {
				orderAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object response) {
		// The api name is compared with == against the Const constants passed to the API classes.
		if (api == Const.RetailReservations) {
			// Visibility follows the response that arrived, not the button pressed, so each
			// response switches the screen to its own list.
			llReservationList.setVisibility(View.VISIBLE);
			llOrdersList.setVisibility(View.GONE);
			if (result == Const.API_RESULT.SUCCESS) {
				llReservationList.setTag("1");
				// A non-zero offset means a later page: rows whose reservationId is already in the
				// list are dropped before appending, so with ids 1 to 50 held and a page of 48 to
				// 60, only 51 to 60 are added.
				if(offSet != 0){
					
					ArrayList<RetailReservationsBean> tempArticalArray = ((RetailReservationsAPI) response).objList;
					ArrayList<RetailReservationsBean> finalArticalArray = new ArrayList<RetailReservationsBean>();

					for(int i=0;i<tempArticalArray.size();i++){
						
						int itemId = tempArticalArray.get(i).reservationId;
						boolean found = false;
						for(int j=0;j<objReservationList.size();j++){
							if(objReservationList.get(j).reservationId == itemId){
								found = true;
								break;
							}
						}

						if(!found){
							
							finalArticalArray.add(tempArticalArray.get(i));
						}
					}
					// setAllItems adds to objReservationList itself, so the notify call redraws
					// the grown list without setting a new adapter.
					if (finalArticalArray != null && finalArticalArray.size() > 0) {
						
						reservationAdapter.setAllItems(finalArticalArray);
						reservationAdapter.notifyDataSetChanged();
					}
				}else{
					// The first page replaces the list with the API's own list object; an empty or
					// null page becomes an empty list so getCount never reads null, and offSet -1
					// ends paging.
					objReservationList = new ArrayList<RetailReservationsBean>();
					objReservationList = ((RetailReservationsAPI) response).objList;
					if (objReservationList != null && objReservationList.size() > 0) {
						// setAdapter runs only when rows exist; an empty first page leaves
						// whatever adapter the list already had.
						llReservationList.setAdapter(reservationAdapter);
					}else{
						objReservationList = new ArrayList<RetailReservationsBean>();
						reservationAdapter.notifyDataSetChanged();
						offSet = -1;
					}
				}
			} else {
				
				// On failure the tag keeps its previous value, so a later tab switch still retries
				// when it was "0".
				reservationAdapter.notifyDataSetChanged();
			}
		} else if(api == Const.RetailOrders && result == Const.API_RESULT.SUCCESS) {
			llReservationList.setVisibility(View.GONE);
			llOrdersList.setVisibility(View.VISIBLE);
			if (result == Const.API_RESULT.SUCCESS) {
				llOrdersList.setTag("1");
				// The first orders page replaces the list; later pages are appended without the id
				// check that reservations use.
				if(offSetOrder == 0){
					objOrderList = new ArrayList<RetailOrdersBean>();
					objOrderList = ((RetailOrdersAPI) response).objList;
					if (objOrderList != null && objOrderList.size() > 0) {
						llOrdersList.setAdapter(orderAdapter);
					}else{
						objOrderList = new ArrayList<RetailOrdersBean>();
						orderAdapter.notifyDataSetChanged();
					}
				}else{

					ArrayList<RetailOrdersBean> tempArticalArray = ((RetailOrdersAPI) response).objList;

					if(tempArticalArray !=null && tempArticalArray.size()>0) {
						orderAdapter.setAllItems(tempArticalArray);
						orderAdapter.notifyDataSetChanged();
					}
				}
			}else{
				objOrderList = new ArrayList<RetailOrdersBean>();
				orderAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Android delivers this before onResume, which then resets the offsets and loads the
		// current tab's first page again.
		if (requestCode == 100
				&& resultCode == Activity.RESULT_OK) {
			CallReservationApi();
		} else if (requestCode == 101
				&& resultCode == Activity.RESULT_OK) {
			CallOrdersApi();
		} 
	}


	/**
	 * Adapter over the activity's objOrderList; getCount needs that list to be non-null, which
	 * onResponce ensures before calling setAdapter.
	 */
	public class OrderAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public OrderAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return objOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; the click handlers index objOrderList
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Appends to the shared list; null or empty input leaves it as it is.
		 */
		public void setAllItems(ArrayList<RetailOrdersBean> items) {
			if (items != null && items.size() > 0) {
				objOrderList.addAll(items);
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (objOrderList != null && objOrderList.size() > 0) {
				retailOrdersBean = objOrderList.get(position);
				Viewholder holder;
				// A new row inflates its layout and caches its views in a holder stored as the
				// view's tag; a recycled row takes that holder back.
				if (convertView == null) {
					holder = new Viewholder();
					convertView = LayoutInflater
							.from(CustomerManagementReservationAndOrderActivity.this)
							.inflate(
									R.layout.activity_customer_management_orders_raw,
									null, false);
					holder.OrderTab = (RelativeLayout) convertView
							.findViewById(R.id.OrderTab);
					holder.imgOrderCustomerPic = (ImageView) convertView.findViewById(R.id.imgOrderCustomerPic);
					holder.txtOrderNumber = (EspTextView) convertView.findViewById(R.id.txtOrderNumber);
					holder.txtOrderAmount = (EspTextView) convertView.findViewById(R.id.txtOrderAmount);
					holder.txtDateTimeAndCustName = (EspTextView) convertView.findViewById(R.id.txtDateTimeAndCustName);
					holder.txtOrderStatus = (EspTextView) convertView.findViewById(R.id.txtOrderStatus);
					convertView.setTag(holder);
				} else {
					holder = new Viewholder();
					holder = (Viewholder) convertView.getTag();

				}
				{
					holder.txtOrderNumber.setText("#"+retailOrdersBean.orderNumber);
					// totalSum must parse as a double; "%1$,.2f" groups thousands and keeps two
					// decimals, so "1234.5" becomes 1,234.50 kr in a locale that uses comma
					// grouping and a dot decimal.
					holder.txtOrderAmount.setText(String.format("%1$,.2f",Double.parseDouble(retailOrdersBean.totalSum))+" kr");
					// The time is reformatted from yyyy-MM-dd HH:mm:ss to dd-MM-yyyy and joined to
					// the user name with " - "; a null or empty time shows the name only.
					holder.txtDateTimeAndCustName.setText(((retailOrdersBean.orderTime !=null && !retailOrdersBean.orderTime.equalsIgnoreCase(""))? 
							Utils.convertDateStringToString(retailOrdersBean.orderTime, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy")+" - ":"")+retailOrdersBean.userName);
							
					// Each status code from -3 to 5 picks its own string resource, which
					// getColorFormattedString turns into HTML and Html.fromHtml into styled text.
					switch (retailOrdersBean.orderStatus) {
					case -1:
						holder.txtOrderStatus.setText(Html
								.fromHtml(getColorFormattedString(
										getString(R.string.status_1OrdersWithColor))));
						break;
					case -2:
						holder.txtOrderStatus.setText(Html
								.fromHtml(getColorFormattedString(
										getString(R.string.status_2OrdersWithColor))));
						break;
					case -3:
						holder.txtOrderStatus.setText(Html
								.fromHtml(getColorFormattedString(
										getString(R.string.status_3OrdersWithColor))));
						break;
					case 0:
						holder.txtOrderStatus.setText(Html
								.fromHtml(getColorFormattedString(
										getString(R.string.status0OrdersWithColor))));
						break;
					case 1:
						holder.txtOrderStatus.setText(Html
								.fromHtml(getColorFormattedString(
										getString(R.string.status1OrdersWithColor))));
						break;

					case 2:
						holder.txtOrderStatus.setText(Html
								.fromHtml(getColorFormattedString(
										getString(R.string.status2OrdersWithColor))));
						break;
					case 3:
						holder.txtOrderStatus.setText(Html
								.fromHtml(getColorFormattedString(
										getString(R.string.status3OrdersWithColor))));
						break;
					case 4:
						holder.txtOrderStatus.setText(Html
								.fromHtml(getColorFormattedString(
										getString(R.string.status4OrdersWithColor))));
						break;
					case 5:
						holder.txtOrderStatus.setText(Html
								.fromHtml(getColorFormattedString(
										getString(R.string.status5OrdersWithColor))));
						break;
					}
					
					// The URL is userPicturePath followed by userPicture; the activity is the
					// listener, so onLoadingComplete crops the loaded image.
					if(retailOrdersBean.userPicture != null && !retailOrdersBean.userPicture.equals("")){
						
						imageLoader.displayImage(retailOrdersBean.userPicturePath+
								retailOrdersBean.userPicture,
								holder.imgOrderCustomerPic, dImgOptions, CustomerManagementReservationAndOrderActivity.this);
					}else{
						
						// Cancelling any earlier load bound to this recycled ImageView keeps a
						// late image from a previous row from replacing the placeholder.
						imageLoader.cancelDisplayTask(holder.imgOrderCustomerPic);
						holder.imgOrderCustomerPic.setImageBitmap(graphicUtil.getCircleBitmap(dummyProfilePic, 16));
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Adapter over the activity's objReservationList, built the same way as OrderAdapter; rows are
	 * inflated against the parent without being attached, so the parent supplies their layout
	 * params.
	 */
	public class ReservationAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public ReservationAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return objReservationList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setAllItems(ArrayList<RetailReservationsBean> items) {
			if (items != null && items.size() > 0) {
				objReservationList.addAll(items);
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (objReservationList != null && objReservationList.size() > 0) {
				objRetailReservationBean = objReservationList.get(position);
				Viewholder holder;
				if (convertView == null) {
					holder = new Viewholder();
					convertView = inflater
							.inflate(
									R.layout.activity_customer_management_reservations_raw,
									parent, false);
					holder.ReservationTab = (RelativeLayout) convertView.findViewById(R.id.ReservationTab);
					holder.imgCustomerPic = (ImageView) convertView.findViewById(R.id.imgCustomerPic);
					holder.txtCustomerName = (EspTextView) convertView.findViewById(R.id.txtCustomerName);
					holder.txtItemCount = (EspTextView) convertView.findViewById(R.id.txtItemCount);
					holder.txtReservationStatus = (EspTextView) convertView.findViewById(R.id.txtReservationStatus);
					holder.txtDateTime = (EspTextView) convertView.findViewById(R.id.txtDateTime);
					holder.txtTimeleft = (EspTextView) convertView.findViewById(R.id.txtTimeleft);
					convertView.setTag(holder);
				} else {
					holder = new Viewholder();
					holder = (Viewholder) convertView.getTag();
				}
				{
					
					if(objRetailReservationBean.userPicture != null && !objRetailReservationBean.userPicture.equals("")){
						
						imageLoader.displayImage(objRetailReservationBean.userPicturePath+
								objRetailReservationBean.userPicture,
								holder.imgCustomerPic, dImgOptions, CustomerManagementReservationAndOrderActivity.this);
					}else{
						
						imageLoader.cancelDisplayTask(holder.imgCustomerPic);
						holder.imgCustomerPic.setImageBitmap(graphicUtil.getCircleBitmap(dummyProfilePic, 16));
					}
					
					holder.txtCustomerName.setText(objRetailReservationBean.userName);
					// The countItem resource is a format string that takes the reservation
					// quantity.
					holder.txtItemCount.setText(String.format(getString(R.string.countItem),objRetailReservationBean.quantity));

					// Codes -1 to -3 colour the whole text orange through setTextColor, 0 uses an
					// orange span over the whole text, 1 splits it into two spans, and 2 colours
					// it blue.
					switch (objRetailReservationBean.reservationStatus) {
					case -1:
						holder.txtReservationStatus.setTextColor(getResources().getColor(R.color.Orange));
						holder.txtReservationStatus.setText(getString(R.string.status_1ReserVation));
						break;
					case -2:
						holder.txtReservationStatus.setTextColor(getResources().getColor(R.color.Orange));
						holder.txtReservationStatus.setText(getString(R.string.status_2ReserVation));
						break;
					case -3:
						holder.txtReservationStatus.setTextColor(getResources().getColor(R.color.Orange));
						holder.txtReservationStatus.setText(getString(R.string.status_3ReserVation));
						break;
					case 0:
						SpannableStringBuilder text = new SpannableStringBuilder(getString(R.string.status0ReserVation));
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.Orange));
						text.setSpan(colorSpan, 0,getString(R.string.status0ReserVation).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						holder.txtReservationStatus.setText(text);
						break;
					case 1:
						SpannableStringBuilder txt = new SpannableStringBuilder(getString(R.string.status1ReserVation));
						ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.Blue));
						ForegroundColorSpan orangeSpan = new ForegroundColorSpan(getResources().getColor(R.color.Orange));
						// The blue span runs up to and including the first dot; for "Ready.
						// Collect now" the first part "Ready" has length 5, so blue covers 0 to 6
						// and orange covers 6 to the end.
						txt.setSpan(blueSpan, 0,getString(R.string.status1ReserVation).split("\\.")[0].length()+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						txt.setSpan(orangeSpan, getString(R.string.status1ReserVation).split("\\.")[0].length()+1,getString(R.string.status1ReserVation).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						holder.txtReservationStatus.setText(txt);
						
						break;
					case 2:
						holder.txtReservationStatus.setTextColor(getResources().getColor(R.color.Blue));
						holder.txtReservationStatus.setText(getString(R.string.status2ReserVation));
						break;
					}
					// reservationTime must not be null; an empty value is shown as it is, and any
					// other is reformatted to MM-dd-yyyy HH:mm, unlike the dd-MM-yyyy used on
					// order rows.
					holder.txtDateTime.setText(objRetailReservationBean.reservationTime.isEmpty() ?objRetailReservationBean.reservationTime: Utils.convertDateStringToString(objRetailReservationBean.reservationTime, "yyyy-MM-dd HH:mm:ss", "MM-dd-yyyy HH:mm"));
					// minutesLeft must hold an integer string whenever it is non-empty, or
					// parseInt throws.
					if(objRetailReservationBean.minutesLeft != null && !objRetailReservationBean.minutesLeft.equalsIgnoreCase("") && Integer.parseInt(objRetailReservationBean.minutesLeft) > 0){
						
						// Shows hours and minutes once at least 60 minutes remain, otherwise
						// minutes only. For example, 135 gives 2 and 15 through timeLeft, and 45
						// gives 45 through timeminuteLeft. Values of 0 or less, or a missing value,
						// clear the text.
						if((Integer.parseInt(objRetailReservationBean.minutesLeft)/60) !=0){
							holder.txtTimeleft.setText("("+String.format(getResources().getString(R.string.timeLeft),Integer.parseInt(objRetailReservationBean.minutesLeft)/60,Integer.parseInt(objRetailReservationBean.minutesLeft)%60)+")");
						}else{
							holder.txtTimeleft.setText("("+String.format(getResources().getString(R.string.timeminuteLeft),Integer.parseInt(objRetailReservationBean.minutesLeft)%60)+")");
						}
					}else{
						holder.txtTimeleft.setText("");
					}
				}
			}
			return convertView;
		}
	}
	
	/**
	 * One holder type serves both adapters; each adapter fills only its own fields and leaves the
	 * rest null.
	 */
	static class Viewholder {

		private RelativeLayout OrderTab;
		private ImageView imgCustomerPic;
		private EspTextView txtCustomerName;
		private EspTextView txtItemCount;
		private EspTextView txtReservationStatus;
		private EspTextView txtDateTime;
		private EspTextView txtTimeleft;
		private EspTextView txtOrderNumber;
		private EspTextView txtOrderStatus;
		private EspTextView txtOrderAmount;
		private EspTextView txtDateTimeAndCustName;
		private ImageView imgOrderCustomerPic;
		private RelativeLayout ReservationTab;
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Tag 1 comes from the login alert in the item click handlers; button index 1 opens
		// sign-in and finishes this screen, so Back does not return to it.
		if (tag == 1) {
			if (buttonIndex == 1) {
				startAnimatedActivity(
						new Intent(CustomerManagementReservationAndOrderActivity.this, SignInActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				finish();
			}
		}
	}

	/**
	 * The other loader callbacks do nothing, so a failed or cancelled load leaves whatever image
	 * the view already showed.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		((ImageView) view).setImageBitmap(graphicUtil.getCircleBitmap(loadedImage, 16));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
