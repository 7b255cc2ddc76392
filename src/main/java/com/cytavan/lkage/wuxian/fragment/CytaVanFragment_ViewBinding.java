/*
 * Butter Knife binding for CytaVanFragment. The constructor finds each view in the inflated
 * layout, casts it to its field's type and assigns it, throwing if an id is missing or has the
 * wrong type. The five clickable views also get a debouncing listener that forwards to
 * target.onClick, and they are kept here so unbind can detach them. unbind clears every field and
 * listener and may be called only once. R here is com.tp.dzxc.tpbj.R, so the unqualified
 * R.id.topBar and R.id.rv come from that package, while the other ids name the app's R in full.
 */
package com.cytavan.lkage.wuxian.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tp.dzxc.tpbj.R;

public class CytaVanFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private CytaVanFragment target;

  /**
   * Untyped references to the clickable views, kept only so unbind can remove their listeners.
   */
  private View refshView;

  private View qib1View;

  private View qib2View;

  private View qib3View;

  private View qib4View;

  public CytaVanFragment_ViewBinding(final CytaVanFragment target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.tv_wangluo = Utils.findRequiredViewAsType(source, com.cytavan.lkage.wuxian.R.id.tv_wangluo, "field 'tv_wangluo'", TextView.class);
    target.bg = Utils.findRequiredViewAsType(source, com.cytavan.lkage.wuxian.R.id.bg, "field 'bg'", ImageView.class);
    // One local is reused for each clickable view: it is found untyped, cast into the field, then
    // saved for unbind.
    View view;
    view = Utils.findRequiredView(source, com.cytavan.lkage.wuxian.R.id.refsh, "field 'refsh' and method 'onClick'");
    target.refsh = Utils.castView(view, com.cytavan.lkage.wuxian.R.id.refsh, "field 'refsh'", QMUIAlphaImageButton.class);
    refshView = view;
    // Butter Knife's debouncing listener ignores further clicks posted in the same frame as one it
    // has already handled, across all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed through so onClick can switch on its id.
        target.onClick(clickedView);
      }
    });
    target.sb = Utils.findRequiredViewAsType(source, com.cytavan.lkage.wuxian.R.id.sb, "field 'sb'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.bg1 = Utils.findRequiredViewAsType(source, com.cytavan.lkage.wuxian.R.id.bg1, "field 'bg1'", ImageView.class);
    view = Utils.findRequiredView(source, com.cytavan.lkage.wuxian.R.id.qib1, "field 'qib1' and method 'onClick'");
    target.qib1 = Utils.castView(view, com.cytavan.lkage.wuxian.R.id.qib1, "field 'qib1'", QMUIAlphaImageButton.class);
    qib1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.cytavan.lkage.wuxian.R.id.qib2, "field 'qib2' and method 'onClick'");
    target.qib2 = Utils.castView(view, com.cytavan.lkage.wuxian.R.id.qib2, "field 'qib2'", QMUIAlphaImageButton.class);
    qib2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.cytavan.lkage.wuxian.R.id.qib3, "field 'qib3' and method 'onClick'");
    target.qib3 = Utils.castView(view, com.cytavan.lkage.wuxian.R.id.qib3, "field 'qib3'", QMUIAlphaImageButton.class);
    qib3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.cytavan.lkage.wuxian.R.id.qib4, "field 'qib4' and method 'onClick'");
    target.qib4 = Utils.castView(view, com.cytavan.lkage.wuxian.R.id.qib4, "field 'qib4'", QMUIAlphaImageButton.class);
    qib4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CytaVanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before anything else, so a second call finds it null and throws the
    // IllegalStateException above.
    this.target = null;

    // Nulling the fields means the fragment no longer holds the views.
    target.topBar = null;
    target.tv_wangluo = null;
    target.bg = null;
    target.refsh = null;
    target.sb = null;
    target.rv = null;
    target.bg1 = null;
    target.qib1 = null;
    target.qib2 = null;
    target.qib3 = null;
    target.qib4 = null;

    // Each anonymous listener captures target, so removing them keeps the views from holding the
    // fragment.
    refshView.setOnClickListener(null);
    refshView = null;
    qib1View.setOnClickListener(null);
    qib1View = null;
    qib2View.setOnClickListener(null);
    qib2View = null;
    qib3View.setOnClickListener(null);
    qib3View = null;
    qib4View.setOnClickListener(null);
    qib4View = null;
  }
}
