/*
 * Fills product grid cells with name, image, sale price, struck-through normal price and a
 * stock/total count, using MallHolder views cached in the cell tag. Global.mallTypeFlag is read on
 * every bind and chooses where the values come from. For course and ebook, values come straight
 * from the ProductInfoVo. For paint and book, they come from the first entry of paintInfos or
 * bookInfos. A purchase badge appears when the two prices differ. An image is downloaded only when
 * the cell's tagged URL differs from the one being bound.
 */
package com.example.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.model.mallVo.OtherInfoVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.constant.Constant;

import java.util.List;

/**
 * 
 * @Description 商品列表类别适配器
 * @FileName GoodsInfoGridViewAdapter.java
 * @Package com.example.mall.adapter
 */
public class GoodsInfoGridViewAdapter extends BaseAdapter {
	private Context context;
	// 上下文对象
	private List<ProductInfoVo> mallList;
	// 商品列表

	public GoodsInfoGridViewAdapter(Context context,
			List<ProductInfoVo> mallList) {
		this.context = context;
		this.mallList = mallList;
	}

	/**
	 * 
	 * @Description 初始化方法
	 */
	public void setData(List<ProductInfoVo> mallList) {
		// Only the reference is replaced; the grid redraws after notifyDataSetChanged.
		this.mallList = mallList;
	}

	@Override
	public int getCount() {
		return mallList.size();
	}

	@Override
	public Object getItem(int arg) {
		return mallList.get(arg);
	}

	@Override
	public long getItemId(int arg) {
		// The position serves as the id.
		return arg;
	}

	@Override
	public View getView(int arg, View convertView, ViewGroup parent) {
		MallHolder mallHolder;
		ProductInfoVo vo = mallList.get(arg);
		if (convertView == null) {
			mallHolder = new MallHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_mall_gv_goodsinfo_item, null);
			mallHolder.txt_title = (CustomFontTextView) convertView
					.findViewById(R.id.txt_title);
			// 标题
			mallHolder.img_goods = (ImageView) convertView
					.findViewById(R.id.img_goods);
			// 图片
			mallHolder.img_type = (ImageView) convertView
					.findViewById(R.id.img_flag);
			// 类型
			mallHolder.txt_price = (CustomFontTextView) convertView
					.findViewById(R.id.txt_price);
			// 价格
			mallHolder.txt_normal_price = (CustomFontTextView) convertView
					.findViewById(R.id.txt_normal_price);
			// 平常价格
			mallHolder.txt_goodsCount = (CustomFontTextView) convertView
					.findViewById(R.id.txt_goodsCount);
			// 商品库存
			mallHolder.layout_stock = (LinearLayout) convertView
					.findViewById(R.id.layout_stock);
			convertView.setTag(mallHolder);
		} else {
			mallHolder = (MallHolder) convertView.getTag();
		}
		// Because the global flag is read at bind time, switching categories takes effect on the
		// next redraw of each cell.
		switch (Global.mallTypeFlag) {
		// MALL_COURSE has no break and falls through to MALL_EBOOK, so both show the product's own fields.
		case Constant.MALL_COURSE:
			// 课程
		case Constant.MALL_EBOOK:
			// 电子书
			// 当原本价格和现在价格不一样时，则是为进货
			if (vo.NormalMoney != vo.SaleMoney) {
				// For example, NormalMoney 100 with SaleMoney 80 shows the badge, while 80 and 80
				// does not.
				mallHolder.img_type.setImageResource(R.mipmap.mall_purchase);
			} else {
				// Resource 0 clears the badge, so a reused cell drops one left over from an
				// earlier product.
				mallHolder.img_type.setImageResource(0);
			}
			// The tag remembers the URL last requested for this ImageView, so re-binding the same
			// product while scrolling skips a repeat download.
			if ((mallHolder.img_goods.getTag() == null)
					|| (!mallHolder.img_goods.getTag().equals(vo.Image))) {
				// The tag is set before the download starts, so a quick re-bind with the same URL
				// is also skipped.
				mallHolder.img_goods.setTag(vo.Image);
				BitmapUtil.downloadImage(mallHolder.img_goods, vo.Image);
			}
			mallHolder.txt_title.setText(vo.Name);
			mallHolder.txt_price.setText(vo.SaleMoney + "美钻");
			mallHolder.txt_normal_price.setText(vo.NormalMoney + "美钻");
			// Draws the normal price struck through so it reads as the old price next to the sale
			// price.
			mallHolder.txt_normal_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			// For example, Stock 3 and Total 10 display as "3/10".
			mallHolder.txt_goodsCount.setText(vo.Stock + "/" + vo.Total);
			// Courses show the stock row; ebooks hide it.
			if (Global.mallTypeFlag == Constant.MALL_EBOOK) {
				mallHolder.layout_stock.setVisibility(View.GONE);
			} else {
				mallHolder.layout_stock.setVisibility(View.VISIBLE);
			}
			break;
		case Constant.MALL_PAINT:
		case Constant.MALL_BOOK:
			// If the chosen list is empty, infoVo stays null and nothing is bound, so a reused
			// cell keeps its previous content.
			OtherInfoVo infoVo = null;
			if (Global.mallTypeFlag == Constant.MALL_PAINT) {
				if (vo.paintInfos.size() > 0) {
					infoVo = vo.paintInfos.get(0);
				}
			} else if (Global.mallTypeFlag == Constant.MALL_BOOK) {
				if (vo.bookInfos.size() > 0) {
					infoVo = vo.bookInfos.get(0);
				}
			}
			if (infoVo != null) {
				// 当原本价格和现在价格不一样时，则是为进货
				if (infoVo.NormalMoney != infoVo.SaleMoney) {
					mallHolder.img_type
							.setImageResource(R.mipmap.mall_purchase);
				} else {
					mallHolder.img_type.setImageResource(0);
				}
				if ((mallHolder.img_goods.getTag() == null)
						|| (!mallHolder.img_goods.getTag().equals(
								infoVo.Image))) {
					mallHolder.img_goods.setTag(infoVo.Image);
					BitmapUtil.downloadImage(mallHolder.img_goods,
							infoVo.Image);
				}
				mallHolder.txt_title.setText(infoVo.Name);
				mallHolder.txt_price.setText(infoVo.SaleMoney + "美钻");
				mallHolder.txt_normal_price.setText(infoVo.NormalMoney + "美钻");
				mallHolder.txt_normal_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);

				mallHolder.txt_goodsCount.setText(infoVo.Stock + "/"
						+ infoVo.Total);
				// The stock row is always visible for paint and book cells.
				mallHolder.layout_stock.setVisibility(View.VISIBLE);
			}
			break;
		// Any other flag binds nothing, and the cell keeps whatever it showed before.
		default:
			break;
		}
		return convertView;
	}
}
