/*
 * Lets the user choose a top-up amount and starts PayActivity with it; the amount is either one of
 * the fixed rMB values or a custom amount typed into a dialog. price holds the amount to pay, and
 * artFlag records whether it came from the list (true) or the dialog (false); both are passed to
 * PayActivity. The balance at creation is kept in firstprice, and when the screen comes back into
 * view onRestart compares the current Money with it to show the new balance and mark the result.
 * The adapter's cur_position decides which row is shown as selected.
 */
package com.example.mall.pageView;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.artapp.wxapi.PayActivity;
import com.example.base.BaseTitleBarActivity;
import com.example.mall.adapter.RechargeListViewAdapter;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.utils.CustomFontTextView;
import com.example.utils.PhoneInfoSystem;

/**
 * @ClassName: MallRechargeActivity 
 * @Description:充值界面
 */
public class MallRechargeActivity extends BaseTitleBarActivity implements View.OnClickListener{
	
	private View view;
	// 充值列表
	private ListView lv_recharge;
	// 显示订单信息
	private CustomFontTextView txt_order_info;
	// 显示用户资产
	private CustomFontTextView txt_asset;
	// 充值按钮
	private CustomFontTextView btn_submit;
	
	//充值记录
	private RelativeLayout layout_recharge_record;
	
	//其它金额部分的布局
	private RelativeLayout layout_other;
	
	//其它金额支付选择按钮
	private ImageView img_other_pay;
	
	private RechargeListViewAdapter adapter;
	// 充值金额
	private int rMB[] = { 10, 20, 50, 100, 200 };
	// 单一金额
	private int price = rMB[0];
	// 选择列表中的金额时为true，选择其它金额时为false
	private boolean artFlag = true;
	//充值增加的金额
	private int rechargePrice = 0;
	// 用于接收充值之前的金额
	private int firstprice=0;
	
