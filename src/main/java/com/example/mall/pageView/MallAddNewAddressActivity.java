/*
 * Lets the user add a new delivery address or edit an existing one, depending on the flag in the
 * intent. Submit checks the name, phone and details in turn and stops at the first failure with a
 * tip. It then sends a POST to add or a PUT to edit through ConnectionManager, and addAddress and
 * editOldAddress handle the replies. A successful add saves the address to the local database and
 * makes it Global.addressVo; a successful edit updates Global.addressVo if it holds the same
 * address. Leaving by the return button or the back key asks for confirmation first.
 */
package com.example.mall.pageView;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.db.RrmsDbManager;
import com.example.model.mallVo.AddressVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.TipsUtils;
import com.example.utils.WordTool;
import com.example.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class MallAddNewAddressActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_return;
    private EditText edit_name;
    private EditText edit_phone;
    private EditText edit_details;
    private CustomFontTextView btn_submit;
    /**
     * 0 adds and 1 edits; any other value passes validation and then sends nothing.
     */
    private int flag;
    private String uid;
    private String name;
    private String phone;
    private String address;
    /**
     * Holds the id of the address being edited: it becomes the path of the edit request and is
     * compared with Global.addressVo.Id.
     */
    private int position;
    /**
     * For an edit it comes from the intent and is sent unchanged; for an add, sendAddAddress
     * overwrites it.
     */
    private int isDefault;
    /**
     * The count of addresses the caller already lists, which is 0 when the extra is missing.
     */
    private int addressSize;
    private AddressVo addressVo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_address_edit);
        initData();
    }

    private void initData(){
        // Reads the user id from DataManager, so userInfoVo must be set before this page opens.
        uid = DataManager.getInstance().userInfoVo.Uid;
        img_return = (ImageView)findViewById(R.id.img_return);
        edit_name = (EditText)findViewById(R.id.edit_name);
        edit_phone = (EditText)findViewById(R.id.edit_phone);
        edit_details = (EditText)findViewById(R.id.edit_details);
        btn_submit = (CustomFontTextView)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        img_return.setOnClickListener(this);
        initAddressFlag();
    }

    private void initAddressFlag(){
        Intent intent = getIntent();
        addressVo = (AddressVo) intent.getSerializableExtra("addressVo");
        flag = intent.getIntExtra("flag",0);
        position = intent.getIntExtra("position",0);
        isDefault = intent.getIntExtra("isDefault",0);
        addressSize = intent.getIntExtra("addressSize",0);
        // When addressVo is present its fields fill the form; otherwise the form starts blank.
        if(addressVo!=null){
            edit_name.setText(addressVo.Name);
            edit_phone.setText(addressVo.Phone);
            edit_details.setText(addressVo.Address);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_return:
                getBackTip();
                break;
            case R.id.btn_submit:
                    name = edit_name.getText().toString();
                    phone = edit_phone.getText().toString();
                    address = edit_details.getText().toString();
                // The checks run in a fixed order and stop at the first failure; for example, an
                // 11-character name fails the length check even when the phone is valid.
                if(name.equals("")||WordTool.getSpecialcharacter(name)){
                    TipsUtils.getInstance().showTips(getString(R.string.mall_address_name_tip));
                    return;
                }
                if(name.length()>10){
                    TipsUtils.getInstance().showTips(getString(R.string.mall_address_name_limit));
                    return;
                }

                if(phone.equals("")){
                    TipsUtils.getInstance().showTips(getString(R.string.mall_address_phone_tip));
                    return;
                }
                if(!WordTool.isMobileNo(phone)){
                    TipsUtils.getInstance().showTips(getString(R.string.mall_address_phone_error));
                    return;
                }
                // An empty address passes this length check and is caught by the next one.
                if(address.length()>100){
                    TipsUtils.getInstance().showTips(getString(R.string.mall_address_details_limit));
                    return;
                }
                if(address.equals("")){
                    TipsUtils.getInstance().showTips(getString(R.string.mall_address_details_tip));
                    return;
                }
                // flag 0 adds a new address, flag 1 edits an existing one; the first address becomes the default
                if(flag==0){
                    if(addressSize==0){
                        sendAddAddress(1);
                    }else if(addressSize>0){
                        sendAddAddress(0);
                    }

                }else if(flag==1){
                    sendEditAddress();
                }
                break;
        }
    }

    /**
     * The flag sent is also kept in the field of the same name, which keepSqlData stores.
     */
    private void sendAddAddress(int isDefault){
        this.isDefault = isDefault;
        JSONObject object = new JSONObject();
        try {
            object.put("Address",address);
            object.put("Name",name);
            object.put("Phone",phone);
            object.put("Isdefault",isDefault);
            object.put("Uid",uid);
            // The name passed along with this activity is that of the reply method addAddress
            // below.
            ConnectionManager.getInstance().send("v1","products/address", "", object, "POST", "addAddress", this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 提交编辑后的地址
     */
    private void sendEditAddress(){
        JSONObject object = new JSONObject();
        try {
            object.put("Address",address);
            object.put("Name",name);
            object.put("Phone",phone);
            // The edit body uses the key isDefault, while the add body uses Isdefault.
            object.put("isDefault",isDefault);
            object.put("Uid",uid);
            // The address id held in position is the path of the PUT under products.
            ConnectionManager.getInstance().send("v1","products", ""+position, object, "PUT", "editOldAddress", this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads "body" as JSON. Only code 200 reads the new "id", shows the tip, saves locally and
     * closes; any other code shows the failure tip and leaves the page open.
     */
    public void addAddress(Object data){
        try {
            // The reply wraps a JSON string under "body" that is parsed a second time. A missing
            // key or bad JSON lands in the catch, which only prints the trace and leaves the page
            // open with no tip.
            String jsonStr = ((JSONObject)data).getString("body");
            JSONObject ob = new JSONObject(jsonStr);
            int code = ob.getInt("code");
            if(code==Constant.MSG_CODE_SUCCESS){
                int id = ob.getInt("id");
                TipsUtils.getInstance().showTips(getString(R.string.mall_address_add_tip));
                keepSqlData(id);
                finish();
            }else{
                TipsUtils.getInstance().showTips(getString(R.string.change_failed));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * A refused edit shows the failure tip and leaves the page open. An accepted one shows the
     * edit tip and closes; an edit stores nothing in the local database.
     */
    public void editOldAddress(Object data){
        // Unlike addAddress, this reads code from the top-level object, and optInt gives 0 when
        // the key is missing.
        if(((JSONObject)data).optInt("code")!=Constant.MSG_CODE_SUCCESS){
            TipsUtils.getInstance().showTips(getString(R.string.change_failed));
            return;
        }
        // An open order page shows and sends Global.addressVo, so the edit reaches it too.
        if(Global.addressVo!=null&&Global.addressVo.Id==position){
            Global.addressVo.Name = name;
            Global.addressVo.Phone = phone;
            Global.addressVo.Address = address;
        }
        TipsUtils.getInstance().showTips(getString(R.string.mall_address_edit_tip));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-press event opens the confirmation, and that event is consumed;
        // repeats while the key is held, and all other keys, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            getBackTip();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getBackTip(){
        // Builds the confirmation dialog from the address-delete layout and replaces its tip text.
        AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(this);
        View viewSignOut = LayoutInflater.from(this).inflate(R.layout.mall_address_delte_dialog,null);
        buildeSignOut.setView(viewSignOut);
        final AlertDialog dialogSignOut = buildeSignOut.create();
        dialogSignOut.show();
        CustomFontTextView txt_tip = (CustomFontTextView)viewSignOut.findViewById(R.id.txt_tip);
        CustomFontTextView txt_cancel = (CustomFontTextView)viewSignOut.findViewById(R.id.txt_cancel);
        CustomFontTextView txt_submit = (CustomFontTextView)viewSignOut.findViewById(R.id.txt_submit);
        txt_tip.setText("你确定放弃编辑吗？");

        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the page and then dismisses the dialog, which discards the form.
                finish();
                dialogSignOut.dismiss();
            }
        });
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSignOut.dismiss();
            }
        });
    }

    /**
     * Builds the stored record from the submitted form and the new id from the server, with
     * IsSelect starting at 0. It then replaces Global.addressVo, so the newly added address
     * becomes the one held globally.
     */
    private void keepSqlData(int id){
        AddressVo addressVo = new AddressVo();
        addressVo.Isdefault = isDefault;
        addressVo.Phone = phone;
        addressVo.Name = name;
        addressVo.Address = address;
        addressVo.Id = id;
        addressVo.Uid = uid;
        addressVo.IsSelect = 0;
        RrmsDbManager.getInstance().saveAddress(addressVo);
        Global.addressVo = addressVo;
    }
}
