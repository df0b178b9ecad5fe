package com.example.questions;

/**
 * One comment or reply under a question row of the feed (QuestionCommentView pools them). It
 * draws and answers like the detail page's item, through the feed's shared input view.
 */
public class CommentItemView extends SimpleCommentItemView {
}
