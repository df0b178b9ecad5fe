/*
 * Runs the daily sign-in screen, where the user shakes the phone to sign in. onCreate asks the
 * server for the current sign state, and every shake is ignored until signstateCallback stores
 * signVo. A shake pauses ShakeListener, sends the sign request or shows the fail panel through
 * startAnim, and vibrates; the first shake also plays a background wobble on aminHanlder.
 * signCallback then credits the day's reward, advances signDays and redraws the seven day labels
 * and the tree, which updataDads fills up to the current day. Listening resumes two seconds after
 * each shake and again when the wobble ends.
 */
package com.example.my.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.netschoolVo.SignVo;
import com.example.my.MyFragmentController;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.PhoneInfoSystem;
import com.example.constant.Constant;

import org.json.JSONObject;

public class MySignActivity extends BaseTitleBarActivity {

    private CustomFontTextView sign, txtDay1, txtDay2, txtDay3, txtDay4,
            txtDay5, txtDay6, txtDay7, btn_ok, txt_sign;
    private ImageView imgBg, imgTree, imgTreeLoading;

    private Bitmap bmp;
    /**
     * X position of each of the seven day labels, measured on the 720-pixel-wide reference that
     * bmpW describes.
     */
    private int[] dayPosX = new int[7];

    private Vibrator mVibrator;
    /**
     * Reference size of the background art; updateBgSize scales it to the screen width, and
     * updataDads scales dayPosX from it.
     */
    private int bmpW = 720;
    private int bmpH = 862;
    /**
     * True until two seconds after the first handled shake. Only then does the wobble play; on
     * later shakes startAnim and the vibration run only when signStatus is 1.
     */
    private boolean flag = true;

    private ShakeListener mShakeListener = null;
    private RelativeLayout layoutBox, layout_fail, layout_success;
    private SignVo signVo;
    private ConnectionManager connectionManager;
    private MyFragmentController controller;
    private int w, h;

