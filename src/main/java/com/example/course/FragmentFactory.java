package com.example.course;

import com.example.base.BaseFragment;
import com.example.mall.PageFragment;
import com.example.netschool.page.TestFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one fragment per position for each kind, in static maps that live as long as the process.
 */
public class FragmentFactory {
    private static Map<Integer, BaseFragment> channelFragmentMap = new HashMap<>();
    private static Map<Integer, BaseFragment> mallFragmentMap = new HashMap<>();
    private static Map<Integer, BaseFragment> testFragmentMap = new HashMap<>();

    public static BaseFragment createChannelFragment(int position) {
        BaseFragment baseFragment = channelFragmentMap.get(position);
        if (baseFragment == null) {
            // Only channel fragments receive their position. Mall and test fragments use it solely
            // as the cache key.
            baseFragment = new ChannelFragment(position);
            channelFragmentMap.put(position, baseFragment);
        }
        return baseFragment;
    }

    /**
     * Drops the cached channel fragments, so a newly built course tab gets its own instances
     * instead of ones still added to an earlier course tab's pager.
     */
    public static void clearChannelFragments() {
        channelFragmentMap.clear();
    }

    /**
     * Drops the cached mall pages, so a newly built mall tab gets its own instances (and products)
     * instead of ones still added to an earlier mall tab's pager.
     */
    public static void clearMallFragments() {
        mallFragmentMap.clear();
    }

    public static BaseFragment createMallFragment(int position) {
        BaseFragment baseFragment = mallFragmentMap.get(position);
        if (baseFragment == null) {
            baseFragment = new PageFragment();
            mallFragmentMap.put(position, baseFragment);
        }
        return baseFragment;
    }

    public static BaseFragment createTestFragment(int position) {
        BaseFragment baseFragment = testFragmentMap.get(position);
        if (baseFragment == null) {
            baseFragment = new TestFragment();
            testFragmentMap.put(position, baseFragment);
        }
        return baseFragment;
    }
}
