/*
 * Fills a LinearLayout with comment items and their reply items for one question, reusing
 * SimpleCommentItemView objects from a pool across calls. initData() first marks every pooled item
 * free, then takes one item per comment and one per reply, and runs initView() on each before
 * initData(). inputView should be set before initData(), because items copy it when they are
 * taken.
 */
package com.example.questions;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.example.artapp.InputView;
import com.example.model.question.BaseQuestionVo;
import com.example.model.question.CommentInfoVo;

import java.util.ArrayList;
import java.util.List;

public class SimpleCommentView {
    private Context context;
    private LinearLayout layout;
    /**
     * Pool of every item ever created. Items are never removed from it, so it grows to the largest
     * number of comments plus replies shown at once.
     */
    private List<SimpleCommentItemView> list = new ArrayList<SimpleCommentItemView>();
    public InputView inputView;

    public void initData(Context _context, LinearLayout _layout, BaseQuestionVo questionVo) {
        context = _context;
        layout = _layout;
        resetCommentItem();
        layout.removeAllViews();
        int lg = questionVo.CommentList.size();
        for (int i = 0; i < lg; i++) {
            CommentInfoVo commentInfoVo = questionVo.CommentList.get(i);
            SimpleCommentItemView item = getFullComment();
            item.questionVo = questionVo;
            item.initView(context, layout, 0);
            item.initData(context, commentInfoVo);
            // Each reply goes into its comment's reply box rather than into layout, so it sits
            // under that comment.
            for (int j = 0; j < commentInfoVo.replyList.size(); j++) {
                SimpleCommentItemView replyItem = getFullComment();
                replyItem.questionVo = questionVo;
                replyItem.initView(context, item.layoutReplayBox, 1);
                replyItem.initData(context, commentInfoVo.replyList.get(j));
            }
        }
        // An empty CommentList hides the layout.
        if (lg > 0) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first free item (isFull true), or a new one added to the pool. Either way the
     * item is marked in use and given the current inputView. For example, with 3 pooled items and
     * 5 needed, 3 are reused and 2 are created.
     */
    private SimpleCommentItemView getFullComment() {
        SimpleCommentItemView itemView = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isFull) {
                itemView = list.get(i);
                itemView.isFull = false;
                itemView.inputView = inputView;
                break;
            }
        }
        if (itemView == null) {
            itemView = new SimpleCommentItemView();
            itemView.isFull = false;
            itemView.inputView = inputView;
            list.add(itemView);
        }
        return itemView;
    }

    /**
     * Runs before the layout is cleared, so every item, including those shown last time, can be
     * handed out again.
     */
    private void resetCommentItem() {
        int lg = list.size();
        for (int i = 0; i < lg; i++) {
            list.get(i).isFull = true;
        }
    }
}
