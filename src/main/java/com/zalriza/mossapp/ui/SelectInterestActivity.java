/*
 * Shows one level of interest categories and lets the user open deeper levels or tick leaf
 * categories on the server. Each onResume fetches the level named by the LEVEL and CAT_ID extras
 * through GetInterestsAPI, and the response arrives in onResponce, which rebuilds the rows in
 * GenerateUI. Taps are routed by view id: branch rows start a new instance of this activity one
 * level deeper, and leaf rows call SetInterestsAPI or DeleteInterestAPI. The success response then
 * flips the bean's selected flag and its icon. objList, selectedIndex and tempObjBean are shared
 * between the click and its later response, so only one toggle should be in flight at a time.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.DeleteInterestAPI;
import com.zalriza.mossapp.backend.GetInterestsAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SetInterestsAPI;
import com.zalriza.mossapp.bean.CategoryBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class SelectInterestActivity extends CustAnimatedActivity implements
		View.OnClickListener, ResponseListener {

	/**
	 * interestList holds one inflated row per entry of objList, in the same order; topCatName is
	 * hidden in onCreate.
	 */
	private LinearLayout interestList,topCatName;
	private CustHeader header;
	/**
	 * Categories of the current level, replaced on every successful GetInterests response.
	 */
	private ArrayList<CategoryBean> objList;
	private ImageView lastChacked;
	private EspTextView txtCatTitel;
	/**
	 * Semicolon-separated category ids built by SelectedValue when everything is selected, and
	 * reset to empty when it is undone.
	 */
	private String selectedId="";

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
		setContentView(R.layout.activity_select_interest_view);
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.txtTitle.setText(getIntent().getStringExtra("CAT_NAME"));
		interestList = (LinearLayout) findViewById(R.id.interestList);
		header.imgLeft.setOnClickListener(this);
		header.imgRight.setOnClickListener(this);
		topCatName = (LinearLayout) findViewById(R.id.topCatName);
		header.imgHeaderLogo.setVisibility(View.VISIBLE);
		header.imgRight.setVisibility(View.INVISIBLE);
		topCatName.setVisibility(View.GONE);
		txtCatTitel=(EspTextView)findViewById(R.id.txtCatTitel);
		txtCatTitel.setText(getString(R.string.Selectall));
		txtCatTitel.setOnClickListener(this);
		// The tag records select-all state, "0" for off and "1" for on, and SelectedValue flips
		// it.
		txtCatTitel.setTag("0");
	}

    /**
     * Row position of the last tapped category, kept so the later Set/Delete response can find the
     * row's icon by child index.
     */
    int selectedIndex;
	private CategoryBean tempObjBean;
	@Override
	protected void onResume() {
		// LEVEL defaults to 1 for the entry screen; each drill-down passes level+1.
		level=getIntent().getIntExtra("LEVEL", 1);
		// An empty CatId is sent when no CAT_ID extra was given, which the API call receives as
		// the parent for this level.
		String CatId="";
		if (getIntent().hasExtra("CAT_ID"))
		{
			CatId = getIntent().getStringExtra("CAT_ID");
		}
		// Fetching in onResume rather than onCreate reloads the list after a child level closes,
		// so the "chosen" counts shown on branch rows are refreshed.
		if (Utils.isOnline(SelectInterestActivity.this)) {
			new GetInterestsAPI(SelectInterestActivity.this,
					SelectInterestActivity.this,level,CatId).callApi();
		} else {
			AlertDailogView.showAlert(SelectInterestActivity.this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0).show();
		}

		super.onResume();
	}

	int level;

	
	private void GenerateUI() {
    
    	// Old rows are cleared first so that child index i in interestList stays equal to position
    	// i in objList, which onResponce relies on.
    	interestList.removeAllViews();
        if(objList != null && objList.size() > 0) {
	        for (int i = 0; i < objList.size(); i++) {
	        	final CategoryBean objBean = objList.get(i);
	        	
	        	
	        	final View res = LayoutInflater.from(this).inflate(R.layout.activity_select_interests_new, null, false);
	        	
	        	final LinearLayout catCell = (LinearLayout) res.findViewById(R.id.lltab);
	        	final LinearLayout llWithSub = (LinearLayout) res.findViewById(R.id.llWithSub);
	            final LinearLayout llWithOutSub = (LinearLayout) res.findViewById(R.id.llWithOutSub);
	        	final EspTextView txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
	        	final EspTextView txtChoosen = (EspTextView) res.findViewById(R.id.txtChoosen);
	        	final EspTextView txtCatNameWithOutSub = (EspTextView) res.findViewById(R.id.txtCatNameWithOutSub);
	        	
	        	
	        	final ImageView imgSerchCat = (ImageView) res.findViewById(R.id.imgSerchCat);
	        	
	        	// Rows with subcategories show a name plus a count of chosen children, and rows
	        	// without them show a name with a checkmark image.
	        	if(objBean.hasSubCategories)
	        	{
	        		llWithSub.setVisibility(View.VISIBLE);
	            	llWithOutSub.setVisibility(View.GONE);
	        		txtCatName.setText(objBean.categoryName);
	                txtChoosen.setText(objBean.selectedCategories + " " + getResources().getString(R.string.onlychosen));
	        	}
	        	else
	        	{
	        		llWithSub.setVisibility(View.GONE);
	            	llWithOutSub.setVisibility(View.VISIBLE);
	            	txtCatNameWithOutSub.setText(objBean.categoryName);
	            	if(objBean.selected)
	            	{
	            		imgSerchCat.setImageResource(R.drawable.checkmark_button_unchecked);
	            	}
	            	else
	            	{
	            		imgSerchCat.setImageResource(R.drawable.checkmark_button_checked);
	            	}
	        	}
	        	
	        	// Every clickable part of the row carries the same position i as its tag, so
	        	// onClick can map any of them back to objList.get(i).
	        	catCell.setTag(i);
		        llWithSub.setTag(i);
		        llWithOutSub.setTag(i);
		        txtCatName.setTag(i);
		        txtChoosen.setTag(i);
		        txtCatNameWithOutSub.setTag(i);
		        imgSerchCat.setTag(i);
		        res.setTag(i);
		        
		        catCell.setOnClickListener(this);
		        llWithSub.setOnClickListener(this);
		        llWithOutSub.setOnClickListener(this);
		        txtCatName.setOnClickListener(this);
		        txtChoosen.setOnClickListener(this);
		        txtCatNameWithOutSub.setOnClickListener(this);
		        imgSerchCat.setOnClickListener(this);
	        	
	        	interestList.addView(res);
	        }
        }
    }
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtCatName:
		case R.id.llWithSub:
		case R.id.txtChoosen:
			// Tags are Integer objects, so they are turned into text and parsed back; a row tagged
			// 3 gives selectedIndex 3.
			selectedIndex= Integer.parseInt(String.valueOf(v.getTag()));
			tempObjBean = objList.get(selectedIndex);
			// Drilling down only happens when a user id other than 0 is stored in preferences;
			// otherwise the tap does nothing.
			if( Pref.getValue(SelectInterestActivity.this, "PREF_USER_ID", 0) != 0 ) {
				startAnimatedActivity(new Intent(SelectInterestActivity.this,
						SelectInterestActivity.class).putExtra("LEVEL",level+1).putExtra("CAT_ID", String.valueOf(tempObjBean.categoryId)),
						R.anim.animated_activity_slide_bottom_in);
			}
			break;
		case R.id.imgLeft:
			Intent i=new Intent();
			// Returns the number of selected categories as a string extra, for example "2" when
			// two beans have selected set.
			i.putExtra("COUNT", String.valueOf(SelectedValue(-1,false)));
			setResult(RESULT_OK,i);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
			break;
		
		case R.id.imgSerchCat:
		case R.id.llWithOutSub:
		case R.id.txtCatNameWithOutSub:
			selectedIndex= Integer.parseInt(String.valueOf(v.getTag()));
			tempObjBean = objList.get(selectedIndex);
			// The current selected flag decides the call: unselected beans are added with
			// SetInterestsAPI and selected ones are removed with DeleteInterestAPI.
			if( !tempObjBean.selected ) {
				if (Utils.isOnline(SelectInterestActivity.this)) {
					new SetInterestsAPI(SelectInterestActivity.this,
							SelectInterestActivity.this, String.valueOf(tempObjBean.categoryId)).callApi();
				} else {
					AlertDailogView.showAlert(SelectInterestActivity.this,
							getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message),
							0).show();
				}
			}
			else
			{
				if (Utils.isOnline(SelectInterestActivity.this)) {
					new DeleteInterestAPI(SelectInterestActivity.this,
							SelectInterestActivity.this, String.valueOf(tempObjBean.categoryId)).callApi();
				} else {
					AlertDailogView.showAlert(SelectInterestActivity.this,
							getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message),
							0).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// Responses are told apart by the api name and acted on only on SUCCESS; failed calls
		// leave the list and icons unchanged.
		if (api == Const.GetInterests && result == Const.API_RESULT.SUCCESS) {
			objList = new ArrayList<CategoryBean>();
			// The list held by the API object replaces the empty one created just before.
			objList = ((GetInterestsAPI) obj).objList;
			GenerateUI();
		} else if (api == Const.SetInterest && result == Const.API_RESULT.SUCCESS) { 
			// The bean that was tapped is marked here, after the server has confirmed, not at tap
			// time.
			tempObjBean.selected=true;
			// selectedIndex is the row position saved in onClick, which matches the child index
			// because of how GenerateUI adds rows.
			View res = interestList.getChildAt(selectedIndex);
			ImageView imgSerchCat=(ImageView)res.findViewById(R.id.imgSerchCat);
			imgSerchCat.setImageResource(R.drawable.checkmark_button_unchecked);
		} else if (api == Const.DeleteInterest && result == Const.API_RESULT.SUCCESS) {
			tempObjBean.selected=false;
			View res = interestList.getChildAt(selectedIndex);
			ImageView imgSerchCat=(ImageView)res.findViewById(R.id.imgSerchCat);
			imgSerchCat.setImageResource(R.drawable.checkmark_button_checked);
		}
	}
	
	
	// Select All And UnDo

	private int SelectedValue(int value,boolean allChecked) {
		int count = 0;
		if (interestList != null && interestList.getChildCount() > 0) {
			for (int i = 0; i < interestList.getChildCount(); i++) {
				if( !allChecked ) {
					if (objList.get(i).selected == true) {
						count++;
					}
				} else {
					if(value==0)
					{	RelativeLayout tempLayout = (RelativeLayout) interestList.getChildAt(i);
						View imgSerchCat = tempLayout
								.findViewById(R.id.imgSerchCat);
						imgSerchCat.setVisibility(View.VISIBLE);
						txtCatTitel.setTag("1");
						// In select-all mode the count is the number of rows, not a tally of
						// flags.
						count=interestList.getChildCount();
						if(selectedId.trim().length()>0)
						{
							selectedId += ";" + objList.get(i).categoryId;
						}
						else
						{
							selectedId = "" + objList.get(i).categoryId;
						}
						
					}
					else
					{	txtCatTitel.setTag("0");
						RelativeLayout tempLayout = (RelativeLayout) interestList.getChildAt(i);
						View imgSerchCat = tempLayout
								.findViewById(R.id.imgSerchCat);
						imgSerchCat.setVisibility(View.GONE);
						selectedId ="";
						count=0;
					}
				}
			}
		}
		System.out.println(" Count is :: " + count);
		return count;
	}
	
	@Override
	public void onBackPressed() {
		// No result is set here, so the caller receives RESULT_CANCELED, unlike the header back
		// button, which returns COUNT.
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.animated_activity_slide_right_out);
	}

}
