/*
 * Shows a category picker for items or places, with an optional area filter, and hands the choice
 * back to the calling screen through setResult. onCreate reads the intent extras and starts one
 * category request. onResponce stores the flat category list in objAllList and filters the
 * children of the current parent into objList, which GenerateGI draws. Tapping a parent row goes
 * one level deeper, and setTableLayout keeps the two breadcrumb rows in step. Tapping a leaf
 * finishes with the chosen category and breadcrumbs. isAreaAPI switches the same list between
 * categories and areas, and the areas are fetched only once.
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

import com.zalriza.mossapp.backend.AreasAPI;
import com.zalriza.mossapp.backend.ItemCategoryV2API;
import com.zalriza.mossapp.backend.PlaceCategoriesV2API;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.AreaBean;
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

/**
 * One instance handles every click in the header, rows and breadcrumbs, receives the API callbacks
 * in onResponce and receives dialog button presses in OnButtonClick.
 */
public class ItemCategoryExpandActivity extends CustAnimatedActivity
		implements View.OnClickListener, ResponseListener,
		AlertDailogView.OnCustPopUpDialogButoonClickListener {

	private CustHeader header;
	private LinearLayout itemCatList;
	/**
	 * Each row's tag is an index into this list, so onClick must read the tapped bean before
	 * replacing the list.
	 */
	public ArrayList<CommonCategoryBean> objList = null;
	/**
	 * Holds the full flat tree as returned by the API, and each level is built by filtering it on
	 * parentId; it stays null until a category response arrives.
	 */
	public ArrayList<CommonCategoryBean> objAllList = null;

	private CustMenuDrawer objMenu = null;
	private RelativeLayout catPlaceTab, catCell;

	/**
	 * Both "" and "0" mean all areas: onCreate sets "0" when no area name was passed, and picking
	 * the id-0 entry turns it back into "".
	 */
	private String areaID = "";
	private String areaName = "";
	/**
	 * An empty value means the show-all entry is the current choice; otherwise the leaf with this
	 * id shows its check image.
	 */
	private String selectedCatID = "";
	private String selectedCatName = "";
	/**
	 * Null until AreasAPI succeeds; after that, index 0 holds the added all-areas entry, and the
	 * null check decides whether a fetch is still needed.
	 */
	public ArrayList<AreaBean> objAreaList = null;
	private Animation animDown;
	/**
	 * Decides whether the place or item API is called, whether the area filter bar is shown, and
	 * which menu drawer index is used.
	 */
	public boolean isPlace;
	private ImageView imgSerchCat;
	private EspTextView txtCatName, txtAvailable;
	
	/**
	 * Breadcrumb beans passed in by the caller when this screen is reopened at level 1 or 2.
	 */
	private CommonCategoryBean LEVEL1_BEAN = null;
	private CommonCategoryBean LEVEL2_BEAN = null;
	/**
	 * The parent whose children are listed; setTableLayout copies its name and id into the
	 * breadcrumb row for the current level.
	 */
	private CommonCategoryBean selectedBean;
	/**
	 * The depth of the listed rows: 0 is top level, and 1 or 2 are the children of that
	 * breadcrumb; GenerateGI also indents names by level * 30 px.
	 */
	public int level = 0;
	
	/**
	 * True while the list shows areas instead of categories; it is flipped at the end of every
	 * filter tap.
	 */
	public boolean isAreaAPI = false;

	public EspTextView txtChooseCategory, txtShowAllCategory,
			txtLevel1Category, txtLevel2Category;
	private EspTextView txtCurrentFilter, txtFilter;
	private ImageView img_arrow_bottom;
	public RelativeLayout rlShowAll;

	/**
	 * The Flurry session opened here is closed in onStop.
	 */
	@Override
	protected void onStart() {
		// Flurry Extension
		FlurryAgent.onStartSession(this);
		// Flurry Extension
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Flurry Extension
		FlurryAgent.onEndSession(this);
		// Flurry Extension
		super.onStop();
	}

	/**
	 * Wires the views and reads the extras, then sends at most one category request; rows are
	 * drawn only once onResponce delivers data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_category_expand);

		// Flurry Init
		Utils.flurryInit(this);
		// Flurry Init
		header = (CustHeader) findViewById(R.id.header);
		((ImageView) header.imgLeft)
				.setImageResource(R.drawable.menu_btn);
		((ImageView) header.imgRight)
				.setImageResource(R.drawable.search_btn);
		// The left header image cancels the screen, and the logo takes the place of the title
		// text.
		header.imgLeft.setOnClickListener(this);
		header.txtTitle.setVisibility(View.GONE);
		((ImageView) header.imgHeaderLogo)
				.setVisibility(View.VISIBLE);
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
		header.imgRight.setOnClickListener(this);

		// DATA and LEVEL let a reopened screen continue from an earlier depth; the item path keeps
		// DATA, while the place path always lists the top level instead.
		isPlace = getIntent().getBooleanExtra("PLACE_CAT", false);
		areaID = getIntent().getStringExtra("AREA_ID");
		areaName = getIntent().getStringExtra("AREA_NAME");
		selectedCatID = getIntent().getStringExtra("CAT_ID");
		selectedCatName = getIntent().getStringExtra("CAT_NAME");
		objList = (ArrayList<CommonCategoryBean>) getIntent()
				.getSerializableExtra("DATA");
		level = getIntent().getIntExtra("LEVEL", 0);
		LEVEL1_BEAN = (CommonCategoryBean) getIntent().getSerializableExtra("LEVEL1_BEAN");
		LEVEL2_BEAN = (CommonCategoryBean) getIntent().getSerializableExtra("LEVEL2_BEAN");
		// ReSetTableLayout reads LEVEL1_BEAN, and also LEVEL2_BEAN at level 2, so the caller must
		// pass those beans whenever LEVEL is above 0.
		if (level > 0)
			ReSetTableLayout();

		// When offline, only an alert is shown and no request is made, so the list stays empty.
		if (Utils.isOnline(this)) {
			if (isPlace) {
				((RelativeLayout) findViewById(R.id.rlAreaFilterView))
						.setVisibility(View.VISIBLE);
				txtChooseCategory.setText(getResources().getString(
						R.string.ChooseShopType));

				if (areaName != null && !areaName.equals("")) {
					txtCurrentFilter.setText((getResources().getString(
							R.string.AreaCity))
							+ ":" + areaName);
				} else {
					// Setting "0" makes GenerateAreaUI mark the all-areas entry, whose id is 0, as
					// selected.
					areaID ="0";
					txtCurrentFilter
					.setText((getResources().getString(R.string.AreaCity))
							+ " : "
							+ getResources().getString(
									R.string.AllCategoriesArea));
				}

				// For places the list always restarts at the top level, because onResponce lists
				// parentId "" for PlaceCategoriesV2.
				PlaceCategoriesV2API api = new PlaceCategoriesV2API(this, this);
				api.callApi();
				level = 0;
			} else {
				// For items, onResponce keeps objList if DATA was passed, so the depth given by
				// LEVEL stays in effect.
				ItemCategoryV2API itemCategoryApi = new ItemCategoryV2API(this, this, "");
				itemCategoryApi.callApi();
			}
		} else {
			AlertDailogView.showAlert(
					this,
					this.getString(R.string.No_internet_connection),
					this.getString(R.string.No_internet_message),
					0).show();
		}

		// This slide-in animation is replayed each time the list is rebuilt.
		animDown = AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_top_in);

		if (isPlace) {
			// Drawer index 2 is used for places and 1 for items.
			objMenu = new CustMenuDrawer(this, 2);
		} else {
			objMenu = new CustMenuDrawer(this, 1);
		}
	}

	@Override
	protected void onResume() {
		// The drawer header is refreshed every time the screen comes back into view.
		super.onResume();
		if (objMenu != null)
			objMenu.refreshHeaderView();
	}

	/**
	 * Rebuilds the breadcrumbs from the intent beans. At level 1 only row 1 is shown and
	 * highlighted in blue. At level 2 both rows are shown, with row 2 highlighted and row 1 in
	 * gray. The tags hold the bean ids that the breadcrumb clicks read back.
	 */
	private void ReSetTableLayout() {
		if (level == 0) {
			((RelativeLayout) findViewById(R.id.rlLevel1Category))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rlLevel2Category))
					.setVisibility(View.GONE);
		} else if (level == 1) {
			((RelativeLayout) findViewById(R.id.rlLevel1Category))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.rlLevel2Category))
					.setVisibility(View.GONE);

			txtLevel1Category.setText(LEVEL1_BEAN.categoryName);
			txtLevel1Category.setTag(LEVEL1_BEAN.id);
			((RelativeLayout) findViewById(R.id.rlLevel1Category))
					.setBackgroundColor(getResources().getColor(R.color.gray_1));
			txtLevel1Category.setTextColor(getResources().getColor(R.color.Blue));
		} else if (level == 2) {
			((RelativeLayout) findViewById(R.id.rlLevel1Category))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.rlLevel2Category))
					.setVisibility(View.VISIBLE);
			
			txtLevel1Category.setText(LEVEL1_BEAN.categoryName);
			txtLevel1Category.setTag(LEVEL1_BEAN.id);
			
			txtLevel2Category.setText(LEVEL2_BEAN.categoryName);
			txtLevel2Category.setTag(LEVEL2_BEAN.id);
			
			((RelativeLayout) findViewById(R.id.rlLevel1Category))
					.setBackgroundColor(getResources().getColor(R.color.White));
			txtLevel1Category.setTextColor(getResources().getColor(
					R.color.GrayColor));
			
			((RelativeLayout) findViewById(R.id.rlLevel2Category))
					.setBackgroundColor(getResources().getColor(R.color.gray_1));
			txtLevel2Category.setTextColor(getResources().getColor(R.color.Blue));
		}
	}

	/**
	 * Redraws the list with one row per area. The check image appears where "" + id equals areaID,
	 * so areaID "0" marks the added entry with id 0, and "12" marks the area with id 12. The row
	 * and its image both carry the index into objAreaList and are handled by the catCell case.
	 */
	private void GenerateAreaUI() {
		((EspTextView) findViewById(R.id.txtShowAllCategory)).setText(getResources().getString(R.string.AllCategoriesArea));
		// The list is cleared and hidden while rows are added, then shown with the slide-in
		// animation.
		itemCatList.removeAllViews();
		itemCatList.setVisibility(View.GONE);
		if (objAreaList != null && objAreaList.size() > 0) {
			for (int i = 0; i < objAreaList.size(); i++) {

				AreaBean objBean = objAreaList.get(i);
				View res = LayoutInflater.from(this).inflate(
						R.layout.activity_select_interests_selection_raw, null,
						false);
				catCell = (RelativeLayout) res.findViewById(R.id.catCell);
				txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
				imgSerchCat = (ImageView) res.findViewById(R.id.imgSerchCat);

				txtCatName.setText(objBean.area_name);
			
				if (areaID.equals(""+objBean.id)) {
					imgSerchCat.setVisibility(View.VISIBLE);
				} else
					imgSerchCat.setVisibility(View.GONE);

				imgSerchCat.setTag(i);
				imgSerchCat.setOnClickListener(this);
				catCell.setTag(i);
				catCell.setOnClickListener(this);
				itemCatList.addView(res);
			}

		}
		itemCatList.setVisibility(View.VISIBLE);
		itemCatList.startAnimation(animDown);
	}

	/**
	 * Draws objList. Leaves use the selection layout with a check image and the catCell tag, and
	 * parents use the level layout with the catPlaceTab tag. Names are indented by level * 30, so
	 * level 2 gives a 60 px left margin.
	 */
	private void GenerateGI() 
	{
		
		((EspTextView) findViewById(R.id.txtShowAllCategory)).setText(getResources().getString(R.string.CategoryEveryThing));
		
		// The check beside show-all appears only while no category is selected.
		if(selectedCatID.equals(""))
			((ImageView) findViewById(R.id.imgShowAllCheck)).setVisibility(View.VISIBLE);
		else
			((ImageView) findViewById(R.id.imgShowAllCheck)).setVisibility(View.GONE);
		
		itemCatList.removeAllViews();
		itemCatList.setVisibility(View.GONE);
		if (objList != null && objList.size() > 0) {
			for (int i = 0; i < objList.size(); i++) {

				CommonCategoryBean objBean = objList.get(i);
				// The show-all colour is set on every pass, so the last row decides it: it is blue
				// if that bean has an empty parentId, and gray otherwise.
				if(objBean.parentId.equals(""))
					((EspTextView) findViewById(R.id.txtShowAllCategory)).setTextColor(getResources().getColor(R.color.Blue));
				else
					((EspTextView) findViewById(R.id.txtShowAllCategory)).setTextColor(getResources().getColor(R.color.gray_1));

				View res;
				if (!objBean.hasSubCategories) {
					res = LayoutInflater.from(this).inflate(
							R.layout.activity_select_interests_selection_raw,
							null, false);
					catCell = (RelativeLayout) res.findViewById(R.id.catCell);
					txtCatName = (EspTextView) res
							.findViewById(R.id.txtCatName);
					imgSerchCat = (ImageView) res
							.findViewById(R.id.imgSerchCat);
					txtCatName.setText(objBean.categoryName);
					int margin = level * 30;
					RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rl.setMargins(margin, 0, 0, 0);
					txtCatName.setLayoutParams(rl);
					
					// The drawable is always the unchecked one; visibility alone marks the
					// selected leaf.
					imgSerchCat.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_button_unchecked));
					
					if (objBean.id.equals(selectedCatID)) {
						imgSerchCat.setVisibility(View.VISIBLE);
					} else
						imgSerchCat.setVisibility(View.GONE);

					// The index tags let onClick resolve the tapped bean in objList.
					imgSerchCat.setTag(i);
					imgSerchCat.setOnClickListener(this);
					catCell.setTag(i);
					catCell.setOnClickListener(this);
				} else {
					res = LayoutInflater.from(this).inflate(
							R.layout.activity_select_interests_level_raw,
							null, false);
					catPlaceTab = (RelativeLayout) res
							.findViewById(R.id.catPlaceTab);
					txtCatName = (EspTextView) res
							.findViewById(R.id.txtCatName);
					txtAvailable = (EspTextView) res
							.findViewById(R.id.txtAvailable);
					txtCatName.setText(objBean.categoryName);

					int margin = level * 30;
					LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rl.setMargins(margin, 0, 0, 0);
					txtCatName.setLayoutParams(rl);
					// The availability label is hidden in every parent row.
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
	 * Returns the direct children of CategoryId, and "" gives the top-level categories. Before
	 * objAllList is loaded the list is empty.
	 */
	private ArrayList<CommonCategoryBean> getCategoryBeansForParent(
			String CategoryId) {
		// The scan keeps the order of objAllList and builds a new list each time, so callers can
		// replace objList without changing objAllList.
		ArrayList<CommonCategoryBean> tempobjList = new ArrayList<CommonCategoryBean>();
		if (objAllList == null)
			return tempobjList;

		for (CommonCategoryBean tempBean : objAllList) {
			if (tempBean.parentId.equals(CategoryId)) {
				tempobjList.add(tempBean);
			}
		}

		return tempobjList;
	}
	
	/**
	 * Unlike ReSetTableLayout, this writes text only into the row for the current level, from
	 * selectedBean. At level 2, row 1 keeps whatever was set there before. A step from level 2 to
	 * 3 matches no branch, so the breadcrumbs stay as they were. selectedBean must be set before
	 * this is called with level 1 or 2.
	 */
	private void setTableLayout()
	{
		if(level == 0)
		{
			((RelativeLayout) findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
		}
		else if(level == 1)
		{
			((RelativeLayout) findViewById(R.id.rlLevel1Category)).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
			
			txtLevel1Category.setText(selectedBean.categoryName);
			txtLevel1Category.setTag(selectedBean.id);
			((RelativeLayout) findViewById(R.id.rlLevel1Category)).setBackgroundColor(getResources().getColor(R.color.gray_1));
			txtLevel1Category.setTextColor(getResources().getColor(R.color.Blue));
		}
		else if(level == 2)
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
		switch (v.getId())
		{
		case R.id.imgLeft:
			// The left header image closes the screen with RESULT_CANCELED and no data.
			setResult(RESULT_CANCELED, null);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		// Tapping breadcrumb 1 finds its bean by the id stored in the tag (if several share the
		// id, the last one wins), lists that bean's children and goes back to level 1.
		case R.id.txtLevel1Category:
				if (objAllList == null)
					break;
				String catId = (String) txtLevel1Category.getTag();
				for (CommonCategoryBean tempBean : objAllList) {
					if (tempBean.id.equals(catId)) {
						selectedBean = tempBean;
					}
				}
				objList = new ArrayList<CommonCategoryBean>();
				objList = getCategoryBeansForParent(catId);
				level = 1;
				GenerateGI();
				setTableLayout();
			break;
		// Tapping breadcrumb 2 does the same for the second crumb and stays at level 2.
		case R.id.txtLevel2Category:
				if (objAllList == null)
					break;
				String catIdLevel2 = (String) txtLevel2Category.getTag();
				for (CommonCategoryBean tempBean : objAllList) {
					if (tempBean.id.equals(catIdLevel2)) {
						selectedBean = tempBean;
					}
				}
				objList = new ArrayList<CommonCategoryBean>();
				objList = getCategoryBeansForParent(catIdLevel2);
				level = 2;
				GenerateGI();
				setTableLayout();
			break;
		case R.id.imgRight:
			// The search button finishes with RESULT_OK and only the SEARCH flag.
			Intent i = new Intent();
	   	    i.putExtra("SEARCH", true);
	   	    setResult(RESULT_OK, i);
			finish();
			 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		// In area mode this redraws the areas. At level 0 it finishes at once with CatId "" and
		// the top-level DATA. At a deeper level it only returns to the top-level list, so a second
		// tap is needed to finish.
		case R.id.txtChooseCategory:
		case R.id.txtShowAllCategory:
		case R.id.rlShowAll:
			((RelativeLayout) findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
			if(isAreaAPI)
			{
				GenerateAreaUI();
			}
			else
			{
				if(level==0)
				{
					objList = new ArrayList<CommonCategoryBean>();
					objList = getCategoryBeansForParent("");
					level = 0;
					Intent i2 = new Intent();
					i2.putExtra("CatName", getResources().getString(R.string.CategoryEveryThing));
					i2.putExtra("CatId","");
					i2.putExtra("AreaID",areaID);
					i2.putExtra("AREA_NAME",areaName);
					i2.putExtra("DATA",objList);
					i2.putExtra("LEVEL",level);
					setResult(RESULT_OK, i2);
					finish();
					 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				else
				{
					objList = new ArrayList<CommonCategoryBean>();
					objList = getCategoryBeansForParent("");
					level = 0;
					GenerateGI();
					setTableLayout();
				}
			}
			break;
		case R.id.catPlaceTab:
			// The tapped parent is read through the tag before objList is replaced; read
			// afterwards, the same index would point into the child list.
			String catID = String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).id);
			selectedBean = objList.get(Integer.parseInt(v.getTag().toString()));
			objList = new ArrayList<CommonCategoryBean>();
			objList = getCategoryBeansForParent(catID);
			// The level is raised before setTableLayout so the tapped parent fills the breadcrumb
			// for the new depth; for example, from level 0 it goes into row 1.
			level++;
			setTableLayout();
			GenerateGI();	
			break;
		case R.id.imgSerchCat:
		case R.id.catCell:
			// Choosing an area switches back to category mode and the top-level list. For example,
			// picking the entry with id 0 leaves areaID as "", and the label shows that entry's
			// name.
			if(isAreaAPI)
			{
				isAreaAPI=false;
				areaName = String.valueOf(objAreaList.get(Integer.parseInt(v.getTag().toString())).area_name);
				areaID = String.valueOf(objAreaList.get(Integer.parseInt(v.getTag().toString())).id);
				areaID = areaID.equals("0") ? "" : areaID ;
				txtCurrentFilter
						.setText((getResources().getString(R.string.AreaCity))
								+ ":" + areaName);
				
				((RelativeLayout) findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
				objList = new ArrayList<CommonCategoryBean>();
				objList = getCategoryBeansForParent("");
				level = 0;
				GenerateGI();
				setTableLayout();
			}
			else
			{
				
				// When a leaf is picked, each breadcrumb bean is looked up by the id in its tag.
				// If a tag is null or not found, String.equals never matches and an empty new bean
				// is sent instead.
				CommonCategoryBean level1Bean = new CommonCategoryBean();
				CommonCategoryBean level2Bean = new CommonCategoryBean() ;
				String level1CatId = (String) txtLevel1Category.getTag();
				for (CommonCategoryBean tempBean : objAllList) {
					if (tempBean.id.equals(level1CatId)) {
						level1Bean = tempBean;
					}
				}
				String level2CatId = (String) txtLevel2Category.getTag();
				for (CommonCategoryBean tempBean : objAllList) {
					if (tempBean.id.equals(level2CatId)) {
						level2Bean = tempBean;
					}
				}
				// DATA, LEVEL, LEVEL1_BEAN, LEVEL2_BEAN and AREA_NAME use the same keys that
				// onCreate reads, so a reopened screen can restore this list and its breadcrumbs.
				Intent i3 = new Intent();
				i3.putExtra("CatName",String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).categoryName));
				i3.putExtra("CatId",String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).id));
				i3.putExtra("AreaID",areaID);
				i3.putExtra("AREA_NAME",areaName);
				i3.putExtra("DATA",objList);
				i3.putExtra("LEVEL",level);
				i3.putExtra("LEVEL1_BEAN",level1Bean);
				i3.putExtra("LEVEL2_BEAN",level2Bean);
				setResult(RESULT_OK, i3);
				finish();
				 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			break;
		case R.id.txtFilter:
		case R.id.img_arrow_bottom:
			// True means the areas are on screen, so this tap closes them and shows the top-level
			// categories again; otherwise it opens the area list.
			if(isAreaAPI)
			{
				(img_arrow_bottom).startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_close_animation));
				
				((RelativeLayout) findViewById(R.id.rlChooseCategory)).setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
				objList = new ArrayList<CommonCategoryBean>();
				objList = getCategoryBeansForParent("");
				level = 0;
				GenerateGI();
				setTableLayout();
			}
			else
			{
				(img_arrow_bottom).startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_open_animation));
				
				((RelativeLayout) findViewById(R.id.rlChooseCategory)).setVisibility(View.GONE);
				// Areas are fetched only on the first open; later opens redraw them from
				// objAreaList.
				if(objAreaList == null)
				{
					if (Utils.isOnline(this)) {
						AreasAPI api = new AreasAPI(this, this);
						api.callApi();				
					} else {
						AlertDailogView.showAlert(
								this,
								this.getString(R.string.No_internet_connection),
								this.getString(R.string.No_internet_message),
								0).show();
					}
				}
				else
				{
					GenerateAreaUI();
				}
			}
			// The flag is flipped in both branches, even when the area request could not be sent
			// because the device is offline.
			isAreaAPI = !isAreaAPI;
			break;
		}
	}

	/**
	 * api is compared with == against the Const values, so it must be that exact String object.
	 * Results other than SUCCESS are ignored and nothing is drawn.
	 */
	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		if (api == Const.ItemCategoriesV2 && result == Const.API_RESULT.SUCCESS) {
			objAllList = new ArrayList<CommonCategoryBean>();
			objAllList = ((ItemCategoryV2API) obj).objList;

			// The objList passed in by the caller is kept; the top level is used only when none
			// was given.
			if (objList == null) {
				objList = new ArrayList<CommonCategoryBean>();
				objList = getCategoryBeansForParent("");
			}

			GenerateGI();
		} else if (api == Const.PlaceCategoriesV2 && result == Const.API_RESULT.SUCCESS) {
			objAllList = new ArrayList<CommonCategoryBean>();
			objAllList = ((PlaceCategoriesV2API) obj).objList;

			objList = new ArrayList<CommonCategoryBean>();
			objList = getCategoryBeansForParent("");

			GenerateGI();
		} else if (api == Const.Areas && result == Const.API_RESULT.SUCCESS) {
			objAreaList = new ArrayList<AreaBean>();
			objAreaList = ((AreasAPI) obj).objList;

			// Add All Categories Everything at 0 Location
			
			AreaBean everything = new AreaBean();
			everything.area_name = getResources().getString(R.string.AllCategoriesArea);
			everything.id = 0;
			objAreaList.add(0, everything);
			GenerateAreaUI();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back cancels with no result data and the same fade as the other exits.
		setResult(RESULT_CANCELED, null);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Only a dialog with tag 1 reacts, and its button index 1 opens sign-in and closes this
		// screen.
		if (tag == 1) {
			if (buttonIndex == 1) {
				startAnimatedActivity(new Intent(this,SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
				finish();
			}
		}
	}

}
