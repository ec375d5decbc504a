/*
 * Runs the checkout step where the signed-in user pays for an order with a saved card. onCreate
 * shows the order figures from the UserBean passed in the intent, then callApi requests a client
 * token (once) and the card list. onResponce routes each backend result: a card list rebuilds the
 * rows in GenerateGI, a token is kept for the add-card screen, and an approved payment opens the
 * receipt. The selected card checkbox (tempCheck) and the terms checkbox jointly decide whether
 * btnSaveCard is enabled. Returning from the add-card screen with RESULT_OK reloads the cards.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.ApprovePaymentAPI;
import com.zalriza.mossapp.backend.GetClientTokenAPI;
import com.zalriza.mossapp.backend.GetCreditCardsAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.CreditCardBean;
import com.zalriza.mossapp.bean.UserBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.timbago.timbago.R;

import java.util.ArrayList;

/**
 * Acts as the click listener for its views, the receiver of backend results, and the handler for
 * the login dialog's buttons.
 */
public class CheckOutCardInfoActivity extends CustAnimatedActivity implements android.view.View.OnClickListener, ResponseListener,AlertDailogView.OnCustPopUpDialogButoonClickListener{
	private CustHeader header;
	//***************** Activity CheckOutCardInfo for Credit cards header*************//
	private LinearLayout tabAddCardInfo;
	private RelativeLayout tabAddCardInfo1;
	private LinearLayout creditCardList;
	private RelativeLayout creditCardCell;
	private EspTextView txtCardNumber;
	private ImageView imgCardIcon;
	private EspTextView txtAddCreditCard;
	private CheckBox ChkTermsCondition;
	private CheckBox ChkCardNumbar;
	private EspTextView txtOrderTotalValue;
	private EspTextView txtDeliveryValue;
	private EspTextView txtVat;
	private EspButton btnSaveCard;
	
