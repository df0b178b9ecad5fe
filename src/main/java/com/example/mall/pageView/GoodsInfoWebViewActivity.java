/*
 * Shows a product page in the shared web view screen and adds a buy bar as a footer. The product
 * data arrives in the intent. Global.mallTypeFlag decides whether the share fields and the price
 * come from the product itself or from the first paint or book entry inside it. The buy button
 * sends a logged-out user to login and closes this page, and it sends a logged-in user to
 * MallOrderActivity with the product.
 */
package com.example.mall.pageView;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.login.LoginActivity;
import com.example.model.mallVo.OtherInfoVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.page.ShareWebViewActivity;
import com.example.utils.CustomFontTextView;
import com.example.utils.UMengUtils;
import com.example.constant.Constant;

public class GoodsInfoWebViewActivity extends ShareWebViewActivity implements View.OnClickListener{

    private LinearLayout layout_buy;
    private CustomFontTextView txt_price;
    private LinearLayout layout_bottom;
    private int type;
    private View view;
    private ProductInfoVo vo;
    private OtherInfoVo infoVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.activityList.add(this);
        view = LayoutInflater.from(this).inflate(R.layout.activity_goods_info_web_view,null);
        layout_buy = (LinearLayout)view.findViewById(R.id.layout_buy);
        txt_price = (CustomFontTextView)view.findViewById(R.id.txt_price);
        layout_bottom = (LinearLayout)view.findViewById(R.id.layout_bottom);
        layout_buy.setOnClickListener(this);
        addFooterView(view);
        // vo and infoVo are set only in initData, and they must be filled before this switch reads
        // them. Types 0 and 1 price the product itself, and types 2 and 3 price the chosen paint
        // or book entry. Other values, or an intent with no product, leave the price text unchanged.
        if (vo != null) switch (Global.mallTypeFlag){
            case Constant.MALL_COURSE:
            case Constant.MALL_EBOOK:
                txt_price.setText(vo.SaleMoney + "美钻");
                UMengUtils.onEventValue(this,"wares_view",vo.Maintitle,vo.Maintitle);
                break;
            case Constant.MALL_PAINT:
            case Constant.MALL_BOOK:
                txt_price.setText(infoVo.SaleMoney + "美钻");
                UMengUtils.onEventValue(this,"wares_view",infoVo.Maintitle,infoVo.Maintitle);
                break;
        }

        initBottom();

    }

    @Override
    protected void initData() {
       Intent intent =  getIntent();
        // The "visible" extra defaults to 0, and only the value 1 makes initBottom hide the bottom
        // bar; for example, a caller that passes 1 shows the page without the buy bar.
        type = intent.getIntExtra("visible",0);
        vo = (ProductInfoVo)intent.getSerializableExtra("goodsInfoVo");
        // Without a product this class sets no share fields, and onCreate skips the price.
        if(vo==null){
            return;
        }
        switch (Global.mallTypeFlag){
            case Constant.MALL_COURSE:
            case Constant.MALL_EBOOK:
                    initCourseOrEbook(vo);
                    break;
            case Constant.MALL_PAINT:
                case Constant.MALL_BOOK:
                    // Both cases share one branch, and this inner check picks the list: paintInfos
                    // for paint and bookInfos for book. Only entry 0 is used, so the list must
                    // hold at least one entry or get(0) throws.
                    if(Global.mallTypeFlag==Constant.MALL_PAINT){
                        infoVo = vo.paintInfos.get(0);
                        initPaintOrBook(infoVo);
                    }else if(Global.mallTypeFlag==Constant.MALL_BOOK){
                        infoVo = vo.bookInfos.get(0);
                        initPaintOrBook(infoVo);
                    }

                        break;
        }

    }

    /**
     * Copies the product's link, titles and image into the share fields inherited from
     * ShareWebViewActivity.
     */
    private void initCourseOrEbook(ProductInfoVo infoVo){
        shareUrl = infoVo.Url;
        title = infoVo.Maintitle;
        content = infoVo.Subtitle;
        picurl = infoVo.Image;
    }

    private void initPaintOrBook(OtherInfoVo otherInfoVo){
        if(infoVo!=null){
            shareUrl = otherInfoVo.Url;
            title = otherInfoVo.Maintitle;
            content = otherInfoVo.Subtitle;
            picurl = otherInfoVo.Image;
        }
    }


    private void initBottom(){
        if(type==1){
            layout_bottom.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_buy:
                    // A logged-out user goes to LoginActivity and this page is finished, so it is
                    // no longer on the back stack after login.
                    if(!Global.isLogin){
                        Intent intent = new Intent(this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        Intent intent = new Intent(this,MallOrderActivity.class);
                        Bundle bundle = new Bundle();
                        // Passes the whole product, not the paint or book entry that initData
                        // picked.
                        bundle.putSerializable("productInfoVo",vo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                break;
        }
    }
}
