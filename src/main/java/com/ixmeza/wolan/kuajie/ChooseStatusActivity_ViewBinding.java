/*
 * Finds the two status views in the source view and forwards their clicks to the activity's
 * onClick method. References to both views are kept so that unbind can detach the listeners and
 * drop the activity. Both listeners pass the clicked view itself, so onClick tells the two options
 * apart by its id.
 */
package com.ixmeza.wolan.kuajie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmeza.wolan.R;

public class ChooseStatusActivity_ViewBinding<T extends ChooseStatusActivity> implements Unbinder {
  protected T target;

  /**
   * These views are kept only so that unbind can reach them and remove their listeners.
   */
  private View completeView;
  private View incompleteView;

  @UiThread
  public ChooseStatusActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_complete, "method 'onClick'");
    completeView = view;
    // DebouncingOnClickListener filters out repeated clicks that arrive in quick succession, so a
    // double tap does not call onClick, and therefore setResult and finish, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_incomplete, "method 'onClick'");
    incompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The guard makes a second unbind call fail, because target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the activity through target.
    completeView.setOnClickListener(null);
    completeView = null;
    incompleteView.setOnClickListener(null);
    incompleteView = null;

    this.target = null;
  }
}
