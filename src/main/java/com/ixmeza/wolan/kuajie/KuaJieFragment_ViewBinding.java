/*
 * Binds the fragment's ten annotated views from the inflated layout and clears them again on
 * unbind. The constructor fills each field through Utils.findRequiredViewAsType, which fails when
 * no view has that id or the view has another type. unbind sets the same fields back to null.
 */
package com.ixmeza.wolan.kuajie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CustomSwipeRefreshLayout;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;
import com.ixmeza.wolan.widgets.InfiniteViewPager.AutoScrollViewPager;

public class KuaJieFragment_ViewBinding<T extends KuaJieFragment> implements Unbinder {
  /**
   * The fragment whose fields are bound. It becomes null after unbind, which marks the binding as
   * cleared.
   */
  protected T target;

  @UiThread
  public KuaJieFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    target.mInfiniteViewpager = Utils.findRequiredViewAsType(source, R.id.infinite_viewpager, "field 'mInfiniteViewpager'", AutoScrollViewPager.class);
    target.mBtnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'mBtnRight'", ImageView.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", EndlessRecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    target.mIvManage = Utils.findRequiredViewAsType(source, R.id.iv_manage, "field 'mIvManage'", ImageView.class);
    target.mIvNewKuajie = Utils.findRequiredViewAsType(source, R.id.iv_new_kuajie, "field 'mIvNewKuajie'", FloatingActionButton.class);
    target.mSwiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwiperefresh'", CustomSwipeRefreshLayout.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBottomLayout = null;
    target.mInfiniteViewpager = null;
    target.mBtnRight = null;
    target.mRecyclerview = null;
    target.mToolbar = null;
    target.mTvToolbarTitle = null;
    target.mIvManage = null;
    target.mIvNewKuajie = null;
    target.mSwiperefresh = null;
    target.mAppbar = null;

    this.target = null;
  }
}
