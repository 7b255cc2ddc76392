/*
 * Inflates the subclass layout without attaching it. Once the view exists, it binds ButterKnife
 * fields, then calls init and then initKotlinWidget.
 */
package com.cytavan.lkage.wuxian.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both fields are set on attach, so they are ready before the view is created and init
        // runs.
        mActivity = getActivity();
        mContext = context;
    }

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first, so ButterKnife views are ready when init and initKotlinWidget run.
        ButterKnife.bind(this, view);
        init();
        initKotlinWidget();
    }

    protected void init() {
    }

    protected void initKotlinWidget() {
    }
}
