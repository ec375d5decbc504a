/*
 * Shows the signed-in user's shopping profile (name, picture, gender, size count, minimum rebate
 * and interest count) and lets the user change gender and rebate through one bottom wheel picker.
 * Each onResume fetches the profile and the interest list when online, and onResponce fills the
 * fields from whichever result arrives. Tapping gender or rebate loads the wheel with a different
 * array and tags the save button 2 or 1. OnScrollingDone records the wheel position in
 * selectedIndex, and the save click reads the tag to pick the array to index and the API to call.
 * Sizes and interests open separate screens, and the size screen's result is added to the count
 * kept in selectedSizes.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalriza.mossapp.Wheeladapter.ArrayWheelAdapter;
import com.zalriza.mossapp.backend.GetInterestsV2API;
import com.zalriza.mossapp.backend.GetProfileAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SetGenderAPI;
import com.zalriza.mossapp.backend.SetMinimumRebateAPI;
import com.zalriza.mossapp.bean.CommonCategoryBean;
import com.zalriza.mossapp.bean.UserBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.zalriza.mossapp.widget.WheelView;
import com.zalriza.mossapp.widget.scrollingDone;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class ShoppingProfileActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener,scrollingDone, AlertDailogView.OnCustPopUpDialogButoonClickListener,ImageLoadingListener{

	public CustHeader header;
	// View
	private View llInterestTab;

	// Button
	private EspButton btnEditProfile, btnPickerSave, btnPickerCancel;

	// Layout
	private LinearLayout llPickerView;

	// Picker
	private WheelView PickerView;

	// Adapter
	private ArrayWheelAdapter<String> rebetAdapter;

	// String Array
	private String[] _gender_ar = new String[3];
	/**
	 * Holds the labels "1%" to "100%", filled in onCreate, so index i stands for i+1 percent:
	 * position 9 is "10%".
	 */
	private String[] rebetArray = new String[100];

	// Textview
	private EspTextView selectInterestCell,txtInterest,txtName,genderCell,txtGender,sizeCell,txtSize,rebateCell,txtRebate;

	// ImageView
	private ImageView imgProfilePic;
	
	//Home Menu
	private CustMenuDrawer objMenu = null;
	/**
	 * Holds the last profile returned by GetProfileAPI and stays null until the first successful
	 * response.
	 */
	private UserBean objUserBean = null;
	//Picker Selected Index
	private int selectedIndex,selectedSizes;
	//Animation
	private Animation animOpen,animClose;

	//ImageLoader
	private DisplayImageOptions dImgOptions;
	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_profile);
		
		Utils.flurryInit(this);
		
		// The order matters: the save click maps index 0 to "m", 1 to "f" and anything else to an
		// empty string, and the profile response maps "f" and "m" back to these same slots.
		_gender_ar[0] = getString(R.string.Man); 
		_gender_ar[1] = getString(R.string.Woman);
		_gender_ar[2] = getString(R.string.Notspecified);
		
		//Header
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtRight.setVisibility(View.VISIBLE);
		header.txtTitle.setText(getString(R.string.Profile));
		header.txtTitle.setVisibility(View.GONE);
		header.imgHeaderLogo.setVisibility(View.VISIBLE);
		header.imgLeft.setOnClickListener(this);
		
		// Built here so that onResume, which always runs after onCreate, has a drawer whose header
		// it can refresh.
		objMenu = new CustMenuDrawer(this, 0);
		// Only the presence of the extra is checked, not its value, and the whole header is
		// hidden.
		if(getIntent().hasExtra("HIDE_HEADER")) header.setVisibility(View.GONE);
		
		//View
		selectInterestCell = (EspTextView) findViewById(R.id.selectInterestCell);
		txtInterest = (EspTextView) findViewById(R.id.txtInterest);

		//Textview
		txtName = (EspTextView) findViewById(R.id.txtName);

		//Button Edit
		btnEditProfile = (EspButton) findViewById(R.id.btnEditProfile);

		//ImageView
		imgProfilePic = (ImageView) findViewById(R.id.imgProfilePic);

		//Textview
		genderCell = (EspTextView) findViewById(R.id.Gendercell);
		txtGender = (EspTextView) findViewById(R.id.txtGender);

		//Textview
		sizeCell = (EspTextView) findViewById(R.id.SizeCell);
		txtSize = (EspTextView) findViewById(R.id.txtSize);

		//Textview
		rebateCell = (EspTextView) findViewById(R.id.Rebatecell);
		txtRebate = (EspTextView) findViewById(R.id.txtRebate);

		//Picker
		PickerView = (WheelView) findViewById(R.id.PickerView);

		//Layout
		llPickerView = (LinearLayout) findViewById(R.id.llPickerView);

		//Button
		btnPickerSave = (EspButton) findViewById(R.id.btnPickerSave);
		btnPickerCancel = (EspButton) findViewById(R.id.btnPickerCancel);

		//SET OnclickListener
		btnEditProfile.setOnClickListener(this);
		genderCell.setOnClickListener(this);
		txtGender.setOnClickListener(this);
		sizeCell.setOnClickListener(this);
		txtSize.setOnClickListener(this);
		rebateCell.setOnClickListener(this);
		txtRebate.setOnClickListener(this);
		btnPickerSave.setOnClickListener(this);
		btnPickerCancel.setOnClickListener(this);
		selectInterestCell.setOnClickListener(this);
		txtInterest.setOnClickListener(this);
		
		// Writes value i to slot i-1, so "1%" lands at 0 and "100%" at 99, which fills exactly the
		// 100 slots the array was sized for.
		for (int i = 1; i <= 100; i++) rebetArray[i - 1] = String.valueOf(i) + "%";

		animOpen =  AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_in);
		animClose =  AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_out);
		
		//Init ImageLoader
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// No failure image is given, and onLoadingFailed is empty, so a failed load sets no
		// fallback picture here.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Refreshed on every resume because the header depends on state that may have changed
		// while another screen was on top.
		if (objMenu != null) objMenu.refreshHeaderView();
		
		// A picture is shown only when a non-zero user id is stored; the default "0" for the URL
		// means none is saved, so the placeholder is shown without the border.
		if (Pref.getValue(this, "PREF_USER_ID", 0) != 0) {
			String User_Pic_URL = Pref.getValue(this, "PREF_USER_PIC_URL", "0");

			if (User_Pic_URL.equals("0")) {
				imgProfilePic.setImageResource(R.drawable.dummyprofilepicture);
				imgProfilePic.setBackgroundResource(0);
			} else {
				// Passing this as the listener routes the finished bitmap to onLoadingComplete,
				// which replaces it with a circular crop.
				imageLoader.displayImage(User_Pic_URL,imgProfilePic,dImgOptions,this);
				imgProfilePic.setBackgroundResource(R.drawable.editprofile_profile_pic_border);
			}
		}
		
		if (Utils.isOnline(this)) {
			// Both requests report back to onResponce, and each branch there handles its own
			// result without relying on the other's arrival order.
			new GetProfileAPI(this, this).callApi();
			new GetInterestsV2API(this,this).callApi();
		} else AlertDailogView.showAlert(this,getString(R.string.No_internet_connection),getString(R.string.No_internet_message), 0).show();
	}
	
	@Override
	public void OnScrollingDone(int tag, int position) {
		// Tag 1 is the rebate wheel and tag 2 the gender wheel, set through setListner in onClick;
		// both keep the position in selectedIndex for the save click, and rebetAdapter is
		// whichever adapter the last opened picker loaded.
		if (tag == 1) {
			System.out.println("Name :: " + rebetAdapter.getItemText(position));
			selectedIndex = position;
		} else if (tag == 2) {
			System.out.println("Name :: " + rebetAdapter.getItemText(	position));
			selectedIndex = position;
		}
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		
		// The api name is compared by reference with the Const field, so it matches only when the
		// API object reports with that same constant.
		if (api == Const.GetInterestsV2 && result == Const.API_RESULT.SUCCESS) {
			ArrayList<CommonCategoryBean> objAllList = new ArrayList<CommonCategoryBean>();
			objAllList = ((GetInterestsV2API) obj).objList;
			// Counts the beans flagged as selected: with 3 of 10 selected, the chosen string is
			// formatted with "3". The return keeps this result from reaching the profile branch.
			int count = 0;
			for (CommonCategoryBean ObjBean :objAllList) {
			if (ObjBean.selected)count += 1;
			}
			txtInterest.setText(String.format(getString(R.string.chosen),
					String.valueOf(count)));
			return;
		} 
		 if (api == Const.GetProfile && result == Const.API_RESULT.SUCCESS) {
			
			objUserBean = new UserBean(); 
			objUserBean = ((GetProfileAPI)obj).objBean;
			txtName.setText(objUserBean.name);
			// Only "f" and "m" map to a gender; any other code, including empty, shows the
			// not-specified label.
			if(objUserBean.gender.equals("f"))txtGender.setText(_gender_ar[1]);
			else if(objUserBean.gender.equals("m"))txtGender.setText(_gender_ar[0]);
			else txtGender.setText(_gender_ar[2]);
			
			// Sizes are enabled only when the shown gender is man or woman; not specified disables
			// both size views.
			if(txtGender.getText().toString()!=null && !txtGender.getText().toString().equals("") && !txtGender.getText().toString().equals(_gender_ar[2])) enableSize();
			else disableSize();
			
			// Shows the server count as text, then parses it into selectedSizes so later results
			// from the size screen add to it. A non-numeric value counts as 0.
			txtSize.setText(String.format(getString(R.string.chosen),objUserBean.numberOfSizesSelected));
			try {
				selectedSizes = Integer.parseInt(objUserBean.numberOfSizesSelected);
			} catch (NumberFormatException e) {
				selectedSizes = 0;
			}
			// Appends "%" so that "15" shows as "15%", matching a rebetArray label the rebate
			// picker can look up. Null or empty shows blank.
			txtRebate.setText((objUserBean.minimumRebate!=null && !objUserBean.minimumRebate.equals(""))? objUserBean.minimumRebate + "%" : "");
			// Get User Pic
			String User_Pic_URL = Pref.getValue(this, "PREF_USER_PIC_URL", "0");

			// Repeats the onResume picture step with the preference read again after the profile
			// has loaded.
			if (User_Pic_URL.equals("0")) {
				imgProfilePic.setImageResource(R.drawable.dummyprofilepicture);
				imgProfilePic.setBackgroundResource(0);
			} else {
				imageLoader.displayImage(User_Pic_URL,imgProfilePic,dImgOptions,this);
				imgProfilePic.setBackgroundResource(R.drawable.editprofile_profile_pic_border);
			}
		}	
	}

	/**
	 * Greys the size label with disableBlue and disables both size views, so taps on them no
	 * longer reach onClick.
	 */
	public void disableSize() {
		sizeCell.setTextColor(getResources().getColor(R.color.disableBlue));
		sizeCell.setEnabled(false);
		txtSize.setEnabled(false);
	}
	
	public void enableSize() {
		sizeCell.setTextColor(getResources().getColor(R.color.Blue));
		sizeCell.setEnabled(true);
		txtSize.setEnabled(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		case R.id.btnPickerCancel:
			// The close animation starts before GONE; cancel leaves the displayed value and
			// selectedIndex unchanged.
			llPickerView.startAnimation(animClose);
			llPickerView.setVisibility(View.GONE);
			break;
			
		case R.id.btnPickerSave:
			// The rebate picker sets the integer tag 1, compared here through toString as "1"; any
			// other tag, including 2 or none, takes the gender branch.
			if(v.getTag()!=null && v.getTag().toString().equals("1")){
				txtRebate.setText(rebetArray[selectedIndex]);
				// Strips spaces and the percent sign, so the label "25%" is sent as "25".
				if (Utils.isOnline(this)) new SetMinimumRebateAPI(this, this, rebetArray[selectedIndex].replace(" ","").replace("%", "")).callApi();
				else AlertDailogView.showAlert(this,getString(R.string.No_internet_connection),getString(R.string.No_internet_message), 0).show();
			} else {
				// selectedIndex holds the last position reported by OnScrollingDone for the open
				// wheel.
				txtGender.setText(_gender_ar[selectedIndex]);
				if(txtGender.getText().toString()!=null && !txtGender.getText().toString().equals("") && !txtGender.getText().toString().equals(_gender_ar[2]))enableSize();
				else disableSize();
				// Index 0 sends "m", 1 sends "f" and 2 sends an empty string.
				if (Utils.isOnline(this)) new SetGenderAPI(this, this, (selectedIndex==0)?"m":(selectedIndex==1)?"f":"").callApi();
				else AlertDailogView.showAlert(this,getString(R.string.No_internet_connection),getString(R.string.No_internet_message), 0).show();
			} 
			llPickerView.startAnimation(animClose);
			llPickerView.setVisibility(View.GONE);
			break;
			
		case R.id.SizeCell:
		case R.id.txtSize:
			// A stored user id of 0 means nobody is signed in, so a login prompt is shown and the
			// method returns before any screen opens.
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin),getString(R.string.youNeedLoginMessage),getString(R.string.Yes), true, getString(R.string.No),this, 1).show();
				return;
			}
			// Request code 100 is the one onActivityResult checks before adding to the size count.
			startAnimatedActivityForResult(new Intent(this,SelectSizeCategoriesActivity.class), 100, R.anim.animated_activity_slide_bottom_in);
			break;
			
		case R.id.Rebatecell:
		case R.id.txtRebate:
			// The rebate picker reuses the shared wheel: the tag tells the save click which branch
			// to take, and the listener tag tells OnScrollingDone which picker is scrolling.
			btnPickerSave.setTag(1);
			PickerView.setListner(1,this);
			rebetAdapter = new ArrayWheelAdapter<String>(this, rebetArray);
			rebetAdapter.setItemResource(R.layout.wheel_text_item);
			rebetAdapter.setItemTextResource(R.id.text);
			PickerView.setViewAdapter(rebetAdapter);
			PickerView.setCyclic(false);
			// Preselects the current value by its label, so "15%" selects index 14; a blank field
			// starts at 0.
			PickerView.setCurrentItem((txtRebate.getText().toString().trim().equals(""))?0:Utils.indexOfArray(rebetArray, txtRebate.getText().toString().trim()));
			llPickerView.setVisibility(View.VISIBLE);
			llPickerView.startAnimation(animOpen);
			break;
			
		case R.id.btnEditProfile:
			startActivity(new Intent(this,ViewEditProfileActivity.class));
			break;

		case R.id.selectInterestCell:
		case R.id.txtInterest:
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin),getString(R.string.youNeedLoginMessage),getString(R.string.Yes), true, getString(R.string.No),this, 1).show();
				return;
			}
			startAnimatedActivity(new Intent(this,SelectInterestExpandActivity.class), R.anim.animated_activity_slide_bottom_in);
			break;

		case R.id.Gendercell:
		case R.id.txtGender:
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin),getString(R.string.youNeedLoginMessage),getString(R.string.Yes), true, getString(R.string.No),this, 1).show();
				return;
			}
			btnPickerSave.setTag(2);
			PickerView.setListner(2, this);
			rebetAdapter = new ArrayWheelAdapter<String>(this, _gender_ar);
			rebetAdapter.setItemResource(R.layout.wheel_text_item);
			rebetAdapter.setItemTextResource(R.id.text);
			PickerView.setViewAdapter(rebetAdapter);
			PickerView.setCyclic(false);
			// Looks up the shown gender label in _gender_ar, so "Not specified" text selects index
			// 2; a blank field starts at 0.
			PickerView.setCurrentItem((txtGender.getText().toString().trim().equals(""))?0:Utils.indexOfArray(_gender_ar, txtGender.getText().toString().trim()));
			llPickerView.setVisibility(View.VISIBLE);
			llPickerView.startAnimation(animOpen);
			llPickerView.setVisibility(View.VISIBLE);
			llPickerView.startAnimation(animOpen);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 with returned data counts. The SELECTED extra is added to the running
		// total, so 4 already chosen plus 2 shows 6. A non-numeric extra leaves the total
		// unchanged, but the text is still rewritten.
		if(requestCode==100 && data!=null){
			try{
				selectedSizes+=Integer.parseInt(data.getStringExtra("SELECTED"));
			}catch (NumberFormatException e) {}
			txtSize.setText(String.format(getString(R.string.chosen),String.valueOf(selectedSizes)));
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Clears any resource image first, so the circular bitmap replaces the placeholder set in
		// onResume or onResponce.
		imgProfilePic.setImageResource(0);
		imgProfilePic.setImageBitmap(new GraphicsUtil().getCircleBitmap(loadedImage,16));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {}
}
