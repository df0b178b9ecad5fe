/*
 * Backs a row of tag buttons, one per QuestTagVo, that the user toggles on and off. getView binds
 * each item's text and selected flag to its button and stores the item as the button's tag.
 * onClick reads the item back from that tag and flips both the item's flag and the button state in
 * place, with no list redraw. The items are the caller's own objects, so the caller sees each
 * toggle.
 */
package com.example.questions.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.artapp.R;
import com.example.model.question.QuestTagVo;
import com.example.utils.CustomFontTextView;

import java.util.List;

public class QuestTagAdapater extends BaseAdapter implements View.OnClickListener
{
	private Context					context;
	private List<QuestTagVo>		tagList;
	private LayoutInflater			inflater;
	
	public QuestTagAdapater(Context _context,List<QuestTagVo> _tagList)
	{
		context = _context;
		tagList = _tagList;
		inflater = LayoutInflater.from(context);
	}
	public void refreshList(List<QuestTagVo> _list)
	{
		// The new list is kept by reference, not copied, so later edits to it show only after
		// another notify.
		tagList = _list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount()
	{
		return tagList.size();
	}

	@Override
	public QuestTagVo getItem(int position)
	{
		return tagList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CustomFontTextView	btn_item;
		QuestTagVo tagVo = getItem(position);
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.layout_tag_item, null);
			btn_item = (CustomFontTextView)convertView.findViewById(R.id.btn_tag);
			convertView.setTag(btn_item);
		}
		else
		{
			btn_item = (CustomFontTextView)convertView.findViewById(R.id.btn_tag);
		}
		btn_item.setOnClickListener(this);
		// Each bind re-points a recycled button at the item for its current position; onClick
		// depends on this tag being current.
		btn_item.setTag(tagVo);
		btn_item.setText(tagVo.tag);
		if(tagVo.selected)
		{
			btn_item.setSelected(true);
		}
		else
		{
			btn_item.setSelected(false);
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_tag:
				QuestTagVo tagVo = (QuestTagVo)v.getTag();
				if(v instanceof CustomFontTextView)
				{
					// The model flag and the button state change together, so a later getView for
					// this row shows the same state.
					if(tagVo.selected)
					{
						tagVo.selected = false;
						((CustomFontTextView)v).setSelected(false);
					}
					else
					{
						tagVo.selected = true;
						((CustomFontTextView)v).setSelected(true);
					}
				}
				break;
		}
	}
}
