/*
 * Shows the sizes of one category, whose id comes from the "CAT_ID" extra, and lets the user
 * toggle each one on the server. A row's check image is visible while that size counts as chosen.
 * Tapping a row calls SetSizeAPI if the check is hidden and DeleteSizeAPI if it is shown, and
 * onResponce records the outcome in the bean at the row's tagged position through lastChacked. On
 * leaving, SelectedValue builds the result: the comma-joined selected names as "SIZE" and their
 * count as "COUNT".
 */
package com.zalriza.mossapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.DeleteSizeAPI;
import com.zalriza.mossapp.backend.GetSizeSelectionAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SetSizeAPI;
import com.zalriza.mossapp.bean.ValueBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SelectSizeSelectionActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener
{
	private CustHeader header;

	private LinearLayout interestList;
	private RelativeLayout catCell;
	private EspTextView txtCatName;
	/**
	 * lastChacked is the check image of the row last tapped; onResponce updates whichever row it
	 * points to when a response arrives.
	 */
	private ImageView imgSerchCat, lastChacked;

	private ValueBean objBean;
	private ArrayList<ValueBean> objList;
	/**
	 * Recomputed from zero on every SelectedValue call.
	 */
	private int count = 0;

	@Override
	protected void onStart()
	{
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_interest_view);
		Utils.flurryInit(this);

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.Selectsizes));

		interestList = (LinearLayout) findViewById(R.id.interestList);

		header.imgLeft.setOnClickListener(this);

		if (Utils.isOnline(this))
			new GetSizeSelectionAPI(this, this, getIntent().getStringExtra("CAT_ID")).callApi();
		else
			AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message),
					0).show();

	}

	private void GenerateGI()
	{
		interestList.removeAllViews();

		if (objList != null && objList.size() > 0)
		{
			for (int i = 0; i < objList.size(); i++)
			{

				objBean = objList.get(i);

				View res = LayoutInflater.from(this).inflate(R.layout.activity_select_interests_selection_raw, null, false);

				catCell = (RelativeLayout) res.findViewById(R.id.catCell);

				txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
				imgSerchCat = (ImageView) res.findViewById(R.id.imgSerchCat);

				txtCatName.setText(objBean.name);

				// The row index on the image is how onResponce maps lastChacked back to objList.
				imgSerchCat.setTag(i);

				if (objBean.selected)
				{
					imgSerchCat.setVisibility(View.VISIBLE);
					lastChacked = imgSerchCat;
				}
				else
					imgSerchCat.setVisibility(View.GONE);

				System.out.println("test ::" + getIntent().getStringExtra("SIZE_NAME"));
				System.out.println("test1 ::" + objBean.name);
				// SIZE_NAME is the label text from the previous screen; an exact case-insensitive
				// match shows the check without setting selected, so "m" marks the row named "M"
				// but "S,M" matches no row.
				if (getIntent().getStringExtra("SIZE_NAME").equalsIgnoreCase(objBean.name))
					imgSerchCat.setVisibility(View.VISIBLE);

				((LinearLayout) res.findViewById(R.id.lltab)).setTag(i);
				((LinearLayout) res.findViewById(R.id.lltab)).setOnClickListener(this);

				catCell.setTag(i);
				catCell.setOnClickListener(this);

				interestList.addView(res);
			}
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imgLeft:
			Intent i = new Intent();
			String str = SelectedValue();
			// SelectedValue always contains the separator, so part 1 exists even with nothing
			// selected: " **** 0" splits into "" and "0".
			System.out.println(" cccc :: " + str.split(Pattern.quote(" **** "))[1]);
			i.putExtra("SIZE", str.split(Pattern.quote(" **** "))[0]);
			i.putExtra("COUNT", str.split(Pattern.quote(" **** "))[1]);
			setResult(Activity.RESULT_OK, i);
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
			break;

		case R.id.catCell:
		case R.id.lltab:

			// The tapped view is either the tab or the cell, so the check image is looked up
			// inside whichever one it is.
			if (v.getId() == R.id.lltab)
				lastChacked = (ImageView) ((LinearLayout) v).findViewById(R.id.imgSerchCat);
			else
				lastChacked = (ImageView) ((RelativeLayout) v).findViewById(R.id.imgSerchCat);

			// A hidden check means add: it is shown at once and hidden again if offline or if
			// SetSize fails. A visible check means delete: it stays shown until DeleteSize
			// succeeds.
			if (lastChacked.getVisibility() != View.VISIBLE)
			{
				lastChacked.setVisibility(View.VISIBLE);

				if (Utils.isOnline(this))
					new SetSizeAPI(this, this, String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).id), getIntent()
							.getStringExtra("CAT_ID")).callApi();
				else
				{
					lastChacked.setVisibility(View.GONE);
					AlertDailogView.showAlert(this, getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message), 0).show();
				}
			}
			else
			{
				if (Utils.isOnline(this))
					new DeleteSizeAPI(this, this, String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).id), getIntent()
							.getStringExtra("CAT_ID")).callApi();
				else
					AlertDailogView.showAlert(this, getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message), 0).show();
			}
			break;
		}
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj)
	{

		if (api == Const.GetSizeSelection && result == Const.API_RESULT.SUCCESS)
		{
			objList = new ArrayList<ValueBean>();
			objList = ((GetSizeSelectionAPI) obj).objList;

			GenerateGI();

		}
		else if (api == Const.SetSize && result == Const.API_RESULT.SUCCESS)
		{
			lastChacked.setVisibility(View.VISIBLE);
			// Only a successful response changes the selected flag that SelectedValue counts.
			objList.get(Integer.parseInt(lastChacked.getTag().toString())).selected = true;
		}
		else if (api == Const.DeleteSize && result == Const.API_RESULT.SUCCESS)
		{
			lastChacked.setVisibility(View.GONE);
			objList.get(Integer.parseInt(lastChacked.getTag().toString())).selected = false;
		}
		else if (api == Const.SetSize)
		{
			// A failed SetSize hides the check shown in advance by onClick, while a failed
			// DeleteSize changes nothing.
			lastChacked.setVisibility(View.GONE);
		}

	}

	// Returns the comma-separated selected names and their count, joined by " **** "
	private String SelectedValue()
	{
		// Selected "S" and "M" give "S,M **** 2".
		String selectSize = "";
		count = 0;
		if (objList != null && objList.size() > 0)
		{
			for (int i = 0; i < objList.size(); i++)
				if (objList.get(i).selected)
				{
					count++;
					selectSize += "," + objList.get(i).name;
				}

			// Drops the comma that was put before the first name.
			if (selectSize.length() > 0)
				selectSize = selectSize.substring(1);
		}
		System.out.println(" Count ::: " + count);
		return (selectSize + " **** " + String.valueOf(count));
	}

	public void onBackPressed()
	{
		// Same result as the back arrow, so both ways out report the selection.
		Intent i = new Intent();
		String str = SelectedValue();
		System.out.println(" cccc :: " + str.split(Pattern.quote(" **** "))[1]);
		i.putExtra("SIZE", str.split(Pattern.quote(" **** "))[0]);
		i.putExtra("COUNT", str.split(Pattern.quote(" **** "))[1]);
		setResult(Activity.RESULT_OK, i);
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
	}

}