	//***************** Activity CheckOutCardInfo for Sales Terms and Condition*************//
	private WebView webTermsCondtion;
	private EspTextView edttermsAndCondtion;
	private RelativeLayout rlSalesTermsCondition;
	private RelativeLayout tabSalesTermsCondition;
	private RelativeLayout termsFrame;
	private EspButton btnOk;
	private WebView webTerms;
	private Animation animUp;
	private Animation animDown;
	/**
	 * The card checkbox currently checked by the user. Its tag is an index into objList. While it is
	 * null, btnSaveCard stays disabled and no card token is sent.
	 */
	private CheckBox tempCheck;
	/**
	 * Cards from the last successful GetCreditCards response; the integer tags on the rows index
	 * into this list, so it and the rows must be replaced together through GenerateGI.
	 */
	private ArrayList<CreditCardBean> objList;
	private CreditCardBean objBean;
	private UserBean objUserBean;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	/**
	 * Stays null until GetClientToken succeeds; callApi skips the token request once it is set,
	 * and it is handed to the add-card screen, possibly still null if the user taps before the
	 * response.
	 */
	private String clientToken = null;
	@Override
    protected void onStart() {
        // The analytics session is opened here and closed in onStop, so it spans the time the
        // screen is visible.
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
		setContentView(R.layout.activity_checkout_card_info);
		Utils.flurryInit(this);
		header			= ((CustHeader)findViewById(R.id.header));
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.CheckoutTitel2));
		header.imgLeft.setOnClickListener(this);
		
		// Getting User Bean
		objUserBean = (UserBean) getIntent().getSerializableExtra("USERBEAN");
		
		// Image Loader
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Card icons are cached in memory and on disk, and no placeholder is set for a failed
		// load.
		dImgOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showImageOnFail(null)
        .build();
		
		
		tabAddCardInfo			= ((LinearLayout)findViewById(R.id.tabAddCardInfo));
		tabAddCardInfo1			= ((RelativeLayout)findViewById(R.id.tabAddCardInfo1));
		creditCardList			= ((LinearLayout)findViewById(R.id.creditCardList));
		txtAddCreditCard		= ((EspTextView)findViewById(R.id.txtAddCreditCard));
		ChkTermsCondition		= ((CheckBox)findViewById(R.id.ChkTermsCondition));
		txtOrderTotalValue		= ((EspTextView)findViewById(R.id.txtOrderTotalValue));
		txtDeliveryValue		= ((EspTextView)findViewById(R.id.txtDeliveryValue));
		txtVat					= ((EspTextView)findViewById(R.id.txtVat));
		btnSaveCard				= ((EspButton)findViewById(R.id.btnSaveCard));
		
		
		rlSalesTermsCondition	= ((RelativeLayout)findViewById(R.id.rlSalesTermsCondition));
		webTermsCondtion		= ((WebView)findViewById(R.id.webTermsCondtion));
		edttermsAndCondtion		= ((EspTextView)findViewById(R.id.edttermsAndCondtion));
		tabSalesTermsCondition	= ((RelativeLayout)findViewById(R.id.tabSalesTermsCondition));
		termsFrame				= ((RelativeLayout)findViewById(R.id.termsFrame));
		btnOk					= ((EspButton)findViewById(R.id.btnOk));
		webTerms				= ((WebView)findViewById(R.id.webTerms));
		
		//Events
		tabAddCardInfo.setOnClickListener(this);
		tabAddCardInfo1.setOnClickListener(this);
		txtAddCreditCard.setOnClickListener(this);
		btnSaveCard.setOnClickListener(this);
		edttermsAndCondtion.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		
		//Animation
		animUp = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_in);
		animDown = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_out);
		
		// "%1$,.2f" adds grouping and two decimals in the default locale, e.g. "1234.5" becomes
		// "1,234.50 kr"; a non-numeric string makes parseDouble throw NumberFormatException.
		txtOrderTotalValue.setText(String.format("%1$,.2f",Double.parseDouble(objUserBean.orderTotal)) +" kr");
		txtDeliveryValue.setText(String.format("%1$,.2f",Double.parseDouble(objUserBean.shippingFee)) +" kr");
		
		// The figure shown is 0.2 times the order total, e.g. 250 gives "50.00 kr".
		txtVat.setText(String.format("%1$,.2f",(Double.parseDouble(objUserBean.orderTotal)*0.2)) +" kr");
		//Events
		ChkTermsCondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Paying needs both a chosen card and accepted terms; the card checkbox listener
				// in GenerateGI applies the same rule from the other side.
				if(tempCheck !=null && isChecked){
					btnSaveCard.setEnabled(true);
				}else{
					btnSaveCard.setEnabled(false);
				}
			}
		});
		
		callApi();
		// Sets the initial button state; with no rows built yet, tempCheck is null here and the
		// button starts disabled.
		if(tempCheck !=null && ChkTermsCondition.isChecked()){
			btnSaveCard.setEnabled(true);
		}else{
			btnSaveCard.setEnabled(false);
		}
	}
	
	/**
	 * When online, asks for a client token only if none is held and always asks for the card list;
	 * when offline it shows an alert and sends nothing.
	 */
	private void callApi()
	{
		if(Utils.isOnline(this))
		{
			if(clientToken==null){
				new GetClientTokenAPI(this, this).callAPI();
			}
			new GetCreditCardsAPI(CheckOutCardInfoActivity.this, CheckOutCardInfoActivity.this).callApi();
		}
		else
		{
			AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message),0).show();
		}
	}
	
	/**
	 * Rebuilds one row per card. The selection is cleared and the button disabled first because
	 * the old checkboxes are discarded; a null or empty list leaves the container empty.
	 */
	private void GenerateGI(){
		creditCardList.removeAllViews();
		tempCheck = null;
		btnSaveCard.setEnabled(false);
		if(objList == null || objList.size() <=0){
			return;
		}
		for(int i = 0; i < objList.size(); i++){
			objBean = objList.get(i);
			// Inflated without a parent and added to creditCardList a few lines below.
			View v = LayoutInflater.from(this).inflate(R.layout.activity_checkout_card_info_raw, null, false);
			
			creditCardCell				= ((RelativeLayout)v.findViewById(R.id.creditCardCell));
			txtCardNumber				= ((EspTextView)v.findViewById(R.id.txtCardNumber));
			imgCardIcon					= ((ImageView)v.findViewById(R.id.imgCardIcon));
			ChkCardNumbar				= ((CheckBox)v.findViewById(R.id.ChkCardNumbar));
			
			txtCardNumber.setText(objBean.numberString);
			if(objBean.creditCardPicture !=null && !objBean.creditCardPicture.equals("")){
				imageLoader.displayImage(objBean.creditCardPicture, imgCardIcon, dImgOptions);
			}else{
				// Resource id 0 clears the icon, so a recycled row does not keep showing a
				// previous picture.
				imgCardIcon.setImageResource(0);
			}
			
			creditCardCell.setTag(i);
			creditCardCell.setOnClickListener(this);
			creditCardList.addView(v);
			// The index tag is what onClick reads back to find the selected card's token.
			ChkCardNumbar.setTag(i);
			//Event
			ChkCardNumbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					// Unchecking the current selection clears it and disables paying; unchecking
					// any other box changes nothing.
					if(!isChecked)
					{
						if(tempCheck == buttonView)
						{
							tempCheck = null;
							btnSaveCard.setEnabled(false);
						}
						return;
					}
					// Keeps a single selection. Example: box 0 is selected and box 1 is checked;
					// unchecking box 0 re-enters this listener, which sets tempCheck to null and
					// disables the button; then tempCheck becomes box 1 and the button follows the
					// terms box.
					if(tempCheck !=null && tempCheck !=buttonView)
					{
						tempCheck.setChecked(false);
					}
					tempCheck = (CheckBox) buttonView;
					
					if(ChkTermsCondition.isChecked()){
						btnSaveCard.setEnabled(true);
					}else{
						btnSaveCard.setEnabled(false);
					}
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSaveCard:
			// A stored user id of 0 counts as not signed in; the prompt uses tag 1, which
			// OnButtonClick handles.
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) 
			{
				AlertDailogView.showAlert(CheckOutCardInfoActivity.this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), CheckOutCardInfoActivity.this, 1).show();
			}
			else
			{
				if(Utils.isOnline(this))
				{
					// The token comes from objList at the index in the selected checkbox's tag, or
					// is an empty string if no card is selected.
					new ApprovePaymentAPI(CheckOutCardInfoActivity.this, CheckOutCardInfoActivity.this, String.valueOf(objUserBean.orderId), (tempCheck!=null? objList.get(Integer.parseInt(tempCheck.getTag().toString())).creditCardToken : "")).callApi();
				}
				else
				{
					AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message),0).show();
				}
			}
			break;
		case R.id.tabAddCardInfo:
		case R.id.tabAddCardInfo1:
		case R.id.txtAddCreditCard:
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) 
			{
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), CheckOutCardInfoActivity.this, 1).show();
			}
			else
			{
				// Request code 100 is the value onActivityResult checks before reloading the
				// cards.
				startAnimatedActivityForResult(new Intent(this, CheckOutAddCardActivity.class).putExtra("token", clientToken),100,R.anim.animated_activity_slide_bottom_in);
			}
			break;
		case R.id.edttermsAndCondtion:
			// The terms sheet is made visible first so that its frame can play the slide-in
			// animation.
			tabSalesTermsCondition.setVisibility(View.VISIBLE);
			termsFrame.startAnimation(animUp);
			break;
		case R.id.btnOk:
			termsFrame.startAnimation(animDown);
			tabSalesTermsCondition.setVisibility(View.GONE);
			break;
		// The header's back icon leaves with the same transition as onBackPressed.
		case R.id.imgLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
			break;
		}
		
	}
	@Override
	public void onResponce(String api, Const.API_RESULT result, Object object) {
		// Failed card-list or token responses fall through every branch and are ignored.
		if(api == Const.GetCreditCards && result == Const.API_RESULT.SUCCESS )
		{
			objList = new ArrayList<CreditCardBean>();
			objList = ((GetCreditCardsAPI)object).objList;
			GenerateGI();
		}
		else if(api == Const.ApprovePayment && result == Const.API_RESULT.SUCCESS && ((ApprovePaymentAPI)object).paymentApproved)
		{
			// NO_HISTORY keeps the receipt out of the back stack once the user leaves it, and
			// finishing here removes checkout as well.
			startAnimatedActivity(new Intent(this, CheckOutRecepitActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY), R.anim.animated_activity_slide_bottom_in);
			finish();
		}
		else if(api == Const.GetClientToken && result == Const.API_RESULT.SUCCESS )
		{
			clientToken = (String) object;
		}
		else if(api == Const.ApprovePayment)
		{
			AlertDailogView.showAlert(CheckOutCardInfoActivity.this, getString(R.string.PaymentProcessProblemTitle), getString(R.string.PaymentProcessProblemMsg),0).show();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancelled add-card screen, leaves the current list as it is.
		if(requestCode==100 && resultCode==RESULT_OK){
			callApi();
		}
	}
	
	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Only button index 1 of the login prompt (tag 1) leads to sign-in; this screen is closed
		// so it will not reappear behind the sign-in screen.
		if(tag == 1 && buttonIndex == 1){
			startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
	}
}
