/*
 * Shows a dialog-style screen where the user moves a reservation into the basket after choosing a
 * size, a quantity and a delivery type. onCreate reads the reservation from the intent and starts
 * two loads, one for the item's sizes and one for its delivery types. Both results return through
 * onResponce, which builds the picker label arrays and may auto-select and lock a tab when only
 * one option exists. onClick opens single-choice pickers whose Save buttons update the shared
 * selection fields and switch Buy on or off. Buy sends those fields to the move request, and its
 * success finishes with RESULT_OK.
 */
package com.zalriza.mossapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.GetDeliveryTypesAPI;
import com.zalriza.mossapp.backend.GetItemSizesForReservationAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SetMoveReservationToBasketAPI;
import com.zalriza.mossapp.bean.ReservationsBean;
import com.zalriza.mossapp.bean.SizeBean;
import com.zalriza.mossapp.bean.ValueBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.AlertDailogView.OnCustPopUpDialogButoonClickListener;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Const.API_RESULT;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class MoveToBasketDialogActivity extends CustAnimatedActivity implements OnClickListener, OnCustPopUpDialogButoonClickListener,
		ResponseListener
{
	private RelativeLayout tabChooseSize, tabChooseQty, tabDileveryType;
	private EspTextView txtSizeName, txtQtyName, txtdeliveryType, txtViewChooseSize, txtViewChooseQty, txtViewChooseDeliveryType;
	private EspButton btnCancel, btnBuy;
	/**
	 * Picker label arrays; size and deleiveryType keep the Noneselected label at index 0, so index
	 * i maps to list entry i - 1.
	 */
	private String size[], quentety[], deleiveryType[], sizeId, qty;
	private ReservationsBean objBean;
	/**
	 * Picker positions; a tap only stores the position, and the label and ids change only when
	 * Save is pressed.
	 */
	private int selectedindex, selectedindexQty, selectedindexDeliveryType;
	private LinearLayout llFrame;
	public ArrayList<SizeBean> objList = null;
	public ArrayList<ValueBean> objDeliveryList = null;
	/**
	 * setDeliveryType records that a delivery type has been fixed, and Buy is enabled only once it
	 * is true.
	 */
	private boolean shipToCustomer, setDeliveryType;

	/**
	 * Starts with no size chosen and a quantity of 1, matching the "1" that onCreate puts in the
	 * quantity text.
	 */
	public MoveToBasketDialogActivity() {
		sizeId = "";
		qty = "1";
		setDeliveryType = false;
	}

	@Override
	protected void onStart() {
		// Paired with the end call in onStop, so an analytics session covers only the visible
		// span.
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
		setContentView(R.layout.activity_dialog_move_to_basket);
		Utils.flurryInit(this);
		llFrame = (LinearLayout) findViewById(R.id.Linear);
		// Takes the height from the frame's layout params and the width from the screen, so the
		// window spans the full width at the layout's height.
		int llFRameHeight = llFrame.getLayoutParams().height;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A transparent window background leaves only the inflated layout visible, which gives the
		// dialog look.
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
		txtViewChooseSize = (EspTextView) findViewById(R.id.txtViewChooseSize);
		txtViewChooseQty = (EspTextView) findViewById(R.id.txtViewChooseQty);
		txtViewChooseDeliveryType = (EspTextView) findViewById(R.id.txtViewChooseDeliveryType);

		objBean = new ReservationsBean();

		// The caller must supply this extra; its itemId, reservationId and sizeId are read below
		// without a null check.
		objBean = (ReservationsBean) getIntent().getSerializableExtra("RESERVATION_BEAN");

		btnCancel.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		tabChooseQty.setOnClickListener(this);
		tabChooseSize.setOnClickListener(this);
		tabDileveryType.setOnClickListener(this);

		btnCancel.setEnabled(true);
		// Buy starts disabled and is switched on only by the size, quantity and delivery handlers
		// or by the auto-select paths in onResponce.
		btnBuy.setEnabled(false);
		tabChooseQty.setEnabled(true);
		tabChooseSize.setEnabled(true);
		tabDileveryType.setEnabled(true);

		// Each load checks connectivity on its own and reports back through onResponce, keyed by
		// API name.
		if (Utils.isOnline(this)) {
			new GetItemSizesForReservationAPI(this, this, String.valueOf(objBean.itemId), String.valueOf(objBean.reservationId))
					.callApi();
		} else {
			AlertDailogView.showAlert(this, this.getString(R.string.No_internet_connection),
					this.getString(R.string.No_internet_message), 0).show();
		}

		if (Utils.isOnline(this)) {
			new GetDeliveryTypesAPI(this, this, String.valueOf(objBean.itemId)).callApi();
		} else {
			AlertDailogView.showAlert(this, this.getString(R.string.No_internet_connection),
					this.getString(R.string.No_internet_message), 0).show();
		}
		txtQtyName.setText("1");
		txtdeliveryType.setText(getResources().getString(R.string.Noneselected));
		shipToCustomer = false;
		// The reservation's own size is the default; only a single-size response or the size
		// picker's Save replaces it.
		sizeId = String.valueOf(objBean.sizeId);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			// Tag 1 lets OnButtonClick tell this confirmation apart from the offline alerts, which
			// use tag 0.
			AlertDailogView.showAlert(this, getString(R.string.Cancelpurchase),
					getString(R.string.CancelPurchesMessage), getString(R.string.Yes), true, getString(R.string.No), this,
					1).show();
			break;

		case R.id.tabChooseSize:

			// Until the size list has loaded, the tab does nothing.
			if (size == null) {
				break;
			}

			// Preselects the shown label's position in size, found by Utils.indexOfArray, or
			// position 0 when the text is blank.
			selectedindex = txtSizeName.getText().toString() != null && !txtSizeName.getText().toString().trim().equals("") ? Utils
					.indexOfArray(size, txtSizeName.getText().toString()) : 0;

			AlertDialog.Builder spinnerSize = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
			spinnerSize.setSingleChoiceItems(size, selectedindex, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int index) {
					selectedindex = index;
				}
			});

			// Save is registered as the negative button and Cancel as the positive one.
			spinnerSize.setNegativeButton(getString(R.string.Save), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int index) {
					txtSizeName.setText(size[selectedindex]);
					if (selectedindex > 0) {
						// size[0] is the "none selected" entry, so list positions are shifted by one
						sizeId = String.valueOf(objList.get(selectedindex - 1).sizeId);
						tabChooseQty.setEnabled(true);
						txtViewChooseQty.setTextColor(getResources().getColor(R.color.Blue));
						// Buy needs both a real size and a fixed delivery type.
						if (setDeliveryType == true) {
							btnBuy.setEnabled(true);
							btnBuy.setAlpha(1);
						}
						// A quantity above the new size's stock goes back to 1.
						if (Integer.valueOf(qty) > Integer.valueOf(objList.get(selectedindex - 1).quantityAvailable)) {
							qty = "1";
							txtQtyName.setText(qty);
						}
					} else {
						// Choosing the none entry clears the size and locks quantity and Buy until
						// a real size is saved.
						sizeId = "";
						tabChooseQty.setEnabled(false);
						txtViewChooseQty.setTextColor(getResources().getColor(R.color.disableBlue));
						btnBuy.setEnabled(false);
						btnBuy.setAlpha((float) 0.5);
					}
					dialog.dismiss();
				}
			});

			spinnerSize.setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog alertSize = spinnerSize.create();
			alertSize.show();

			break;

		case R.id.tabChooseQty:

			// A quantity list needs loaded sizes to know the stock.
			if (objList == null || objList.size() <= 0) {
				break;
			}
			// The saved size, not one tapped and then cancelled in the size picker.
			selectedindex = Utils.indexOfArray(size, txtSizeName.getText().toString());

			// Builds the labels "1".."n" from the saved size's stock, so quantityAvailable 3 gives
			// {"1","2","3"}, and a shown "2" preselects position 1.
			int size = Integer.valueOf(objList.get(selectedindex - 1).quantityAvailable);
			quentety = new String[size];
			for (int i = 1; i <= size; i++) {
				quentety[i - 1] = String.valueOf(i);
			}

			selectedindexQty = txtQtyName.getText().toString() != null && !txtQtyName.getText().toString().trim().equals("") ? Utils
					.indexOfArray(quentety, txtQtyName.getText().toString()) : 0;

			AlertDialog.Builder spinnerQty = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogSlideAnim));
			spinnerQty.setSingleChoiceItems(quentety, selectedindexQty, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int index) {
					selectedindexQty = index;

				}
			});

			spinnerQty.setNegativeButton(getString(R.string.Save), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int index) {
					// Keeps the stored position inside quentety before it is read.
					if (selectedindexQty > -1 && selectedindexQty < quentety.length) {
						txtQtyName.setText(quentety[selectedindexQty]);
						qty = quentety[selectedindexQty];
						// Buy is enabled here without checking sizeId again, which relies on
						// quantity being reachable only after a size is set.
						if (setDeliveryType == true) {
							btnBuy.setEnabled(true);
							btnBuy.setAlpha(1);
						}
					}

					dialog.dismiss();
				}
			});

			spinnerQty.setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog alertQty = spinnerQty.create();
			alertQty.show();
			break;

		case R.id.tabDileveryType:

			// Without loaded delivery types this tab does nothing.
			if (deleiveryType == null) {
				break;
			}

			selectedindexDeliveryType = txtdeliveryType.getText().toString() != null
					&& !txtdeliveryType.getText().toString().trim().equals("") ? Utils.indexOfArray(deleiveryType, txtdeliveryType
					.getText().toString()) : 0;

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
					// Position 0 is the none entry, so only positions from 1 up count as a choice.
					txtdeliveryType.setText(deleiveryType[selectedindexDeliveryType]);

					if (selectedindexDeliveryType > 0) {
						shipToCustomer = objDeliveryList.get(selectedindexDeliveryType - 1).selected;
						setDeliveryType = true;
						// shipToCustomer ends up true only for the first listed type (position 1),
						// whatever the entry's selected flag holds.
						if (selectedindexDeliveryType == 1) {
							shipToCustomer = true;
						} else {
							shipToCustomer = false;
						}
						// Buy also needs a real size, which the size Save and the single-size
						// response set.
						if (!sizeId.equals("")) {
							btnBuy.setEnabled(true);
							btnBuy.setAlpha(1);
						}

					} else {
						shipToCustomer = false;
						setDeliveryType = false;
						btnBuy.setEnabled(false);
						btnBuy.setAlpha((float) 0.5);
					}

					dialog.dismiss();
				}
			});

			AlertDialog alertDeleveryType = spinnerDeliveryType.create();
			alertDeleveryType.show();

			break;

		case R.id.btnBuy:

			// Sends the reservation id with the current sizeId, qty and shipToCustomer; the result
			// arrives in onResponce.
			if (Utils.isOnline(this)) {
				new SetMoveReservationToBasketAPI(this, this, String.valueOf(objBean.reservationId), sizeId, qty, shipToCustomer)
						.callApi();
			} else {
				AlertDailogView.showAlert(this, this.getString(R.string.No_internet_connection),
						this.getString(R.string.No_internet_message), 0).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {

		// Only button index 1 of the cancel-purchase alert closes with RESULT_CANCELED; any other
		// tap leaves the dialog open.
		if (tag == 1 && buttonIndex == 1) {
			setResult(RESULT_CANCELED);
			finish();
		}

	}

	@Override
	public void onResponce(String api, API_RESULT result, Object obj) {

		// Dispatches on the API name that each request passes back with its result.
		if (api == Const.GetItemSizesForReservation) {
			if (result == API_RESULT.SUCCESS) {
				objList = new ArrayList<SizeBean>();
				objList = ((GetItemSizesForReservationAPI) obj).objList;
				// One extra slot for the none entry, so sizes S and M give {Noneselected, S, M}.
				size = new String[(objList.size() + 1)];
				size[0] = (getString(R.string.Noneselected));

				for (int i = 0; i < objList.size(); i++) {
					size[i + 1] = objList.get(i).sizeLabel;
				}

				// A single size is selected automatically and its tab locked, and Buy opens if
				// delivery is already fixed.
				if (objList != null && objList.size() == 1) {
					txtSizeName.setText(objList.get(0).sizeLabel);
					txtViewChooseSize.setTextColor(getResources().getColor(R.color.disableBlue));
					tabChooseSize.setEnabled(false);
					selectedindex = 1;
					sizeId = objList.get(0).sizeId + "";
					tabChooseQty.setEnabled(true);
					txtViewChooseQty.setTextColor(getResources().getColor(R.color.Blue));
					if (setDeliveryType == true) {
						btnBuy.setEnabled(true);
						btnBuy.setAlpha(1);
					}
				} else if (objList != null && objList.size() > 1) {
					tabChooseSize.setEnabled(true);
					// Quantity stays locked until a size is saved in the picker.
					tabChooseQty.setEnabled(false);
					txtViewChooseSize.setTextColor(getResources().getColor(R.color.Blue));
					txtSizeName.setText(size[0]);

					// Counts 1-based positions to find the reservation's current size; ids 7, 9
					// and 12 with sizeId 9 stop at 2 and show the label at size[2], while no match
					// keeps the none label.
					selectedindex = 1;

					for (SizeBean o : objList) {
						if (o.sizeId == objBean.sizeId) {
							txtSizeName.setText(o.sizeLabel);
							break;
						}
						selectedindex++;
					}
				}

			} else {
				// On failure the size shows "-", and both size and quantity are locked.
				txtSizeName.setText("-");
				txtViewChooseSize.setTextColor(getResources().getColor(R.color.disableBlue));
				tabChooseSize.setEnabled(false);
				selectedindex = 1;
				tabChooseQty.setEnabled(false);
				txtViewChooseQty.setTextColor(getResources().getColor(R.color.disableBlue));
			}
		} else if (api == Const.GetDeliveryTypes) {
			if (result == API_RESULT.SUCCESS) {
				objDeliveryList = new ArrayList<ValueBean>();
				objDeliveryList = ((GetDeliveryTypesAPI) obj).objList;
				// A single delivery type is fixed at once without building deleiveryType, so its
				// tab stays inert and shipping to the customer stays off.
				if (objDeliveryList != null && objDeliveryList.size() == 1) {
					txtdeliveryType.setText(objDeliveryList.get(0).name);
					txtViewChooseDeliveryType.setTextColor(getResources().getColor(R.color.disableBlue));
					tabDileveryType.setEnabled(false);
					selectedindexDeliveryType = 0;
					shipToCustomer = false;
					setDeliveryType = true;
					// Buy opens here only when the sizes also arrived as exactly one entry.
					if (objList != null && objList.size() == 1) {
						btnBuy.setEnabled(true);
						btnBuy.setAlpha(1);
					}
				} else if (objDeliveryList != null && objDeliveryList.size() > 1) {
					txtViewChooseDeliveryType.setTextColor(getResources().getColor(R.color.Blue));
					tabDileveryType.setEnabled(true);
					// Same layout as the size labels, with the none entry at 0 and the types from
					// 1 up.
					deleiveryType = new String[(objDeliveryList.size() + 1)];
					deleiveryType[0] = (getString(R.string.Noneselected));
					for (int i = 0; i < objDeliveryList.size(); i++) {
						deleiveryType[i + 1] = objDeliveryList.get(i).name;
					}
				}
			}
		} else if (api == Const.SetMoveReservationToBasket) {
			// Only success closes the dialog with RESULT_OK, and a failure leaves it open for
			// another try.
			if (result == API_RESULT.SUCCESS) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
