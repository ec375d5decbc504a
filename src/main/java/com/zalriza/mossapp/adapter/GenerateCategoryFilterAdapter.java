/*
 * Builds the rows of a category list in which each category either opens into subcategories or can
 * be picked as a final choice. getView picks one of two row layouts from the bean's
 * hasSubCategories flag, indents the name by the nesting level given at construction, and tags
 * each clickable view with its row position. One click listener, passed in by the caller, receives
 * the clicks of every row, so it must read the position tag to know which category was touched.
 * The selected category id decides which leaf row shows its check image.
 */
package com.zalriza.mossapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.bean.CommonCategoryBean;
import com.zalriza.mossapp.uc.EspTextView;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class GenerateCategoryFilterAdapter extends BaseAdapter
{

	Context	context;
	LayoutInflater	layoutInflater;
	ArrayList<CommonCategoryBean> objCommonCategoryBean;
	View.OnClickListener click;

	String areaID = "";
	String selectedCatID = "";
	/**
	 * Nesting depth of the whole list: every row's name is shifted right by level*30 pixels, so
	 * level 0 is flush and level 2 is 60 pixels in.
	 */
	int level = 0;

	public GenerateCategoryFilterAdapter(Context context, ArrayList<CommonCategoryBean> objCommonCategoryBean, View.OnClickListener click, String areaID, String selectedCatID, int level)
	{
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.objCommonCategoryBean = objCommonCategoryBean;
		this.click = click;
		this.areaID = areaID;
		this.selectedCatID = selectedCatID;
		this.level = level;
	}

	@Override
	public int getCount()
	{
		return objCommonCategoryBean.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, boxed, rather than the bean; code that needs the category
		// reads the list at that index.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call and convertView is ignored, so a row built from one
		// layout is never handed to a category that needs the other.
		View view = null;
		// Both holders are created, but only the one matching the branch below gets its views
		// looked up and used.
		ViewholderWithSubCategory localViewHolderWithSubCategory = new ViewholderWithSubCategory();
		ViewholderWithoutSubCategory localViewholderWithoutSubCategory = new ViewholderWithoutSubCategory();

		CommonCategoryBean objBeanData = objCommonCategoryBean.get(position);

		// Categories with children use the level row (name and availability text); categories
		// without children use the selection row with a check image.
		if (objBeanData.hasSubCategories)
		{
			view = layoutInflater.inflate(R.layout.activity_select_interests_level_raw, null);
			localViewholderWithoutSubCategory.catPlaceTab = (RelativeLayout) view.findViewById(R.id.catPlaceTab);
			localViewholderWithoutSubCategory.txtCatName = (EspTextView) view.findViewById(R.id.txtCatName);
			localViewholderWithoutSubCategory.txtAvailable = (EspTextView) view.findViewById(R.id.txtAvailable);
		}
		else
		{
			view = layoutInflater.inflate(R.layout.activity_select_interests_selection_raw, null);
			localViewHolderWithSubCategory.catCell = (RelativeLayout) view.findViewById(R.id.catCell);
			localViewHolderWithSubCategory.txtCatName = (EspTextView) view.findViewById(R.id.txtCatName);
			localViewHolderWithSubCategory.imgSerchCat = (ImageView) view.findViewById(R.id.imgSerchCat);
		}

		if (!objBeanData.hasSubCategories)
		{
			localViewHolderWithSubCategory.txtCatName.setText(objBeanData.categoryName);			
			
			int left = level*30;
		
			// Replaces the name's layout params outright, so any alignment rules set for it in the
			// layout file are dropped and only the left margin applies.
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl.setMargins(left,0,0,0);
			localViewHolderWithSubCategory.txtCatName.setLayoutParams(rl);
			
			localViewHolderWithSubCategory.imgSerchCat.setImageDrawable(context.getResources().getDrawable(R.drawable.checkmark_button_unchecked));

			// The check image is shown only on the row whose id equals selectedCatID; every other
			// leaf row hides it with GONE, which also frees its space.
			if (objBeanData.id.equals(selectedCatID))
				localViewHolderWithSubCategory.imgSerchCat.setVisibility(View.VISIBLE);
			else
				localViewHolderWithSubCategory.imgSerchCat.setVisibility(View.GONE);

			// Both the image and the whole cell carry the plain position tag and the same
			// listener, so a tap on either reports the same row.
			localViewHolderWithSubCategory.imgSerchCat.setTag(position);
			localViewHolderWithSubCategory.imgSerchCat.setOnClickListener(click);

			localViewHolderWithSubCategory.catCell.setTag(position);
			localViewHolderWithSubCategory.catCell.setOnClickListener(click);
		}
		else
		{
			localViewholderWithoutSubCategory.txtCatName.setText(objBeanData.categoryName);
			
			int left = level*30;
			LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rl.setMargins(left,0,0,0);
			localViewholderWithoutSubCategory.txtCatName.setLayoutParams(rl);
			
			// The availability text is hidden on every parent row in this list.
			localViewholderWithoutSubCategory.txtAvailable.setVisibility(View.GONE);
			localViewholderWithoutSubCategory.catPlaceTab.setTag(position);
			localViewholderWithoutSubCategory.catPlaceTab.setOnClickListener(click);
		}

		return view;
	}

	static class ViewholderWithSubCategory
	{
		EspTextView txtCatName;
		ImageView imgSerchCat;
		RelativeLayout catCell;
	}

	static class ViewholderWithoutSubCategory
	{
		EspTextView txtCatName;
		EspTextView txtAvailable;
		RelativeLayout catPlaceTab;
	}
}
