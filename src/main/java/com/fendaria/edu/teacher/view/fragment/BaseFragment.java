/*
 * Common base for the app's fragments: onCreateView builds the root view from setLayout(), binds
 * the annotated fields, then runs initView and initData in that order, so subclasses set up
 * widgets before loading data. It also implements the IBaseView callbacks, sending errors to
 * toasts, progress to the shared LoaderDialog and token expiry to the application's login, each
 * skipped when the fragment has no activity.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calranor.vc_core.ui.loader.LoaderDialog;
import com.fendaria.edu.teacher.app.SoftApplication;
import com.fendaria.edu.teacher.domain.FamilyError;
import com.fendaria.edu.teacher.view.IBaseView;

import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment extends Fragment implements IBaseView {

    protected View rootView;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                         @Nullable ViewGroup container,
                         @Nullable Bundle savedInstanceState) {

        // setLayout() may return a layout resource id, inflated without attaching to container, or
        // a ready View; any other type fails with ClassCastException.
        if (setLayout() instanceof Integer) {
            rootView = inflater.inflate((Integer) setLayout(), container, false);
        } else if (setLayout() instanceof View) {
            rootView = (View) setLayout();
        } else {
            throw new ClassCastException("type of setLayout() must be int or View!");
        }
        // Binding happens before initView so the @BindView fields are already set when subclasses
        // use them; the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        initView(savedInstanceState, rootView);
        initData();
        return rootView;
    }

    protected abstract Object setLayout();

    protected abstract void initView(Bundle savedInstanceState, View rootView);

    public abstract void initData();

    protected void toast(String msg){
        // A reply that lands after the fragment left its activity has nowhere to show.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so subclasses must not use them once the view is
        // destroyed.
        unbinder.unbind();
    }

    @Override
    public void showProgress() {
        if (getActivity() != null) {
            LoaderDialog.INSTANCE.showLoading(getActivity());
        }
    }

    @Override
    public void hideProgress() {
        if (getActivity() != null) {
            LoaderDialog.INSTANCE.stopLoading();
        }
    }

    @Override
    public void showError(@NotNull String error) {
        toast(error);
    }

    @Override
    public void showError(@Nullable FamilyError error) {
        // A null FamilyError shows nothing.
        if (error != null) {
            toast(error.getMsg());
        }
    }

    @Override
    public void tokenExpired(@NotNull String msg) {
        // Needs the application object to be a SoftApplication, or the cast fails.
        if (getActivity() != null) {
            ((SoftApplication) getActivity().getApplication()).login(getActivity(), msg);
        }
    }
}
