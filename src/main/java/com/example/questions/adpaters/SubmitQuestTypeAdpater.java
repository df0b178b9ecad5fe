/*
 * Shows question types as a single-choice list. getView inflates a row per call and colours it
 * from the item's selected flag: dark background with white text when selected, the reverse
 * otherwise. A click clears every item's flag, marks the clicked one, stores its qtype in
 * curSelectedType and redraws. After any click, only the clicked item is selected.
 */
package com.example.questions.adpaters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.model.question.QuestTypeVo;
import com.example.utils.CustomFontTextView;

import java.util.List;

public class SubmitQuestTypeAdpater extends BaseAdapter implements View.OnClickListener
{
	private Context 				_context;
	private List<QuestTypeVo>		questTypeList;
	/**
	 * Read by callers. It stays 0 until the first click, even if an item arrives already marked
	 * selected.
	 */
	public int						curSelectedType = 0;
	private View 					convertView;
	public SubmitQuestTypeAdpater(Context context,List<QuestTypeVo> list)
	{
		_context = context;
		questTypeList = list;
	}
	@Override
	public int getCount()
	{
		return questTypeList.size();
	}

	@Override
	public QuestTypeVo getItem(int position)
	{
		return questTypeList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		QuestTypeVo typeVo = getItem(position);
		// A fresh row is inflated on every call, so no colour or text carries over from an earlier
		// row.
		convertView = View.inflate(_context, R.layout.layout_submit_questtypeitem, null);
		CustomFontTextView txt_type = (CustomFontTextView)convertView.findViewById(R.id.txt_itemName);
		txt_type.setText(typeVo.name);
		RelativeLayout layout_item = (RelativeLayout)convertView.findViewById(R.id.layout_item);
		layout_item.setOnClickListener(this);
		// The item rides on the row as its tag so onClick can find which type was tapped.
		layout_item.setTag(typeVo);
		if(typeVo.selected)
		{
			layout_item.setBackgroundColor(Color.parseColor("#1e2a34"));
			txt_type.setTextColor(Color.parseColor("#ffffff"));
		}
		else
		{
			layout_item.setBackgroundColor(Color.parseColor("#ffffff"));
			txt_type.setTextColor(Color.parseColor("#1e2a34"));
		}
		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.layout_item:
				QuestTypeVo vo = (QuestTypeVo)v.getTag();
				// All flags are cleared before the clicked one is set, so the clicked item is the
				// one left selected. The redraw then recolours every row.
				noSelectedAll();
				vo.selected = true;
				curSelectedType = vo.qtype;
				SubmitQuestTypeAdpater.this.notifyDataSetChanged();
				break;
		}
	}
	
	private void noSelectedAll()
	{
		int len = questTypeList.size();
		for(int i = 0;i<len;i++)
		{
			questTypeList.get(i).selected = false;
		}
	}
}