	private UserInfoVo userInfoVo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once at creation, so firstprice is the balance before any top-up made from this
		// screen.
		firstprice = DataManager.getInstance().userInfoVo.Money;

	}
	@Override
	public View getContentView() {
		
		view = LayoutInflater.from(this).inflate(R.layout.activity_mall_recharge,null);
		
		lv_recharge = (ListView) view.findViewById(R.id.gv_recharge);
		txt_order_info = (CustomFontTextView) view.findViewById(R.id.txt_order_info);
		txt_asset = (CustomFontTextView) view.findViewById(R.id.txt_asset);
		btn_submit = (CustomFontTextView) view.findViewById(R.id.btn_submit);
		
		layout_recharge_record = (RelativeLayout) view.findViewById(R.id.layout_recharge_record);
		
		layout_other = (RelativeLayout) view.findViewById(R.id.layout_other);
		
		img_other_pay = (ImageView) view.findViewById(R.id.img_other_pay);
		
		//添加监听
		btn_submit.setOnClickListener(this);
		layout_recharge_record.setOnClickListener(this);
		layout_other.setOnClickListener(this);
		img_other_pay.setOnClickListener(this);
		
		setRightButtonVisibility(View.GONE);
		setTitle("管理钱包");
		initData();
		rechargeListener();
		
		return view;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		txt_asset.setText(userInfoVo.Money+"美钻");
		// Example: firstprice 100 and Money now 150 give rechargePrice 50, so the result is set;
		// an unchanged balance gives 0 and leaves the result unset.
		rechargePrice = userInfoVo.Money-firstprice;
		//如果有充值，则设置返回为3
		if(rechargePrice>0){
			// Result 3 is set only when the balance rose while this screen was open; it must be
			// set before the screen finishes to reach the caller.
			setResult(3);
		}
	}
	private void initData() {
		userInfoVo = DataManager.getInstance().userInfoVo;
		
		// 其他金额支付选择按钮
		img_other_pay.setBackgroundResource(R.mipmap.mall_unselected);
		
		txt_asset.setText(userInfoVo.Money+"美钻");
		adapter = new RechargeListViewAdapter(MallRechargeActivity.this, rMB);
		lv_recharge.setAdapter(adapter);
		// Marks row 0 as selected to match the initial price of rMB[0], which is 10.
		adapter.cur_position = 0;
		
	}
	@Override
	public void onClickRightButton() {
		
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:// 充值
			// price is 0 from the moment the custom-amount row is tapped until the dialog is
			// confirmed, so this blocks paying without an amount.
			if (price == 0) {
				Toast.makeText(getApplicationContext(), "充值金额为0", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(MallRechargeActivity.this, PayActivity.class);
				intent.putExtra("key", artFlag);
				intent.putExtra("price", price);
				startActivity(intent);
			}
			break;
		case R.id.layout_recharge_record://充值记录页面
			Intent record = new Intent(MallRechargeActivity.this,MallRechargeRecordActivity.class);
					
			startActivity(record);
			break;
		case R.id.layout_other:// 其他金额
			artFlag = false;
			otherPay();
			
			// Zeroing price here runs right after the dialog opens, before the user can confirm
			// it, so cancelling the dialog leaves price at 0 and the submit button refuses to pay.
			price=0;
			txt_order_info.setText(price + "元");
			img_other_pay.setBackgroundResource(R.mipmap.mall_selected);
			
			// -1 matches no row, so the adapter shows no fixed amount as selected.
			adapter.cur_position = -1;
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	
	
	private void otherPay() {
		AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(MallRechargeActivity.this);

		View viewSignOut = LayoutInflater.from(MallRechargeActivity.this).inflate(R.layout.fragment_mall_charge_dialog, null);
		buildeSignOut.setView(viewSignOut);
		
		final AlertDialog dialogSignOut = buildeSignOut.create();
		dialogSignOut.show();
		// Non-cancelable, so only the two buttons close the dialog.
		dialogSignOut.setCancelable(false);
		
		CustomFontTextView txtSubmit = (CustomFontTextView) viewSignOut.findViewById(R.id.txt_submit);
		CustomFontTextView txtCancelSignOut = (CustomFontTextView) viewSignOut.findViewById(R.id.txt_cancel);
		final EditText editText=(EditText) viewSignOut.findViewById(R.id.editText1);
		
		txtSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String priceStr=editText.getText().toString();
				// The checks run in order: empty, more than four characters, then below 5. For
				// example, "12345" is refused as over 9999, "4" is refused as under the minimum,
				// and "500" sets price to 500.
				if(priceStr.length()==0){
					Toast.makeText(getApplicationContext(), "请输入金额", Toast.LENGTH_SHORT).show();
				}else if (priceStr.length()>4) {
					// 长度检查放在解析之前，避免超长输入解析溢出
					Toast.makeText(getApplicationContext(), "最大金额为9999", Toast.LENGTH_SHORT).show();
				}else if (Integer.parseInt(priceStr)<5) {
					Toast.makeText(getApplicationContext(), "最小金额为5元", Toast.LENGTH_SHORT).show();
				}else{
					PhoneInfoSystem.getInstance().setInputMethState(false, editText);
					price=Integer.valueOf(priceStr);
					txt_order_info.setText(price + "元");
					dialogSignOut.dismiss();
				}
			}
		});
		
		txtCancelSignOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSignOut.dismiss();
			}
		});
		
	}

	

	private void rechargeListener() {
		lv_recharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any row tap clears the custom-amount icon and switches artFlag back to the list,
				// even when the tapped amount is already selected.
				img_other_pay.setBackgroundResource(R.mipmap.mall_unselected);
				artFlag = true;
				// Example: after a custom amount was chosen cur_position is -1, so tapping row 0
				// selects it and sets price to 10; tapping the selected row again changes nothing.
				if (position != rMB.length && position != adapter.cur_position) { //点击相同的金额不变
						adapter.cur_position = position;
						price = rMB[position];
						txt_order_info.setText(price + "元");
					}
				else if(position!=adapter.cur_position){
					adapter.cur_position=-1;
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
