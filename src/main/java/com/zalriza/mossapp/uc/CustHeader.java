/*
 * Inflates the shared header layout into this RelativeLayout and exposes its title, side buttons,
 * logo and search-bar views as public fields, so each screen sets text, visibility and listeners
 * on them directly.
 */
package com.zalriza.mossapp.uc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.timbago.timbago.R;

public class CustHeader extends RelativeLayout
{
	
	public RelativeLayout headerTitle,rlSearchRow;
	public TextView txtTitle;
	public ImageView imgLeft, imgRight,imgHeaderLogo, btnClearSearchbar,btnAdvanceSearch_arrow;
	public TextView btnCancelSearchbar;
	public EditText edtSearchbar;
	public TextView btnAdvanceSearch;
	public LinearLayout headerSearch;
	/**
	 * Cast to EspTextView, so the layout's txtRight view must be of that type.
	 */
	public EspTextView txtRight;
	
	public Context objContext;


	/**
	 * Both constructors store the context before init, which inflates the layout with it.
	 */
	public CustHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		objContext = context;
		init();
	}
	
	public CustHeader(Context context) {
		super(context);
		objContext = context;
		init();
	}

	public void init()
	{
		// With attachToRoot true the layout becomes this header's children, so the lookups below
		// search the views just inflated.
		View view = LayoutInflater.from(objContext).inflate(R.layout.activity_header, this, true);
		
		headerTitle = (RelativeLayout) view.findViewById(R.id.headerTitle);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		imgLeft = (ImageView) view.findViewById(R.id.imgLeft);
		imgRight = (ImageView) view.findViewById(R.id.imgRight);
		txtRight = (EspTextView) view.findViewById(R.id.txtRight);
		imgHeaderLogo = (ImageView) view.findViewById(R.id.imgHeaderLogo);
		
		
		headerSearch = (LinearLayout) view.findViewById(R.id.headerSearch);
		edtSearchbar = (EditText) view.findViewById(R.id.edtSearchBar);
		btnClearSearchbar = (ImageView)view.findViewById(R.id.btnClearSearchbar);
		btnCancelSearchbar = (TextView)view.findViewById(R.id.btnCancelSearchbar);
		btnAdvanceSearch_arrow = (ImageView) view.findViewById(R.id.btnAdvanceSearch_arrow);
		btnAdvanceSearch = (TextView) view.findViewById(R.id.btnAdvanceSearch);
		rlSearchRow = (RelativeLayout) view.findViewById(R.id.rlSearchRow);
	}	
}
