/*
 * Builds advert UI for the fragments that extend it: a vertical list of icon-and-title text links
 * and a rolling image carousel with indicator dots, both filled from AdvertVo lists. The host
 * activity must implement OnFragmentInteractionListener; this is checked on attach and the
 * reference is released on detach. For the carousel, addRollView rebuilds dotList through initDot
 * and imageList through initImageView. Both filter the same list by the same subTitle rule, so the
 * two lists stay the same length before they are handed to a new RollViewPager. A tap on a link
 * row or a carousel page is routed by the view's tag.
 */
package com.example.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.interfaces.OnFragmentInteractionListener;
import com.example.model.AdvertVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.UIUtils;
import com.example.view.RollViewPager;
import com.zxinsight.MWImageView;
import com.zxinsight.MarketingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 基本的Fragment
 * 
 */
public class BaseFragment extends Fragment
{

	private OnFragmentInteractionListener mListener;
	public int curFrament;
	protected Context context;
	private RollViewPager rollViewPager;
	private List<View> dotList = new ArrayList<View>();
	private LinearLayout.LayoutParams dotlayoutParams;
	/**
	 * Carousel pages, refilled by initImageView. Each page's tag is either an AdvertVo or a
	 * marketing event key String.
	 */
	protected List<ImageView> imageList = new ArrayList<ImageView>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The helpers below build every view with this context, so they rely on onCreate having
		// run first.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Returns no view, so the fragment has no UI unless this is overridden.
		return null;
	}

	public void init()
	{

	}
	public void init(int classId, String str)
	{
		
	}
	public void init(int type)
	{
	}

	public void onButtonPressed(Uri uri)
	{
		if (mListener != null)
		{
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// If the activity does not implement the listener, attaching fails here, and the
			// rethrown message names the activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	private void checkNet()
	{

	}
	
	/**
	 * 图标链接信息
	 * @param textLinkLayout
	 * @param textLink
	 * @param textLinkList
	 */
	protected void addTextLink(LinearLayout textLinkLayout,LinearLayout textLink,List<AdvertVo> textLinkList)
	{
		// If any argument is null, nothing is changed.
		if(textLinkLayout == null
				|| textLink == null
				|| textLinkList == null)
		{
			return;
		}
		// An empty list hides only textLink; textLinkLayout keeps whatever visibility it had.
		if (textLinkList.size() > 0)
		{
			textLinkLayout.setVisibility(View.VISIBLE);
			textLink.setVisibility(View.VISIBLE);
			// Clearing first lets a repeated call replace the earlier rows rather than append to
			// them.
			textLink.removeAllViews();
			
			View lineViewTop = new View(context);
			float lineViewHeight = UIUtils.getDimension(R.dimen.list_item_line);
			LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(lineViewHeight));
			lineViewTop.setLayoutParams(lineLayoutParams);
			lineViewTop.setBackgroundResource(R.color.color_gray_dddddd);
			textLink.addView(lineViewTop);
			
			int length = textLinkList.size();
			for (int i = 0; i < length; i ++)
			{
				AdvertVo advertVo = textLinkList.get(i);
				View view = LayoutInflater.from(context).inflate(R.layout.layout_wordadvert_item, null);
				ImageView icon = (ImageView) view.findViewById(R.id.icon);
				CustomFontTextView title = (CustomFontTextView) view.findViewById(R.id.title);
				View line_divide = view.findViewById(R.id.line_divide);
				
				BitmapUtil.downloadImage(icon, advertVo.getIcon());
				title.setText(advertVo.getTitle());
				
				// Every row but the last shows its divider, because the last row sits on the
				// bottom separator. With three links, rows 0 and 1 get a divider.
				if (i != length - 1)
				{
					line_divide.setVisibility(View.VISIBLE);
				}
				
				view.setTag(advertVo);
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						AdvertVo advertVo = (AdvertVo) v.getTag();
						ShareWebViewUtil.gotoShareHtml(context, advertVo);
					}
				});
				
				textLink.addView(view);
			}
			
			View lineViewBottom = new View(context);
			LinearLayout.LayoutParams lineBottomLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(lineViewHeight));
			lineViewBottom.setLayoutParams(lineBottomLayoutParams);
			lineViewBottom.setBackgroundResource(R.color.color_gray_dddddd);
			textLink.addView(lineViewBottom);
		}
		else 
		{
			// textLinkLayout is left as it was.
			textLink.setVisibility(View.GONE);
		} 
	}
	
	/**
	 * 广告图
	 * 
	 ***/
	protected void addRollView(LinearLayout carouselLayout,LinearLayout dotLayout,List<AdvertVo> carouselList)
	{
		// If any argument is null, the method returns before touching the layouts or the dot and
		// image lists.
		if(carouselLayout == null
				|| dotLayout ==null
				|| carouselList == null)
		{
			return;
		}
		// Both calls must get the same list, so that each kept advert gets exactly one dot and one
		// page.
		initDot(dotLayout, carouselList);
		initImageView(carouselList);
		// If every advert is filtered out, or the list is empty, both the carousel and the dot row
		// are hidden.
		if (imageList.size() > 0)
		{
			rollViewPager = new RollViewPager(context,
					dotList,
					imageList,
					new RollViewPager.OnViweClickListener()
					{
						@Override
						public void viewClickListener(ImageView imageView)
						{
							// A String tag marks a marketing page and is reported as a click
							// through MarketingHelper. An AdvertVo tag opens that advert through
							// ShareWebViewUtil.
							Object object = imageView.getTag();

							if (object instanceof String)
							{
								String eventKey = (String) object;
								MarketingHelper.currentMarketing(context).click(context, eventKey);
							}
							else if (object instanceof AdvertVo)
							{
								AdvertVo advertVo = (AdvertVo) object;
								ShareWebViewUtil.gotoShareHtml(context, advertVo);
							}
						}

					});
			rollViewPager.startRoll();
			carouselLayout.removeAllViews();
			carouselLayout.addView(rollViewPager);

			carouselLayout.setVisibility(View.VISIBLE);
			dotLayout.setVisibility(View.VISIBLE);
		}
		else 
		{
			carouselLayout.setVisibility(View.GONE);
			dotLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uses the same branches as initImageView, so a dot is added for exactly those adverts that
	 * get a page. subTitle must not be null, because isEmpty is called on it.
	 */
	private void initDot(LinearLayout dotLayout, List<AdvertVo> list)
	{
		dotLayout.removeAllViews();
		dotList.clear();
		for (int i = 0; i < list.size(); i++)
		{
			AdvertVo advertVo = list.get(i);
			String subTitle = advertVo.getSubTitle();

			if (!subTitle.isEmpty())
			{
				String[] strArray = subTitle.split(";");
				// Only the form "mw;android:key" is treated specially. For "mw;android:abc", the
				// first split gives "mw" and "android:abc", and the second gives "android" and
				// "abc". Every other shape falls through to a plain dot.
				if (strArray.length >= 2)
				{
					if (strArray[0].equals("mw"))
					{
						String[] mwKeys = strArray[1].split(":");
						if (mwKeys.length == 2)
						{
							if (mwKeys[0].equals("android"))
							{
								String key = mwKeys[1];

								// An inactive key drops the advert entirely: no dot here and no
								// page in initImageView.
								if (MarketingHelper.currentMarketing(context).isActive(key))
								{
									addDotView(dotLayout, i);
								}
							}
							else
							{
								addDotView(dotLayout, i);
							}
						}
						else
						{
							addDotView(dotLayout, i);
						}
					}
					else
					{
						addDotView(dotLayout, i);
					}
				}
				else
				{
					addDotView(dotLayout, i);
				}
			}
			else
			{
				addDotView(dotLayout, i);
			}
		}
	}

	/**
	 * Builds one page per kept advert. A "mw;android:key" subTitle with an active key gives an
	 * MWImageView bound to that key; any other advert gets a plain ImageView loaded from its
	 * picture.
	 */
	private void initImageView(List<AdvertVo> list)
	{
		imageList.clear();
		for (int i = 0; i < list.size(); i++)
		{
			AdvertVo advertVo = list.get(i);
			String subTitle = advertVo.getSubTitle();

			if (!subTitle.isEmpty())
			{
				String[] strArray = subTitle.split(";");
				if (strArray.length >= 2)
				{
					if (strArray[0].equals("mw"))
					{
						String[] mwKeys = strArray[1].split(":");
						if (mwKeys.length == 2)
						{
							if (mwKeys[0].equals("android"))
							{
								String key = mwKeys[1];

								if (MarketingHelper.currentMarketing(context).isActive(key))
								{
									MWImageView imageView = new MWImageView(context);
									imageView.bindEvent(key);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									// The key is set as the tag so the carousel click handler
									// reports a marketing click for this page.
									imageView.setTag(key);
									imageList.add(imageView);
								}
							}
							else
							{
								addImageView(list, i, advertVo);
							}
						}
						else
						{
							addImageView(list, i, advertVo);
						}
					}
					else
					{
						addImageView(list, i, advertVo);
					}
				}
				else
				{
					addImageView(list, i, advertVo);
				}
			}
			else
			{
				addImageView(list, i, advertVo);
			}
		}
	}
	
	/**
	 * i is the advert's index in the list. The dot for index 0 starts with the focus image, and
	 * every other dot starts with the normal image.
	 */
	private void addDotView(LinearLayout dotLayout, int i)
	{
		View dotView = new View(context);
		if (i == 0)
		{
			dotView.setBackgroundResource(R.mipmap.dot_focus);
		}
		else
		{
			dotView.setBackgroundResource(R.mipmap.dot_normal);
		}
		// Built on the first dot and shared by all later dots: a dip2px(10) square with a
		// dip2px(5) right margin.
		if (dotlayoutParams == null)
		{
			dotlayoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(10), UIUtils.dip2px(10));
			dotlayoutParams.setMargins(0, 0, UIUtils.dip2px(5), 0);
		}
		dotLayout.addView(dotView, dotlayoutParams);
		dotList.add(dotView);
	}
	
	private void addImageView(List<AdvertVo> list, int i, AdvertVo advertVo)
	{
		ImageView view = new ImageView(context);
		BitmapUtil.downloadImage(view, list.get(i).getPicture());

		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setTag(advertVo);
		imageList.add(view);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Once this is cleared, onButtonPressed does nothing.
		mListener = null;
	}
}
