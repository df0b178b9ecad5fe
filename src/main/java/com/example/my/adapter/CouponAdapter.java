/*
 * Shows a user's coupons with name, amount, description and expiry date, plus a selection marker.
 * Rows read couponList, which the constructor and setList keep equal to the base list. The public
 * type field shows the marker only when it is 0. cur_position picks the row drawn as selected, and
 * -1 matches no row.
 */
package com.example.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.mallVo.MyCouponVo;
import com.example.utils.CustomFontTextView;
import com.example.utils.TimeUtils;

import java.util.List;

public class CouponAdapter extends MyBaseAdapter<MyCouponVo> {

    /**
     * getView reads couponList: the list given to the constructor, or the one setList passes.
     */
    private List<MyCouponVo> couponList;
    /**
     * Used to inflate row views.
     */
    private Context context;

    /**
     * 0 shows the selection marker; any other value hides it.
     */
    public int type = 0;

    public int cur_position = -1;

    public int _totalPrice = 0;



    /**
     * Keeps couponList in step with the base list; without it, getView would read the old list
     * after a swap.
     */
    @Override
    public void setList(List<MyCouponVo> mList) {
        super.setList(mList);
        this.couponList = mList;

    }

    public CouponAdapter(Context context, List<MyCouponVo> couponList) {
        super(couponList);
        this.context = context;
        this.couponList = couponList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CouponHolder viewHolder = null;
        // The row is taken from couponList, not through getItem.
        final MyCouponVo myCouponVo = couponList.get(position);

        if (convertView == null) {

            // Views are looked up once per inflated row and then reused through the tag.
            viewHolder = new CouponHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_coupon_lv_item, null);
            viewHolder.img_coupon_selected = (ImageView) convertView.findViewById(R.id.img_coupon_selected);
            viewHolder.txt_title = (CustomFontTextView) convertView.findViewById(R.id.txt_title);
            viewHolder.txt_price = (CustomFontTextView) convertView.findViewById(R.id.txt_price);
            viewHolder.txt_sub_title = (CustomFontTextView) convertView.findViewById(R.id.txt_sub_title);
            viewHolder.txt_time = (CustomFontTextView) convertView.findViewById(R.id.txt_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CouponHolder) convertView.getTag();
        }

        if (type == 0) {
            viewHolder.img_coupon_selected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_coupon_selected.setVisibility(View.GONE);
        }
        // The icon is set even while the marker is hidden, so it is already correct when type
        // changes back to 0.
        if (cur_position == position) {
            viewHolder.img_coupon_selected.setBackgroundResource(R.mipmap.icon_coupon_selected);
        } else {
            viewHolder.img_coupon_selected.setBackgroundResource(R.mipmap.icon_coupon_unselected);
        }

        viewHolder.txt_title.setText(myCouponVo.CouponInfo.Name);
        viewHolder.txt_price.setText("" + myCouponVo.CouponInfo.Money);
        viewHolder.txt_sub_title.setText("" + myCouponVo.CouponInfo.Description);
        // Time passes through Integer.valueOf and is shown as yyyy-MM-dd after the fixed validity
        // label.
        viewHolder.txt_time.setText("有效期至" + TimeUtils.getDate("yyyy-MM-dd", Integer.valueOf(myCouponVo.Time)));

        return convertView;
    }


}
