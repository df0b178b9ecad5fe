/*
 * Runs the mall checkout screen for one product passed in the intent, showing its prices, the
 * diamond balance, the coupons that fit its type and, for paint supplies and books, a shipping
 * address. getContentView inflates the layout and runs initView, initListener and initData in that
 * order; initData reads the product and sends the address and coupon requests, whose replies come
 * back to the public callback methods named in each ConnectionManager call. totalPrice is shared
 * state: courses and ebooks set it from SaleMoney, while paint and book orders change it through
 * Handler messages as quantities change. The pay button checks the balance, coupon value, address
 * and total, then posts either a single course or ebook purchase or a multi-item physical order.
 * On success it shows a dialog, lowers the cached balance for diamond payment and can close every
 * activity in Global.activityList.
 */
package com.example.mall.pageView;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.customView.MyListView;
import com.example.mall.MallController;
import com.example.mall.adapter.MallRemarkAdapter;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.mallVo.AddressVo;
import com.example.model.mallVo.MyCouponVo;
import com.example.model.mallVo.OtherInfoVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.my.adapter.CouponAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.TipsUtils;
import com.example.utils.UMengUtils;
import com.example.constant.Constant;
import com.example.artapp.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MallOrderActivity extends BaseTitleBarActivity {

    private final int course = 1;
    private final int ebook = 2;
    private final int paint = 3;
    private final int book = 4;

    /**
     * Product read from the intent extra "productInfoVo"; its Typeid decides address handling, the
     * payment path and which dialog buttons appear.
     */
    private ProductInfoVo vo;
    private OtherInfoVo materialVo;// 选中的画材或书籍
    /**
     * Shipping address sent by submitOreder; set by getDefaultAddress or initAddressData, and the
     * pay button refuses a paint or book order while it is null.
     */
    private AddressVo addressVo;
    /**
     * Copy of DataManager's user; onRestart reads it again so a balance changed while another
     * screen was open is shown here.
     */
    private UserInfoVo userInfoVo;
    private CustomFontTextView txt_title, txt_normal_price, txt_price, txt_name, txt_tel,
            txt_address, txt_total_asset, txt_price_bottom, txt_pay;
    private ImageView img_goodsPic, img_status, img_flag, img_address_null, img_diamond_pay;
    private LinearLayout layout_style, layout_address, layout_pay, layout_coupon;
    private RelativeLayout layout_selected, rel_diamond;
    private MyListView lv_remark, lv_coupon;
    private MallRemarkAdapter remarkAdapter;
    private CouponAdapter couponAdapter;
    private List<AddressVo> addressList = new ArrayList<AddressVo>();

    /**
     * Order total in 美钻. For a course or ebook it is SaleMoney; for paint or books it starts at 0
     * and moves by one variant's SaleMoney per add or reduce message, so adding items at 30, 30
     * and 15 gives 75.
     */
    private int totalPrice = 0;
    /**
     * Variants of a paint or book product in lv_remark row order; getProductPay reads each
     * productNumber, and updateStock reads the first entry.
     */
    private List<OtherInfoVo> otherList = new ArrayList<OtherInfoVo>();
    /**
     * The three codes are handled by handler below, which the remark adapter is given;
     * MSG_UPDATE_PRODUCTINFO is also sent to Global.mallHandler by updateStock.
     */
    public static final int MSG_UPDATE_PRODUCTINFO = 1;
    public static final int MSG_UPDATE_PRICEADD = 2;
    public static final int MSG_UPDATE_PRICEREDUCE = 3;
    /**
     * Comma-joined variant ids and matching counts, built by getProductPay and sent as Productid
     * and Productcount.
     */
    private String productStr, numberStr;

    /**
     * couponList is reused: it first holds every parsed coupon, filterCouponByType splits it into
     * the type lists and empties it, then couponCallBack refills it with the current type's
     * coupons so its indexes match lv_coupon rows.
     */
    private List<MyCouponVo> couponList = new ArrayList<MyCouponVo>(), couponCourse = new ArrayList<MyCouponVo>(),
            couponEbook = new ArrayList<MyCouponVo>(), couponPaint = new ArrayList<MyCouponVo>(), couponBook = new ArrayList<MyCouponVo>(),
            couponActive = new ArrayList<MyCouponVo>();
    /**
     * Coupon applied when payType is 1; initCouponAdapter presets it to the first coupon of the
     * type, and a tap on a coupon row replaces it.
     */
    private MyCouponVo myCouponVo = null;
    private int payType = 0; //0:钻石，1：优惠卷

    @Override
    public void onClickRightButton() {
    }

    @Override
    public void onClickLeftButton() {
        // The left title button closes this screen alone, while finishActivity closes every
        // registered activity.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets finishActivity close this screen together with the others in the
        // list once a purchase is done.
        Global.activityList.add(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from address selection or recharge: the balance is reloaded and the address is
        // taken from Global.addressVo, which getDefaultAddress fills and which may have changed
        // while away.
        userInfoVo = DataManager.getInstance().userInfoVo;
        txt_total_asset.setText(" " + userInfoVo.Money + "美钻");
        initAddressData(Global.addressVo);
    }

    @Override
    public View getContentView() {
        // initView must run first because initListener and initData use the views it looks up;
        // initData also needs the layout in place before it fills texts.
        view = LayoutInflater.from(this).inflate(R.layout.activity_mall_order,
                null);
        initView();
        initListener();
        initData();
        return view;
    }

    private void initView() {
        img_address_null = (ImageView) view.findViewById(R.id.img_address_null);
        layout_pay = (LinearLayout) view.findViewById(R.id.layout_pay);
        layout_address = (LinearLayout) view
                .findViewById(R.id.layout_address);
        layout_selected = (RelativeLayout) view.findViewById(R.id.layout_selected);
        img_goodsPic = (ImageView) view.findViewById(R.id.img_goodsPic);
        img_status = (ImageView) view.findViewById(R.id.img_status);
        img_flag = (ImageView) view.findViewById(R.id.img_flag);
        txt_title = (CustomFontTextView) view.findViewById(R.id.txt_title);
        txt_normal_price = (CustomFontTextView) view.findViewById(R.id.txt_normal_price);
        txt_price = (CustomFontTextView) view.findViewById(R.id.txt_price);
        txt_total_asset = (CustomFontTextView) view.findViewById(R.id.txt_total_asset);
        txt_price_bottom = (CustomFontTextView) view.findViewById(R.id.txt_price_bottom);
        txt_pay = (CustomFontTextView) view.findViewById(R.id.txt_pay);
        txt_name = (CustomFontTextView) view.findViewById(R.id.txt_name);
        txt_tel = (CustomFontTextView) view.findViewById(R.id.txt_tel);
        txt_address = (CustomFontTextView) view.findViewById(R.id.txt_address);
        layout_style = (LinearLayout) view.findViewById(R.id.layout_style);
        lv_remark = (MyListView) view.findViewById(R.id.lv_remark);
        lv_coupon = (MyListView) view.findViewById(R.id.lv_coupon);
        img_diamond_pay = (ImageView) view.findViewById(R.id.img_diamond_pay);
        layout_coupon = (LinearLayout) view.findViewById(R.id.layout_coupon);
        rel_diamond = (RelativeLayout) view.findViewById(R.id.rel_diamond);

        lv_remark.setFocusable(false);
        lv_coupon.setFocusable(false);
    }

    private void initListener() {
        // The activity itself is the listener, so these clicks arrive in onClick below.
        img_address_null.setOnClickListener(this);
        layout_pay.setOnClickListener(this);
        layout_address.setOnClickListener(this);
        rel_diamond.setOnClickListener(this);

        lv_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i maps to otherList entry i because setRemarkData appends the same list that
                // backs the remark adapter.
                OtherInfoVo vo = otherList.get(i);
                initPaintOrBook(vo);
            }
        });

        lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A coupon tap switches payment to coupon and unmarks the diamond icon; the tapped
                // index is looked up in couponList, which holds the adapter's items in the same
                // order.
                payType = 1;
                myCouponVo = couponList.get(i);
                img_diamond_pay.setBackgroundResource(R.mipmap.icon_coupon_unselected);
                // cur_position marks the highlighted coupon row, and a tap on a different row
                // moves it there.
                if (i != couponAdapter.cur_position) {
                    couponAdapter.cur_position = i;
                } else {
                    if (i != couponAdapter.cur_position) {
                        couponAdapter.cur_position = -1;
                    }
                }
                couponAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // initProductInfo must come before the Typeid test below, since that test reads vo.
        setRightButtonVisibility(View.GONE);
        setTitle("订单详情");
        userInfoVo = DataManager.getInstance().userInfoVo;
        // Diamond payment is marked at start, matching the initial payType of 0.
        img_diamond_pay.setBackgroundResource(R.mipmap.icon_coupon_selected);
        initProductInfo();
        // Courses and ebooks need no shipping address, so no address request is sent and the
        // address views stay hidden.
        if (vo.Typeid == Constant.MALL_COURSE || vo.Typeid == Constant.MALL_EBOOK) {
            hideAddress();
        } else {
            getAddress();
        }

        getCouponData();
    }

    private void getAddress() {
        // The loading indicator started here is hidden in getAddressCallBack on failure or an
        // empty list, or at the end of getDefaultAddress.
        showLoading();
        // Asks for up to 100 addresses of the current user's Uid; the reply goes to
        // getAddressCallBack.
        ConnectionManager.getInstance().send("v1", "products",
                "address" + "?query=Uid%3A" + DataManager.getInstance().userInfoVo.Uid + "&limit=100", new JSONObject(), "GET",
                "getAddressCallBack", this);
    }

    public void getAddressCallBack(Object data) {
        // A failed parse and an empty list both show the add-address placeholder instead of an
        // address.
        if (MallController.getInstance().getAdressData(data, addressList) == Constant.MSG_CODE_FAIL || addressList.size() == 0) {
            showNullAddress();
            hideLoading();
        } else {
            getDefaultAddress(addressList);
        }
    }

    private void getCouponData() {
        // Sends the user's token; the reply goes to couponCallBack.
        ConnectionManager.getInstance().send("v1", "products",
                "mycoupon" + "?token=" + Global.token + "&limit=-1", new JSONObject(), "GET",
                "couponCallBack", this);
    }

    public void couponCallBack(Object data) {
        // Fills couponList with every coupon of the user before it is split by type.
        MallController.getInstance().praseCoupon(data, couponList);

        filterCouponByType();

        // Global.mallTypeFlag picks the coupon group; any other value leaves couponList empty and
        // the coupon section as it was.
        switch (Global.mallTypeFlag) {
            case Constant.MALL_COURSE: // 课程
                // couponList gets the same coupons in the same order as the adapter's list, so
                // lv_coupon row i is couponList.get(i).
                couponList.addAll(couponCourse);
                initCouponAdapter(couponCourse);
                break;
            case Constant.MALL_EBOOK: // 电子书
                couponList.addAll(couponEbook);
                initCouponAdapter(couponEbook);
                break;
            case Constant.MALL_PAINT: // 画材
                couponList.addAll(couponPaint);
                initCouponAdapter(couponPaint);
                break;
            case Constant.MALL_BOOK: // 书籍
                couponList.addAll(couponBook);
                initCouponAdapter(couponBook);
                break;
            default:
                break;
        }

    }

    /**
     * Buckets each coupon by CouponInfo.Type following the case labels and drops other types.
     * Clearing the groups first keeps a repeated reply from doubling them, and clearing couponList
     * at the end lets couponCallBack refill it with one group.
     */
    private void filterCouponByType() {
        couponCourse.clear();
        couponEbook.clear();
        couponPaint.clear();
        couponBook.clear();
        MyCouponVo vo;
        int lg = couponList.size();
        for (int i = 0; i < lg; i++) {
            vo = couponList.get(i);
            switch (vo.CouponInfo.Type) {
                case 1: // 书籍
                    couponBook.add(vo);
                    break;
                case 2: // 画材
                    couponPaint.add(vo);
                    break;
                case 3: // 课程/视频
                    couponCourse.add(vo);
                    break;
                case 4: // 电子书
                    couponEbook.add(vo);
                    break;
                default:
                    break;
            }
        }
        couponList.clear();
    }

    private void initCouponAdapter(List<MyCouponVo> list) {
        // With no coupons of this type the coupon section is hidden and myCouponVo is left
        // unchanged.
        if (list.size() == 0) {
            layout_coupon.setVisibility(View.GONE);
        } else {
            layout_coupon.setVisibility(View.VISIBLE);
            // The first coupon becomes myCouponVo, but payType stays 0 until a row is tapped.
            myCouponVo = list.get(0);
            // The adapter is built once with cur_position -1, so no row starts highlighted; later
            // replies only refresh it.
            if (couponAdapter == null) {
                couponAdapter = new CouponAdapter(this, list);
                couponAdapter.type = 0;
                couponAdapter.cur_position = -1;
                lv_coupon.setAdapter(couponAdapter);
                updateRemarkAdapter();
            } else {
                couponAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initProductInfo() {
        vo = (ProductInfoVo) getIntent().getSerializableExtra(
                "productInfoVo");
        if (vo != null) {
            // The layout branch follows Global.mallTypeFlag, while the address and pay logic
            // follow vo.Typeid; both are expected to name the same type.
            switch (Global.mallTypeFlag) {
                case Constant.MALL_COURSE:
                case Constant.MALL_EBOOK: //课程/电子书
                    initCourseOrEbook();
                    layout_style.setVisibility(View.GONE);
                    break;
                case Constant.MALL_PAINT:
                case Constant.MALL_BOOK: //画材/书籍
                    layout_style.setVisibility(View.VISIBLE);
                    if (Global.mallTypeFlag == Constant.MALL_PAINT) {
                        // The first variant is shown at start; get(0) needs a non-empty variant
                        // list.
                        materialVo = vo.paintInfos.get(0);
                        if (materialVo != null) {
                            initPaintOrBook(materialVo);
                            // The same variant list backs the remark rows and otherList, so
                            // quantities chosen in those rows feed getProductPay.
                            setRemarkData(vo.paintInfos);
                        }
                    } else if (Global.mallTypeFlag == Constant.MALL_BOOK) {
                        materialVo = vo.bookInfos.get(0);
                        if (materialVo != null) {
                            initPaintOrBook(materialVo);
                            setRemarkData(vo.bookInfos);
                        }
                    }
                    break;
            }
        }
    }

    private void initCourseOrEbook() {
        // A course or ebook has one fixed price, so the total is SaleMoney from the start.
        totalPrice = vo.SaleMoney;
        txt_title.setText(vo.Name);
        txt_normal_price.setText("原价：" + vo.NormalMoney + "美钻");
        txt_normal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        txt_price.setText("现价：" + vo.SaleMoney + "美钻");
        txt_pay.setText(totalPrice + "美钻");
        txt_price_bottom.setText(totalPrice + "美钻");
        txt_total_asset.setText(" " + userInfoVo.Money + "美钻");
        BitmapUtil.downloadImage(img_goodsPic, vo.Image);

        // The discount badge appears when the normal and sale prices differ; resource 0 clears it.
        if (vo.NormalMoney != vo.SaleMoney) {
            img_flag.setBackgroundResource(R.mipmap.mall_purchase);
        } else {
            img_flag.setBackgroundResource(0);
        }
    }

    /**
     * Shows one variant's name, prices and image, but the pay texts show the running totalPrice,
     * because the total comes from quantities and not from the variant on display.
     */
    private void initPaintOrBook(OtherInfoVo info) {
        txt_title.setText(info.Name);
        txt_normal_price.setText("原价：" + info.NormalMoney + "美钻");
        txt_normal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        txt_price.setText("现价：" + info.SaleMoney + "美钻");
        txt_pay.setText(totalPrice + "美钻");
        txt_price_bottom.setText(totalPrice + "美钻");
        txt_total_asset.setText(" " + userInfoVo.Money + "美钻");
        BitmapUtil.downloadImage(img_goodsPic, info.Image);

        if (info.NormalMoney != info.SaleMoney) {
            img_flag.setBackgroundResource(R.mipmap.mall_purchase);
        } else {
            img_flag.setBackgroundResource(0);
        }
    }

    private void setRemarkData(List<OtherInfoVo> list) {
        // Appends, so this relies on being called once per screen from initProductInfo to keep
        // otherList aligned with the rows.
        otherList.addAll(list);
        if (remarkAdapter == null) {
            remarkAdapter = new MallRemarkAdapter(this, list);
            lv_remark.setAdapter(remarkAdapter);
            // The adapter gets this handler so it can post the MSG_UPDATE_* messages handled
            // below.
            remarkAdapter.handler = handler;
        } else {
            remarkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Built during field setup on the main thread, so messages run on the UI thread where the
     * views can be changed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PRODUCTINFO:
                    // All three codes expect msg.obj to be an OtherInfoVo.
                    initPaintOrBook((OtherInfoVo) msg.obj);
                    break;
                case MSG_UPDATE_PRICEADD:
                    updateAddPrice((OtherInfoVo) msg.obj);
                    break;
                case MSG_UPDATE_PRICEREDUCE:
                    updateReducePrice((OtherInfoVo) msg.obj);
                    break;
            }
        }
    };

    /**
     * The address area has three states: all hidden for courses and ebooks, a filled address, or
     * the placeholder that opens address selection.
     */
    private void hideAddress() {
        img_address_null.setVisibility(View.GONE);
        layout_address.setVisibility(View.GONE);
    }

    private void showAddress() {
        img_address_null.setVisibility(View.GONE);
        layout_address.setVisibility(View.VISIBLE);
    }

    private void showNullAddress() {
        img_address_null.setVisibility(View.VISIBLE);
        layout_address.setVisibility(View.GONE);
    }

    /**
     * Adds one unit of a variant, e.g. a total of 30 plus a SaleMoney of 20 shows 50 in both price
     * texts.
     */
    private void updateAddPrice(OtherInfoVo vo) {
        totalPrice += vo.SaleMoney;
        txt_pay.setText(totalPrice + "美钻");
        txt_price_bottom.setText(totalPrice + "美钻");
    }

    private void updateReducePrice(OtherInfoVo vo) {
        // Undoes one unit, e.g. 50 minus 20 gives 30; no lower bound is applied here.
        totalPrice -= vo.SaleMoney;
        txt_pay.setText(totalPrice + "美钻");
        txt_price_bottom.setText(totalPrice + "美钻");
    }

    private void updateRemarkAdapter() {
        if (remarkAdapter != null) {
            remarkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The first address with Isdefault == 1 wins, otherwise the first in the list; it is also
     * stored in Global.addressVo, where onRestart reads it.
     */
    private void getDefaultAddress(List<AddressVo> list) {
        int lg = list.size();
        boolean flag = false;
        for (int i = 0; i < lg; i++) {
            if (list.get(i).Isdefault == 1) {
                addressVo = list.get(i);
                Global.addressVo = addressVo;
                initAddressData(addressVo);
                flag = true;
                break;
            }
        }
        if (!flag) {
            if (list.size() > 0) {
                addressVo = list.get(0);
                Global.addressVo = addressVo;
                initAddressData(addressVo);
            } else {
                showNullAddress();
            }
        }
        // Ends the loading started in getAddress on every path through this method.
        hideLoading();
    }

    private void initAddressData(AddressVo _addressVo) {
        // Only paint and book orders show an address, so onRestart's call leaves the address views
        // hidden for courses and ebooks.
        if (vo.Typeid == Constant.MALL_PAINT || vo.Typeid == Constant.MALL_BOOK) {
            if (_addressVo == null) {
                showNullAddress();
            } else {
                addressVo = _addressVo;
                showAddress();
                txt_name.setText(_addressVo.Name);
                txt_tel.setText(_addressVo.Phone);
                txt_address.setText(_addressVo.Address);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_address_null:
            case R.id.layout_address:
                openSelectedPage();
                break;
            case R.id.rel_diamond:
                // Diamond payment is chosen again and the coupon highlight is cleared; myCouponVo
                // is kept but not used while payType is 0.
                payType = 0;
                img_diamond_pay.setBackgroundResource(R.mipmap.icon_coupon_selected);
                // With no coupons, or before they arrive, there is no coupon list to clear.
                if (couponAdapter != null) {
                    couponAdapter.cur_position = -1;
                    couponAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.layout_pay:
                // The checks run in order and the first that fails shows its message and sends
                // nothing; e.g. with payType 0, a balance of 40 and a total of 50, the recharge
                // dialog opens.
                switch (vo.Typeid) {
                    case Constant.MALL_COURSE: //课程
                    case Constant.MALL_EBOOK: //电子书
                        if (payType == 0 && userInfoVo.Money < totalPrice) {
                            payFail();
                        } else if (payType == 1 && totalPrice > myCouponVo.CouponInfo.Money) {
                            TipsUtils.getInstance().showTips("优惠劵金额不足！");
                        } else {
                            showLoading();
                            sendCourseOrEbook();
                        }
                        break;
                    case Constant.MALL_PAINT: //画材
                    case Constant.MALL_BOOK: //书籍
                        if (payType == 0 && userInfoVo.Money < totalPrice) {
                            payFail();
                        } else if (payType == 1 && totalPrice > myCouponVo.CouponInfo.Money) {
                            TipsUtils.getInstance().showTips("优惠劵金额不足！");
                        } else if (addressVo == null) {
                            TipsUtils.getInstance().showTips(getString(R.string.mall_address_null_tip));
                        } else if (totalPrice == 0) {
                            TipsUtils.getInstance().showTips("未选择任何商品");
                        } else {
                            showLoading();
                            // getProductPay must run first because submitOreder sends the
                            // productStr and numberStr it builds.
                            getProductPay();
                            submitOreder();
                        }
                        break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }

    private void getProductPay() {
        // Joins the ids and counts of variants with productNumber > 0 in list order; e.g. id 7
        // with 2 pieces and id 9 with 1 gives "7,9" and "2,1".
        int lg = otherList.size();
        OtherInfoVo vo;
        boolean flag = true;
        for (int i = 0; i < lg; i++) {
            vo = otherList.get(i);
            if (vo.productNumber > 0) {
                if (flag) {
                    productStr = vo.Id + "";
                    numberStr = vo.productNumber + "";
                    flag = false;
                } else {
                    productStr += "," + vo.Id;
                    numberStr += "," + vo.productNumber;
                }
            }
        }
    }

    private void sendCourseOrEbook() {
        // payType 0 uses the plain purchase paths and payType 1 the coupon paths with
        // myCouponVo.Id; any other Typeid sends nothing, though pay_start is still logged.
        if (payType == 0) {
            if (vo.Typeid == Constant.MALL_COURSE) {
                getCourseOrEbook("products", "class" + "?token=",
                        "&classid=", "");
            } else if (vo.Typeid == Constant.MALL_EBOOK) {
                getCourseOrEbook("products", "ebook" + "?token=",
                        "&ebookid=", "");
            }
        } else {
            if (vo.Typeid == Constant.MALL_COURSE) {
                getCourseOrEbook("products/class", "coupon" + "?token=",
                        "&classid=", "&couponid=" + myCouponVo.Id);
            } else if (vo.Typeid == Constant.MALL_EBOOK) {
                getCourseOrEbook("products/ebook", "coupon" + "?token=",
                        "&ebookid=", "&couponid=" + myCouponVo.Id);
            }
        }
        // Logs the start of payment with the product's Maintitle as both name and value.
        UMengUtils.onEventValue(this, "pay_start", vo.Maintitle, vo.Maintitle);
    }

    /**
     * Joins action, the token, idKey, the product id and couponParam into one path. For example,
     * "products" with "class?token=T&classid=5", or "products/class" with
     * "coupon?token=T&classid=5&couponid=C". The reply goes to submitClassOrder.
     */
    private void getCourseOrEbook(String method, String action, String idKey, String couponParam) {
        // POST with an empty JSON body; the whole request is carried in the path.
        ConnectionManager.getInstance().send("v1", method,
                action + Global.token + idKey + vo.Id + couponParam, new JSONObject(), "POST",
                "submitClassOrder", this);
    }

    public void submitClassOrder(Object data) {
        try {
            // The reply carries the server JSON as a string under "body", and its "code" decides
            // the outcome.
            String jsonStr = ((JSONObject) data).getString("body");
            int code = new JSONObject(jsonStr).getInt("code");
            hideLoading();
            if (code == Constant.MSG_CODE_SUCCESS) {
                // Disables the pay button so the same purchase cannot be posted again from this
                // screen.
                buyBtnFalse();
                if (vo.Typeid == Constant.MALL_COURSE) {
                    payClassSuccess();
                } else {
                    paySuccess();
                }

                // Only diamond payment lowers the cached balance, by SaleMoney; a coupon payment
                // leaves it as it was.
                if (payType == 0) {
                    DataManager.getInstance().userInfoVo.Money -= vo.SaleMoney;
                }

                // Global.ClassBuy is set to true after any successful course or ebook purchase.
                Global.ClassBuy = true;
                // For courses and ebooks otherList is empty, so updateStock returns without
                // sending anything.
                updateStock();
                UMengUtils.onEventValue(this, "pay_end", vo.Maintitle, vo.Maintitle);
            } else if (code == Constant.MSG_CODE_634) {
                // Code 634 opens the recharge dialog; any other code only hides the loading
                // indicator.
                payFail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user leaves through txt_class, which asks the main
     * activity to open MSG_OPENNETSCHOOL if its handler is set and then closes every registered
     * activity.
     */
    private void payClassSuccess() {
        AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(this);
        View viewSignOut = LayoutInflater.from(this).inflate(R.layout.pay_class_success_dialog, null);
        buildeSignOut.setView(viewSignOut);
        final AlertDialog dialogSignOut = buildeSignOut.create();
        dialogSignOut.show();
        dialogSignOut.setCancelable(false);

        CustomFontTextView txt_class = (CustomFontTextView) viewSignOut
                .findViewById(R.id.txt_class);
        txt_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.mainActivityHandler != null) {
                    android.os.Message message = new android.os.Message();
                    message.what = MainActivity.MSG_OPENNETSCHOOL;
                    Global.mainActivityHandler.sendMessage(message);
                }
                dialogSignOut.dismiss();
                finishActivity();
            }
        });
    }

    private void submitOreder() {
        // The body carries the shipping details from addressVo and an empty Remark; both payment
        // branches add the same product fields and differ only in the path.
        JSONObject object = new JSONObject();
        try {
            object.put("Address", addressVo.Address);
            object.put("Name", addressVo.Name);
            object.put("Phone", addressVo.Phone);
            object.put("Remark", "");

            if (payType == 0) {
                object.put("Productcount", numberStr);
                object.put("Productid", productStr);
                if (vo.Typeid == Constant.MALL_PAINT) {
                    getPaintOrBook("products", "paint", "",
                            object);
                } else if (vo.Typeid == Constant.MALL_BOOK) {
                    getPaintOrBook("products", "book", "",
                            object);
                }
            } else {
                object.put("Productcount", numberStr);
                object.put("Productid", productStr);
                if (vo.Typeid == Constant.MALL_PAINT) {
                    // Coupon orders post to e.g. "products/paint/coupon" with
                    // "multi?token=T&couponid=C".
                    getPaintOrBook("products/paint/coupon",
                            "multi", "&couponid=" + myCouponVo.Id,
                            object);
                } else if (vo.Typeid == Constant.MALL_BOOK) {
                    getPaintOrBook("products/book/coupon",
                            "multi", "&couponid=" + myCouponVo.Id,
                            object);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getPaintOrBook(String method, String action, String couponParam, JSONObject object) {
        // Builds action + "?token=" + token + couponParam and sends the order JSON as the body;
        // the reply goes to paintOrBookCallback.
        ConnectionManager.getInstance().send("v1", method,
                action + "?token=" + Global.token + couponParam, object, "POST",
                "paintOrBookCallback", this);
        // pay_start is logged with the title of materialVo, the first variant shown.
        UMengUtils.onEventValue(this, "pay_start", materialVo.Maintitle, materialVo.Maintitle);
    }

    public void paintOrBookCallback(Object data) {
        try {
            String jsonStr = ((JSONObject) data).getString("body");
            int code = new JSONObject(jsonStr).getInt("code");
            hideLoading();
            if (code == Constant.MSG_CODE_SUCCESS) {
                buyBtnFalse();
                paySuccess();
                if (payType == 0) {
                    // Physical orders lower the cached balance by totalPrice, the sum over chosen
                    // quantities, and not by one SaleMoney.
                    DataManager.getInstance().userInfoVo.Money -= totalPrice;
                }

                // Tells the mall screen about the first variant if it was part of this order.
                updateStock();
                UMengUtils.onEventValue(this, "pay_end", materialVo.Maintitle, materialVo.Maintitle);
            } else if (code == Constant.MSG_CODE_634) {
                payFail();
            } else if (code == Constant.MSG_CODE_650) {
                TipsUtils.getInstance().showTips("购买失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This dialog can be cancelled; its recharge button opens MallRechargeActivity, and on return
     * onRestart shows the new balance.
     */
    private void payFail() {
        AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(
                this);
        View viewSignOut = LayoutInflater.from(this).inflate(
                R.layout.fragment_mall_pay_fail_dialog, null);
        buildeSignOut.setView(viewSignOut);
        final AlertDialog dialogSignOut = buildeSignOut.create();
        dialogSignOut.show();

        CustomFontTextView txt_recharge = (CustomFontTextView) viewSignOut
                .findViewById(R.id.txt_recharge);
        txt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MallOrderActivity.this,
                        MallRechargeActivity.class);
                startActivity(intent);
                dialogSignOut.dismiss();
            }
        });
    }

    private void paySuccess() {
        AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(
                this);
        View viewSignOut = LayoutInflater.from(this).inflate(
                R.layout.fragment_mall_pay_success_dialog, null);
        buildeSignOut.setView(viewSignOut);
        final AlertDialog dialogSignOut = buildeSignOut.create();
        dialogSignOut.show();
        dialogSignOut.setCancelable(false);

        CustomFontTextView txt_scan = (CustomFontTextView) viewSignOut
                .findViewById(R.id.txt_scan);
        CustomFontTextView txt_right = (CustomFontTextView) viewSignOut
                .findViewById(R.id.txt_right);
        // Physical goods hide the view-product button; for courses and ebooks it opens vo.RealUrl
        // through openProductDetails.
        if (vo.Typeid == Constant.MALL_PAINT || vo.Typeid == Constant.MALL_BOOK) {
            txt_scan.setVisibility(View.GONE);
        }
        txt_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProductDetails();
                dialogSignOut.dismiss();
                finishActivity();
            }
        });

        // txt_right opens MallRecordActivity and closes every registered activity.
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MallOrderActivity.this,
                        MallRecordActivity.class);
                startActivity(intent);
                dialogSignOut.dismiss();
                finishActivity();
            }
        });
    }

    private void openProductDetails() {
        ShareWebViewUtil.gotoHtml(this, vo.RealUrl, vo.Maintitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared address selection so the next order screen starts with none chosen.
        Global.mallAddressFlag = -1;
        Global.mallAddressPosition = -1;
        Global.addressVo = null;
        otherList.clear();
    }

    /**
     * Looks at the first variant alone and, when it has a quantity above 0, posts
     * MSG_UPDATE_PRODUCTINFO carrying it to Global.mallHandler.
     */
    private void updateStock() {
        if (otherList.isEmpty()) {
            return;
        }
        OtherInfoVo stockVo = otherList.get(0);
        if (stockVo.productNumber > 0) {
            Message message = new Message();
            message.what = MSG_UPDATE_PRODUCTINFO;
            message.obj = stockVo;
            Global.mallHandler.sendMessage(message);
        }
    }

    private void openSelectedPage() {
        Intent selected = new Intent(MallOrderActivity.this,
                MallAddressSelectedActivity.class);
        startActivity(selected);
    }

    private void buyBtnFalse() {
        // The button stops taking clicks and turns black to show the purchase is done.
        layout_pay.setClickable(false);
        layout_pay.setBackgroundColor(Color.BLACK);
    }

    private void finishActivity() {
        // Finishes each activity registered in Global.activityList, this one included, using the
        // count taken before the loop.
        int lg = Global.activityList.size();
        for (int i = 0; i < lg; i++) {
            Global.activityList.get(i).finish();
        }
    }
}
