/*
 * Connects SearchFragment's search box, tab layout and pager fields to the fragment's inflated
 * view. Clicks on the filter and more buttons go to the fragment's onClick through debouncing
 * listeners. Each lookup fails if the view is missing or of the wrong type. unbind clears the
 * fields and listeners and throws if it is called a second time.
 */
package com.ixmeza.wolan.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class SearchFragment_ViewBinding<T extends SearchFragment> implements Unbinder {
  protected T target;

  /**
   * Only the two clickable views are kept, because unbind must remove their listeners; the other
   * three views get no listener.
   */
  private View btnFilter;
  private View btnMore;

  @UiThread
  public SearchFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", AppCompatEditText.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_filter, "method 'onClick'");
    btnFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "method 'onClick'");
    btnMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, after target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtSearch = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the released fragment.
    btnFilter.setOnClickListener(null);
    btnFilter = null;
    btnMore.setOnClickListener(null);
    btnMore = null;

    this.target = null;
  }
}
