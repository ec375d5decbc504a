/*
 * Lets the user pick one item category from a tree fetched from the server, then returns its id
 * and name to the caller. onCreate requests the categories, and onResponce stores the flat list in
 * objAllList. getCategoryBeansForParent("") then fills objList with the top level, and GenerateGI
 * renders it. Tapping a row that has subcategories narrows objList to that row's children and
 * raises level, which setTableLayout uses to show the breadcrumb rows for levels 1 and 2. Tapping
 * a leaf row sets RESULT_OK with "CatName" and "CatId" and finishes. Breadcrumb and "show all"
 * taps rebuild objList by filtering objAllList again.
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

import com.zalriza.mossapp.backend.ItemCategoryV2API;
import com.zalriza.mossapp.backend.PlaceCategoriesV2API;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.CommonCategoryBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class SelectInterestLevel1Activity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener, AlertDailogView.OnCustPopUpDialogButoonClickListener {
	private LinearLayout			itemCatList;
	private Animation				animDown;
	private RelativeLayout			catCell, catPlaceTab;
	public EspTextView				txtLevel1Category, txtShowAllCategory, txtLevel2Category, txtChooseCategory;
	private CustHeader				header;
	/**
	 * Rows currently on screen; each clickable row view carries its index into this list as a tag,
	 * so the list may only be replaced together with a re-render by GenerateGI.
	 */
	public ArrayList<CommonCategoryBean>	objList	= null;
	/**
	 * Full flat category list from the server; every level shown is derived from it by matching
	 * parentId.
	 */
	public ArrayList<CommonCategoryBean>	objAllList	= null;
	private CustMenuDrawer		objMenu	= null;
	private EspTextView				txtCatName, txtAvailable;
	private ImageView				imgSerchCat, img_arrow_bottom;
	private EspTextView				txtCurrentFilter, txtFilter;
	/**
	 * selectedCatID comes from the "CAT_ID" extra and marks the row whose id equals it with a
	 * check mark.
	 */
	private String					selectedCatID		= "", selectedCatName = "";
	/**
	 * Depth of the list shown: 0 for the top level, 1 and 2 for the breadcrumb rows; drilling down
	 * through catPlaceTab increments it without an upper bound.
	 */
	public int					level				= 0;
	public RelativeLayout		rlShowAll;
	/**
	 * Category whose children are listed; setTableLayout copies its name and id into the deepest
	 * visible breadcrumb.
	 */
	private CommonCategoryBean			selectedBean;

	@Override
	protected void onStart() {
		// The analytics session spans the visible lifetime and is closed again in onStop.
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
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgLeft.setOnClickListener(this);
		
		itemCatList = (LinearLayout) findViewById(R.id.itemCatList);
		txtChooseCategory = (EspTextView) findViewById(R.id.txtChooseCategory);
		txtShowAllCategory = (EspTextView) findViewById(R.id.txtShowAllCategory);
		txtLevel1Category = (EspTextView) findViewById(R.id.txtLevel1Category);
		txtLevel2Category = (EspTextView) findViewById(R.id.txtLevel2Category);
		rlShowAll = (RelativeLayout) findViewById(R.id.rlShowAll);
		txtCurrentFilter = (EspTextView) findViewById(R.id.txtCurrentFilter);
		txtFilter = (EspTextView) findViewById(R.id.txtFilter);
		img_arrow_bottom = (ImageView) findViewById(R.id.img_arrow_bottom);
		
		itemCatList.setOnClickListener(this);
		txtChooseCategory.setOnClickListener(this);
		txtShowAllCategory.setOnClickListener(this);
		txtLevel1Category.setOnClickListener(this);
		txtLevel2Category.setOnClickListener(this);
		txtFilter.setOnClickListener(this);
		img_arrow_bottom.setOnClickListener(this);
		
		// If the extra is absent the id is null, id.equals(null) is false for every row, and no
		// check mark is shown.
		selectedCatID	= getIntent().getStringExtra("CAT_ID");
		selectedCatName	= getIntent().getStringExtra("CAT_NAME");
		
		// The request is issued only when online; otherwise an alert is shown and the list stays
		// empty because onResponce never runs.
		if (Utils.isOnline(SelectInterestLevel1Activity.this)) {
			new ItemCategoryV2API(SelectInterestLevel1Activity.this, this, "").callApi();
			level	= 0;
		} else {
			AlertDailogView.showAlert(SelectInterestLevel1Activity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
		}
		animDown = AnimationUtils.loadAnimation(SelectInterestLevel1Activity.this, R.anim.animated_activity_slide_top_in);
		objMenu = new CustMenuDrawer(this, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (objMenu != null) {
			// Refreshes the drawer header each time the screen returns to the foreground.
			objMenu.refreshHeaderView();
		}
	}
	
	/**
	 * Rebuilds itemCatList from objList. Leaf beans get a selection row whose cell and check-mark
	 * image both return the pick. Beans with subcategories get a level row whose click drills
	 * down. Every clickable view is tagged with its index i, which onClick uses to read the bean
	 * back from objList.
	 */
	private void GenerateGI() {
		((EspTextView) findViewById(R.id.txtShowAllCategory)).setText(getResources().getString(R.string.CategoryEveryThing));
		itemCatList.removeAllViews();
		// The list is hidden while rows are replaced, then shown and slid in with animDown at the
		// end.
		itemCatList.setVisibility(View.GONE);

		if (objList != null && objList.size() > 0) {
			for (int i = 0; i < objList.size(); i++) {
				CommonCategoryBean objBean = objList.get(i);
				LayoutInflater inflater;
				View res;
				if (!objBean.hasSubCategories) {
					inflater = LayoutInflater.from(SelectInterestLevel1Activity.this);
					res = inflater.inflate(R.layout.activity_select_interests_selection_raw, null, false);
					catCell = (RelativeLayout) res.findViewById(R.id.catCell);
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					imgSerchCat = (ImageView) res.findViewById(R.id.imgSerchCat);

					txtCatName.setText(objBean.categoryName);
					// Only the row matching selectedCatID shows the mark; the "all categories"
					// entry has id "", so it is marked when CAT_ID was "".
					if (objBean.id.equals(selectedCatID)) {
						imgSerchCat.setVisibility(View.VISIBLE);
					} else {
						imgSerchCat.setVisibility(View.GONE);
					}
					imgSerchCat.setTag(i);
					imgSerchCat.setOnClickListener(this);
					catCell.setTag(i);
					catCell.setOnClickListener(this);
				} else {
					inflater = LayoutInflater.from(SelectInterestLevel1Activity.this);
					res = inflater.inflate(R.layout.activity_select_interests_level_raw, null, false);
					catPlaceTab = (RelativeLayout) res.findViewById(R.id.catPlaceTab);
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					txtAvailable = (EspTextView) res.findViewById(R.id.txtAvailable);
					txtCatName.setText(objBean.categoryName);
					// The availability count used on the interests screen is hidden here.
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
	 * Returns the direct children of CategoryId from objAllList, in list order. For the top level
	 * ("") an "all categories" entry with an empty id goes first. Example: with A(parent ""),
	 * B(parent "A") and C(parent "A"), "" gives [All, A] and "A" gives [B, C]. Before objAllList
	 * is loaded no children are added, and every bean needs a non-null parentId.
	 */
	private ArrayList<CommonCategoryBean> getCategoryBeansForParent(String CategoryId) {
		ArrayList<CommonCategoryBean>	tempobjList = new ArrayList<CommonCategoryBean>();
		// A new entry is built on every call but is added only for the top level.
		CommonCategoryBean objBean = new CommonCategoryBean();
		objBean.parentId	= "";
		objBean.id			= "";
		// The top level starts with an "all categories" entry
		if (CategoryId.equals("")) {
			objBean.categoryName	= getResources().getString(R.string.AllCategories);
			tempobjList.add(objBean);
		}
		if (objAllList != null) {
			for (CommonCategoryBean tempBean : objAllList) {
				if (tempBean.parentId.equals(CategoryId)) {
					tempobjList.add(tempBean);
				}
			}
		}
		return tempobjList;
	}

	/**
	 * Shows the breadcrumb rows for the current level and fills the deepest one from selectedBean.
	 * The gray background and blue text mark the current level. A level above 2 matches no branch,
	 * so deeper drill-down leaves the breadcrumbs as they were at level 2.
	 */
	private void setTableLayout() {
		if (level == 0) {
			((RelativeLayout) findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
		} else if (level == 1) {
			((RelativeLayout) findViewById(R.id.rlLevel1Category)).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
			txtLevel1Category.setText(selectedBean.categoryName);
			// The id is kept as the tag so that tapping the breadcrumb can find the bean again in
			// objAllList.
			txtLevel1Category.setTag(selectedBean.id);
			((RelativeLayout) findViewById(R.id.rlLevel1Category)).setBackgroundColor(getResources().getColor(R.color.gray_1));
			txtLevel1Category.setTextColor(getResources().getColor(R.color.Blue));
		} else if (level == 2) {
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
			case R.id.imgLeft :
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			// All three "show all" views return to the top level and hide both breadcrumbs.
			case R.id.txtChooseCategory :
			case R.id.rlShowAll :
			case R.id.txtShowAllCategory:
				((RelativeLayout) findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
				objList = new ArrayList<CommonCategoryBean>();
				objList = getCategoryBeansForParent("");
				level	= 0;
				GenerateGI();
				setTableLayout();
				break;
			// Returns to the level-1 category's children; coming from level 2, setTableLayout
			// hides the level-2 breadcrumb.
			case R.id.txtLevel1Category :
				String	catId	= (String) txtLevel1Category.getTag();
				// A linear search over the full list; with duplicate ids the last match wins.
				for (CommonCategoryBean bean : objAllList) {
					if (bean.id.equals(catId)) {
						selectedBean	= bean;
					}
				}
				objList = new ArrayList<CommonCategoryBean>();
				objList = getCategoryBeansForParent(catId);
				level	= 1;
				GenerateGI();
				setTableLayout();
				break;
			case R.id.txtLevel2Category :
				catId	= (String) txtLevel2Category.getTag();
				for (CommonCategoryBean bean : objAllList) {
					if (bean.id.equals(catId)) {
						selectedBean	= bean;
					}
				}
				objList = new ArrayList<CommonCategoryBean>();
				objList = getCategoryBeansForParent(catId);
				level	= 2;
				GenerateGI();
				setTableLayout();
				break;
			// Drill-down: the id and bean are read by the tag index before objList is replaced,
			// because the index is only valid in the old list. Example: tapping "A" at the top
			// level sets level 1, the breadcrumb shows A, and the list shows A's children.
			case R.id.catPlaceTab :
				catId = String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).id);
				selectedBean	= objList.get(Integer.parseInt(v.getTag().toString()));
				objList = new ArrayList<CommonCategoryBean>();
				objList = getCategoryBeansForParent(catId);
				level ++;
				// setTableLayout runs before GenerateGI here; it only needs selectedBean and
				// level, which are both already set.
				setTableLayout();
				GenerateGI();
				break;
			// A leaf pick: the image and the cell share the same index tag, so either one returns
			// that bean. Picking "all categories" returns id "".
			case R.id.imgSerchCat :
			case R.id.catCell :
				Intent i = new Intent();
				i.putExtra("CatName", String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).categoryName));
				i.putExtra("CatId", String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).id));
				setResult(RESULT_OK, i);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			default :
				break;
		}
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// Item and place category responses are handled the same way: the full list is replaced
		// and the top level is rendered; level and the breadcrumbs are not changed.
		if (api == Const.ItemCategoriesV2 && result == Const.API_RESULT.SUCCESS) {
			objAllList = new ArrayList<CommonCategoryBean>();
			objAllList	= ((ItemCategoryV2API) obj).objList;
			objList = new ArrayList<CommonCategoryBean>();
			objList = getCategoryBeansForParent("");
			GenerateGI();
		} else if (api == Const.PlaceCategoriesV2 && result == Const.API_RESULT.SUCCESS) {
			objAllList = new ArrayList<CommonCategoryBean>();
			objAllList	= ((PlaceCategoriesV2API) obj).objList;
			objList = new ArrayList<CommonCategoryBean>();
			objList = getCategoryBeansForParent("");
			GenerateGI();
		} 
	}

	@Override
	public void onBackPressed() {
		// Finishes without setResult, so the caller receives RESULT_CANCELED.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Only tag 1 with button index 1 reacts; it opens sign-in and closes this screen.
		if (tag == 1 && buttonIndex == 1) {
			startAnimatedActivity(new Intent(SelectInterestLevel1Activity.this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			finish();

		}
	}
}
