package com.example.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.mall.adapter.GoodsInfoGridViewAdapter;
import com.example.mall.pageView.GoodsInfoWebViewActivity;
import com.example.mall.pageView.MallOrderActivity;
import com.example.model.mallVo.OtherInfoVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商城分类页: the product grid of one category (0 课程, 1 电子书, 2 画材, 3 书籍). FragmentFactory
 * does not pass the category; it comes with init(int).
 */
public class PageFragment extends BaseFragment {

	// 商品列表接口, by category
	private static final String[] PRODUCT_METHODS = { "classinfo", "ebookinfo", "paintinfo", "bookinfo" };

	private View view;
	private GridView gv_goods;
	private CustomFontTextView txt_null_data;
	private GoodsInfoGridViewAdapter adapter;
	private List<ProductInfoVo> productList = new ArrayList<ProductInfoVo>();
	private int type = Constant.MALL_COURSE;
	private boolean isLoading = false;
	private boolean isLoaded = false;

	/**
	 * Global.mallHandler: after a paint or book purchase the order page sends each bought variant
	 * (MallOrderActivity.MSG_UPDATE_PRODUCTINFO) so the grid shows the lower stock.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MallOrderActivity.MSG_UPDATE_PRODUCTINFO) {
				updateStock((OtherInfoVo) msg.obj);
			}
		}
	};

	public PageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mall_page, container, false);
		gv_goods = (GridView) view.findViewById(R.id.gv_goods);
		txt_null_data = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
		adapter = new GoodsInfoGridViewAdapter(context, productList);
		gv_goods.setAdapter(adapter);
		gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openGoodsInfo(productList.get(position));
			}
		});
		updateView();
		return view;
	}

	/**
	 * Called when this category's tab is selected: it becomes the receiver of stock updates, loads
	 * its products the first time and otherwise redraws, because the grid draws with the current
	 * Global.mallTypeFlag.
	 */
	@Override
	public void init(int type) {
		this.type = type;
		Global.mallHandler = handler;
		if (!isLoaded) {
			getProductData();
		} else {
			updateView();
		}
	}

	private void getProductData() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		ConnectionManager.getInstance().send("v1", "products",
				PRODUCT_METHODS[type] + "?sortby=Id&order=desc&limit=-1", new JSONObject(), "GET",
				"getProductDataCallBack", this);
	}

	public void getProductDataCallBack(Object data) {
		isLoading = false;
		if (MallController.getInstance().getProductData(data, productList, type) == Constant.MSG_CODE_SUCCESS) {
			isLoaded = true;
		}
		updateView();
	}

	private void updateView() {
		if (adapter == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		if (isLoaded && productList.size() == 0) {
			txt_null_data.setVisibility(View.VISIBLE);
		} else {
			txt_null_data.setVisibility(View.GONE);
		}
	}

	private void openGoodsInfo(ProductInfoVo vo) {
		// The detail and order pages read the category from the flag, so it must match this page.
		Global.mallTypeFlag = type;
		Intent intent = new Intent(context, GoodsInfoWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("goodsInfoVo", vo);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The bought variant is a copy that went through the intents, so it is found by Id.
	 */
	private void updateStock(OtherInfoVo bought) {
		for (ProductInfoVo vo : productList) {
			List<OtherInfoVo> infos = type == Constant.MALL_PAINT ? vo.paintInfos : vo.bookInfos;
			for (OtherInfoVo info : infos) {
				if (info.Id == bought.Id) {
					info.Stock -= bought.productNumber;
				}
			}
		}
		updateView();
	}
}
