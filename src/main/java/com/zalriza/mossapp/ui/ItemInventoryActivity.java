/*
 * Lets the user set a quantity for each size of a retail item and returns the choice to the screen
 * that opened it. On create it reads the earlier selection from the "OBJ" extra and requests the
 * sizes for the "CAT_ID" extra. When the response arrives, it inflates one row per size and fills
 * in earlier counts. Tapping a row's quantity or its plus/minus button slides up a wheel of 0 to
 * 100, and the wheel writes its value into that row. Save rebuilds the selection from the row
 * texts and returns it with RESULT_OK, while back compares it with the incoming list first.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zalriza.mossapp.Wheeladapter.ArrayWheelAdapter;
import com.zalriza.mossapp.backend.GetRetailItemSizesAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.CategoryBean;
import com.zalriza.mossapp.bean.ValueBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.zalriza.mossapp.widget.WheelView;
import com.zalriza.mossapp.widget.scrollingDone;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class ItemInventoryActivity extends CustAnimatedActivity implements View.OnClickListener, scrollingDone,
        ResponseListener, AlertDailogView.OnCustPopUpDialogButoonClickListener {

    // stores value of the CustHeader.
    private CustHeader header;

    // Store data of the selected size.
    ArrayList<CategoryBean> objSizeQtyList;

    // Store data of the Category size and category name.
    private ArrayList<ValueBean> objList;

    // An instance of the all the main elements on screen.
    private LinearLayout itemInventoryList;
    /**
     * The size being inflated in the current GenerateGI pass; it is reassigned for every row, so
     * after the loop it holds the last size.
     */
    private ValueBean objBean;
    /**
     * Like the next two fields, this points at a view of the row being built, and is replaced on
     * each loop pass.
     */
    private EspTextView txtSizeName;
    private EspTextView txtSizeQty;
    private EspButton btnPlusMinus;
    private EspButton btnSave;

    // An instance of the component which used in picker view.
    private LinearLayout llPickerView;
    /**
     * Bottom wheel that is shown inside llPickerView; its adapter is rebuilt every time the picker
     * is opened.
     */
    private WheelView pickerView;
    private ArrayWheelAdapter<String> objAdapter;
    /**
     * Values shown on the wheel, filled in onCreate so that the index equals the number it shows.
     */
    private String[] objArray;
    /**
     * Wheel position last reported by OnScrollingDone; it is reset to 0 each time the picker
     * opens.
     */
    private int selectedIndex;
    /**
     * Quantity text of the row whose picker is open; scrolling writes into it, and closing the
     * picker turns it back to blue.
     */
    private EspTextView tempTextView;

    // Instance for the select size to be selected.
    private ArrayList<CategoryBean> objSelectedSize;

    /**
     * Semicolon-joined strings rebuilt by SelctedQuntity and returned on save as SELECTED_SIZEID
     * and SELECTED_QTY.
     */
    String SelectedSizeId, SelectedQty;
    /**
     * Slide-in and slide-out animations for the picker panel, loaded once and reused on every
     * toggle.
     */
    private Animation animOpen;
    private Animation animClose;

    // Override method of life cycle of activity used for flurry analysis
    @Override
    protected void onStart() {
        // flurry analysis code.
        FlurryAgent.onStartSession(ItemInventoryActivity.this);
        super.onStart();
    }

    // Override method of life cycle of activity used for flurry analysis
    @Override
    protected void onStop() {
        // flurry analysis code.
        FlurryAgent.onEndSession(ItemInventoryActivity.this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set the screen on activity using below id.
        setContentView(R.layout.activity_item_investory);

        // call flurry analysis initialize method.
        Utils.flurryInit(ItemInventoryActivity.this);

        // Initialize the all the elements which is used on this screen.
        header = (CustHeader) findViewById(R.id.header);
        header.imgLeft.setImageResource(R.drawable.back_btn);
        header.imgRight.setImageResource(R.drawable.search_btn);
        // The right header image is set but hidden, so only the left back image takes clicks.
        header.imgRight.setVisibility(View.INVISIBLE);
        header.txtTitle.setText(getString(R.string.Sizesandquantities));
        header.imgLeft.setOnClickListener(this);

        itemInventoryList = (LinearLayout) findViewById(R.id.itemInventoryList);
        btnSave = (EspButton) findViewById(R.id.btnSave);

        animOpen = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_in);
        animClose = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_out);

        llPickerView = (LinearLayout) findViewById(R.id.llPickerView);
        pickerView = (WheelView) findViewById(R.id.pickerView);
        btnSave.setOnClickListener(this);

        // this is static array used for picker view.
        objArray = new String[101];
        // Position i holds the text of i, so a wheel position of 7 maps straight to "7" with no
        // offset.
        for (int i = 0; i <= 100; i++) {
            objArray[i] = String.valueOf(i);
        }

        objSizeQtyList = new ArrayList<CategoryBean>();
        // The caller's list replaces the empty list just made; it supplies the counts to prefill
        // and the baseline for detecting changes.
        objSizeQtyList = (ArrayList<CategoryBean>) getIntent().getSerializableExtra("OBJ");
        objSelectedSize = new ArrayList<CategoryBean>();
        // fetch the item sizes.
        CallApi();
    }

    // a method to call the api to get the retail item sizes.
    private void CallApi() {
        // check internet connection
        if (Utils.isOnline(ItemInventoryActivity.this)) {
            // The category id goes to the sizes request, and the result comes back later through
            // onResponce.
            String CAT_NAME = getIntent().getStringExtra("CAT_ID");
            new GetRetailItemSizesAPI(ItemInventoryActivity.this, this, CAT_NAME).callApi();
        } else {
            AlertDailogView.showAlert(ItemInventoryActivity.this, getString(R.string.No_internet_connection),
                    getString(R.string.No_internet_message), 0).show();
        }
    }

    // a method to generate the dynamic view for the GI.
    private void GenerateGI() {
        // Old rows are cleared first so that a repeated response does not add duplicate rows.
        itemInventoryList.removeAllViews();
        if (objList != null && objList.size() > 0) {

            // for loop to create the dynamic layout for the Category size.
            for (int i = 0; i < objList.size(); i++) {
                objBean = objList.get(i);

                View res = LayoutInflater.from(this).inflate(R.layout.activity_item_inventory_raw, null, false);
                txtSizeName = (EspTextView) res.findViewById(R.id.txtSizeName);
                txtSizeQty = (EspTextView) res.findViewById(R.id.txtSizeQty);
                btnPlusMinus = (EspButton) res.findViewById(R.id.btnPlusMinus);

                // A size with id 999 is labelled with the SetQuantity string instead of its own
                // name.
                if (objBean.id == 999) {
                    txtSizeName.setText(R.string.SetQuantity);
                } else {
                    txtSizeName.setText(objBean.name);
                }

                txtSizeQty.setTag(i);
                txtSizeQty.setOnClickListener(this);
                btnPlusMinus.setTag(i);
                btnPlusMinus.setOnClickListener(this);


                // The earlier count is prefilled by matching the size name to categoryName; if
                // several entries match, the last one wins, and rows with no match keep the
                // layout's default text.
                for (int j = 0; j < objSizeQtyList.size(); j++) {

                    if (objBean.name.equals(objSizeQtyList.get(j).categoryName)) {
                        txtSizeQty.setText(objSizeQtyList.get(j).selectedSizeCount + "");
                    }
                }
                itemInventoryList.addView(res);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                SelctedQuntity();
                Intent returnIntent = new Intent().putExtra("SIZE_LIST", objSelectedSize)
                        .putExtra("SELECTED_SIZEID", SelectedSizeId).putExtra("SELECTED_QTY", SelectedQty);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;

            case R.id.imgLeft:
                SelctedQuntity();
                // Changes are only checked when both the current and incoming selections are
                // non-empty; otherwise the screen closes straight away.
                if (objSelectedSize.size() != 0 && objSizeQtyList.size() != 0) {
                    boolean shouldCall = true;
                    for (int i = 0; i < objSizeQtyList.size(); i++) {
                        for (int j = 0; j < objSelectedSize.size(); j++) {
                            // A change is a size with the same name but a different count: for
                            // example, incoming M=2 and on-screen M=3 opens the dialog and stops
                            // both loops.
                            if (objSizeQtyList.get(i).categoryName.equals(objSelectedSize.get(j).categoryName)
                                    && objSizeQtyList.get(i).selectedSizeCount != objSelectedSize.get(j).selectedSizeCount) {
                                callCancelDialog();
                                shouldCall = false;
                                break;
                            }
                        }
                        if (!shouldCall) {
                            break;
                        }
                    }
                    if (shouldCall) {
                        closeView();
                    }
                } else {
                    closeView();
                }
                break;
            case R.id.btnPlusMinus:
                // When the picker is already open, any tap only closes it and restores the blue
                // colour of the row that opened it.
                if (llPickerView.getVisibility() == View.VISIBLE) {
                    llPickerView.startAnimation(animClose);
                    llPickerView.setVisibility(View.GONE);
                    tempTextView.setTextColor(getResources().getColor(R.color.Blue));
                } else {
                    // Listener tag 1 is the tag that OnScrollingDone acts on.
                    selectedIndex = 0;
                    pickerView.setListner(1, this);
                    objAdapter = new ArrayWheelAdapter<String>(ItemInventoryActivity.this, objArray);
                    objAdapter.setItemResource(R.layout.wheel_text_item);
                    objAdapter.setItemTextResource(R.id.text);
                    pickerView.setViewAdapter(objAdapter);
                    pickerView.setCyclic(false);
                    // The button's grandparent is the row layout, so this finds the quantity text
                    // in the same row as the tapped button.
                    tempTextView = ((EspTextView) ((LinearLayout) ((ViewGroup) v.getParent()).getParent())
                            .findViewById(R.id.txtSizeQty));
                    tempTextView.setTextColor(getResources().getColor(R.color.Orange));
                    llPickerView.setVisibility(View.VISIBLE);
                    llPickerView.startAnimation(animOpen);
                }

                break;
            case R.id.txtSizeQty:
                if (llPickerView.getVisibility() == View.VISIBLE) {
                    llPickerView.startAnimation(animClose);
                    llPickerView.setVisibility(View.GONE);
                    tempTextView.setTextColor(getResources().getColor(R.color.Blue));
                } else {
                    selectedIndex = 0;
                    pickerView.setListner(1, this);
                    objAdapter = new ArrayWheelAdapter<String>(ItemInventoryActivity.this, objArray);
                    objAdapter.setItemResource(R.layout.wheel_text_item);
                    objAdapter.setItemTextResource(R.id.text);
                    pickerView.setViewAdapter(objAdapter);
                    pickerView.setCyclic(false);
                    // Here the tapped view is itself the quantity text, so no lookup is needed.
                    tempTextView = ((EspTextView) v);
                    tempTextView.setTextColor(getResources().getColor(R.color.Orange));
                    llPickerView.setVisibility(View.VISIBLE);
                    llPickerView.startAnimation(animOpen);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Additional method to display the alert if values are modified and try to close the view.
     */
    private void callCancelDialog() {

        // Tag 1 sends the dialog's button clicks to OnButtonClick.
        AlertDailogView.showAlert(ItemInventoryActivity.this, getString(R.string.Cancel) + "?", getString(R.string.CancelSizeQtyChangesMessage), getString(R.string.Yes), true, getString(R.string.No),
                ItemInventoryActivity.this, 1).show();
    }

    // a method to get the quantity of the selected size from the screen.
    private void SelctedQuntity() {
        SelectedSizeId = "";
        SelectedQty = "";
        // The list is made fresh on each call, so it always mirrors the current row texts rather
        // than adding to earlier results.
        objSelectedSize = new ArrayList<CategoryBean>();
        if (objList != null && objList.size() > 0) {

            for (int i = 0; i < objList.size(); i++) {
                CategoryBean objCat = new CategoryBean();
                // Child i matches objList entry i because GenerateGI clears the layout and adds
                // rows in list order.
                View sub = itemInventoryList.getChildAt(i);
                EspTextView temp = (EspTextView) sub.findViewById(R.id.txtSizeQty);
                // Only rows with non-blank quantity text are included; their text comes from the
                // wheel ("0" to "100") or from a prefilled count, and parseInt reads it.
                if (temp.getText().toString().trim() != null && !temp.getText().toString().trim().equals("")) {
                    objCat.categoryId = objList.get(i).id;
                    objCat.categoryName = objList.get(i).name;
                    objCat.selected = true;
                    objCat.selectedSizeCount = (temp.getText().toString().trim() != null && !temp.getText().toString()
                            .trim().equals("")) ? Integer.parseInt(temp.getText().toString().trim()) : 0;
                    objSelectedSize.add(objCat);

                    // Each included size adds "id;qty;": ids 4 and 7 with quantities 2 and 5 give
                    // "4;2;7;5;", with a trailing separator.
                    if (!SelectedSizeId.equals("")) {
                        SelectedSizeId = SelectedSizeId + objList.get(i).id + ";"
                                + temp.getText().toString().trim() + ";";
                    } else {
                        SelectedSizeId = objList.get(i).id + ";" + temp.getText().toString().trim() + ";";
                    }

                    // Quantities alone are joined without a trailing separator: the same rows give
                    // "2;5".
                    if (!SelectedQty.equals("")) {
                        SelectedQty = SelectedQty + ";" + temp.getText().toString().trim();
                    } else {
                        SelectedQty = temp.getText().toString().trim();
                    }
                }
            }
        } else {
            SelectedQty = "";
            SelectedSizeId = "";
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key runs the same change check as the header's back image.
        SelctedQuntity();
        if (objSelectedSize.size() != 0 && objSizeQtyList.size() != 0) {
            boolean shouldCall = true;
            for (int i = 0; i < objSizeQtyList.size(); i++) {
                for (int j = 0; j < objSelectedSize.size(); j++) {
                    if (objSizeQtyList.get(i).categoryName.equals(objSelectedSize.get(j).categoryName)
                            && objSizeQtyList.get(i).selectedSizeCount != objSelectedSize.get(j).selectedSizeCount) {
                        callCancelDialog();
                        shouldCall = false;
                        break;
                    }
                }
                if (!shouldCall) {
                    break;
                }
            }
            if (shouldCall) {
                closeView();
            }
        } else {
            closeView();
        }
    }

    private void closeView() {
        // Closing this way returns no data, and the exit uses a fade-in with a slide-right-out
        // transition.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
    }


    @Override
    public void OnScrollingDone(int tag, int position) {
        // Only the quantity wheel (tag 1) is handled, and its position indexes objArray directly.
        if (tag == 1) {
            System.out.println("Name :: " + (String) objAdapter.getItemText(position));
            selectedIndex = position;
            tempTextView.setText(objArray[selectedIndex]);
        }
    }

    @Override
    public void onResponce(String serviceType, Const.API_RESULT resultType, Object obj) {
        // Only a successful sizes response is handled; any other result leaves the list empty and
        // no rows are built.
        if (serviceType == Const.GetRetailItemSizes && resultType == Const.API_RESULT.SUCCESS) {
            objList = new ArrayList<ValueBean>();
            // The list parsed by the request object replaces the freshly made one before the rows
            // are built.
            objList = ((GetRetailItemSizesAPI) obj).objList;
            GenerateGI();
        }
    }

    @Override
    public void OnButtonClick(int tag, int buttonIndex) {
        // Only the cancel dialog (tag 1) is handled: button index 1 closes without a result, and
        // index 0 leaves the screen open with its edits.
        if (tag == 1) {
            switch (buttonIndex) {
                case 0:
                    break;
                case 1:
                    closeView();
                    break;
                default:
                    break;
            }
        }
    }
}
