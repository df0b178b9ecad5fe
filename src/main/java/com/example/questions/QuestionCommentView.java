/*
 * Fills one feed row's comment area from a question: up to FEED_COMMENT_NUM top-level comments,
 * each followed by its replies, drawn with CommentItemView objects kept for reuse. initData first
 * marks every pooled item free. getFreeItem then hands the items out again in order and creates
 * new ones only when the pool runs short, so the pool grows to the largest row drawn so far.
 * inputView must be set before initData, because every item handed out receives it.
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

/**
 * Comments of one feed row: the first QuestionController.FEED_COMMENT_NUM comments with their
 * replies (the row's "more" arrow opens the rest in the detail page). Item views are pooled like
 * SimpleCommentView's.
 */
public class QuestionCommentView {
    private LinearLayout layout;
    /**
     * Pool of item views; isFull true marks an item that getFreeItem may hand out again.
     */
    private List<CommentItemView> list = new ArrayList<CommentItemView>();
    public InputView inputView;

    public void initData(Context context, LinearLayout _layout, BaseQuestionVo questionVo) {
        layout = _layout;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isFull = true;
        }
        layout.removeAllViews();
        // With 5 comments and FEED_COMMENT_NUM 3, lg is 3, and the other two are not drawn in the
        // row.
        int lg = Math.min(questionVo.CommentList.size(), QuestionController.FEED_COMMENT_NUM);
        for (int i = 0; i < lg; i++) {
            CommentInfoVo commentInfoVo = questionVo.CommentList.get(i);
            CommentItemView item = getFreeItem();
            item.questionVo = questionVo;
            item.initView(context, layout, 0);
            item.initData(context, commentInfoVo);
            for (int j = 0; j < commentInfoVo.replyList.size(); j++) {
                CommentItemView replyItem = getFreeItem();
                replyItem.questionVo = questionVo;
                // A reply takes its own pooled item and goes into the parent item's
                // layoutReplayBox, not into the row layout.
                replyItem.initView(context, item.layoutReplayBox, 1);
                replyItem.initData(context, commentInfoVo.replyList.get(j));
            }
        }
        // A question with no comments hides the whole area.
        layout.setVisibility(lg > 0 ? View.VISIBLE : View.GONE);
    }

    private CommentItemView getFreeItem() {
        CommentItemView itemView = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isFull) {
                itemView = list.get(i);
                break;
            }
        }
        if (itemView == null) {
            itemView = new CommentItemView();
            list.add(itemView);
        }
        itemView.isFull = false;
        itemView.inputView = inputView;
        return itemView;
    }
}
