/*
 * Displays an announcement split over two text views. setInfo puts the whole text in the first
 * view and flags a split. The next measure pass cuts the text at the end of the first laid-out
 * line and moves the remainder into the second view. A later pass shows the check-all view when
 * the second view's first line is ellipsized.
 */
package com.syralia.message.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syralia.message.R;

public class GroupAnnounceContainer extends ConstraintLayout {

    TextView contentLineOneTv;
    TextView contentLineTwoTv;
    TextView checkAllTv;

    private boolean pendingSplit = false;
    private String info = "";
    private int firstLineStart = 0;
    private int firstLineEnd = 0;

    public GroupAnnounceContainer(Context context) {
        this(context, null);
    }

    public GroupAnnounceContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public GroupAnnounceContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }


    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.message_announcement_container, this);

        contentLineOneTv = findViewById(R.id.content_line_one_tv);
        contentLineTwoTv = findViewById(R.id.content_line_two_tv);
        checkAllTv = findViewById(R.id.check_all_tv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pendingSplit) {  //待分拆文案，进行处理。
            // The super.onMeasure call above has laid out the full text, so the line count and
            // first-line bounds match the current width. Text that fits on one line hides the
            // second view and check-all, and pendingSplit stays true, so this check repeats on
            // every measure.
            int lines = contentLineOneTv.getLineCount();
            contentLineOneTv.setMaxLines(1);
            if (lines < 2) {
                contentLineTwoTv.setVisibility(View.GONE);
                checkAllTv.setVisibility(View.GONE);
            } else {
                pendingSplit = false;
                contentLineOneTv.setMaxLines(1);

                // Example: for info "abcdefghij" with the first line ending at 6, the first view
                // gets "abcdef" and the second gets "ghij".
                firstLineStart = contentLineOneTv.getLayout().getLineStart(0);
                firstLineEnd = contentLineOneTv.getLayout().getLineEnd(0);

                contentLineOneTv.setText(info.substring(firstLineStart, firstLineEnd));
                contentLineTwoTv.setVisibility(View.VISIBLE);
                checkAllTv.setVisibility(View.INVISIBLE);
                contentLineTwoTv.setText(info.substring(firstLineEnd));

                // pendingSplit is now false, so this nested measure takes the else branch and
                // decides on check-all once the second view has a layout.
                measure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {    //不待分拆或者分拆文案已经完成，进行显示全文按钮处理。
            if (contentLineTwoTv.getLayout() != null && contentLineTwoTv.getLayout().getEllipsisCount(0) > 0) {
                checkAllTv.setVisibility(VISIBLE);
            }
        }

        // Measures again so the sizes reflect the text and visibility changes made above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setInfo(String info) {
        pendingSplit = true;
        this.info = info;
        contentLineOneTv.setText(info);
    }
}
