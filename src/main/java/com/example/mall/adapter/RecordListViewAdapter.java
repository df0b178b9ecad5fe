/*
 * Shows a user's purchase records in a ListView, one row per ProductRecordVo. getView reuses rows
 * through a Record holder kept as the view tag, and it sets the order button from the record
 * status and the product type. It also marks discounted items and shows the sale and normal prices
 * in 美钻. A click on a row or on its button reaches openWebview only while Global.mallTypeFlag is
 * the e-book type. openWebview uses the row position to find the record and opens its RealUrl with
 * its Maintitle through ShareWebViewUtil.
 */
package com.example.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.model.mallVo.ProductInfoVo;
import com.example.model.mallVo.ProductRecordVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.TimeUtils;
import com.example.constant.Constant;

import java.util.List;

public class RecordListViewAdapter extends BaseAdapter {

    private List<ProductRecordVo> cartVos;

    private Context context;

    private int submitFlag;

    public Handler handler;


    public RecordListViewAdapter(Context context, List<ProductRecordVo> cartVos){
        this.context = context;
        this.cartVos = cartVos;
    }

    /**
     * Replaces the list reference without a refresh, so the caller must call notifyDataSetChanged
     * afterwards for the ListView to redraw.
     */
    public void setRecodrList(List<ProductRecordVo> cartVos){
        this.cartVos = cartVos;
    }
    @Override
    public int getCount() {
        return cartVos.size();
    }

    @Override
    public Object getItem(int position) {
        return cartVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ProductRecordVo vo = cartVos.get(position);
        Record holder = null;
        if (convertView == null) {
            holder = new Record();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_mall_record_lv_item, null);
            holder.txt_title = (CustomFontTextView)convertView.findViewById(R.id.txt_title);
            holder.img_status = (ImageView)convertView.findViewById(R.id.img_status);
            holder.img_flag = (ImageView)convertView.findViewById(R.id.img_flag);
            holder.img_goodPic = (ImageView)convertView.findViewById(R.id.img_goodsPic);
            holder.txt_submit_order = (CustomFontTextView)convertView.findViewById(R.id.txt_submit_order);
            holder.txt_price = (CustomFontTextView)convertView.findViewById(R.id.txt_price);
            holder.txt_normal_price = (CustomFontTextView)convertView.findViewById(R.id.txt_normal_price);
            holder.txt_time = (CustomFontTextView)convertView.findViewById(R.id.txt_time);
            holder.layout_item = (RelativeLayout)convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);
        } else {
            holder = (Record) convertView.getTag();
        }

        // Status 1 and 2 show 未签收 and status 3 shows 已签收. Any other status shows 查看 for an e-book
        // product and hides the button otherwise. Every branch sets the visibility, so a recycled
        // row never keeps the previous row's state.
        switch (vo.Status){
            case 1 :
            case 2:
                holder.txt_submit_order.setVisibility(View.VISIBLE);
                holder.txt_submit_order.setText("未签收");
                break;
            case 3:
                holder.txt_submit_order.setVisibility(View.VISIBLE);
                holder.txt_submit_order.setText("已签收");
                break;
            default:

                if(vo.productInfoVo.Typeid==Constant.MALL_EBOOK){
                    holder.txt_submit_order.setVisibility(View.VISIBLE);
                    holder.txt_submit_order.setText("查看");
                }else {
                    holder.txt_submit_order.setVisibility(View.GONE);
                }

                break;
        }

        // A sale price that differs from the normal price shows the purchase flag, for example
        // SaleMoney 80 against NormalMoney 100. Equal prices clear the image with resource 0, so a
        // recycled row drops an old flag.
        if (vo.productInfoVo.SaleMoney != vo.productInfoVo.NormalMoney) {
            holder.img_flag.setImageResource(R.mipmap.mall_purchase);
        } else {
            holder.img_flag.setImageResource(0);
        }

        holder.txt_title.setText(vo.productInfoVo.Name);
        holder.txt_time.setText("交易时间："+ TimeUtils.getTimeAll(vo.Time));
        BitmapUtil.downloadImage(holder.img_goodPic,vo.productInfoVo.Image);
        holder.txt_price.setText(vo.productInfoVo.SaleMoney+"美钻");
        holder.txt_normal_price.setText(vo.productInfoVo.NormalMoney+"美钻");
        // Strikes through the normal price; Paint.setFlags replaces all of the paint's flags
        // rather than adding one.
        holder.txt_normal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The row position is stored as the view id so the click handlers can find the record
        holder.layout_item.setId(position);
        holder.txt_submit_order.setId(position);

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the global mall type at click time, not the record's own product type, so
                // the click does nothing unless the mall is currently on e-books.
                if(Global.mallTypeFlag== Constant.MALL_EBOOK) {
                    openWebview(view.getId());
                }


            }
        });
        holder.txt_submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(Global.mallTypeFlag== Constant.MALL_EBOOK){
                    openWebview(view.getId());
                }

            }
        });


        return convertView;
    }

    /**
     * flag is the view id set in getView, which is the row position, and it indexes cartVos as the
     * list stands at click time.
     */
    private void openWebview(int flag){
        ProductInfoVo vo = cartVos.get(flag).productInfoVo;
        ShareWebViewUtil.gotoHtml(context,vo.RealUrl,vo.Maintitle);
    }

}
