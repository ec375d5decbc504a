/*
 * Shows a paged list of places fetched by NewsOverviewAPI, where tapping a place opens
 * NewsPlaceSelectedActivity with that PlaceBean, or a sign-in prompt if no user is stored. Paging
 * uses an int offSet plus an isLoading flag: callApi raises the flag and sends offSet, and
 * onResponce clears it and either builds the adapter (offset 0) or appends the page. onResponce
 * also handles a UserHasPersonalPreferences answer, sending a logged-in user without preferences
 * to SelectForYouNotProfileActivity. Back opens an exit dialog, and OnButtonClick answers both
 * that dialog and the sign-in prompt.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalriza.mossapp.SplashActivity;
import com.zalriza.mossapp.adapter.NewsOverViewAdapter;
import com.zalriza.mossapp.backend.NewsOverviewAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.UserHasPersonalPreferencesAPI;
import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class NewsOverViewActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener,
AlertDailogView.OnCustPopUpDialogButoonClickListener {

    private ListView            newsList;
    private NewsOverViewAdapter newsOverViewAdapter;
    private ArrayList<PlaceBean>    objList;
    /**
     * Number of places already loaded when the last page was requested; 0 selects the first-page
     * branch in onResponce.
     */
    private int                 offSet       = 0;
    /**
     * True while a NewsOverview request is in flight, so scroll events cannot start a second one.
     */
    private boolean             isLoading    = false;
    private CustMenuDrawer      objMenu;
    private PlaceBean           objBean;
    private CustHeader          header;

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
        header = (CustHeader) findViewById(R.id.header);
        header.imgRight.setImageResource(R.drawable.search_btn);
        header.imgRight.setVisibility(View.INVISIBLE);
        header.imgLeft.setImageResource(R.drawable.menu_btn);
        header.txtTitle.setText(getString(R.string.NewsforYou));

        newsList = (ListView) findViewById(R.id.newsList);
        newsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount) {

                // Load the next page when nearing the end of the list
                if (totalItemCount != 0) {
                    // Uses the same paging rule as the other lists: fire once the last visible row
                    // is within 8 rows of the end, only once at least 50 places are loaded, and
                    // only once per list size.
                    if (!isLoading && firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR && objList != null
                            && objList.size() >= Integer.parseInt(Const.PREF_LIMIT) && offSet != objList.size()) {
                        // With 60 places loaded, offSet becomes 60, and the offSet !=
                        // objList.size() test blocks further requests until a page adds rows.
                        if (objList != null) {
                            offSet = objList.size();
                        }
                        callApi();
                    }
                }
            }
        });

        // The first page is requested once here, not in onResume, so coming back to this screen
        // does not reload the list.
        callApi();

        // Built after the first request is sent; onResume runs after onCreate, so the refresh
        // there finds the drawer already built.
        objMenu = new CustMenuDrawer(this, 5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(objMenu != null){
            objMenu.refreshHeaderView();
        }
    }

    private void callApi() {
        if (Utils.isOnline(this)) {
            // The flag is raised only when a request is actually sent; offline, it stays false and
            // the next scroll event can try again.
            isLoading = true;
            new NewsOverviewAPI(NewsOverViewActivity.this, this, String.valueOf(offSet)).callApi();
        } else {
            AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.newsOverViewTab:
                if (Pref.getValue(NewsOverViewActivity.this, "PREF_USER_ID", 0) == 0) {
                    AlertDailogView.showAlert(NewsOverViewActivity.this, getString(R.string.youNeedToLogin),
                            getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No),
                            NewsOverViewActivity.this, 1).show();
                } else {
                    // The adapter stores each row's position as a string under the R.string.Index
                    // tag, and that position selects the PlaceBean passed to the next screen.
                    startAnimatedActivity(new Intent(this, NewsPlaceSelectedActivity.class).putExtra("PLACEBEAN", objList.get(Integer.parseInt(v.getTag(R.string.Index).toString()))), R.anim.animated_activity_slide_bottom_in);
                }
                break;
            case R.id.txtSignUp:
                startAnimatedActivity(new Intent(this, SignUpActivity.class), R.anim.animated_activity_slide_bottom_in);

                break;

            case R.id.txtSignIn:
                startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
                break;
        }

    }

    @Override
    public void onResponce(final String api, final Const.API_RESULT result, final Object obj) {
        if (api == Const.NewsOverview) {
            // Cleared on every NewsOverview answer, failures included, so a failed page does not
            // block scrolling for good.
            isLoading = false;
        }
      

        if (api == Const.NewsOverview && result == Const.API_RESULT.SUCCESS) {
            // The first-page adapter is attached only when the page has places, so an empty first
            // result leaves the list view with no adapter.
            if (offSet == 0) {
                objList = new ArrayList<PlaceBean>();
                objList = ((NewsOverviewAPI) obj).objList;
                newsOverViewAdapter = new NewsOverViewAdapter(NewsOverViewActivity.this, objList, this);
                if (objList != null && objList.size() > 0) {
                    newsList.setAdapter(newsOverViewAdapter);
                }

            } else {
                ArrayList<PlaceBean> tempArticalArray = ((NewsOverviewAPI) obj).objList;
                // Later pages that are null or empty are ignored, and offSet keeps its advanced
                // value.
                if (tempArticalArray != null && tempArticalArray.size() > 0) {
                    newsOverViewAdapter.setAllItems(tempArticalArray);
                    newsOverViewAdapter.notifyDataSetChanged();
                }
            }
        }else if(api == Const.UserHasPersonalPreferences && result == Const.API_RESULT.SUCCESS){
            if (!Boolean.valueOf(((UserHasPersonalPreferencesAPI) obj).hasPersonalPreferences)) {
               
                // Without preferences, a user id of 0 gets the sign-in prompt (tag 1); otherwise
                // the preferences setup opens and this screen finishes, so Back from there does
                // not return here.
                if(Pref.getValue(NewsOverViewActivity.this, "PREF_USER_ID", 0) == 0){
                    AlertDailogView.showAlert(NewsOverViewActivity.this, getString(R.string.youNeedToLogin),
                            getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No),
                            NewsOverViewActivity.this, 1).show();
                } else{
                    // No personal preferences yet: let the user set them up
                    startAnimatedActivity(new Intent(this, SelectForYouNotProfileActivity.class), R.anim.animated_activity_slide_bottom_in);
                    finish();
                }
            }
        }
    }

     @Override
    public void onBackPressed() {
        // The exit dialog reports back through OnButtonClick on this activity.
        Utils.exitDialogBox(NewsOverViewActivity.this, this);
    }

        @Override
        public void OnButtonClick(final int tag, final int buttonIndex) {
               if(tag == 1 && buttonIndex ==1){
                   startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
                   finish();
               } else if(tag == 999 && buttonIndex == 1){
                 //splash screen
                   Intent intent = new Intent(NewsOverViewActivity.this, SplashActivity.class);
                   // CLEAR_TOP closes any activities above an existing SplashActivity in the task,
                   // which then receives the boolean extra "Exit me"; this screen also finishes
                   // itself.
                   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   intent.putExtra("Exit me", true);
                   startActivity(intent);
                   finish();
                   
            } 
        }
}
