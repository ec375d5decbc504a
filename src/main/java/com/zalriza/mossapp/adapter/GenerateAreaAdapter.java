/*
 * Adapter for a single-column list of areas that marks the area whose id matches the selected
 * areaID given at construction. Each row's label and marker icon are bound from the list, and both
 * the icon and the whole cell send taps to one caller-supplied listener, tagged with the row
 * position.
 */
package com.zalriza.mossapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.bean.AreaBean;
import com.zalriza.mossapp.uc.EspTextView;
import com.timbago.timbago.R;

import java.util.ArrayList;

/******************** 
 **************** Area list Adapter Class ************************
 */
public class GenerateAreaAdapter extends BaseAdapter
{

	LayoutInflater layoutInflater;
	ArrayList<AreaBean> objAreaBean;
	Context context;
	View.OnClickListener click;
	/**
	 * Selected area id held as a string; it is compared with each area's id converted to text, for
	 * example id 7 matches "7".
	 */
	String areaID = "";
	
	public GenerateAreaAdapter(Context context, ArrayList<AreaBean> objAreaBean, final android.view.View.OnClickListener click,String areaID) 
	{
		this.context = context;
		this.objAreaBean = objAreaBean;
		this.click = click;
		layoutInflater = LayoutInflater.from(context);
		this.areaID = areaID;
	}

	@Override
	public int getCount() 
	{
		return objAreaBean.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	static class Viewholder 
	{
		private RelativeLayout catCell;
		private EspTextView txtCatName;
		private ImageView imgSerchCat;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new holder is filled for an inflated view; for a recycled view it is replaced by the
		// holder stored in the view's tag.
		Viewholder localViewHolder = new Viewholder();
		if (convertView == null) 
		{
			convertView = layoutInflater.inflate(R.layout.activity_select_interests_selection_raw, null);
			localViewHolder.catCell = (RelativeLayout) convertView.findViewById(R.id.catCell);
			localViewHolder.txtCatName = (EspTextView) convertView.findViewById(R.id.txtCatName);
			localViewHolder.imgSerchCat = (ImageView) convertView.findViewById(R.id.imgSerchCat);
		} 
		else 
		{
			localViewHolder = (Viewholder) convertView.getTag();
		}
		// Tags every row so later recycled calls can find the holder.
		convertView.setTag(localViewHolder);
		// Position indexes the list directly, one area per row, so it must be below getCount.
		final AreaBean objAreaBeanData = objAreaBean.get(position);
		localViewHolder.txtCatName.setText(objAreaBeanData.area_name);
		
		// Mark the currently selected area
		if(areaID.equals(objAreaBeanData.id+""))
			localViewHolder.imgSerchCat.setVisibility(View.VISIBLE);
		else 
			localViewHolder.imgSerchCat.setVisibility(View.GONE);
		
		
		// Icon and cell carry the same position tag, so the listener handles a tap on either one
		// the same way.
		localViewHolder.imgSerchCat.setTag(position);
		localViewHolder.imgSerchCat.setOnClickListener(click);

		localViewHolder.catCell.setTag(position);
		localViewHolder.catCell.setOnClickListener(click);

		return convertView;
	}
}
