/*
 * Lets the user change one basket entry's size, quantity and delivery type in a dialog-styled
 * window, then sends the change to the server. onCreate reads a BasketBean from the intent, shows
 * its values, records them as originals and starts the size and delivery-type lookups. onResponce
 * builds the picker arrays from those results, and each tab opens a single-choice picker whose
 * Save button writes back into sizeId, qty or objBasketBean.shipToCustomer. After each pick,
 * updateSaveButtonAppearence decides whether Save is usable; a successful update returns -1
 * (RESULT_OK) and closes.
 */
package com.zalriza.mossapp.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.GetDeliveryTypesAPI;
import com.zalriza.mossapp.backend.GetItemSizesForBasketItemAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.UpdateBasketItemAPI;
import com.zalriza.mossapp.bean.BasketBean;
import com.zalriza.mossapp.bean.SizeBean;
import com.zalriza.mossapp.bean.ValueBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Const.API_RESULT;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class ChangeBasketItemDialogActivity extends CustAnimatedActivity
		implements OnClickListener, ResponseListener {

	private EspButton btnCancel, btnSave;
	private LinearLayout llFrame;
	private RelativeLayout tabChooseSize, tabChooseQty, tabDileveryType;
	private EspTextView txtSizeName, txtQtyName, txtdeliveryType;
	/**
	 * size and deleiveryType are filled in onResponce from the API lists in the same order;
	 * quentety is rebuilt each time the quantity picker opens.
	 */
	private String[] size, quentety, deleiveryType;
	/**
	 * Picker row indexes into the arrays above; -1 means no row chosen.
	 */
	private int selectedindex, selectedindexQty, selectedindexDeliveryType;
	private String itemId = "0", basketItemId = "0";
	private BasketBean objBasketBean;
	/**
	 * Values sent by Save; onCreate overwrites both from the bean.
	 */
	private String sizeId = "0", qty = "1";
	public ArrayList<SizeBean> objList = null;
	public ArrayList<ValueBean> objDeliveryList = null;
	/**
	 * Snapshot of the starting values that updateSaveButtonAppearence compares against.
	 */
	private boolean Original_shipToCustomer;
	private String Original_size, Original_quantity;
	/**
	 * Both start true because the bean's own values count as chosen; a picker saved with no row
	 * selected clears the matching flag.
	 */
	private boolean sizeSet = true, deliverySet = true;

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
		Utils.flurryInit(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog_change_basket_item);

		llFrame = (LinearLayout) findViewById(R.id.Linear);
		// The layout's declared height is reused below as the window height, with the width set to
		// the full screen width.
		int llFRameHeight = llFrame.getLayoutParams().height;

		// Getting width of screen
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A ColorDrawable of 0 is fully transparent, so only the layout's own frame is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setLayout(screenWidth, llFRameHeight);

		setTheme(R.style.AppUsDailogActivityTheme);

		tabChooseSize = (RelativeLayout) findViewById(R.id.tabChooseSize);
		txtSizeName = (EspTextView) findViewById(R.id.txtSizeName);

		tabChooseQty = (RelativeLayout) findViewById(R.id.tabChooseQty);
		txtQtyName = (EspTextView) findViewById(R.id.txtQtyName);

		tabDileveryType = (RelativeLayout) findViewById(R.id.tabDileveryType);
		txtdeliveryType = (EspTextView) findViewById(R.id.txtdeliveryType);

		btnCancel = (EspButton) findViewById(R.id.btnCancel);
		btnSave = (EspButton) findViewById(R.id.btnSave);

		// The caller must put a BasketBean under "EDIT_BASKET_BEAN"; without it the next line
		// throws NullPointerException.
		objBasketBean = (BasketBean) getIntent().getSerializableExtra(
				"EDIT_BASKET_BEAN");
		itemId = String.valueOf(objBasketBean.itemId);
		basketItemId = String.valueOf(objBasketBean.basketItemId);

		btnCancel.setOnClickListener(this);
		// Save starts disabled in three ways (no listener, disabled, half alpha), and
		// updateSaveButtonAppearence or setButtonBehaviour undoes all three together.
		btnSave.setOnClickListener(null);
		// For disable button
		btnSave.setAlpha((float) 0.5);
		btnSave.setEnabled(false);
		txtSizeName.setText(objBasketBean.sizeLabel);
		txtQtyName.setText(objBasketBean.quantity);

		sizeId = String.valueOf(objBasketBean.sizeId);
		qty = objBasketBean.quantity;

		tabChooseQty.setEnabled(true);
		tabChooseQty.setOnClickListener(this);

		tabChooseSize.setEnabled(true);
		tabChooseSize.setOnClickListener(this);

		tabDileveryType.setEnabled(true);
		tabDileveryType.setOnClickListener(this);

		if (objBasketBean.shipToCustomer) {
			txtdeliveryType.setText(getString(R.string.Shippedtoaddress));
		} else {
			txtdeliveryType.setText(getString(R.string.Pick_up));
		}

		// The result arrives in onResponce. When offline, objList stays null, so the size and
		// quantity tabs do nothing.
		if (Utils.isOnline(this)) {
			new GetItemSizesForBasketItemAPI(this, this, itemId, basketItemId)
					.callApi();
		} else {
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message), 0).show();

		}
		// Items that cannot be shipped are forced to pick-up with the delivery tab disabled. No
		// delivery-type request is made, so objDeliveryList stays null and the tab ignores clicks.
		if (objBasketBean.canBeShipped == false) {
			txtdeliveryType.setText(getResources().getString(R.string.Pick_up));
			tabDileveryType.setEnabled(false);
			txtdeliveryType.setEnabled(false);
			objBasketBean.shipToCustomer = false;
			((EspTextView) findViewById(R.id.txtViewChooseDelivery))
					.setTextColor(getResources().getColor(R.color.disableBlue));
		} else {
			if (Utils.isOnline(this)) {
				new GetDeliveryTypesAPI(this, this, itemId).callApi();
			}
		}

		// The snapshot is taken after the pick-up override, so a forced false does not count as a
		// user change.
		Original_shipToCustomer = objBasketBean.shipToCustomer;
		Original_size = sizeId;
		Original_quantity = qty;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btnSave:
			// Sends the current sizeId, qty and ship flag; success is handled in onResponce, which
			// closes the screen.
			if (Utils.isOnline(this)) {
				new UpdateBasketItemAPI(this, this, basketItemId, sizeId, qty,
						objBasketBean.shipToCustomer).callApi();
			} else {
				AlertDailogView.showAlert(this,
						getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message), 0).show();
			}

			break;
		case R.id.btnCancel:
			finish();
			break;
		case R.id.tabChooseSize:

			// The picker opens only once a size list has loaded.
			if (objList != null && objList.size() > 0) {

				// Preselects the row whose label matches the shown size; an empty label gives -1,
				// so no row is checked.
				selectedindex = (txtSizeName.getText().toString() == null || txtSizeName
						.getText().toString().trim().equals("")) ? -1 : Utils
						.indexOfArray(size, txtSizeName.getText().toString());

				Builder spinnerSize = new Builder(new ContextThemeWrapper(this,
						android.R.style.Theme_Dialog));
				spinnerSize.setSingleChoiceItems(size, selectedindex,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int index) {
								selectedindex = index;
							}
						});
				// The Cancel label sits in the positive slot and Save in the negative one; each
				// listener follows its label, not the slot.
				spinnerSize.setPositiveButton(getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int index) {
								dialog.dismiss();
							}
						});

				spinnerSize.setNegativeButton(getString(R.string.Save),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Saving with no row selected clears the label and sizeId and sets
								// sizeSet false, which disables quantity and keeps Save off.
								txtSizeName.setText(selectedindex > -1 ? size[selectedindex] : "");

								if (selectedindex > -1) {
									tabChooseQty
											.setOnClickListener(ChangeBasketItemDialogActivity.this);
									tabChooseQty.setEnabled(true);

									// size was built from objList in the same order, so the picker
									// index also picks the matching SizeBean.
									sizeId = String
											.valueOf(objList.get(selectedindex).sizeId);
									sizeSet = true;

									((EspTextView) findViewById(R.id.txtViewChooseQty))
											.setTextColor(getResources()
													.getColor(R.color.Blue));
								} else {
									tabChooseQty.setOnClickListener(null);
									tabChooseQty.setEnabled(false);
									((EspTextView) findViewById(R.id.txtViewChooseQty))
											.setTextColor(getResources()
													.getColor(
															R.color.disableBlue));
									sizeSet = false;
									sizeId = "0";
								}
								updateSaveButtonAppearence();
								dialog.dismiss();
							}
						});

				AlertDialog alertSize = spinnerSize.create();

				// Both buttons are null-checked because getButton can return null before the
				// dialog has been shown.
				Button btnnagitive = alertSize
						.getButton(DialogInterface.BUTTON_NEGATIVE);
				Button btnpositive = alertSize
						.getButton(DialogInterface.BUTTON_POSITIVE);

				if (btnnagitive != null)
					btnnagitive.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.button_reserve));

				if (btnpositive != null)
					btnpositive.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.button_purches));

				alertSize.show();
			}
			break;
		case R.id.tabChooseQty:

			if (objList != null && objList.size() > 0) {
				// The saved size, not one tapped and then cancelled in the size picker.
				if (size != null)
					selectedindex = (txtSizeName.getText().toString() == null || txtSizeName
							.getText().toString().trim().equals("")) ? -1 : Utils
							.indexOfArray(size, txtSizeName.getText().toString());
				if (selectedindex >= 0) {

					System.out.println(" selectedindex :: " + selectedindex);
					// The choice list runs from 1 up to the chosen size's quantityAvailable; for
					// example, 3 gives {"1","2","3"}.
					quentety = new String[Integer
							.valueOf(objList.get(selectedindex).quantityAvailable)];

					for (int i = 1; i <= quentety.length; i++) {
						quentety[i - 1] = String.valueOf(i);
					}

					// An empty quantity label preselects the first row (0), unlike the size
					// picker, which uses -1.
					selectedindexQty = (txtQtyName.getText().toString() == null || txtQtyName
							.getText().toString().trim().equals("")) ? 0
							: Utils.indexOfArray(quentety, txtQtyName.getText()
									.toString());
					Builder spinnerQty = new Builder(new ContextThemeWrapper(
							this, R.style.DialogSlideAnim));

					spinnerQty.setSingleChoiceItems(quentety, selectedindexQty,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int index) {
									selectedindexQty = index;
								}
							});
					spinnerQty.setNegativeButton(getString(R.string.Save),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int index) {
									// qty and its label change only for an in-range row, so an
									// unchanged or invalid pick keeps the old quantity.
									if (selectedindexQty > -1
											&& selectedindexQty < quentety.length) {
										txtQtyName
												.setText(quentety[selectedindexQty]);
										qty = quentety[selectedindexQty];
									}
									dialog.dismiss();
									updateSaveButtonAppearence();
								}
							});
					spinnerQty.setPositiveButton(getString(R.string.Cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog alertQty = spinnerQty.create();

					Button btnNagitive = alertQty
							.getButton(DialogInterface.BUTTON_NEGATIVE);
					Button btnPositive = alertQty
							.getButton(DialogInterface.BUTTON_POSITIVE);

					if (btnNagitive != null)
						btnNagitive
								.setBackgroundResource(R.drawable.button_reserve);

					if (btnPositive != null)
						btnNagitive
								.setBackgroundResource(R.drawable.button_purches);

					alertQty.show();

				}
			}
			break;
		case R.id.tabDileveryType:

			if (objDeliveryList != null && objDeliveryList.size() > 0) {

				// With exactly one delivery type there is no picker; onResponce has already
				// applied that type.
				if (objDeliveryList.size() != 1) {
					selectedindexDeliveryType = (txtdeliveryType.getText()
							.toString() == null || txtdeliveryType.getText()
							.toString().trim().equals("")) ? -1 : Utils
							.indexOfArray(deleiveryType, txtdeliveryType
									.getText().toString());
					Builder spinnerDeliveryType = new Builder(
							new ContextThemeWrapper(this,
									R.style.DialogSlideAnim));

					spinnerDeliveryType.setSingleChoiceItems(deleiveryType,
							selectedindexDeliveryType,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int index) {
									selectedindexDeliveryType = index;

								}
							});
					spinnerDeliveryType.setPositiveButton(
							getString(R.string.Cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int index) {

									dialog.dismiss();
								}
							});
					spinnerDeliveryType.setNegativeButton(
							getString(R.string.Save),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									txtdeliveryType
											.setText(selectedindexDeliveryType > -1 ? deleiveryType[selectedindexDeliveryType] : "");
									if (selectedindexDeliveryType > -1) {
										// The ship flag comes from the chosen ValueBean's selected
										// field, not from its position in the list.
										objBasketBean.shipToCustomer = objDeliveryList
												.get(selectedindexDeliveryType).selected;
										deliverySet = true;
									} else {
										deliverySet = false;
										objBasketBean.shipToCustomer = false;
									}
									dialog.dismiss();
									updateSaveButtonAppearence();

								}
							});

					AlertDialog alertDeliveryType = spinnerDeliveryType.create();
					alertDeliveryType.show();
				}

			}
			break;
		}

	}

	@Override
	public void onResponce(String API, API_RESULT result, Object object) {

		// Each branch acts only on SUCCESS for its API; other results are ignored and leave the
		// lists and labels as they were.
		if (API == Const.GetItemSizesForBasketItem
				&& result == API_RESULT.SUCCESS) {

			objList = new ArrayList<SizeBean>();
			objList = ((GetItemSizesForBasketItemAPI) object).objList;

			// A single size is applied at once and its tab is disabled; the size array is not
			// built in this case.
			if (objList != null && objList.size() == 1) {

				sizeId = String.valueOf(objList.get(0).sizeId);
				txtSizeName.setText(objList.get(0).sizeLabel);
				tabChooseSize.setEnabled(false);
				selectedindex = 0;
				((EspTextView) findViewById(R.id.txtViewChooseSize))
						.setTextColor(getResources()
								.getColor(R.color.disableBlue));

			} else if (objList != null && objList.size() > 1) {

				size = new String[objList.size()];
				for (int i = 0; i < objList.size(); i++) {
					size[i] = objList.get(i).sizeLabel;
				}

				// With several sizes, the current label is looked up so the picker opens on it.
				selectedindex = (txtSizeName.getText().toString() == null || txtSizeName
						.getText().toString().trim().equals("")) ? -1 : Utils
						.indexOfArray(size, txtSizeName.getText().toString());

			}

		} else if (API == Const.GetDeliveryTypes
				&& result == API_RESULT.SUCCESS) {
			objDeliveryList = new ArrayList<ValueBean>();
			objDeliveryList = ((GetDeliveryTypesAPI) object).objList;

			if (objDeliveryList != null && objDeliveryList.size() > 0) {

				// The delivery tab keeps the listener already set in onCreate; this sets it again
				// once there are types to choose from.
				tabDileveryType.setOnClickListener(this);
				// A single delivery type is shown as the current choice, and the ship flag is taken
				// from its selected value.
				if (objDeliveryList.size() == 1) {
					txtdeliveryType.setText(objDeliveryList.get(0).name);
					objBasketBean.shipToCustomer = objDeliveryList.get(0).selected;
					// The original is moved too, so applying the only available type does not
					// count as a change that would enable Save.
					Original_shipToCustomer = objBasketBean.shipToCustomer;
				}
				deleiveryType = new String[objDeliveryList.size()];
				for (int i = 0; i < objDeliveryList.size(); i++) {
					deleiveryType[i] = objDeliveryList.get(i).name;
				}
			}

		} else if (API == Const.UpdateBasketItem
				&& result == API_RESULT.SUCCESS) {

			// -1 is Activity.RESULT_OK, which tells the caller the basket item was updated.
			setResult(-1);
			finish();

		}

	}

	/**
	 * Sets quantity and Save from the enabled state of the size and delivery tabs. Save is enabled
	 * only when both tabs are disabled; quantity is enabled whenever the size tab is disabled.
	 */
	public void setButtonBehaviour() {
		if (!tabChooseSize.isEnabled() && !tabDileveryType.isEnabled()) {
			tabChooseQty.setEnabled(true);
			tabChooseQty.setOnClickListener(this);
			btnSave.setEnabled(true);
			btnSave.setOnClickListener(this);
			btnSave.setAlpha((float) 1.0);
		} else if (!tabChooseSize.isEnabled() && tabDileveryType.isEnabled()) {
			tabChooseQty.setEnabled(true);
			tabChooseQty.setOnClickListener(this);
			btnSave.setEnabled(false);
			btnSave.setOnClickListener(null);
			btnSave.setAlpha((float) 0.5);
		} else if (tabChooseSize.isEnabled() && !tabDileveryType.isEnabled()) {
			tabChooseQty.setEnabled(false);
			tabChooseQty.setOnClickListener(null);
			((EspTextView) findViewById(R.id.txtViewChooseQty))
					.setTextColor(getResources().getColor(R.color.disableBlue));
			btnSave.setEnabled(false);
			btnSave.setOnClickListener(null);
			btnSave.setAlpha((float) 0.5);
		} else if (tabChooseSize.isEnabled() && tabDileveryType.isEnabled()) {
			tabChooseQty.setEnabled(false);
			tabChooseQty.setOnClickListener(null);
			((EspTextView) findViewById(R.id.txtViewChooseQty))
					.setTextColor(getResources().getColor(R.color.disableBlue));
			btnSave.setEnabled(false);
			btnSave.setOnClickListener(null);
			btnSave.setAlpha((float) 0.5);
		}
	}

	/**
	 * Save is usable only when both sizeSet and deliverySet are true and at least one of sizeId,
	 * qty or the ship flag differs from the originals. For example, with original qty "1", picking
	 * "2" enables Save, and picking "1" again disables it.
	 */
	public void updateSaveButtonAppearence() {
		if (sizeSet && deliverySet) {
			if (sizeId.equals(Original_size)
					&& objBasketBean.shipToCustomer == Original_shipToCustomer
					&& qty.equals(Original_quantity)) {
				btnSave.setEnabled(false);
				btnSave.setOnClickListener(null);
				btnSave.setAlpha((float) 0.5);
			} else {
				btnSave.setEnabled(true);
				btnSave.setOnClickListener(this);
				btnSave.setAlpha((float) 1.0);
			}
		} else {
			btnSave.setEnabled(false);
			btnSave.setOnClickListener(null);
			btnSave.setAlpha((float) 0.5);
		}

	}

}
