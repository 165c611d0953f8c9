package com.velridex.bupa.backgroundTasks;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.velridex.bupa.MainActivity;
import com.velridex.bupa.fragments.HomeFragment;

import java.util.List;

class HomePageRefresherHandler {

  /**
   * Posts to the main looper because fragment transactions and the goal reload must run on the UI
   * thread; the caller is a background thread. Returns whether the post was queued, not whether
   * the refresh ran.
   */
  public boolean refresh(final MainActivity activity) {
    //refresh home
     return new Handler(Looper.getMainLooper()).post(() -> {
            activity.getPreDefinedGoalsList(true);


            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            // Only refreshes when the first attached fragment is the home screen; otherwise the
            // posted work does nothing beyond reloading goals.
            if (fragments == null || fragments.isEmpty() ||
                !(fragments.get(0) instanceof HomeFragment)) {
              return;
            }

            //Below, we are using transact. so that we can simply detach the home fragment and attach it again
            //this will trigger re-create view. (basically refresh home fragment)
            HomeFragment homeFragment = (HomeFragment) fragments.get(0);
            FragmentTransaction ftr = activity.getSupportFragmentManager().beginTransaction();
            ftr.detach(homeFragment);
            ftr.attach(homeFragment);
            // Allows state loss because this can run after the activity has saved its state, where
            // a plain commit would throw.
            ftr.commitAllowingStateLoss();
     });
  }

}
