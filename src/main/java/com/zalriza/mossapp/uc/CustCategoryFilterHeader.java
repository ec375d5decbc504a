/*
 * Renders a filter header that lets the user drill down a category tree or pick an area, and
 * reports each final choice to a FilterResponseListener. On construction it inflates its layout,
 * sends every click to itself and requests either place or item categories. onResponce stores the
 * flat list in objAllList, picks the top-level entries into objList and draws them with
 * GenerateGI. In onClick, a parent row narrows objList to its children and raises level,
 * setTableLayout updates the breadcrumb rows, and a leaf or show-all tap calls onFilterResponce;
 * isAreaAPI tracks whether the area list is showing instead.
 */
package com.zalriza.mossapp.uc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.adapter.GenerateAreaAdapter;
import com.zalriza.mossapp.backend.AreasAPI;
import com.zalriza.mossapp.backend.ItemCategoryV2API;
import com.zalriza.mossapp.backend.PlaceCategoriesV2API;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.AreaBean;
import com.zalriza.mossapp.bean.CommonCategoryBean;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.FilterResponseListener;
import com.zalriza.mossapp.util.Utils;
import com.timbago.timbago.R;

import java.util.ArrayList;

/**
 * Serves as its own click listener and API callback, so every row it inflates and every request it
 * starts comes back through onClick or onResponce.
 */
public class CustCategoryFilterHeader extends RelativeLayout implements View.OnClickListener,ResponseListener
{
	public View view ;
	private LinearLayout itemCatList;
	public RelativeLayout rlShowAll ;
	public EspTextView txtChooseCategory, txtShowAllCategory, txtLevel1Category, txtLevel2Category;
	public FilterResponseListener ObjActivityFilterLister ;
	public Context ObjActivity;
	private RelativeLayout catCell;
	private EspTextView txtCatName;
	/**
	 * Checkmark of the last tapped leaf row, hidden when another leaf is tapped so only one row
	 * shows a check.
	 */
	public ImageView tempCheckImageView ;
	private ImageView imgSerchCat,img_arrow_bottom;
	
	private Animation animDown ;
	
	public OnClickListener ObjActivityClickListener;
	public GenerateAreaAdapter generateAreaAdapter ;

	////////FOR PLACE ////////////
	private RelativeLayout catPlaceTab;
	private EspTextView txtAvailable,txtCurrentFilter,txtFilter;
	/**
	 * Rows currently drawn by GenerateGI; each row's tag is an index into this list, so it must
	 * stay the drawn list until the row is tapped.
	 */
	public ArrayList<CommonCategoryBean> objList = null;
	/**
	 * Flat category list from the last successful category response; the tree is rebuilt from
	 * parentId links, with "" marking top-level entries.
	 */
	public ArrayList<CommonCategoryBean> objAllList = null;
	/**
	 * Read only in init, which runs from the constructors.
	 */
	public boolean isPlace;
	
	//For Area Section
	private String areaID = "", areaName="", selectedCatID="";
	public ArrayList<AreaBean> objAreaList = null;
	/**
	 * Depth of the category list on screen: 0 is top level, 1 and 2 sit under a breadcrumb entry;
	 * it sets the left indent in GenerateGI and which breadcrumb rows setTableLayout shows.
	 */
	public int level = 0;
	/**
	 * True while the area list is on screen; flipped by the filter arrow and cleared when an area
	 * is chosen.
	 */
	public boolean isAreaAPI = false;
	
	/**
	 * Parent category whose children are listed; setTableLayout writes its name and id into the
	 * breadcrumb for the current level, so it must be set before setTableLayout runs at level 1 or
	 * 2.
	 */
	private CommonCategoryBean selectedBean ;
	
	
	public CustCategoryFilterHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ObjActivity = context;
		ObjActivityClickListener = this ;
		// With attachToRoot true the layout's views become children of this header, so init can
		// look them up by id.
		view = LayoutInflater.from(ObjActivity).inflate(R.layout.cust_category_filter_header, this, true);

