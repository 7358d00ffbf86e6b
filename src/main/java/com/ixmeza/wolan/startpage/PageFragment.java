/*
 * Shows one page of a three-page intro pager, chosen by the int "type" argument from 0 to 2. Pages
 * 0 and 1 show a background and a row of three dots with the current one highlighted. Page 2 hides
 * the dots and shows a button that saves the "is_launched" preference, opens ChooseActivity and
 * finishes the host activity.
 */
package com.ixmeza.wolan.startpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.ChooseActivity;
import com.ixmeza.wolan.util.DensityUtil;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.util.PrefsUtils;

public class PageFragment extends Fragment{
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.btn_into_main)
    ImageButton mBtnIntoMain;
    @BindView(R.id.bottom_layout)
    LinearLayout mBottomLayout;

    /**
     * Set in onCreateView and used in onDestroy to clear the bound view fields.
     */
    private Unbinder unbinder;
    @OnClick(R.id.btn_into_main)
    public void onClick() {
        // The flag is written before the next screen starts and this activity finishes.
        PrefsUtils.putBoolean(getContext(),"is_launched",true);
        Intent intent = new Intent(getContext(), ChooseActivity.class);
        startActivity(intent);
        getActivity().finish();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_page, container, false);
        unbinder = ButterKnife.bind(this, viewRoot);
        // Defaults to 0 when no "type" is set. A value outside 0..2 makes the drawables lookup
        // below throw ArrayIndexOutOfBoundsException.
        int page = getArguments().getInt("type", 0);
        int[] drawables = new int[]{R.drawable.part1, R.drawable.part2, R.drawable.part3};
        mIvBg.setBackgroundResource(drawables[page]);
        if (page == 2) {
            mBtnIntoMain.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
        } else {
            LogUtils.debug("PageFragment.class", "into", "" + page);
            mBottomLayout.setVisibility(View.VISIBLE);
            // Dots are 6 dp square, converted to pixels for the screen density. The margins set
            // below stay in raw pixels.
            int size = DensityUtil.dp2px(getContext(), 6.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
            // All three dots share one LayoutParams object. The dot whose index equals page gets
            // the blue image, so page 1 gives grey, blue, grey.
            for (int i = 0; i < 3; i++) {
                ImageView dot = new ImageView(getContext());
                params.setMargins(10, 10, 10, 10);
                dot.setLayoutParams(params);
                dot.setClickable(false);
                dot.setEnabled(false);
                if (page == i) {
                    dot.setImageResource(R.drawable.blue_circle_dot);
                } else {
                    dot.setImageResource(R.drawable.bluegragy_circle_dot);
                }

                mBottomLayout.addView(dot);

            }
        }

        return viewRoot;
    }


    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
