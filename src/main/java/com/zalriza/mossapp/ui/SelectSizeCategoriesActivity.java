/*
 * Lists the size categories fetched from the server, one row per category with its name and the
 * size labels already chosen. onCreate starts the fetch, and onResponce stores the list and has
 * GenerateGI build the rows, each tagged with its list position. Tapping a row opens
 * SelectSizeSelectionActivity for that category when a user is logged in, and otherwise offers
 * sign-in. onActivityResult writes the returned labels and count back into that row, and leaving
 * the screen returns the summed count under "SELECTED".
 */
package com.zalriza.mossapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.GetSizeCategoriesAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.SizeCategoryBean;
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

public class SelectSizeCategoriesActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener,
		AlertDailogView.OnCustPopUpDialogButoonClickListener
{
	private CustHeader header;

	private LinearLayout interestList;
	private RelativeLayout catCell;
	private EspTextView txtCatName;
	private EspTextView txtSizeName;
	/**
	 * Label view of the row last opened; onActivityResult reads its tag to find the category and
	 * writes the returned labels into it.
	 */
	private EspTextView tempSize;

	private SizeCategoryBean objBean;
	/**
	 * Row i in interestList matches objList.get(i), which onActivityResult and SelectedValue rely
	 * on; null until the fetch succeeds.
	 */
	private ArrayList<SizeCategoryBean> objList;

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

		// Offline, only an alert is shown and no rows are built, so back returns "0".
		if (Utils.isOnline(this))
			new GetSizeCategoriesAPI(this, this).callApi();
		else
			AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message),
					0).show();

	}

	private void GenerateGI()
	{
		// Clears earlier rows so a repeated response does not add duplicates.
		interestList.removeAllViews();

		if (objList != null && objList.size() > 0)
		{
			for (int i = 0; i < objList.size(); i++)
			{

				objBean = objList.get(i);

				View res = LayoutInflater.from(this).inflate(R.layout.activity_select_interests_categories_raw, null, false);

				catCell = (RelativeLayout) res.findViewById(R.id.catCell);

				txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
				txtSizeName = (EspTextView) res.findViewById(R.id.txtSizeName);

				txtCatName.setText(objBean.sizeCategoryName);
				// The same position tag on the label and the cell links both views to objList, and
				// it is parsed back with Integer.parseInt.
				txtSizeName.setTag(i);
				txtSizeName.setText(objBean.selectedSizeLabels);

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
			// Back arrow and system back both report the total selected count as a string, for
			// example "5".
			setResult(Activity.RESULT_OK, new Intent().putExtra("SELECTED", String.valueOf(SelectedValue())));
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
			break;

		case R.id.catCell:

			// A stored user id of 0 means nobody is logged in; the dialog gets tag 1 so
			// OnButtonClick can recognise it.
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0)
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage),
						getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
			else
			{
				tempSize = (EspTextView) ((RelativeLayout) v).findViewById(R.id.txtSizeName);

				Intent i = new Intent(this, SelectSizeSelectionActivity.class);
				i.putExtra("CAT_ID", String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).sizeCategoryId));
				// The row's current label text goes along so the next screen can pre-mark a size
				// with the same name.
				i.putExtra("SIZE_NAME", ((EspTextView) ((RelativeLayout) v).findViewById(R.id.txtSizeName)).getText().toString().trim());

				startAnimatedActivityForResult(i, 100, R.anim.animated_activity_slide_bottom_in);
			}
			break;
		}
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj)
	{

		if (api == Const.GetSizeCategories && result == Const.API_RESULT.SUCCESS)
		{
			objList = new ArrayList<SizeCategoryBean>();
			// The new ArrayList is replaced at once by the API's list; any other or failed
			// response leaves objList as it was.
			objList = ((GetSizeCategoriesAPI) obj).objList;

			GenerateGI();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK && requestCode == 100)
		{
			System.out.println(" Count Size :: " + data.getStringExtra("COUNT"));
			// A missing or empty COUNT becomes 0, so "" gives 0 and "3" gives 3; request code 100
			// matches the one used in onClick.
			objList.get(Integer.parseInt(tempSize.getTag().toString())).selectedSizeCount = Integer
					.parseInt((data.getStringExtra("COUNT") != null && !data.getStringExtra("COUNT").equals("")) ? data
							.getStringExtra("COUNT") : "0");
			tempSize.setText(data.getStringExtra("SIZE"));
		}
	}

	public void onBackPressed()
	{
		setResult(Activity.RESULT_OK, new Intent().putExtra("SELECTED", String.valueOf(SelectedValue())));
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
	}

	/**
	 * Sums selectedSizeCount over rows whose label is non-empty after trimming; counts 2, 0, 3
	 * with labels "S,M", "", "L" give 5.
	 */
	private int SelectedValue()
	{
		int count = 0;
		if (interestList != null && interestList.getChildCount() > 0)
		{
			for (int i = 0; i < interestList.getChildCount(); i++)
			{
				tempSize = (EspTextView) ((RelativeLayout) interestList.getChildAt(i)).findViewById(R.id.txtSizeName);
				if (tempSize.getText().toString().trim() != null && !tempSize.getText().toString().trim().equals(""))
					count += objList.get(i).selectedSizeCount;
			}
		}
		return count;
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex)
	{
		// Only the login prompt (tag 1) with its Yes button (index 1) leads to sign-in, and this
		// screen is closed.
		if (tag == 1 && buttonIndex == 1)
		{
			startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			finish();
		}
	}

}
