/*
 * Browses a category tree that is loaded once and lets the user tick leaf categories on the
 * server. onCreate requests the whole flat list with GetInterestsV2API, and its response stores it
 * in objAllList and seeds objList with the top-level entries, those with an empty parentId.
 * Tapping a branch row narrows objList to that category's children with getCategoryBeansForParent
 * and raises level, and the breadcrumb views let the user jump back to level 0, 1 or 2.
 * setTableLayout updates the breadcrumb and GenerateGI redraws the rows. Tapping a leaf calls
 * SetInterestsAPI or DeleteInterestAPI, and the success response updates the row icon and the
 * matching bean in objAllList.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.DeleteInterestAPI;
import com.zalriza.mossapp.backend.GetInterestsV2API;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SetInterestsAPI;
import com.zalriza.mossapp.bean.CommonCategoryBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class SelectInterestExpandActivity extends CustAnimatedActivity
		implements View.OnClickListener, ResponseListener,
		AlertDailogView.OnCustPopUpDialogButoonClickListener {

	private LinearLayout itemCatList;
	private CustHeader header;

	/**
	 * The breadcrumb labels; txtLevel1Category and txtLevel2Category carry the id of their
	 * category as a tag, which their click handlers read back.
	 */
	public EspTextView  txtChooseCategory , txtShowAllCategory ,
			txtLevel1Category , txtLevel2Category;
	private EspTextView txtFilter;

	public RelativeLayout rlShowAll;
	/**
	 * The entries currently shown, each a child of selectedBean, or top-level entries at level 0.
	 */
	public ArrayList<CommonCategoryBean> objList = null;
	/**
	 * Every category in one flat list, linked by parentId and id.
	 */
	public ArrayList<CommonCategoryBean> objAllList = null;
	/**
	 * Depth of the shown entries: 0 for top level, raised by one per drill-down, and used by
	 * setTableLayout for values 0 to 2.
	 */
	public int level = 0;
	private RelativeLayout catPlaceTab, catCell;
	private EspTextView txtCatName, txtAvailable;
	private ImageView imgSerchCat,img_arrow_bottom;
	/**
	 * The category whose children are on screen; it must be set before setTableLayout runs at
	 * level 1 or 2.
	 */
	private CommonCategoryBean selectedBean;

	private Animation animDown;
	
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
		setContentView(R.layout.activity_item_category_expand);
		Utils.flurryInit(this);
		
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgLeft.setOnClickListener(this);
		header.txtTitle.setVisibility(View.GONE);
		header.imgHeaderLogo.setVisibility(View.VISIBLE);
		
		itemCatList = (LinearLayout) findViewById(R.id.itemCatList);
		txtChooseCategory	= (EspTextView) findViewById(R.id.txtChooseCategory);
		txtShowAllCategory	= (EspTextView) findViewById(R.id.txtShowAllCategory);
		txtLevel1Category	= (EspTextView) findViewById(R.id.txtLevel1Category);
		txtLevel2Category	= (EspTextView) findViewById(R.id.txtLevel2Category);
		rlShowAll			= (RelativeLayout) findViewById(R.id.rlShowAll);
		txtFilter			= (EspTextView) findViewById(R.id.txtFilter);
		img_arrow_bottom	= (ImageView) findViewById(R.id.img_arrow_bottom);
		
		itemCatList.setOnClickListener(this);
		txtChooseCategory.setOnClickListener(this);
		txtShowAllCategory.setOnClickListener(this);
		txtLevel1Category.setOnClickListener(this);
		txtLevel2Category.setOnClickListener(this);
		txtFilter.setOnClickListener(this);
		img_arrow_bottom.setOnClickListener(this);
		
		

		if (Utils.isOnline(this)) {
			new GetInterestsV2API(this, this).callApi();
		} else {
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0).show();
		}
		
		// The animation is loaded after the API call starts, but GenerateGI, which plays it, only
		// runs from the response.
		animDown = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_top_in);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void GenerateGI() {
		
		((EspTextView) findViewById(R.id.txtShowAllCategory)).setText(getResources().getString(
				R.string.CategoryEveryThing));
		((ImageView) findViewById(R.id.imgShowAllCheck)).setVisibility(View.GONE);
		
		itemCatList.removeAllViews();
		// The list is hidden while rows are rebuilt and shown again with the slide-in animation at
		// the end, even when objList is empty.
		itemCatList.setVisibility(View.GONE);
		if (objList != null && objList.size() > 0)
		{	
			for(int i = 0; i < objList.size();i++)
			{
				CommonCategoryBean objBean = objList.get(i);
				// The color is set once per row, so the last row decides it: blue when that row is
				// top-level, gray otherwise.
				if( objBean.parentId.equals(""))
				{
					((EspTextView) findViewById(R.id.txtShowAllCategory)).setTextColor(getResources().getColor(R.color.Blue));
					
				}
				else
				{
					((EspTextView) findViewById(R.id.txtShowAllCategory)).setTextColor(getResources().getColor(R.color.gray_1));
				}
				
				View res;
				if( !objBean.hasSubCategories )
				{
					// Leaf categories get a row with a checkmark, and categories with children get
					// a row that opens the next level.
					res = LayoutInflater.from(this).inflate(R.layout.activity_select_interests_selection_raw,null, false);
					catCell = (RelativeLayout) res.findViewById(R.id.catCell);
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					imgSerchCat = (ImageView) res.findViewById(R.id.imgSerchCat);
					
					txtCatName.setText(objBean.categoryName);
					
					// Indentation grows with depth in pixels: level 2 gives a left margin of 2 *
					// 30 = 60.
					int margin = level *30;
					
					RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rl.setMargins(margin, 0, 0, 0);
					txtCatName.setLayoutParams(rl);
					
					if(objBean.selected)
					{
						imgSerchCat.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_button_unchecked));
					}
					else
					{
						imgSerchCat.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_button_checked));
					}
					
					// Tags hold the position in objList, which equals the child index because rows
					// are added in order after removeAllViews.
					imgSerchCat.setTag(i);
					imgSerchCat.setOnClickListener(this);
					
					catCell.setTag(i);
					catCell.setOnClickListener(this);
				}
				else
				{
					res = LayoutInflater.from(this).inflate(R.layout.activity_select_interests_level_raw, null, false);
					catPlaceTab = (RelativeLayout) res.findViewById(R.id.catPlaceTab);
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					txtAvailable = (EspTextView) res.findViewById(R.id.txtAvailable);
					
					txtCatName.setText(objBean.categoryName);
					int margin = level *30;					
					LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rl.setMargins(margin, 0, 0, 0);
					txtCatName.setLayoutParams(rl);
					
					txtAvailable.setVisibility(View.GONE);
					catPlaceTab.setTag(i);
					catPlaceTab.setOnClickListener(this); 
				}
				
				itemCatList.addView(res);
			}
		}
		
		itemCatList.setVisibility(View.VISIBLE);
		itemCatList.startAnimation(animDown);
	}

	/**
	 * Returns the entries of objAllList whose parentId equals CategoryId, in list order; an empty
	 * string selects the top level. Yields an empty list when nothing has loaded yet or no entry
	 * matches.
	 */
	private ArrayList<CommonCategoryBean> getCategoryBeansForParent(String CategoryId) {
		
		ArrayList<CommonCategoryBean> tempobjList = new ArrayList<CommonCategoryBean>();
		if (objAllList == null) {
			return tempobjList;
		}
		
		for (CommonCategoryBean tempBean: objAllList)
		{
			if (tempBean.parentId.equals(CategoryId))
			{
				tempobjList.add(tempBean);
			}
		}
		return tempobjList;
	}

	private void setTableLayout() {
		
		// Only levels 0, 1 and 2 are handled; other values leave the breadcrumb unchanged.
		if( level ==0 )
		{
			((RelativeLayout) findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
		}
		else if( level ==1 )
		{
			((RelativeLayout) findViewById(R.id.rlLevel1Category)).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
			// The first breadcrumb is written only on the way into level 1, so at level 2 it still
			// shows the parent chosen earlier.
			txtLevel1Category.setText(selectedBean.categoryName);
			txtLevel1Category.setTag(selectedBean.id);
			
			((RelativeLayout) findViewById(R.id.rlLevel1Category)).setBackgroundColor(getResources().getColor(R.color.gray_1));
			txtLevel1Category.setTextColor(getResources().getColor(R.color.Blue));
		}
		else if( level ==2 )
		{
			((RelativeLayout) findViewById(R.id.rlLevel1Category)).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.rlLevel2Category)).setVisibility(View.VISIBLE);
			txtLevel2Category.setText(selectedBean.categoryName);
			txtLevel2Category.setTag(selectedBean.id);
			((RelativeLayout) findViewById(R.id.rlLevel1Category)).setBackgroundColor(getResources().getColor(R.color.White));
			txtLevel1Category.setTextColor(getResources().getColor(R.color.GrayColor));
			((RelativeLayout) findViewById(R.id.rlLevel2Category)).setBackgroundColor(getResources().getColor(R.color.gray_1));
			txtLevel2Category.setTextColor(getResources().getColor(R.color.Blue));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.catPlaceTab:
			// The tag gives the position of the tapped branch in the current objList; its id
			// becomes the parent for the next list.
			String catID = String.valueOf(objList.get(
					Integer.parseInt(v.getTag().toString())).id);
			selectedBean = objList.get(
					Integer.parseInt(v.getTag().toString()));
			objList = new ArrayList<CommonCategoryBean>();
			objList = getCategoryBeansForParent(catID);
			// level is raised before both calls because setTableLayout picks the breadcrumb by it
			// and GenerateGI indents rows by it.
			level++; 
			setTableLayout();
			GenerateGI();
			break;
		case R.id.imgLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
			break; 

		case R.id.rlShowAll:
		case R.id.txtChooseCategory:
		case R.id.txtShowAllCategory:
			((RelativeLayout)findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
			((RelativeLayout)findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
			objList = new ArrayList<CommonCategoryBean>();
			objList = getCategoryBeansForParent("");
			// Resetting to level 0 makes setTableLayout hide both breadcrumbs and GenerateGI
			// remove indentation.
			level = 0;
			GenerateGI();
			setTableLayout();
			break;
		
		case R.id.txtLevel1Category:
			String catId = (String) txtLevel1Category.getTag();
			// Looks up the bean whose id was stored on the breadcrumb; if several match, the last
			// one wins.
			for (CommonCategoryBean bean: objAllList)
			{
				if(bean.id.equals(catId))
				{
					selectedBean = bean;
				}
			}
			objList = new ArrayList<CommonCategoryBean>();
			objList = getCategoryBeansForParent(catId);
			level = 1;
			GenerateGI();
			setTableLayout();
			break;
		case R.id.txtLevel2Category:
			String catId2 = (String) txtLevel2Category.getTag();
			for (CommonCategoryBean bean: objAllList)
			{
				if(bean.id.equals(catId2))
				{
					selectedBean = bean;
				}
			}
			objList = new ArrayList<CommonCategoryBean>();
			objList = getCategoryBeansForParent(catId2);
			level = 2;
			GenerateGI();
			setTableLayout();
			break;
		
		case R.id.imgSerchCat:
		case R.id.catCell:
			
			selectedIndex = Integer.parseInt(String.valueOf(v.getTag()));
			tempSelectedBean = objList.get(selectedIndex);
			
			
			
			// When offline the tap is ignored and no alert is shown, unlike on startup.
			if( Utils.isOnline(SelectInterestExpandActivity.this)) {
				// The selected flag decides the call: selected categories are deleted and
				// unselected ones are set.
				if( tempSelectedBean.selected )
				{
					// Delete Category Api
					new DeleteInterestAPI(SelectInterestExpandActivity.this, SelectInterestExpandActivity.this,
							String.valueOf(tempSelectedBean.id)).callApi();
				}
				else
				{
					// Set Category Api
					
					new SetInterestsAPI(SelectInterestExpandActivity.this, SelectInterestExpandActivity.this,
							String.valueOf(tempSelectedBean.id)).callApi();
				}
				
			}
			break;
		
		default:
			break;
		}
	}

	CommonCategoryBean tempSelectedBean;
	int selectedIndex = 0;
	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		if (api == Const.GetInterestsV2 && result == Const.API_RESULT.SUCCESS) {
			objAllList = new ArrayList<CommonCategoryBean>();
			objAllList = ((GetInterestsV2API) obj).objList;
			
			// objList is only seeded when empty, so a later reload keeps the level the user is
			// viewing.
			if( objList== null )
			{
				objList = new ArrayList<CommonCategoryBean>();
				objList = getCategoryBeansForParent("");
			}
			
			GenerateGI();
			
		} else if (api == Const.SetInterest && result == Const.API_RESULT.SUCCESS) { 
			
			// Uses the row position saved in onClick to find the tapped row's icon.
			View res = itemCatList.getChildAt(selectedIndex);
			ImageView imgSerchCat=(ImageView)res.findViewById(R.id.imgSerchCat);
			imgSerchCat.setImageResource(R.drawable.checkmark_button_unchecked);
			
			// Finds the position in objAllList of the entry with the same id as the tapped bean.
			// For example, if the tapped id is third in the full list, index ends at 2.
			int index = 0;
			for (CommonCategoryBean bean: objAllList)
			{
				if(bean.id.equals(objList.get(selectedIndex).id))
				{
					break;
				}
				index++;
			}
			
			// The flag is updated in the full list so that GenerateGI shows the new state whenever
			// that level is rebuilt.
			objAllList.get(index).selected = true;
			
		} else if (api == Const.DeleteInterest && result == Const.API_RESULT.SUCCESS) {
			
			View res = itemCatList.getChildAt(selectedIndex);
			ImageView imgSerchCat=(ImageView)res.findViewById(R.id.imgSerchCat);
			imgSerchCat.setImageResource(R.drawable.checkmark_button_checked);
			
			int index = 0;
			for (CommonCategoryBean bean: objAllList)
			{
				if(bean.id.equals(objList.get(selectedIndex).id))
				{
					break;
				} 
				index++;
			}
			
			objAllList.get(index).selected = false;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back from the system button reports RESULT_CANCELED, while the header button only
		// finishes.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Acts only on button 1 of a dialog with tag 1: it opens SignInActivity and closes this
		// screen.
		if( tag==1 && buttonIndex == 1 )
		{
			startAnimatedActivity(new Intent(this, SignInActivity.class),R.anim.animated_activity_slide_bottom_in);
			finish();
		}
	}
	
}
