/*
 * Shows a class's headmaster screen as a two-page pager: a message fragment and a notice fragment,
 * both built for the ClassTypeVo passed in the intent. Tapping the message tab or the notice area
 * selects a page, and onPageSelected recolours the tab labels and slides an underline that is half
 * the screen wide. A PushVo extra turns on a notice dot, which the first tap on the notice area
 * hides and whose push record it deletes from the local database. The xUtils annotations bind the
 * fields and click handler, and getContentView injects them before anything else uses them.
 */
package com.example.netschool.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.db.PushVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.utils.CustomFontTextView;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HeadmasterActivity extends BaseTitleBarActivity implements ViewPager.OnPageChangeListener {

    /**
     * 班主任 点点 提示
     */
    @ViewInject(R.id.nottice_tip)
    private View nottice_tip;

    /**
     * 公告
     */
    @ViewInject(R.id.tv_notice)
    private CustomFontTextView tv_notice;

    /**
     * 在线消息
     */
    @ViewInject(R.id.tv_msg)
    private CustomFontTextView tv_msg;

    /**
     * 切换条
     */
    @ViewInject(R.id.titlebar_line)
    private ImageView titlebar_line;

    /**
     * viewpage
     */
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    /**
     * 公告推送
     */
    private PushVo pushVo;

    private ClassTypeVo classTypeVo;

    /**
     * Stays empty when the intent has no ClassTypeVo, which gives the pager no pages.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * 分割线长度
     */
    private int lineWidth;

    /**
     * pager 下标
     */
    private int oldTabIndex;

    /**
     * 消息通知
     */
    @ViewInject(R.id.rl_nottice)
    private RelativeLayout rl_nottice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "headmaster");
        // initData fills pushVo and the fragments before setData uses them; the views used here
        // come from the injection done in getContentView.
        initData();
        initTabBar();
        setData();
    }

    @Event(value = {R.id.tv_msg, R.id.rl_nottice})
    private void onBottonClick(View view) {
        switch (view.getId()) {
            case R.id.tv_msg://消息
                viewpager.setCurrentItem(0);
                break;
            case R.id.rl_nottice://公告
                viewpager.setCurrentItem(1);
                // The dot is cleared only by this tap; swiping to the notice page leaves it
                // visible.
                deleteTip();
                break;
        }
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
        View view = View.inflate(this, R.layout.headmaster_layout, null);
        // Injection runs on the inflated view so that the @ViewInject fields and the @Event
        // handler are bound before the view is returned.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Animation animation = null;
        // Both labels go back to black first, so only the selected one ends up blue.
        resetTabTxtColor();
        switch (position) {
            case 0://消息
                tv_msg.setTextColor(UIUtils.getColor(R.color.color_blue_55c0ff));
                // Slides from the old tab's x offset; for example, with a 1080-pixel screen, going
                // from notice to message runs from 540 to 0.
                animation = new TranslateAnimation(oldTabIndex * lineWidth, 0, 0, 0);
                break;
            case 1://公告
                tv_notice.setTextColor(UIUtils.getColor(R.color.color_blue_55c0ff));
                animation = new TranslateAnimation(oldTabIndex * lineWidth, lineWidth, 0, 0);
                break;
        }
        oldTabIndex = position;
        // Fill-after keeps the underline at its end position instead of snapping back when the
        // animation ends.
        animation.setFillAfter(true);
        animation.setDuration(300);
        titlebar_line.setAnimation(animation);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 初始化
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        pushVo = (PushVo) bundle.getParcelable("PushVo");
        classTypeVo = (ClassTypeVo) bundle.getSerializable("ClassTypeVo");
        if(classTypeVo != null){
            fragments.add(new MessageFragment(classTypeVo));//消息
            fragments.add(new NotticeFragment(classTypeVo));//公告
        }
    }

    /**
     * 设置 tab
     */
    private void initTabBar() {
        RelativeLayout.LayoutParams lineParam = (RelativeLayout.LayoutParams) titlebar_line.getLayoutParams();
        // Integer half of the screen width, for example 1080 gives 540, one tab's width.
        lineWidth = PhoneInfoSystem.getInstance().stage_w / 2;
        lineParam.width = lineWidth;
        titlebar_line.setLayoutParams(lineParam);
    }

    private void setData() {
        setTitle("班主任");
        tv_msg.setTextColor(UIUtils.getColor(R.color.color_blue_55c0ff));
        if (pushVo != null) {
            nottice_tip.setVisibility(View.VISIBLE);
        }
        viewpager.addOnPageChangeListener(this);
        viewpager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragments));
        viewpager.setCurrentItem(0);
    }

    class MyAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public MyAdapter(FragmentManager fm, List fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null when there are no fragments; getCount is then 0, so the pager should
            // not ask for an item.
            return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    /**
     * 重置tab文本颜色
     */
    private void resetTabTxtColor() {
        tv_notice.setTextColor(UIUtils.getColor(R.color.color_text_black));
        tv_msg.setTextColor(UIUtils.getColor(R.color.color_text_black));
    }

    /**
     * 消除tip
     */
    private void deleteTip() {
        // The visibility check limits deletion to one time, and the dot is only ever shown when
        // pushVo is set.
        if (nottice_tip.getVisibility() == View.VISIBLE) {
            nottice_tip.setVisibility(View.GONE);
            RrmsDbManager.getInstance().deletePush(pushVo);
        }
    }
}