    /**
     * Reward per day, indexed by signDays before it is increased, so index 0 is the first day's
     * 10. signSuccess shows the same amounts as text, so both must change together.
     */
    private int[] diamondAray = {10, 5, 15, 5, 15, 5, 30};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.my_sign);
        assignViews();
        initData();

        getData("users/signstate", "?uid="
                + DataManager.getInstance().userInfoVo.Uid, null, "GET",
                "signstateCallback");

        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

            @Override
            public void onShake() {

                // Shakes before the sign state arrives do nothing and leave the listener running.
                if (signVo == null)
                    return;

                // Stopping here keeps a burst of shakes from sending several sign requests; the
                // delayed task below starts the listener again.
                mShakeListener.stop();

                if (flag) {
                    getAnimationTree();
                    startAnim();
                    startVibrato(); // 开始震动
                } else {
                    // 答过一次按钮
                    if (signVo.signStatus == 1) {
                        // With signStatus 1, startAnim can only show the fail panel.
                        startAnim();
                        startVibrato(); // 开始震动
                    }
                }

                // After two seconds the first shake's vibration is cancelled and flag is cleared.
                // Listening then resumes, and the wobble's last frame also restarts it.
                aminHanlder.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (flag) {
                            flag = false;
                            mVibrator.cancel(); // 停止震动
                        }
                        mShakeListener.start();
                    }
                }, 2000);
            }
        });

        // Sizes the background and tree from the screen width, so w must already be set by
        // initData.
        updateBgSize();
        mShakeListener.start();
    }

    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onClickRightButton() {

    }

    @Override
    public View getContentView() {
        return View.inflate(this, R.layout.main_user_sign, null);
    }

    private void assignViews() {
        imgBg = (ImageView) findViewById(R.id.img_bg);
        imgTree = (ImageView) findViewById(R.id.img_tree);
        imgTreeLoading = (ImageView) findViewById(R.id.img_treeLoading);

        txtDay1 = (CustomFontTextView) findViewById(R.id.txt_day1);
        txtDay2 = (CustomFontTextView) findViewById(R.id.txt_day2);
        txtDay3 = (CustomFontTextView) findViewById(R.id.txt_day3);
        txtDay4 = (CustomFontTextView) findViewById(R.id.txt_day4);
        txtDay5 = (CustomFontTextView) findViewById(R.id.txt_day5);
        txtDay6 = (CustomFontTextView) findViewById(R.id.txt_day6);
        txtDay7 = (CustomFontTextView) findViewById(R.id.txt_day7);
        layoutBox = (RelativeLayout) findViewById(R.id.layout_boxs);
        layout_fail = (RelativeLayout) findViewById(R.id.layout_fail);
        layout_success = (RelativeLayout) findViewById(R.id.layout_success);
        btn_ok = (CustomFontTextView) findViewById(R.id.btn_ok);
        txt_sign = (CustomFontTextView) findViewById(R.id.txt_sign);
        sign = (CustomFontTextView) findViewById(R.id.sign);
        layout_fail.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        layout_success.setOnClickListener(this);
    }

    private void initData() {
        dayPosX[0] = 71;
        dayPosX[1] = 171;
        dayPosX[2] = 270;
        dayPosX[3] = 357;
        dayPosX[4] = 468;
        dayPosX[5] = 568;
        dayPosX[6] = 686;

        // Decoded once and kept as the unfilled tree; updataDads reads its pixels for every fill.
        bmp = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.img_tree);
        mVibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

        w = PhoneInfoSystem.getInstance().stage_w;
        h = PhoneInfoSystem.getInstance().stage_h;
        mShakeListener = new ShakeListener(this);
        connectionManager = ConnectionManager.getInstance();
        controller = MyFragmentController.getInstance();
    }

    /**
     * Every request uses API version v1. method and param together form the path and query, and
     * callback names the public method that receives the reply.
     */
    public void getData(String method, String param, JSONObject params,
                        String request, String callback) {
        connectionManager.send("v1", method, param, params, request, callback,
                this);
    }

    public void signstateCallback(Object object) {
        // A null signVo leaves the screen unchanged and keeps shakes ignored.
        signVo = controller.parseSignState(object);
        if (signVo != null) {
            updataDayState();
            if (signVo.signStatus == 1) {
                layoutBox.setVisibility(View.VISIBLE);
                sign.setText("第" + signVo.signDays + "天签到");
            } else {
                layoutBox.setVisibility(View.GONE);
            }
        }
    }

    public void signCallback(Object object) {
        // Only success, code 647 and failure are handled; any other code leaves the screen as it
        // is.
        int code = controller.requestState(object);
        if (code == Constant.MSG_CODE_SUCCESS) {
            // The reward is read before the increment below: with signDays 2, diamondAray[2] adds
            // 15 and the day becomes 3, which matches the +15 text that signSuccess picks for day
            // 3.
            DataManager.getInstance().userInfoVo.Money += diamondAray[signVo.signDays];
            // Sets result code 3 for the activity that started this one.
            setResult(3);
            signVo.signDays += 1;
            signVo.signStatus = 1;
            layoutBox.setVisibility(View.VISIBLE);
            sign.setText("第" + signVo.signDays + "天签到");
            updataDayState();
            signSuccess();
        } else if (code == Constant.MSG_CODE_647) {
            signFail();
        } else if (code == Constant.MSG_CODE_FAIL) {
            Toast.makeText(this, "签到失败，请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
            case R.id.layout_success:
                layout_success.setVisibility(View.GONE);
                break;
            case R.id.layout_fail:
                layout_fail.setVisibility(View.GONE);
                break;
        }
    }

    private void signSuccess() {
        layout_success.setVisibility(View.VISIBLE);
        String str = "";
        // The text runs one day behind diamondAray's index, so day 1 shows index 0's 10 and day 7
        // shows index 6's 30; any other day count leaves the text empty.
        if (signVo.signDays == 1) {
            str = "+10美钻";
        } else if (signVo.signDays == 2) {
            str = "+5美钻";
        } else if (signVo.signDays == 3) {
            str = "+15美钻";
        } else if (signVo.signDays == 4) {
            str = "+5美钻";
        } else if (signVo.signDays == 5) {
            str = "+15美钻";
        } else if (signVo.signDays == 6) {
            str = "+5美钻";
        } else if (signVo.signDays == 7) {
            str = "+30美钻";
        }
        txt_sign.setText(str);
    }

    private void signFail() {
        layout_fail.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the wobble: the first frame comes after 100 ms, and each handled message schedules
     * the next one.
     */
    private void getAnimationTree() {
        try {
            aminHanlder.postDelayed(runnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each message advances a frame counter. Times 1, 2 and 3 show left, normal and right,
     * repeating by time % 3. The eleventh message (time 11) resets to normal, zeroes the counter
     * and restarts shake listening, so a run takes about 1.1 seconds.
     */
    private Handler aminHanlder = new Handler() {
        int time = 0;

        @Override
        public void handleMessage(Message msg) {
            time++;
            if (time > 10) {
                imgBg.setBackgroundResource(R.mipmap.sign_award_normal);
                time = 0;
                mShakeListener.start();
            } else {
                switch (time % 3) {
                    case 0:
                        imgBg.setBackgroundResource(R.mipmap.sign_award_right);
                        break;
                    case 1:
                        imgBg.setBackgroundResource(R.mipmap.sign_award_left);
                        break;
                    case 2:
                        imgBg.setBackgroundResource(R.mipmap.sign_award_normal);
                        break;
                }
                aminHanlder.postDelayed(runnable, 100);
            }
        }
    };

    /**
     * Bridges postDelayed to the handler, so every frame is drawn in handleMessage on the
     * handler's looper.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            aminHanlder.sendEmptyMessage(0);
        }
    };

    public void startAnim() {
        // Status 0 sends the sign POST with the token in the query, and status 1 only shows the
        // fail panel; any other status does nothing.
        if (signVo.signStatus == 0) {
            getData("users/sign?token=" + Global.token, null, null, "POST",
                    "signCallback");
        } else if (signVo.signStatus == 1) {
            // 已答
            signFail();
        }
    }

    public void startVibrato() {
        // The pattern starts with an off time: wait 500 ms, buzz 200 ms, pause 500 ms, buzz 200
        // ms. A repeat index of -1 plays it once.
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1); // 震动效果
    }

    private void updateBgSize() {
        // Keeps the 720x862 aspect at screen width; on a 1080-wide screen the scale is 1.5 and the
        // background becomes 1080 by 1293.
        float scale = (float) w / bmpW;
        float v = bmpH * scale;
        int height = (int) v;
        ViewGroup.LayoutParams param = imgBg.getLayoutParams();
        param.width = w;
        param.height = height;
        imgBg.setLayoutParams(param);

        scale = (float) w / bmpW;
        // The tree's reference height of 290 is scaled the same way and padded by 40, e.g. 435 +
        // 40 = 475 at width 1080.
        v = 290 * scale;
        height = (int) v;
        param = imgTree.getLayoutParams();
        param.width = w;
        param.height = height + 40;

        imgTree.setLayoutParams(param);
    }

    /**
     * Resets all labels to the dark color, then highlights labels 1 to signDays and fills the tree
     * to day index signDays - 1. Day 0 shows the plain tree, while counts above 7 keep the reset
     * colors and the previous tree image.
     */
    private void updataDayState() {
        resetTextColor();
        if (signVo.signDays == 0) {
            imgTreeLoading.setImageBitmap(bmp);
        } else if (signVo.signDays == 1) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(0);
        } else if (signVo.signDays == 2) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            txtDay2.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(1);
        } else if (signVo.signDays == 3) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            txtDay2.setTextColor(Color.parseColor("#eabb0e"));
            txtDay3.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(2);
        } else if (signVo.signDays == 4) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            txtDay2.setTextColor(Color.parseColor("#eabb0e"));
            txtDay3.setTextColor(Color.parseColor("#eabb0e"));
            txtDay4.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(3);
        } else if (signVo.signDays == 5) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            txtDay2.setTextColor(Color.parseColor("#eabb0e"));
            txtDay3.setTextColor(Color.parseColor("#eabb0e"));
            txtDay4.setTextColor(Color.parseColor("#eabb0e"));
            txtDay5.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(4);
        } else if (signVo.signDays == 6) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            txtDay2.setTextColor(Color.parseColor("#eabb0e"));
            txtDay3.setTextColor(Color.parseColor("#eabb0e"));
            txtDay4.setTextColor(Color.parseColor("#eabb0e"));
            txtDay5.setTextColor(Color.parseColor("#eabb0e"));
            txtDay6.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(5);
        } else if (signVo.signDays == 7) {
            txtDay1.setTextColor(Color.parseColor("#eabb0e"));
            txtDay2.setTextColor(Color.parseColor("#eabb0e"));
            txtDay3.setTextColor(Color.parseColor("#eabb0e"));
            txtDay4.setTextColor(Color.parseColor("#eabb0e"));
            txtDay5.setTextColor(Color.parseColor("#eabb0e"));
            txtDay6.setTextColor(Color.parseColor("#eabb0e"));
            txtDay7.setTextColor(Color.parseColor("#eabb0e"));
            updataDads(6);
        }
    }

    private void resetTextColor() {
        txtDay1.setTextColor(Color.parseColor("#371e00"));
        txtDay2.setTextColor(Color.parseColor("#371e00"));
        txtDay3.setTextColor(Color.parseColor("#371e00"));
        txtDay4.setTextColor(Color.parseColor("#371e00"));
        txtDay5.setTextColor(Color.parseColor("#371e00"));
        txtDay6.setTextColor(Color.parseColor("#371e00"));
        txtDay7.setTextColor(Color.parseColor("#371e00"));
    }

    /**
     * day is a zero-based index into dayPosX. On a copy of the tree, every pixel left of the
     * scaled x whose color value is not 0 is painted #eabb0e, so the tree fills up to that day's
     * label. The x is scaled from the 720-wide reference to the decoded bitmap's own width (its
     * pixel columns), e.g. day 2 on a 1440-wide bitmap fills columns below 540.
     */
    private void updataDads(int day) {
        float scale = (float) bmp.getWidth() / bmpW;
        int posx = dayPosX[day];
        posx = (int) (posx * scale);

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // A new bitmap is drawn on each call, so bmp stays unchanged and every later fill starts
        // from the original tree.
        Bitmap tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < posx; i++) {
            for (int j = 0; j < height; j++) {
                if (bmp.getPixel(i, j) != 0) {
                    tmp.setPixel(i, j, Color.parseColor("#eabb0e"));
                }
            }
        }
        imgTreeLoading.setImageBitmap(tmp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shake listening and the pending restarts end with the screen.
        mShakeListener.stop();
        aminHanlder.removeCallbacksAndMessages(null);
        signVo = null;
        connectionManager = null;
        controller = null;
        diamondAray = null;
    }
}
