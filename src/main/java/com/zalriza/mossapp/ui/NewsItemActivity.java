/*
 * Shows a paged list of news from RetailNewsAPI, where tapping a row opens EditNewsActivity for
 * that row's news id and the header's right button opens CreateNewsActivity. Requests come from
 * onResume and the scroll listener, and both go through CallApi, which sends the current offSet.
 * The answer arrives in onResponce, which reads the same offSet to decide between building a fresh
 * adapter and appending only news not yet listed. The scroll listener moves offSet to the list
 * size before each request. When started with the extra isCreateNews set to "true", the create
 * screen opens at once on top of this one.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalriza.mossapp.adapter.NewsItemAdapter;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.RetailNewsAPI;
import com.zalriza.mossapp.bean.NewsBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustRetailerMenuDrawer;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.io.File;
import java.util.ArrayList;

public class NewsItemActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener {

    private CustHeader          header;
    private ListView            retailerItemList;
    private ArrayList<NewsBean> objList           = null;
    /**
     * Paging position sent to RetailNewsAPI as text: "0" asks for the first page, and any other
     * value is the size objList had when the next page was requested.
     */
    private String              offSet            = "0";
    private NewsItemAdapter     newsItemAdapter;
    private boolean             isCreateNews      = false;
    private CustRetailerMenuDrawer objleftDrawer;
    private NewsBean            objBean;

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
        setContentView(R.layout.activity_retail_item);
        Utils.flurryInit(this);
        
        header = (CustHeader) findViewById(R.id.header);
        header.imgLeft.setImageResource(R.drawable.menu_btn);
        header.imgRight.setImageResource(R.drawable.button_add);
        header.txtTitle.setText(getString(R.string.YourNews));

        // RetailItemList
        retailerItemList = (ListView) findViewById(R.id.retailerItemList);

        // A missing extra makes getStringExtra return null, so equalsIgnoreCase throws and the
        // catch leaves isCreateNews false; only "true", in any letter case, opens the create
        // screen.
        try {
            isCreateNews = getIntent().getStringExtra("isCreateNews").equalsIgnoreCase("true");
        } catch (Exception e) {
            isCreateNews = false;
        }

        header.imgRight.setOnClickListener(this);

        // listener
        retailerItemList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount) {
                // Load the next page when nearing the end of the list
                if (totalItemCount != 0) {
                    // Paging fires once the last visible row is within 8 rows of the end, at least
                    // 50 items are loaded, and the page after them has not been asked for yet.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR && objList != null && objList.size() >= Integer.parseInt(Const.PREF_LIMIT)
                            && !offSet.equals(String.valueOf(objList.size()))) {
                        // Moving offSet to the current size before the call makes the last
                        // condition false until a page grows the list: with 60 items offSet
                        // becomes "60", and later scroll events at 60 items send nothing.
                        if (objList != null) {
                            offSet = String.valueOf(objList.size());
                        }
                        CallApi();
                    }
                }
            }
        });

        retailerItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The clicked position indexes objList, and the id is passed to the edit screen as
                // a string extra.
                startAnimatedActivity(
                        new Intent(NewsItemActivity.this, EditNewsActivity.class).putExtra(
                                "NEWS_ID", String.valueOf(objList.get(position).newsId)),
                        R.anim.animated_activity_slide_bottom_in);
            }
        });
        
        // This activity stays underneath, so closing the create screen runs onResume here and
        // reloads the list.
        if(isCreateNews){
            startAnimatedActivity(new Intent(this, CreateNewsActivity.class), R.anim.animated_activity_slide_bottom_in);
        }
    }

    /**
     * Sends one request for the current offSet, and the result comes back later through
     * onResponce. When offline it only shows an alert, and offSet keeps whatever value the scroll
     * listener already gave it.
     */
    private void CallApi() {
        if (Utils.isOnline(this)) {
            new RetailNewsAPI(this, this, offSet).callApi();
        } else {
            AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.imgRight:
                startAnimatedActivity(new Intent(this, CreateNewsActivity.class), R.anim.animated_activity_slide_bottom_in);
                break;

        }
    }

    @Override
    public void onResponce(final String api, final Const.API_RESULT result, final Object obj) {
        if (api == Const.RetailNews && result == Const.API_RESULT.SUCCESS) {
            // The first page builds a new adapter. It is attached whenever a list is returned, so
            // an empty result clears the list view.
            if (offSet.equals("0")) {

                objList = new ArrayList<NewsBean>();
                objList = ((RetailNewsAPI) obj).objList;
                newsItemAdapter = new NewsItemAdapter(NewsItemActivity.this, objList);
                if (objList != null) {
                    retailerItemList.setAdapter(newsItemAdapter);
                }

            } else {
                // The page may be null, in which case the loop condition fails at once and
                // finalArticalArray stays empty.
                final ArrayList<NewsBean> tempArticalArray = ((RetailNewsAPI) obj).objList;
                // Later pages keep only news not already in objList, so a page asked for again
                // adds no duplicates.
                final ArrayList<NewsBean> finalArticalArray = new ArrayList<NewsBean>();
                // Each new item is checked against every loaded item by newsId: if objList holds
                // ids 1 to 60 and the page returns 55 to 70, only 61 to 70 reach the adapter.
                for (int i = 0; tempArticalArray != null && i < tempArticalArray.size(); i++) {
                    boolean isItemExist = false;
                    for (int j = 0; j < objList.size(); j++) {
                        if (objList.get(j).newsId == tempArticalArray.get(i).newsId) {
                            isItemExist = true;
                            break;
                        }
                    }
                    if (isItemExist == false)
                        finalArticalArray.add(tempArticalArray.get(i));
                }
                // A page that is empty or made only of duplicates leaves the adapter and the list
                // view untouched.
                if (finalArticalArray.size() > 0) {
                    newsItemAdapter.setAllItems(finalArticalArray);
                    newsItemAdapter.notifyDataSetChanged();
                }
            }
        }
    }

      
       
    @Override
    protected void onResume() {
        
        // On the first resume the drawer does not exist yet, so this refresh is skipped; on later
        // resumes the drawer built last time gets the stored user name and the profile picture, or
        // the placeholder image when no picture file is on disk.
        if (objleftDrawer != null) {
            objleftDrawer.txtMenuTitle.setText(Pref.getValue(NewsItemActivity.this, "PREF_USER_NAME", " "));
            //If file exists then set image
            if (new File(Const.DIR_USERDATA + "/" + Const.PROFILEPIC_NAME).exists())
            {
                objleftDrawer.imgPhoto.setImageBitmap(new GraphicsUtil().getCircleBitmap(BitmapFactory.decodeFile(Const.DIR_USERDATA + "/" + Const.PROFILEPIC_NAME),16));
            } else {
                objleftDrawer.imgPhoto.setBackgroundResource(R.drawable.dummyprofilepicture);
            }
        }
        // A new drawer is built on every resume with the argument 4, the same value
        // NewsItemNoPlaceCreatedActivity passes.
        objleftDrawer = new CustRetailerMenuDrawer(NewsItemActivity.this, 4);
        
        super.onResume();
        // Runs on every resume with the current offSet. The first resume loads page "0", while
        // after paging it asks again for the last requested page, and onResponce drops that page's
        // rows because they are already listed.
        CallApi();
    }
}
