/*
 * Full-screen popup with a close icon and two issue options. Each click calls the listener with
 * one of three flags set, and the listener decides what to do, including whether to dismiss.
 * setActionListener must be called before the first click.
 */
package com.ixmeza.wolan.exchange;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;

public class IssuePopupWindow extends PopupWindow {
    @BindView(R.id.iv_close_popupwindow)
    ImageView   mIvClosePopupwindow;
    @BindView(R.id.tv_issue_talk)
    TextView mTvIssueTalk;
    @BindView(R.id.tv_issue_point)
    TextView mTvIssuePoint;

    private ActionListener actionListener;

    public IssuePopupWindow(Context context) {
        super(context);
        // The view is inflated without a parent because the popup has none yet. It is bound before
        // the listeners below use its fields.
        View view = LayoutInflater.from(context).inflate(R.layout.item_issue_popup_window, null);
        ButterKnife.bind(this, view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x02cccccc));
        // A background drawable together with focusable and outside-touchable lets touches outside
        // the content and the back key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        mIvClosePopupwindow.setOnClickListener(clickListener);
        mTvIssueTalk.setOnClickListener(clickListener);
        mTvIssuePoint.setOnClickListener(clickListener);

    }

    @NonNull
    private  View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close_popupwindow:
                    actionListener.onAction(true,false,false);
                    break;
                case R.id.tv_issue_talk:
                    actionListener.onAction(false,true,false);
                    break;
                case R.id.tv_issue_point:
                    actionListener.onAction(false,false,true);
                    break;
            }
        }
    };
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Package-private, so only classes in this package can receive the popup's actions.
     */
    interface ActionListener {
        void onAction(boolean dismiss,boolean talk,boolean point);
    }
}