		init();
	}
	
	/**
	 * Same setup as the XML constructor, for creating the header from code.
	 */
	public CustCategoryFilterHeader(Context context) {
		super(context);
		this.ObjActivity = context;
		ObjActivityClickListener = this ;
		view = LayoutInflater.from(ObjActivity).inflate(R.layout.cust_category_filter_header, this, true);
		init();
	}

	public void init()
	{    
		itemCatList = (LinearLayout) view.findViewById(R.id.itemCatList);
		txtChooseCategory = (EspTextView) view.findViewById(R.id.txtChooseCategory);
		txtShowAllCategory = (EspTextView) view.findViewById(R.id.txtShowAllCategory);
		txtLevel1Category = (EspTextView) view.findViewById(R.id.txtLevel1Category);
		txtLevel2Category = (EspTextView) view.findViewById(R.id.txtLevel2Category);
		rlShowAll = (RelativeLayout) view.findViewById(R.id.rlShowAll);
		txtCurrentFilter = (EspTextView) view.findViewById(R.id.txtCurrentFilter);
		txtFilter = (EspTextView) view.findViewById(R.id.txtFilter);
		img_arrow_bottom = (ImageView) view.findViewById(R.id.img_arrow_bottom);
		
		txtChooseCategory.setOnClickListener(ObjActivityClickListener);
		txtShowAllCategory.setOnClickListener(ObjActivityClickListener);
		txtLevel1Category.setOnClickListener(ObjActivityClickListener);
		txtLevel2Category.setOnClickListener(ObjActivityClickListener);
		txtFilter.setOnClickListener(ObjActivityClickListener);
		img_arrow_bottom.setOnClickListener(ObjActivityClickListener);
		// Offline, no category request starts, so objAllList stays null and the list stays empty
		// until a later response.
		if(Utils.isOnline(ObjActivity))
		{
			///// below code for mossplace
			if(isPlace)
			{
				((RelativeLayout)view.findViewById(R.id.rlAreaFilterView)).setVisibility(View.VISIBLE);
				txtChooseCategory.setText(getResources().getString(R.string.ChooseShopType));
				// With no area chosen, areaID becomes "0"; choosing an area whose id is 0 later
				// maps it back to "".
				if(areaName == null || areaName.equals(""))
				{
					areaID="0";
					txtCurrentFilter.setText(getResources().getString(R.string.AreaCity)+" : "+getResources().getString(R.string.AllCategoriesArea));
				}else
					txtCurrentFilter.setText(getResources().getString(R.string.AreaCity)+":"+areaName);
				// The result comes back through onResponce as Const.PlaceCategoriesV2.
				new PlaceCategoriesV2API(ObjActivity, this).callApi();
				level = 0;
			}else
				new ItemCategoryV2API(ObjActivity, this,"").callApi();
				
		}else {
			AlertDailogView.showAlert(ObjActivity, ObjActivity.getString(R.string.No_internet_connection),
					ObjActivity.getString(R.string.No_internet_message), 0).show();
		}
		
		// Played by GenerateGI and GenerateAreaUI each time they rebuild the list.
		animDown = AnimationUtils.loadAnimation(ObjActivity, R.anim.animated_activity_slide_top_in);
	}	
	
	
	/**
	 * Replaces the list with one row per area, checks the row whose id matches areaID and hides
	 * both breadcrumb rows; each row's tag is its index in objAreaList, read back by the catCell
	 * case in onClick.
	 */
	private void GenerateAreaUI()
	{
		((EspTextView)view.findViewById(R.id.txtShowAllCategory)).setText(getResources().getString(R.string.AllCategoriesArea));
		
		((RelativeLayout)view.findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
		((RelativeLayout)view.findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
		// Cleared first so a repeated call does not stack a second copy of the rows.
		itemCatList.removeAllViews();
		itemCatList.setVisibility(View.GONE);
		if(objAreaList != null && objAreaList.size() > 0)
		{
			for(int i =0; i<objAreaList.size(); i++)
			{
				AreaBean objBean = objAreaList.get(i);
				View res = LayoutInflater.from(ObjActivity).inflate(R.layout.activity_select_interests_selection_raw, null, false);
				catCell = (RelativeLayout) res.findViewById(R.id.catCell);
				txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
				imgSerchCat = (ImageView) res.findViewById(R.id.imgSerchCat);
				txtCatName.setText(objBean.area_name);
				// Compared as text, so the "0" set in init checks an area whose id prints as 0,
				// while "" checks none.
				if(areaID.equals(""+objBean.id))
					imgSerchCat.setVisibility(View.VISIBLE);
				else
					imgSerchCat.setVisibility(View.GONE);
				
				imgSerchCat.setTag(i);
				imgSerchCat.setOnClickListener(ObjActivityClickListener);
				catCell.setTag(i);
				catCell.setOnClickListener(ObjActivityClickListener);
				itemCatList.addView(res);
			}			
		}
		// The list is shown and animated even when no areas were added.
		itemCatList.setVisibility(View.VISIBLE);
		itemCatList.startAnimation(animDown);
	}
	
	
	/**
	 * Redraws objList at the current level: a leaf gets a selectable row with a checkmark, a
	 * parent gets a tab row that drills down through the catPlaceTab case in onClick.
	 */
	private void GenerateGI()
	{
		((EspTextView)view.findViewById(R.id.txtShowAllCategory)).setText(getResources().getString(R.string.CategoryEveryThing));
		// Show-all is checked only while no category is selected.
		if(selectedCatID.equals(""))
			((ImageView)view.findViewById(R.id.imgShowAllCheck)).setVisibility(View.VISIBLE);
		else
			((ImageView)view.findViewById(R.id.imgShowAllCheck)).setVisibility(View.GONE);
		itemCatList.removeAllViews();
		itemCatList.setVisibility(View.GONE);
		
		if(objList != null && objList.size() > 0)
		{
			for(int i =0; i<objList.size(); i++)
			{
				CommonCategoryBean objBean = objList.get(i);
				// Runs once per entry, so the last entry decides the show-all color: blue if it is
				// top level, gray otherwise.
				if(objBean.parentId.equals("")) ((EspTextView)view.findViewById(R.id.txtShowAllCategory)).setTextColor(getResources().getColor(R.color.Blue));
				else ((EspTextView)view.findViewById(R.id.txtShowAllCategory)).setTextColor(getResources().getColor(R.color.gray_1));
				
				if(objBean.hasSubCategories == false)
				{
					View res = LayoutInflater.from(ObjActivity).inflate(R.layout.activity_select_interests_selection_raw, null, false);
					catCell = (RelativeLayout) res.findViewById(R.id.catCell);
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					imgSerchCat = (ImageView) res.findViewById(R.id.imgSerchCat);
					txtCatName.setText(objBean.categoryName);
					// Indent grows with depth, for example 2*30 = 60 pixels at level 2.
					int margin = level*30;
					RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					rl.setMargins(margin, 0, 0, 0);
					txtCatName.setLayoutParams(rl);
					// Every leaf gets the unchecked image; only visibility marks the selected row.
					imgSerchCat.setImageDrawable(getResources().getDrawable(R.drawable.checkmark_button_unchecked));
					if(objBean.id.equals(selectedCatID)) imgSerchCat.setVisibility(View.VISIBLE);
					else imgSerchCat.setVisibility(View.GONE);
					// Index into objList, read back by onClick to find the tapped category.
					imgSerchCat.setTag(i);
					imgSerchCat.setOnClickListener(ObjActivityClickListener);
					
					catCell.setTag(i);
					catCell.setOnClickListener(ObjActivityClickListener);
					itemCatList.addView(res);
				}else{	
					View res = LayoutInflater.from(ObjActivity).inflate(R.layout.activity_select_interests_level_raw, null, false);
					catPlaceTab = (RelativeLayout) res.findViewById(R.id.catPlaceTab);
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					txtAvailable = (EspTextView) res.findViewById(R.id.txtAvailable);
					txtCatName.setText(objBean.categoryName);
					
					
					int margin = level*30;
					LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					rl.setMargins(margin, 0, 0, 0);
					txtCatName.setLayoutParams(rl);
					// The available label is hidden on every parent row.
					txtAvailable.setVisibility(View.GONE);
					catPlaceTab.setTag(i);
					catPlaceTab.setOnClickListener(ObjActivityClickListener);
					itemCatList.addView(res);
				}
			}	
		}
		itemCatList.setVisibility(View.VISIBLE);
		itemCatList.startAnimation(animDown);
	}
	

	/**
	 * Returns a new list of the entries in objAllList whose parentId equals CategoryId; "" selects
	 * the top level. The list is empty when nothing matches or objAllList is not yet loaded.
	 */
	private ArrayList<CommonCategoryBean> getCategoryBeansForParent(String CategoryId)
	{
		ArrayList<CommonCategoryBean> tempobjList = new ArrayList<CommonCategoryBean>();
		if(objAllList == null)
			return tempobjList;
		for(CommonCategoryBean tempBean:objAllList)
		{
			// equals is called on each bean's parentId, so none may be null.
			if(tempBean.parentId.equals(CategoryId))
				tempobjList.add(tempBean);
		}
		return tempobjList;
	}
	
	
	/**
	 * Shows the breadcrumb rows for the current level and writes selectedBean into the row for
	 * that level; at level 2 the level-1 row keeps the text and tag set earlier and is only
	 * restyled as inactive, and levels above 2 change nothing.
	 */
	private void setTableLayout()
	{
		
		if(level == 0)
		{
			((RelativeLayout)view.findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
			((RelativeLayout)view.findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
		}else if(level == 1)
		{
			((RelativeLayout)view.findViewById(R.id.rlLevel1Category)).setVisibility(View.VISIBLE);
			((RelativeLayout)view.findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
			
			txtLevel1Category.setText(selectedBean.categoryName);
			// The id stored here is read back when this breadcrumb or a leaf row is tapped.
			txtLevel1Category.setTag(selectedBean.id);
			((RelativeLayout)view.findViewById(R.id.rlLevel1Category)).setBackgroundColor(getResources().getColor(R.color.gray_1));
			txtLevel1Category.setTextColor(getResources().getColor(R.color.Blue));
		}else if(level == 2)
		{
			((RelativeLayout)view.findViewById(R.id.rlLevel1Category)).setVisibility(View.VISIBLE);
			((RelativeLayout)view.findViewById(R.id.rlLevel2Category)).setVisibility(View.VISIBLE);
			
			txtLevel2Category.setText(selectedBean.categoryName);
			txtLevel2Category.setTag(selectedBean.id);
			
			((RelativeLayout)view.findViewById(R.id.rlLevel1Category)).setBackgroundColor(getResources().getColor(R.color.White));
			txtLevel1Category.setTextColor(getResources().getColor(R.color.GrayColor));
			((RelativeLayout)view.findViewById(R.id.rlLevel2Category)).setBackgroundColor(getResources().getColor(R.color.gray_1));
			txtLevel2Category.setTextColor(getResources().getColor(R.color.Blue));
		}	
	}

	/**
	 * Rows share view ids, so the case picks the kind of view and its tag picks the row.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.rlShowAll:
			case R.id.txtShowAllCategory:
				{
					((RelativeLayout)view.findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
					((RelativeLayout)view.findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
					// While the area list is open, show-all redraws the areas instead of touching
					// categories.
					if(isAreaAPI)
					{
						GenerateAreaUI();
						break;
					}
					// At top level show-all is a final choice: the selection clears and the
					// listener gets an empty category id; at a deeper level it only returns to the
					// top-level list without reporting.
					if(level == 0){
						((ImageView)view.findViewById(R.id.imgShowAllCheck)).setVisibility(View.VISIBLE);
						objList = new ArrayList<CommonCategoryBean>();
						objList = getCategoryBeansForParent("");
						selectedCatID = "";
						level = 0;
						// ObjActivityFilterLister is called without a null check, so the owner
						// must set it before the user can tap.
						ObjActivityFilterLister.onFilterResponce(getResources().getString(R.string.CategoryEveryThing), "",areaID,areaName);
					}else{
						objList = new ArrayList<CommonCategoryBean>();
						objList = getCategoryBeansForParent("");
						level = 0;
						GenerateGI();
						setTableLayout();
					}
				}
				break;
				
			// Behaves the same as show-all.
			case R.id.txtChooseCategory:
				{
					((RelativeLayout)view.findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
					((RelativeLayout)view.findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
					if(isAreaAPI)
					{
						GenerateAreaUI();
						break;
					}
					if(level == 0){
						((ImageView)view.findViewById(R.id.imgShowAllCheck)).setVisibility(View.VISIBLE);
						objList = new ArrayList<CommonCategoryBean>();
						objList = getCategoryBeansForParent("");
						selectedCatID = "";
						level = 0;
						ObjActivityFilterLister.onFilterResponce(getResources().getString(R.string.CategoryEveryThing), "", areaID, areaName);
					}else{
						objList = new ArrayList<CommonCategoryBean>();
						objList = getCategoryBeansForParent("");
						level = 0;
						GenerateGI();
						setTableLayout();
					}
				}
				break;
				
			// Toggles between the category and area lists; isAreaAPI flips only at the end, so the
			// branch taken reflects the state before the tap.
			case R.id.txtFilter:
			case R.id.img_arrow_bottom:
				{
					if(isAreaAPI)
					{
						((RelativeLayout)view.findViewById(R.id.rlChooseCategory)).setVisibility(View.VISIBLE);
						((RelativeLayout)view.findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
						((RelativeLayout)view.findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
						objList = new ArrayList<CommonCategoryBean>();
						objList = getCategoryBeansForParent("");
						level = 0;
						GenerateGI();
						setTableLayout();
						img_arrow_bottom.startAnimation(AnimationUtils.loadAnimation(ObjActivity, R.anim.rotate_close_animation));
					}else{
						((RelativeLayout)view.findViewById(R.id.rlChooseCategory)).setVisibility(View.GONE);
						// Areas are requested once; onResponce draws them, and later taps reuse
						// objAreaList.
						if(objAreaList == null)
						{
							if(Utils.isOnline(ObjActivity))
								new AreasAPI(ObjActivity, this).callApi();
							else
								AlertDailogView.showAlert(ObjActivity, ObjActivity.getString(R.string.No_internet_connection),
										ObjActivity.getString(R.string.No_internet_message), 0).show();
						}else GenerateAreaUI();
						img_arrow_bottom.startAnimation(AnimationUtils.loadAnimation(ObjActivity, R.anim.rotate_open_animation));
					}
					isAreaAPI = !isAreaAPI;
				}
				break;
				
			// Breadcrumb tap: the stored id is looked up in objAllList to become selectedBean
			// again, and its children are listed at level 1; with no match selectedBean stays as
			// it was.
			case R.id.txtLevel1Category:
				{
					String catId = (String) txtLevel1Category.getTag();
					for(CommonCategoryBean bean : objAllList)
						if(bean.id.equals(catId)) { selectedBean = bean;  break;}
					objList = new ArrayList<CommonCategoryBean>();
					objList = getCategoryBeansForParent(catId);
					level = 1;
					GenerateGI();
					setTableLayout();
				}
				break;		
			
			// Works like the level-1 breadcrumb but keeps level 2.
			case R.id.txtLevel2Category:
				{
					String catId = (String) txtLevel2Category.getTag();
					for(CommonCategoryBean bean : objAllList)
						if(bean.id.equals(catId)) { selectedBean = bean;  break;}
					objList = new ArrayList<CommonCategoryBean>();
					objList = getCategoryBeansForParent(catId);
					level = 2;
					GenerateGI();
					setTableLayout();
				}
				break;
				
			case R.id.catPlaceTab:
				{	
					// The tag indexes the list being replaced, so the id and selectedBean are read
					// before objList changes.
					String catID = String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).id);
					selectedBean = objList.get(Integer.parseInt(v.getTag().toString())); 
					objList = new ArrayList<CommonCategoryBean>();
					objList = getCategoryBeansForParent(catID);
					// setTableLayout sees the raised level, e.g. a top-level parent moves level
					// from 0 to 1 and fills the level-1 breadcrumb.
					level++;
					setTableLayout();
					GenerateGI();
				}
				break;
				
			case R.id.imgSerchCat:
			case R.id.catCell:
				{
					// An area tap picks that area, closes the area list and returns to top-level
					// categories.
					if(isAreaAPI && objAreaList != null)
					{
						isAreaAPI = false;
						areaName = String.valueOf(objAreaList.get(Integer.parseInt(v.getTag().toString())).area_name);
						areaID =  String.valueOf(objAreaList.get(Integer.parseInt(v.getTag().toString())).id);
						// Area id 0 becomes "", the same areaID an unfiltered selection uses.
						areaID = areaID.equals("0")?"":areaID;
						txtCurrentFilter.setText(getResources().getString(R.string.AreaCity)+":"+areaName);
						((RelativeLayout)view.findViewById(R.id.rlLevel1Category)).setVisibility(View.GONE);
						((RelativeLayout)view.findViewById(R.id.rlLevel2Category)).setVisibility(View.GONE);
						objList = new ArrayList<CommonCategoryBean>();
						objList = getCategoryBeansForParent("");
						level = 0;
						GenerateGI();
						setTableLayout();
						break;
					}
					// On a catCell tap this finds the row's checkmark; on an imgSerchCat tap
					// findViewById returns the tapped image itself.
					ImageView imgView = (ImageView) v.findViewById(R.id.imgSerchCat);
					if(tempCheckImageView != null)
						tempCheckImageView.setVisibility(View.INVISIBLE);
					if(imgView != null) {
						tempCheckImageView = imgView;
						imgView.setVisibility(View.VISIBLE);
					}
					
					((ImageView)view.findViewById(R.id.imgShowAllCheck)).setVisibility(View.INVISIBLE);
					CommonCategoryBean level1Bean = new CommonCategoryBean();
					CommonCategoryBean level2Bean = new CommonCategoryBean();
					
					String catId = (String) txtLevel1Category.getTag();
					for(CommonCategoryBean bean : objAllList)
						if(bean.id.equals(catId)) { level1Bean = bean;  break;}
					catId = (String) txtLevel2Category.getTag();
					for(CommonCategoryBean bean : objAllList)
						if(bean.id.equals(catId)) { level2Bean = bean;  break;}
					
					// The tag is read against objList, so objList must still be the drawn list;
					// the category's name and id go to the listener with the current area.
					selectedCatID = String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).id);
					ObjActivityFilterLister.onFilterResponce(String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).categoryName), selectedCatID, areaID, areaName);
				}
				break;


		default:
			break;
		}
	}


	/**
	 * Only successful responses are handled, so a failure leaves the current lists on screen;
	 * category responses redraw top-level entries without resetting level.
	 */
	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj)
	{
		if(api == Const.ItemCategoriesV2 && result == Const.API_RESULT.SUCCESS)
		{
			objAllList = new ArrayList<CommonCategoryBean>();
			objAllList = ((ItemCategoryV2API) obj).objList;
			objList = new ArrayList<CommonCategoryBean>();
			objList = getCategoryBeansForParent("");
			GenerateGI();
		}else if(api == Const.PlaceCategoriesV2 && result == Const.API_RESULT.SUCCESS)
		{
			objAllList = new ArrayList<CommonCategoryBean>();
			objAllList = ((PlaceCategoriesV2API) obj).objList;
			objList = new ArrayList<CommonCategoryBean>();
			objList = getCategoryBeansForParent("");
			GenerateGI();
		}else if(api == Const.Areas && result == Const.API_RESULT.SUCCESS)
		{
			objAreaList = new ArrayList<AreaBean>();
			// Keeping this list makes later filter-arrow taps reuse it instead of fetching again.
			objAreaList = ((AreasAPI) obj).objList;
			GenerateAreaUI();
		}
	}
}
