/*
 * Shows one tab per organization in the shared org list and pages a channel fragment under each
 * tab, using a ViewPager tied to a TabPageIndicator. init either asks the server for the list or,
 * if the list is already filled, builds the pager at once; callback parses the reply through
 * CourseController and builds the pager on success. Selecting a tab sets the classify label and
 * calls init on that position's cached channel fragment with the org id and class text. The
 * classify screen returns a chosen text, which is stored on the current org, and that tab's
 * channel fragment is then re-initialized. setData uses the injected pager and indicator, so
 * onCreateView must have run first.
 */
package com.example.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.course.page.ChannelLogActivity;
import com.example.course.page.ChannelSeekActivity;
import com.example.course.page.CourseClassifyActivity;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.course.task.OrgInfo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.UIUtils;
import com.example.constant.Constant;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FineFragment extends BaseFragment {

    public static final String COURSEOBJ = "courseObj";

    /**
     * Extra key under which the classify screen returns its chosen text, read in onActivityResult.
     */
    public static final String ID = "id";
    public static final String LIST = "list";
    /**
     * CourseAdapter compares a course's free flag with FREE to choose the free badge.
     */
    public static final byte PAY = 0;
    public static final byte FREE = 1;
    /**
     * Course type codes that CourseAdapter.setTypeIcon maps to icons.
     */
    public static final int COURSE_TYPE_VIDEO = 1;
    public static final int COURSE_TYPE_ARCTICLE = 2;
    public static final int COURSE_TYPE_IAMGES = 3;

    @ViewInject(R.id.tv_classify)
    private CustomFontTextView tv_classify;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(R.id.iv_log)
    private ImageView iv_log;

    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;
    @ViewInject(R.id.pager)
    private ViewPager pager;

    /**
     * Null until the first setData; setData then builds the adapter once and afterwards only
     * refreshes it.
     */
    private FragmentStatePagerAdapter adapter;

    /**
     * Kept across onCreateView calls, so the layout is inflated once and the same view is returned
     * each time.
     */
    private View view;

    private final int REQUESTCODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // The themed context gives the inflated TabPageIndicator the page indicator default
            // style.
            Context context = new ContextThemeWrapper(getActivity(),
                    R.style.Theme_PageIndicatorDefaults);
            view = inflater.cloneInContext(context).inflate(R.layout.simple_tabs, container, false);
        }
        // Injection runs on every call and binds the @ViewInject fields and the onButtonClick
        // handler to the cached view.
        x.view().inject(this, view);
        // Must come after injection, because it uses the injected indicator.
        setOnListener();
        return view;
    }

    @Override
    public void init() {
        if (DataManager.getInstance().orgVo.orgList.size() == 0) {
            // Asks for the public orgs' Id and Name, sorted by Sortid ascending. The reply is
            // delivered to the method named "callback" on this fragment, so renaming callback
            // breaks the link.
            ConnectionManager.getInstance().send("v1", "orgs/list?query=Public:1&fields=Id,Name&sortby=Sortid&order=asc&limit=-1", null,
                    null, "GET", "callback", this);
        } else {
            setData();
        }
    }

    private void setData() {
        if (adapter == null) {
            // A course tab built anew (e.g. in another MainActivity) must not be handed the channel
            // fragments an earlier course tab still holds.
            FragmentFactory.clearChannelFragments();
            // The adapter keeps the shared org list itself, so later changes to that list show up
            // after notifyDataSetChanged.
            adapter = new IndicatorAdapter(getFragmentManager(), DataManager.getInstance().orgVo.orgList);
            pager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        indicator.setBackgroundColor(UIUtils.getColor(R.color.white));
        indicator.setViewPager(pager);
        indicator.setVisibility(View.VISIBLE);
        // Makes the indicator select the first tab and pass the selection on to the listener set
        // in setOnListener, so the first channel fragment is initialized and the label is set
        // without any swipe.
        indicator.onPageSelected(0);
    }

    private void setOnListener() {
        indicator.setOnPageChangeListener(null);
        // Replaces any listener left from an earlier onCreateView. Only onPageSelected does any
        // work.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Returns early on a null or empty org list, so get(position) is never called on
                // it.
                if (DataManager.getInstance().orgVo.orgList == null || DataManager.getInstance().orgVo.orgList.size() == 0) return;
                int id = DataManager.getInstance().orgVo.orgList.get(position).getId();
                String text = DataManager.getInstance().orgVo.orgList.get(position).getClassText();
                tv_classify.setText(text);
                // Returns the same cached instance that IndicatorAdapter.getItem gives the pager
                // for this position, so init reaches the fragment that is on screen.
                BaseFragment fragment = FragmentFactory.createChannelFragment(position);
                fragment.init(id, text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Event(value = {R.id.tv_classify, R.id.iv_log, R.id.rl_search}, type = View.OnClickListener.class)
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.tv_classify:
                startActivityForResult(new Intent(context, CourseClassifyActivity.class), REQUESTCODE);
                break;
            case R.id.iv_log :
                // The log screen is shown only when logged in; otherwise the login screen opens.
                if (Global.isLogin) {
                    startActivity(new Intent(context, ChannelLogActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.rl_search:
                startActivity(new Intent(context, ChannelSeekActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result intent there is nothing to read, so the label and the orgs stay
        // unchanged.
        if (data == null) return;
        switch (requestCode) {
            case REQUESTCODE:
                int currentItem = pager.getCurrentItem();
                String etext = data.getStringExtra(ID);
                tv_classify.setText(etext);
                // The bounds check keeps get(currentItem) inside the list, for example if the list
                // has shrunk since the pager last counted it.
                if (currentItem < DataManager.getInstance().orgVo.orgList.size()) {
                    DataManager.getInstance().orgVo.orgList.get(currentItem).setClassText(etext);
                    int id = DataManager.getInstance().orgVo.orgList.get(currentItem).getId();
                    BaseFragment fragment = FragmentFactory.createChannelFragment(currentItem);
                    // This org id's entry in channelMap is removed before init, so init runs
                    // without it.
                    DataManager.getInstance().orgVo.channelMap.remove(id);
                    fragment.init(id, etext);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by name when the org list request answers. Only a success code builds the pager; any
     * other code leaves the tabs as they were.
     */
    public void callback(Object object) {
        int code = CourseController.getInstance().parseOrgs(object);
        if (code == Constant.MSG_CODE_SUCCESS) {
            setData();
        }
    }

    /**
     * Pages the channel fragments. It takes tab titles from the org names and its count from the
     * list size.
     */
    class IndicatorAdapter extends FragmentStatePagerAdapter {
        private  final List<OrgInfo> mList;

        public  IndicatorAdapter(FragmentManager fm, List<OrgInfo> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Goes through FragmentFactory's cache, so the pager and the page listener share one
            // fragment per position.
            return FragmentFactory.createChannelFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position).getName();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

    }
}
