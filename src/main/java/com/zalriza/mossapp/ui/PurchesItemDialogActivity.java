/*
 * Runs a dialog-style screen where the user picks a size, a quantity and a delivery type for an
 * item that is already soft-reserved, then adds it to the basket or cancels the reservation.
 * onCreate reads the reservation bean and item id from the intent and starts the sizes request,
 * plus the delivery-types request when the item can ship. onResponce turns each result into a
 * picker array and calls setButtonBehaviour to decide which tabs and the Buy button start out
 * active. The three pickers share the selected-index fields and the sizeSet/deliverySet flags that
 * gate Buy. Back, Cancel and a release outside the window all raise the same tag 2 confirmation,
 * whose Yes releases the reservation.
 */
package com.zalriza.mossapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.AddToBasketAPI;
import com.zalriza.mossapp.backend.CancelSoftReserveAPI;
import com.zalriza.mossapp.backend.GetDeliveryTypesAPI;
import com.zalriza.mossapp.backend.GetItemSizesAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.SizeBean;
import com.zalriza.mossapp.bean.SoftReserveBean;
import com.zalriza.mossapp.bean.ValueBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.AlertDailogView.OnCustPopUpDialogButoonClickListener;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Const.API_RESULT;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

/**
 * The activity is its own click listener for the tabs and buttons and its own handler for custom
 * alert buttons, which it tells apart by tag. It also receives every backend response through
 * onResponce.
 */
