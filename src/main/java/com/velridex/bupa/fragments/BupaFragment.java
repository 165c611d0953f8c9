/*
 * Base fragment for the app's screens: on attach it logs the concrete class name to Timber and,
 * when Fabric is initialized, to Crashlytics. Subclasses get a shared CompositeSubscription and
 * two hook methods whose defaults do nothing.
 */
package com.velridex.bupa.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.velridex.bupa.MainActivity;
import com.velridex.com.constants.Constants;

import io.fabric.sdk.android.Fabric;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class BupaFragment extends Fragment {
    protected CompositeSubscription mCompositeSubscription =  new CompositeSubscription();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Timber.d(getClass().getName()) ;
        if(Fabric.isInitialized()){
            Crashlytics.log(getClass().getName());
        }
    }

    public void callGetMoreEvents(){

        //Default Action is Nothing
    }

    public void handleAsyncTaskResults(Constants.AsyncTasks task, final Object data){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).getNotificationsCounter();
        View rootView = container;
        return rootView;
    }

    /**
     * Lets asynchronous callbacks check, before touching views, that the fragment is still
     * attached and has a view.
     */
    public final boolean isFragmentAttachedAndViewCreated() {
        return isAdded() && getActivity() != null && getView() != null;
    }
}
