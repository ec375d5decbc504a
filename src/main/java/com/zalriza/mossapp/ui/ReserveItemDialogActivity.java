/*
 * Runs a dialog-styled screen where a logged-in user picks a size and quantity for an item that
 * already has a soft reservation, then turns it into a hard reservation or cancels it. onCreate
 * reads the SoftReserveBean, item id and place name from the intent and asks GetItemSizesAPI for
 * the sizes, which arrive in onResponce and fill objList and the size array. Saving a size sets
 * sizeId and opens the quantity tab, whose picker offers 1 to that size's quantityAvailable.
 * reserveBtnSetting runs after every change, so Reserve is enabled only while sizeId and qty are
 * both not "0". The Cancel button, back press and a tap outside all show the same cancel prompt
 * (tag 2), and confirming it calls CancelSoftReserveAPI.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.CancelSoftReserveAPI;
import com.zalriza.mossapp.backend.GetItemSizesAPI;
import com.zalriza.mossapp.backend.HardReserveAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.SizeBean;
import com.zalriza.mossapp.bean.SoftReserveBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class ReserveItemDialogActivity extends CustAnimatedActivity implements View.OnClickListener , AlertDailogView.OnCustPopUpDialogButoonClickListener, ResponseListener
{

	
	/**
	 * Title label; onCreate fills it by formatting the ReserveLabel string with the place name
	 * from the intent.
	 */
	private EspTextView lblReserveItem;
	private RelativeLayout tabChooseSize, tabChooseQty;
	private EspTextView txtSizeName, txtQtyName, txtViewChooseQty, txtViewChooseSize;
	private EspButton btnCancel, btnReserve;
	private String itemId = "0";
	/**
	 * size holds the size labels in objList order, so an index into size is also an index into
	 * objList; quentety first holds each size's available count and is rebuilt as the choices
	 * "1".."n" when the quantity picker opens.
	 */
	private String[] size, quentety;
	/**
	 * selectedindex is the highlighted position in size and objList; selectedindexQty is the
	 * highlighted position in quentety.
	 */
	private int selectedindex, selectedindexQty;
	private LinearLayout llFrame;
	/**
	 * Sizes from GetItemSizesAPI; while it is null or empty, both picker tabs do nothing after the
	 * login check.
	 */
	public ArrayList<SizeBean> objList = null;
	private SoftReserveBean objBean;
	/**
	 * "0" marks that no size is chosen; reserveBtnSetting and the Reserve rule test for that text.
	 */
	private String  sizeId = "0";
	/**
	 * Starts at "1" and becomes "0" when a newly saved size has fewer items available than the
	 * current quantity.
	 */
	private String qty = "1";
	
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
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog_reserve_item);
		
		Utils.flurryInit(this);
		
		llFrame = (LinearLayout)findViewById(R.id.Linear);
		int llFRameHeight = llFrame.getLayoutParams().height;
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;

		// Window is made fullscreen with a transparent background, then sized to the whole screen
		// width and the height declared on the frame's layout params.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(screenWidth, llFRameHeight);

		setTheme(R.style.AppUsDailogActivityTheme);
		lblReserveItem = (EspTextView)findViewById(R.id.lblReserveItem);
		tabChooseSize = (RelativeLayout)findViewById(R.id.tabChooseSize);
		txtSizeName = (EspTextView)findViewById(R.id.txtSizeName);
		tabChooseQty = (RelativeLayout)findViewById(R.id.tabChooseQty);
		txtQtyName = (EspTextView)findViewById(R.id.txtQtyName);
		btnCancel = (EspButton)findViewById(R.id.btnCancel);
		btnReserve = (EspButton)findViewById(R.id.btnReserve);
		txtViewChooseQty = (EspTextView)findViewById(R.id.txtViewChooseQty);
		txtViewChooseSize = (EspTextView)findViewById(R.id.txtViewChooseSize);
		objBean = new SoftReserveBean();
		
		// The soft reservation id in this bean is sent by both HardReserveAPI and
		// CancelSoftReserveAPI.
		objBean=(SoftReserveBean)getIntent().getSerializableExtra("SOFTRESERVEBEAN");
		itemId = getIntent().getStringExtra("ITEM_ID");
		lblReserveItem.setText(String.format(getString(R.string.ReserveLabel),getIntent().getStringExtra("PLACE_NAME")));
		
		// Only the size tab listens at first; the quantity tab gets its listener once a size is
		// saved or the item has a single size.
		tabChooseSize.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnReserve.setOnClickListener(this);
		
		txtQtyName.setText(qty);
		
		// The size list comes back through onResponce with api Const.GetItemSizes; offline, only
		// an alert is shown and objList stays empty.
		if (Utils.isOnline(ReserveItemDialogActivity.this)) {
			new GetItemSizesAPI(ReserveItemDialogActivity.this, this, itemId).callApi();
		} else {
			AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
		}
		
		 objList = new ArrayList<SizeBean>();
		 
		 this.setFinishOnTouchOutside(false); // to prevent it from dismissing itself
		 // On first run sizeId is "0", so Reserve starts disabled at 0.3 alpha and the size label
		 // shows the Notselected text.
		 reserveBtnSetting();
	}
	
	/**
	 * Enables Reserve only when both sizeId and qty differ from "0"; otherwise it dims the button
	 * and writes the Notselected text into whichever label is unset. Example: sizeId "0", qty "1"
	 * gives a disabled button, the size label reading Notselected and the quantity caption in
	 * disableBlue.
	 */
	public void reserveBtnSetting()
	{
		if (!sizeId.equals("0") && !qty.equals("0")) // check if product size and quantity is selected by user
		{
			btnReserve.setEnabled(true);
			btnReserve.setAlpha((float) 1.0);
		}
		else
		{
			String notSelTxt = getResources().getString(R.string.Notselected);
			btnReserve.setEnabled(false);
			btnReserve.setAlpha((float) 0.3);
			if (sizeId.equals("0"))
			{
				txtSizeName.setText(notSelTxt);
				txtViewChooseQty.setTextColor(getResources().getColor(R.color.disableBlue));
			}
			else
				txtViewChooseQty.setTextColor(getResources().getColor(R.color.Blue));
			if (qty.equals("0"))
				txtQtyName.setText(notSelTxt);
		}
		// Runs even when the button is enabled, so the quantity caption turns Blue whenever a size
		// is chosen.
		if (!sizeId.equals("0"))
			txtViewChooseQty.setTextColor(getResources().getColor(R.color.Blue));
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// Tag 2 sends the answer to OnButtonClick, where buttonIndex 1 starts the cancel call.
		case R.id.btnCancel:
			AlertDailogView.showAlert(ReserveItemDialogActivity.this, getString(R.string.Cancelreservation), getString(R.string.CancelreservationMessage), getString(R.string.Yes), true, getString(R.string.No), ReserveItemDialogActivity.this, 2).show();

			break;

		case R.id.tabChooseSize:
			// A stored user id of 0 counts as not logged in; tag 1 routes the answer to
			// OnButtonClick, which can open sign-in.
			if(Pref.getValue(this, "PREF_USER_ID", 0) == 0)
			{
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
			}
			else
			{
				if (objList!=null && objList.size() > 0) {
					// Alert screen will appear when choose size button is clicked
					selectedindex = (txtSizeName.getText().toString() != null && !txtSizeName.getText().toString().trim().equals("")) ? Utils.indexOfArray(size, txtSizeName.getText().toString()) : 0;
					// The picker opens on the position of the shown size label within size, so a
					// saved size stays highlighted.
					AlertDialog.Builder spinnerSize = new AlertDialog.Builder(new ContextThemeWrapper(ReserveItemDialogActivity.this, android.R.style.Theme_Dialog));
					spinnerSize.setSingleChoiceItems(size, selectedindex, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int selectedIndex) 
						{
							
							// Only moves the highlight; sizeId and the label change only when Save
							// is pressed.
							selectedindex = selectedIndex;
						}
					});

					// Buttons are swapped from their usual roles: the positive button is Cancel
					// and the negative button is Save.
					spinnerSize.setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,   int selectedIndex) {
							dialog.dismiss();
							reserveBtnSetting(); // to check if all controls contain value 
							
						}
					});
					spinnerSize.setNegativeButton(getString(R.string.Save), new DialogInterface.OnClickListener() 	{
						public void onClick(DialogInterface dialog, int which)
						{
							
							// From here on the quantity tab responds, since a size now exists to
							// take the available count from.
							tabChooseQty.setOnClickListener(ReserveItemDialogActivity.this);
							 txtSizeName.setText(objList.get(selectedindex).sizeLabel);
							 sizeId = String.valueOf(objList.get(selectedindex).sizeId);
							 // Example: qty "3" and a new size with quantityAvailable "2" gives
							 // qty "0", so reserveBtnSetting disables Reserve and shows
							 // Notselected for quantity.
							 if (Integer.valueOf(qty) > Integer.valueOf(objList.get(selectedindex).quantityAvailable)) qty = "0";
							
							 dialog.dismiss();
							 reserveBtnSetting();
						}
					});
					AlertDialog alertSize = spinnerSize.create();
		        	 // getButton can return null, so each button is checked before its background
		        	 // is set.
		        	 Button btnnagitive = alertSize.getButton(DialogInterface.BUTTON_NEGATIVE);
		             Button btnpositive = alertSize.getButton(DialogInterface.BUTTON_POSITIVE);
		        	
		             if(btnnagitive!= null )btnnagitive.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_reserve));
		             if(btnpositive!= null )btnpositive.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_purches));
		             alertSize.show();
				}
			}
				

			break;

		case R.id.tabChooseQty:
			if(Pref.getValue(this, "PREF_USER_ID", 0) == 0)
			{
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
			}
			else
			{
				if (objList!=null && objList.size() > 0) {
					// to fill array contain quantity values 
					selectedindex = Utils.indexOfArray(size, txtSizeName.getText().toString());
					// quantityAvailable is parsed as an integer; for "4" the loop fills
					// {"1","2","3","4"}, so entry i holds the text of i+1.
					quentety = new String[(Integer.valueOf(objList.get(selectedindex).quantityAvailable)) - (0)];
					
					for (int i=1; i<=Integer.valueOf(objList.get(selectedindex).quantityAvailable); i++)
					{
						quentety[i-1]= String.valueOf(i);
					}
					
					 // Alert screen will appear when choose qty button is clicked
					selectedindexQty = (txtQtyName.getText().toString() != null && !txtQtyName.getText().toString().trim().equals("")) ? Utils.indexOfArray(quentety, txtQtyName.getText().toString()) : 0;
					// Highlight starts at the current quantity text's position in the rebuilt
					// array.
					AlertDialog.Builder spinnerQty = new AlertDialog.Builder(new ContextThemeWrapper(ReserveItemDialogActivity.this, R.style.DialogSlideAnim));
				    spinnerQty.setSingleChoiceItems(quentety, selectedindexQty, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int selectedIndex) {
							selectedindexQty = selectedIndex;
							
						}
					});
				      
				    
					spinnerQty.setPositiveButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog,   int selectedIndex) {
							dialog.dismiss();
							reserveBtnSetting(); // to check if all controls contain value 
						}
					});
					spinnerQty.setNegativeButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The label and qty take the same entry, keeping the shown quantity
							// and the sent quantity equal.
							txtQtyName.setText(quentety[selectedindexQty]);
							qty = quentety[selectedindexQty];
							
							dialog.dismiss();
							reserveBtnSetting();
						}
					});
					AlertDialog alertQty = spinnerQty.create();
		        	 Button btnNagitive = alertQty.getButton(DialogInterface.BUTTON_NEGATIVE);
		             Button btnPositive = alertQty.getButton(DialogInterface.BUTTON_POSITIVE);
		        	
		             if(btnNagitive!= null ) btnNagitive.setBackgroundResource(R.drawable.button_reserve);
		             if(btnPositive!= null ) btnPositive.setBackgroundResource(R.drawable.button_purches);
		             
		             // Quantity picker is anchored to the bottom of the screen and the dimming
		             // behind it is turned off.
		             Window window = alertQty.getWindow();
		             WindowManager.LayoutParams wlp = window.getAttributes();
		             wlp.gravity = Gravity.BOTTOM;
		             wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		             window.setAttributes(wlp);
		             alertQty.show();
		             
				}
			}
				 
			
			break;
		
		case R.id.btnReserve:

			if(Utils.isOnline(ReserveItemDialogActivity.this))
			{
				// Sends the chosen sizeId, the soft reservation id and qty; the success reply is
				// handled in onResponce under Const.HardReserve.
				new HardReserveAPI(this, this,sizeId,objBean.softReservationId,qty).callApi(); // fire hardReserve API
			}
			else
			{
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
			break;
		default:
			break;
		}
		
		
	}
	
	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		
		if(tag == 1 && buttonIndex == 1) // if login Screen will appear
		{
			// Sign-in is opened and this dialog is closed, leaving no reserve dialog underneath.
			startAnimatedActivity(new Intent(this, SignInActivity.class),R.anim.animated_activity_slide_bottom_in);
			finish();
		}
		else if (tag == 2  && buttonIndex == 1 ) // if cancel reservation Screen will appear
		{
			if(Utils.isOnline(ReserveItemDialogActivity.this))
			{
				new CancelSoftReserveAPI(this, this, objBean.softReservationId).callApi(); // call cancelSoftReserve API
			}
			else
			{
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
				
		}

		}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
	 
		if (api == Const.GetItemSizes && result == Const.API_RESULT.SUCCESS) {
			
		objList = new ArrayList<SizeBean>();
		
		objList = ((GetItemSizesAPI)obj).objList ;
		if(objList!= null && objList.size()>0){
			// Here quentety holds each size's available count as text, in the same order as size.
			quentety = new String[objList.size()];
			size = new String[objList.size()];
			for (int i=0; i<objList.size(); i++)
			{
				quentety[i] = objList.get(i).quantityAvailable;
				size[i] = objList.get(i).sizeLabel;
			}
		}
		// With exactly one size it is chosen automatically: the size tab stops responding and
		// greys out, sizeId takes that size's id, and with qty still "1" Reserve becomes enabled.
		if (objList.size() == 1) {
			tabChooseSize.setOnClickListener(null);
			txtViewChooseSize.setTextColor(getResources().getColor(R.color.disableBlue));
			txtSizeName.setText(objList.get(0).sizeLabel);
			sizeId = objList.get(0).sizeId+"";
			tabChooseQty.setOnClickListener(this);
			txtViewChooseQty.setTextColor(getResources().getColor(R.color.Blue));
			reserveBtnSetting();
		}
			
		} 
		else if(api == Const.HardReserve && result == Const.API_RESULT.SUCCESS)
		{
				// Login is checked again; the dialog finishes in both branches, after either
				// showing the prompt or opening the confirmation with the place name.
				if(Pref.getValue(this, "PREF_USER_ID", 0) == 0)
				{
					AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
				}
				else
				{
					String placeName = getIntent().getStringExtra("PLACE_NAME");
					Intent intent = new Intent(this, ReservetionConfirmDialogActivity.class);
					intent.putExtra("PLACE_NAME",placeName);
					startActivity(intent);
				}
				finish();
		}
		else if (api == Const.CancelSoftReserve && result == Const.API_RESULT.SUCCESS)
		{
			// Once the soft reservation is cancelled, the dialog simply closes.
			finish();
		}
		
	}
	
	@Override
	public void onBackPressed() {
	// Back does not close the dialog directly; it asks the same cancel question as the Cancel
	// button.
	AlertDailogView.showAlert(ReserveItemDialogActivity.this, getString(R.string.Cancelreservation), getString(R.string.CancelreservationMessage), getString(R.string.Yes), true, getString(R.string.No), ReserveItemDialogActivity.this, 2).show();

	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event){ 
	  // On ACTION_UP the touch point is tested against the decor view's hit rectangle; a point
	  // outside shows the cancel prompt and returns false without passing the event on.
	  if(event.getAction() == MotionEvent.ACTION_UP) 
	  { 
	    Rect r = new Rect(0,0,0,0); 
	    this.getWindow().getDecorView().getHitRect(r); 
	    
	    boolean intersects = r.contains((int)event.getX(),(int) event.getY());
	    if(!intersects)
	    {
	    	AlertDailogView.showAlert(ReserveItemDialogActivity.this, getString(R.string.Cancelreservation), getString(R.string.CancelreservationMessage), getString(R.string.Yes), true, getString(R.string.No), ReserveItemDialogActivity.this, 2).show();

	    	return false;
	    }
	  } 
	  return super.onTouchEvent(event); 
	}

}
