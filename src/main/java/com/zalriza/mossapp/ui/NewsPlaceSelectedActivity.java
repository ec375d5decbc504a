/*
 * Shows the news of one place, taken from the PLACEBEAN extra, as a paged list from PlaceNewsAPI.
 * Tapping a row opens NewsDetailActivity for that news id, or a sign-in prompt when no user id is
 * stored. The string offSet and the isLoading flag pass between the scroll listener, callApi and
 * onResponce. A later page that comes back empty sets offSet to "-1", and that ends paging for the
 * life of the screen. The header back button and the system Back key both close the screen with
 * the same slide-out animation.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalriza.mossapp.adapter.NewsPlaceAdapter;
import com.zalriza.mossapp.backend.PlaceNewsAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.NewsBean;
import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class NewsPlaceSelectedActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener,
AlertDailogView.OnCustPopUpDialogButoonClickListener {

    private ListView            newsList;
    private CustHeader          header;
    private PlaceBean           objBean;
    private ArrayList<NewsBean> objList;
    private NewsPlaceAdapter    newsPlaceAdapter;
    /**
     * "0" selects the first-page branch, "-1" means no more pages, and any other value is the list
     * size sent with the last request.
     */
    private String              offSet = "0";
    /**
     * Set while a PlaceNews request is in flight; with the "-1" marker it is the only guard
     * against repeat requests, since this listener does not compare offSet with the list size.
     */
    private boolean             isLoading;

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
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_view);
        Utils.flurryInit(this);
        
        // The screen needs this extra: objBean.name and objBean.place_id are read without a null
        // check, and NewsOverViewActivity supplies the extra when it opens this screen.
        objBean = (PlaceBean) getIntent().getSerializableExtra("PLACEBEAN");
        header = (CustHeader) findViewById(R.id.header);
        header.imgLeft.setImageResource(R.drawable.back_btn);
        header.imgRight.setImageResource(R.drawable.search_btn);
        header.imgRight.setVisibility(View.INVISIBLE);
        header.txtTitle.setText(objBean.name);
        header.imgLeft.setOnClickListener(this);

        newsList = (ListView) findViewById(R.id.newsList);
        callApi();
        // listener
        newsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount) {

                // Load the next page when nearing the end of the list
                if (totalItemCount != 0) {
                    // Once offSet is "-1", parseInt gives -1 and this condition stays false, so no
                    // further page is requested.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR && Integer.parseInt(offSet) != -1 && objList != null
                            && objList.size() >= Integer.parseInt(Const.PREF_LIMIT) && !isLoading) {
                        if (objList != null) {
                            offSet = String.valueOf(objList.size());
                        }
                        callApi();
                    }
                }
            }
        });
    }

    private void callApi() {
        if (Utils.isOnline(this)) {
            isLoading = true;
            // Each request carries the place's id with the offset, so every page belongs to the
            // place that opened this screen.
            new PlaceNewsAPI(this, this, objBean.place_id, String.valueOf(offSet)).callApi();
        } else {
            AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            // back button
            case R.id.imgLeft:
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
                break;

            // news item click
            case R.id.newsPlaceSelected:
                if (Pref.getValue(NewsPlaceSelectedActivity.this, "PREF_USER_ID", 0) == 0) {
                    AlertDailogView.showAlert(NewsPlaceSelectedActivity.this, getString(R.string.youNeedToLogin),
                            getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No),
                            NewsPlaceSelectedActivity.this, 1).show();
                } else {
                    // Unlike NewsItemActivity, the newsId is put into the intent as is, not turned
                    // into a string.
                    startAnimatedActivity(new Intent(this, NewsDetailActivity.class).putExtra(
                            "NEWS_ID", objList.get(Integer.parseInt(v.getTag(R.string.Index).toString())).newsId),
                            R.anim.animated_activity_slide_bottom_in);
                }
                break;
        }
    }

    @Override
    public void onResponce(final String api, final Const.API_RESULT result, final Object obj) {
        if (api == Const.PlaceNews) {
            // Cleared for any PlaceNews answer, so a failed page lets the next scroll event retry
            // from the current list size.
            isLoading = false;
            if (result == Const.API_RESULT.SUCCESS) {
                if (offSet.equals("0")) {

                    objList = new ArrayList<NewsBean>();
                    objList = ((PlaceNewsAPI) obj).objList;
                    newsPlaceAdapter = new NewsPlaceAdapter(NewsPlaceSelectedActivity.this, objList, this);
                    if (objList != null && objList.size() > 0) {
                        newsList.setAdapter(newsPlaceAdapter);
                    }

                } else {
                    ArrayList<NewsBean> tempArticalArray = ((PlaceNewsAPI) obj).objList;
                    if (tempArticalArray != null && tempArticalArray.size() > 0) {
                        newsPlaceAdapter.setAllItems(tempArticalArray);
                        newsPlaceAdapter.notifyDataSetChanged();
                    } else {
                        // An empty or null later page marks the end of the list; for example,
                        // after 60 items a page with nothing sets "-1" and the scroll listener
                        // stops asking.
                        offSet = "-1";
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit as the header back button, so both leave with the fade-in and slide-right
        // transition.
        finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
    }

    @Override
    public void OnButtonClick(final int tag, final int buttonIndex) {
        if (tag == 1 && buttonIndex == 1) {
            startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
            finish();
        }
    }
}