public class PurchesItemDialogActivity extends CustAnimatedActivity implements OnClickListener, OnCustPopUpDialogButoonClickListener,
		ResponseListener {

	private EspTextView txtSizeName, txtQtyName, txtdeliveryType;
	private EspButton btnCancel, btnBuy;
	private RelativeLayout tabChooseSize, tabChooseQty, tabDileveryType;
	/**
	 * Indices into size, quentety and deleiveryType. The size and delivery arrays hold a
	 * placeholder at 0, so position i maps to list item i - 1. The quantity array has no
	 * placeholder, so position i means quantity i + 1.
	 */
	private int selectedindex, selectedindexQty, selectedindexDeliveryType;
	private String itemId = "0";
	private String[] size, quentety, deleiveryType;
	private LinearLayout llFrame;
	private boolean shipToCustomer;
	/**
	 * Stays null until GetItemSizes succeeds; the size and quantity pickers do nothing while it is
	 * null or empty.
	 */
	public ArrayList<SizeBean> objList = null;

	/**
	 * Filled only by a successful GetDeliveryTypes response, which is requested only for shippable
	 * items; otherwise the delivery tab does nothing.
	 */
	public ArrayList<ValueBean> objDeliveryList = null;
	private SoftReserveBean objBean;
	/**
	 * sizeId and qty are passed as strings to AddToBasketAPI; sizeId "0" means no size has been
	 * chosen.
	 */
	private String sizeId = "0";
	private String qty = "0";
	/**
	 * Needed for Buy only while both the size and delivery tabs are enabled; a disabled tab counts
	 * as already settled.
	 */
	private boolean sizeSet = false;
	private boolean deliverySet = false;

	@Override
	protected void onStart() {
		// The analytics session opened here is closed in onStop, so the two calls stay paired.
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog_purchas_item);
		Utils.flurryInit(this);
		llFrame = (LinearLayout) findViewById(R.id.Linear);
		DisplayMetrics dm = new DisplayMetrics();
		// The window is sized to the full screen width and to the height declared on the root
		// frame, so the activity shows as a strip rather than a full page.
		final int llFRameHeight = llFrame.getLayoutParams().height;
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(screenWidth, llFRameHeight);
		setTheme(R.style.AppUsDailogActivityTheme);
		tabChooseSize = (RelativeLayout) findViewById(R.id.tabChooseSize);
		txtSizeName = (EspTextView) findViewById(R.id.txtSizeName);
		tabChooseQty = (RelativeLayout) findViewById(R.id.tabChooseQty);
		txtQtyName = (EspTextView) findViewById(R.id.txtQtyName);
		tabDileveryType = (RelativeLayout) findViewById(R.id.tabDileveryType);
		txtdeliveryType = (EspTextView) findViewById(R.id.txtdeliveryType);
		btnCancel = (EspButton) findViewById(R.id.btnCancel);
		btnBuy = (EspButton) findViewById(R.id.btnBuy);

		objBean = new SoftReserveBean();
		// Replaces the empty bean. The extra must be present: canBeShipped is read below, and
		// softReservationId is sent by the add and cancel calls.
		objBean = (SoftReserveBean) getIntent().getSerializableExtra("SOFTRESERVEBEAN");
		itemId = getIntent().getStringExtra("ITEM_ID");
		btnCancel.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		tabChooseQty.setEnabled(true);
		tabChooseQty.setOnClickListener(this);

		tabChooseSize.setEnabled(true);
		tabChooseSize.setOnClickListener(this);

		tabDileveryType.setEnabled(true);
		tabDileveryType.setOnClickListener(this);
		// The size list arrives later in onResponce. Offline, only an alert is shown and the size
		// picker stays inert because objList stays null.
		if (Utils.isOnline(this)) {
			GetItemSizesAPI maan = new GetItemSizesAPI(this, this, itemId);
			maan.callApi();
		} else {
			AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
		}

		setFinishOnTouchOutside(false);
		// A non-shippable item is fixed to pick-up with its delivery tab disabled and no delivery
		// request made, so setButtonBehaviour treats delivery as settled.
		if (!objBean.canBeShipped) {
			txtdeliveryType.setText(getResources().getString(R.string.Pick_up));
			tabDileveryType.setEnabled(false);
			txtdeliveryType.setEnabled(false);
			shipToCustomer = false;
			((EspTextView) findViewById(R.id.txtViewChooseDelivery)).setTextColor(getResources().getColor(R.color.disableBlue));
		} else {
			// When offline no delivery request is made and no second alert is shown; the one from
			// the size request already covers it.
			if (Utils.isOnline(this)) {
				GetDeliveryTypesAPI Api = new GetDeliveryTypesAPI(this, this, itemId);
				Api.callApi();
			}
		}

		// Quantity defaults to 1 before any size is known; a later size choice keeps it unless it
		// exceeds that size's stock.
		qty = "1";
		txtQtyName.setText("1");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			AlertDailogView.showAlert(this, getString(R.string.Cancelpurchase), getString(R.string.CancelPurchesMessage),
					getString(R.string.Yes), true, getString(R.string.No), this, 2).show();
			break;
		case R.id.tabChooseSize:

			if (objList != null && objList.size() > 0) {
				// Pre-selects the label currently shown. An empty label selects position 0, the
				// placeholder.
				selectedindex = txtSizeName.getText().toString() != null && !txtSizeName.getText().toString().trim().equals("") ? Utils
						.indexOfArray(size, txtSizeName.getText().toString()) : 0;
				AlertDialog.Builder spinnerSize = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
				spinnerSize.setSingleChoiceItems(size, selectedindex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int index) {
						selectedindex = index;
					}
				});
				// The positive button is labelled Cancel and the negative one Save, so the saving
				// logic lives in the negative handler.
				spinnerSize.setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int index) {
						dialog.dismiss();
					}
				});
				spinnerSize.setNegativeButton(getString(R.string.Save), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						txtSizeName.setText(size[selectedindex]);

						// entry 0 is the "none selected" placeholder, so list positions are shifted by one
						if (selectedindex != 0) {
							tabChooseQty.setOnClickListener(PurchesItemDialogActivity.this);
							tabChooseQty.setEnabled(true);
							// Example: picking the second real size gives selectedindex 2, which
							// reads objList.get(1).
							sizeId = String.valueOf(objList.get(selectedindex - 1).sizeId);
							sizeSet = true;
							((EspTextView) findViewById(R.id.txtViewChooseQty)).setTextColor(getResources().getColor(R.color.Blue));
							// With both tabs enabled, Buy also needs a saved delivery type. When
							// the delivery tab is disabled (pick-up), a saved size alone turns Buy
							// on.
							if (tabChooseSize.isEnabled() && tabDileveryType.isEnabled()) {
								if (sizeSet && deliverySet) {
									btnBuy.setEnabled(true);
									btnBuy.setOnClickListener(PurchesItemDialogActivity.this);
									btnBuy.setAlpha(1f);
								}
							} else {
								btnBuy.setEnabled(true);
								btnBuy.setOnClickListener(PurchesItemDialogActivity.this);
								btnBuy.setAlpha(1f);
							}
							// A quantity above the new size's stock goes back to 1.
							if (Integer.valueOf(qty) > Integer.valueOf(objList.get(selectedindex - 1).quantityAvailable)) {
								qty = "1";
								txtQtyName.setText(qty);
							}
						} else {
							// Saving the placeholder clears the size and greys out Buy again.
							sizeSet = false;
							sizeId = "0";
							btnBuy.setEnabled(false);
							btnBuy.setOnClickListener(null);
							btnBuy.setAlpha(0.5f);
						}
						dialog.dismiss();
					}
				});
				AlertDialog alertSize = spinnerSize.create();

				// Before show() the dialog's buttons may not exist yet, so each style is applied
				// only when the button is non-null.
				Button btnnagitive = alertSize.getButton(AlertDialog.BUTTON_NEGATIVE);
				Button btnpositive = alertSize.getButton(AlertDialog.BUTTON_POSITIVE);
				if (btnnagitive != null) {
					btnnagitive.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_reserve));
				}
				if (btnpositive != null) {
					btnpositive.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_purches));
				}
				alertSize.show();
			}

			break;
		case R.id.tabChooseQty:
			// selectedindex holds the saved size position. It is set to 1 when only one size exists.
			if (size != null)
				selectedindex = Utils.indexOfArray(size, txtSizeName.getText().toString());
			// The quantity list needs a real size, because its length is that size's stock.
			if (objList != null && objList.size() > 0 && selectedindex != 0) {
				System.out.println(" selectedindex :: " + selectedindex);
				// Example: quantityAvailable 3 builds {"1","2","3"}. With 0 the array is empty.
				quentety = new String[Integer.valueOf(objList.get(selectedindex - 1).quantityAvailable)];
				for (int i = 1; i <= quentety.length; i++) {
					quentety[i - 1] = String.valueOf(i);
				}
				// Example: a shown quantity of "2" pre-selects position 1.
				selectedindexQty = txtQtyName.getText().toString() != null && !txtQtyName.getText().toString().trim().equals("") ? Utils
						.indexOfArray(quentety, txtQtyName.getText().toString()) : 0;
				AlertDialog.Builder spinnerQty = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogSlideAnim));
				spinnerQty.setSingleChoiceItems(quentety, selectedindexQty, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int index) {
						selectedindexQty = index;

					}
				});
				spinnerQty.setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int index) {
						dialog.dismiss();
					}
				});
				spinnerQty.setNegativeButton(getString(R.string.Save), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a position inside the current list is stored, so qty always comes
						// from quentety.
						if (selectedindexQty > -1 && selectedindexQty < quentety.length) {
							txtQtyName.setText(quentety[selectedindexQty]);
							qty = quentety[selectedindexQty];
						}
						dialog.dismiss();
					}
				});
				AlertDialog alertQty = spinnerQty.create();
				Button btnNagitive = alertQty.getButton(AlertDialog.BUTTON_NEGATIVE);
				Button btnPositive = alertQty.getButton(AlertDialog.BUTTON_POSITIVE);
				if (btnNagitive != null) {
					btnNagitive.setBackgroundResource(R.drawable.button_reserve);
				}
				if (btnPositive != null) {
					btnPositive.setBackgroundResource(R.drawable.button_purches);
				}
				alertQty.show();

			}

			break;
		case R.id.tabDileveryType:

			if (objDeliveryList != null && objDeliveryList.size() > 0) {
				// A single delivery type opens no picker; the tap returns at once.
				if (objDeliveryList.size() == 1)
					return;
				// Pre-selects the delivery label currently shown, or the placeholder when it is
				// empty.
				selectedindexDeliveryType = txtdeliveryType.getText().toString() != null
						&& !txtdeliveryType.getText().toString().trim().equals("") ? Utils.indexOfArray(deleiveryType,
						txtdeliveryType.getText().toString()) : 0;
				AlertDialog.Builder spinnerDeliveryType = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogSlideAnim));
				spinnerDeliveryType.setSingleChoiceItems(deleiveryType, selectedindexDeliveryType, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int index) {
						selectedindexDeliveryType = index;
					}
				});
				spinnerDeliveryType.setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int index) {
						dialog.dismiss();
					}
				});
				spinnerDeliveryType.setNegativeButton(getString(R.string.Save), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						txtdeliveryType.setText(deleiveryType[selectedindexDeliveryType]);
						if (selectedindexDeliveryType != 0) {
							// The ship flag comes from the chosen entry's selected field. Example:
							// position 2 reads objDeliveryList.get(1).
							shipToCustomer = objDeliveryList.get(selectedindexDeliveryType - 1).selected;
							deliverySet = true;
							// With both tabs enabled, Buy also needs a saved size. When the size
							// tab is disabled (single size), any non-blank delivery label turns
							// Buy on.
							if (tabChooseSize.isEnabled() && tabDileveryType.isEnabled()) {
								if (sizeSet && deliverySet) {
									btnBuy.setEnabled(true);
									btnBuy.setOnClickListener(PurchesItemDialogActivity.this);
									btnBuy.setAlpha(1f);
								}
							} else {
								if (txtdeliveryType.getText().toString().trim() != null
										&& txtdeliveryType.getText().toString().trim().length() > 0) {
									btnBuy.setEnabled(true);
									btnBuy.setClickable(true);
									btnBuy.setOnClickListener(PurchesItemDialogActivity.this);
									btnBuy.setAlpha(1f);
								}
							}
						} else {
							// Saving the placeholder clears the delivery choice and greys out Buy.
							deliverySet = false;
							shipToCustomer = false;
							btnBuy.setEnabled(false);
							btnBuy.setOnClickListener(null);
							btnBuy.setAlpha(0.5f);
						}
						dialog.dismiss();
					}
				});
				AlertDialog alertDeliveryType = spinnerDeliveryType.create();
				alertDeliveryType.show();
			}

			break;
		case R.id.btnBuy:
			// Sends the chosen size, reservation id, quantity and ship flag; the reply is handled
			// in the AddToBasket branch of onResponce.
			if (Utils.isOnline(this)) {
				AddToBasketAPI objApi = new AddToBasketAPI(this, this, sizeId, String.valueOf(objBean.softReservationId), qty,
						shipToCustomer);
				objApi.callApi();
			} else {
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {

		// Tag 1 is the sign-in prompt shown after adding to the basket; Yes opens sign-in and
		// closes this screen. Tag 2 is the cancel-purchase confirmation; Yes releases the
		// reservation, and the screen closes only when that call succeeds.
		if (tag == 1 && buttonIndex == 1) {
			startAnimatedActivity(new Intent(PurchesItemDialogActivity.this, SignInActivity.class),
					R.anim.animated_activity_slide_bottom_in);
			finish();
		} else if (tag == 2 && buttonIndex == 1) {
			if (Utils.isOnline(this)) {
				CancelSoftReserveAPI objapi = new CancelSoftReserveAPI(this, this, objBean.softReservationId);
				objapi.callApi();
			} else {
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
		}
	}

	@Override
	public void onResponce(String api, API_RESULT result, Object obj) {
		// Responses are told apart by API name, and only SUCCESS results act. A failed response
		// changes nothing on screen.
		if (api == Const.GetItemSizes && result == API_RESULT.SUCCESS) {
			objList = new ArrayList<SizeBean>();
			objList = ((GetItemSizesAPI) obj).objList;
			// A single size is chosen automatically and its tab disabled. selectedindex is set to
			// 1 so the quantity picker reads objList.get(0); the size array stays null in this
			// case.
			if (objList != null && objList.size() == 1) {
				sizeId = String.valueOf(objList.get(0).sizeId);
				txtSizeName.setText(objList.get(0).sizeLabel);
				tabChooseSize.setEnabled(false);
				selectedindex = 1;
				((EspTextView) findViewById(R.id.txtViewChooseSize)).setTextColor(getResources().getColor(R.color.disableBlue));
			} else if (objList != null && objList.size() > 1) {
				tabChooseSize.setOnClickListener(this);
				// Example: sizes S and M give {placeholder, "S", "M"}.
				size = new String[objList.size() + 1];
				size[0] = getString(R.string.Noneselected);
				for (int i = 0; i < objList.size(); i++) {
					size[i + 1] = objList.get(i).sizeLabel;
				}
			}
			setButtonBehaviour();

		} else if (api == Const.GetDeliveryTypes && result == API_RESULT.SUCCESS) {
			objDeliveryList = new ArrayList<ValueBean>();
			objDeliveryList = ((GetDeliveryTypesAPI) obj).objList;
			if (objDeliveryList != null && objDeliveryList.size() > 0) {
				tabDileveryType.setOnClickListener(this);
				if (objDeliveryList.size() == 1) {
					txtdeliveryType.setText(objDeliveryList.get(0).name);
					shipToCustomer = false;
				}

				// Built like the size array, with the placeholder at 0 and each type's name after
				// it. Example: two types give three entries.
				deleiveryType = new String[objDeliveryList.size() + 1];
				deleiveryType[0] = getString(R.string.Noneselected);
				for (int i = 0; i < objDeliveryList.size(); i++) {
					deleiveryType[i + 1] = objDeliveryList.get(i).name;

				}
				// The label then shows the placeholder and the ship flag stays false until the
				// user saves a real type.
				txtdeliveryType.setText(deleiveryType[0]);
				shipToCustomer = false;
			}
			// Runs after each list response. For a shippable item it runs twice, and the later
			// response sets the final state.
			setButtonBehaviour();
		} else if (api == Const.AddToBasket && result == API_RESULT.SUCCESS) {
			// A stored user id of 0 is treated as not signed in, which brings up the tag 1 prompt
			// instead of the basket screen.
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage),
						getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
			} else {
				startActivity(new Intent(PurchesItemDialogActivity.this, AddToBasketDialogActivity.class));
			}
			finish();

		} else if (api == Const.CancelSoftReserve && result == API_RESULT.SUCCESS) {
			// The screen closes only after the reservation is released; a failed cancel leaves it
			// open.
			finish();
		}

	}

	/**
	 * to consume back btn press event
	 */
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it raises the tag 2 confirmation.
		AlertDailogView.showAlert(this, getString(R.string.Cancelpurchase), getString(R.string.CancelPurchesMessage),
				getString(R.string.Yes), true, getString(R.string.No), this, 2).show();

	}

	// a touch released outside the dialog window asks whether to cancel the purchase
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The decor view's hit rectangle is compared with the touch point to tell whether the
			// release happened outside the window.
			Rect r = new Rect(0, 0, 0, 0);
			this.getWindow().getDecorView().getHitRect(r);

			boolean intersects = r.contains((int) event.getX(), (int) event.getY());
			if (!intersects) {
				AlertDailogView.showAlert(this, getString(R.string.Cancelpurchase), getString(R.string.CancelPurchesMessage),
						getString(R.string.Yes), true, getString(R.string.No), this, 2).show();
				// Returns false after raising the confirmation, so the default handling is skipped
				// for that release.
				return false;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Set Button Behaviour
	 */
	public void setButtonBehaviour() {
		// An enabled tab means the user still has to choose. With both tabs disabled nothing is
		// left to choose, so quantity and Buy are turned on at once.
		if (!tabChooseSize.isEnabled() && !tabDileveryType.isEnabled()) {
			tabChooseQty.setEnabled(true);
			tabChooseQty.setOnClickListener(this);
			btnBuy.setEnabled(true);
			btnBuy.setOnClickListener(this);
			btnBuy.setAlpha(1f);
		} else if (!tabChooseSize.isEnabled() && tabDileveryType.isEnabled()) {
			tabChooseQty.setEnabled(true);
			tabChooseQty.setOnClickListener(this);
			btnBuy.setEnabled(false);
			btnBuy.setOnClickListener(null);
			btnBuy.setAlpha(0.5f);
		} else if (tabChooseSize.isEnabled() && !tabDileveryType.isEnabled()) {
			tabChooseQty.setEnabled(false);
			tabChooseQty.setOnClickListener(null);
			((EspTextView) findViewById(R.id.txtViewChooseQty)).setTextColor(getResources().getColor(R.color.disableBlue));
			btnBuy.setEnabled(false);
			btnBuy.setOnClickListener(null);
			btnBuy.setAlpha(0.5f);
		} else if (tabChooseSize.isEnabled() && tabDileveryType.isEnabled()) {
			tabChooseQty.setEnabled(false);
			tabChooseQty.setOnClickListener(null);
			((EspTextView) findViewById(R.id.txtViewChooseQty)).setTextColor(getResources().getColor(R.color.disableBlue));
			btnBuy.setEnabled(false);
			btnBuy.setOnClickListener(null);
			btnBuy.setAlpha(0.5f);
		}

	}

}
