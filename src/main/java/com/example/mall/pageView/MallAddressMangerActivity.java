/*
 * Lists the user's addresses and opens MallAddNewAddressActivity to add one. Every onResume
 * reloads the list from the server, so returning from the add page refreshes it. The adapter is
 * given the handler, which takes message types 1 and 2 with an address id in arg1. The handler
 * applies a delete or a new default to addressList and then redraws the list.
 */
package com.example.mall.pageView;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.mall.MallController;
import com.example.mall.adapter.AddressMangerListViewAdapter;
import com.example.model.DataManager;
import com.example.model.mallVo.AddressVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.TipsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MallAddressMangerActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private LinearLayout layout_add_address;
    private ListView lv_address;
    private AddressMangerListViewAdapter adapter;
    /**
     * list starts as a separate empty list. Once addressList has entries, list refers to that same
     * object, so later changes to addressList also change list.
     */
    private List<AddressVo> addressList = new ArrayList<>();
    private List<AddressVo> list = new ArrayList<>();
    public static final int MSG_TYPE_DELTE = 1;
    public static final int MSG_TYPE_DEFAULT = 2;

    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        getData();
    }

    @Override
    public View getContentView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_mall_address_manger,null);
        layout_add_address = (LinearLayout)view.findViewById(R.id.layout_add_address);
        lv_address = (ListView)view.findViewById(R.id.lv_address);
        layout_add_address.setOnClickListener(this);
        setRightButtonVisibility(View.GONE);
        setTitle("地址管理");
        return view;
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    private void getData(){
        showLoading();
        // Asks for at most 100 addresses whose Uid matches the user; %3A is the URL-encoded colon
        // in the query.
        ConnectionManager.getInstance().send("v1","products","address?query=Uid%3A"+ DataManager.getInstance().userInfoVo.Uid+"&limit=100", new JSONObject(), "GET", "getAddress", this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_add_address:
                Intent intent = new Intent(this,MallAddNewAddressActivity.class);
                intent.putExtra("flag", 0);
                // The current count tells the add page whether the new address will be the first.
                intent.putExtra("addressSize",addressList.size());
                startActivity(intent);

                break;
        }
    }

    public void getAddress(Object data){
        MallController.getInstance().getAdressData(data,addressList);
        if(addressList.size()>0){
            list = addressList;
        }
        // If addressList is empty and list was never pointed at it, list stays empty, the loading
        // view is hidden and only the no-data tip shows.
        if(list.isEmpty()){
            hideLoading();
            TipsUtils.getInstance().showTips(getString(R.string.data_null_tip));
        }else{
            updateAdapter();
        }

    }
    private void updateAdapter(){
        // The first call creates the adapter over list and hands it the handler; later calls reuse
        // the adapter with the new data.
        if (adapter == null) {
            adapter = new AddressMangerListViewAdapter(this, list);
            lv_address.setAdapter(adapter);
            adapter.handler = handler;
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
        hideLoading();
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the address id for both message types.
            switch (msg.what){
                case MSG_TYPE_DELTE:
                        upDeleteData(msg.arg1);
                    break;
                case MSG_TYPE_DEFAULT:
                    defaultAddress(msg.arg1);
                    break;
            }
        }
    };

    private void upDeleteData(int addressId){
        int size = addressList.size();
        for(int i=0;i<size;i++){
            if(addressId==addressList.get(i).Id){
                // Removes only the first match and breaks at once, so the loop never reads past
                // the shrunken list. Any delete clears Global.addressVo, not only the delete of
                // the address it holds.
                addressList.remove(i);
                Global.addressVo = null;
                break;
            }
        }
        adapter.setData(addressList);
        adapter.notifyDataSetChanged();
    }

    private void defaultAddress(int addressId){
        int size = addressList.size();
        for(int i=0;i<size;i++){
            // When the id matches, exactly one address ends up as default: ids 5 and 7 with arg1 7
            // give Isdefault 0 and 1. An unknown id leaves every address at 0.
            if(addressId==addressList.get(i).Id){
                addressList.get(i).Isdefault = 1;
            }else{
                addressList.get(i).Isdefault = 0;
            }
        }
        adapter.setData(addressList);
        adapter.notifyDataSetChanged();
    }

}
