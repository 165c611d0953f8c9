/*
 * Shows a support list whose four rows open the terms screen, the privacy page in a browser, the
 * FAQ screen and a prefilled support email. Rows map to actions by position in the click listener,
 * and visits are logged when the page becomes visible.
 */
package com.velridex.bupa.fragments.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.FAQActivity;
import com.velridex.bupa.MoreInfoActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.SupportListAdapter;
import com.velridex.com.constants.Constants;

public class SupportFragment extends BupaFragment {

    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment adds no options menu items.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout containing the support list.
        View rootView = inflater
                .inflate(R.layout.fragment_support, container, false);

        // Get references to widgets.
        mListView = (ListView) rootView.findViewById(R.id.supportList);

        SupportListAdapter adapter = new SupportListAdapter(getActivity());
        mListView.setAdapter(adapter);

        setClickItems();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            Analytics.getAnalytics().visitedSettingsSupportPage();
        }
    }
    
    private void setClickItems() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long parentId) {
                // Positions 0 to 3 are tied to the adapter's row order; any other position does
                // nothing.
                switch (position) {
                    case 0:
                        terms();
                        break;
                    case 1:
                        privacyPolicy();
                        break;
                    case 2:
                        faqs();
                        break;
                    case 3:
                        contactUs();
                        break;
                }
            }
        });
    }

    private void terms() {
        Intent intent = new Intent(getActivity(), MoreInfoActivity.class);
        Bundle extras = new Bundle();
        // The info type is sent as the TERMS constant's string form under the infoTypeId key.
        extras.putString("infoTypeId", Constants.MoreInfoType.TERMS.toString());
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void privacyPolicy() {
        // Opens a fixed external page in the browser rather than an in-app screen.
        DeviceHelper.openBrowser(getActivity(), "https://www.healthcare-provider.example/legal-notices/privacy-and-cookies");
    }

    private void faqs() {
        Intent intent = new Intent(getActivity(), FAQActivity.class);
        startActivity(intent);
    }

    private void contactUs() {
        // The body starts with two blank lines for the user's message, then the app version text,
        // device maker and model, the API level (for example Firmware: 23) and the user key.
        String body = "\n\n" + getResources().getString(R.string.settings_email_app_version_text,  AppSingleton.getInstance().getVersionName());
        body += "Device: " + Build.MANUFACTURER + " "+ Build.MODEL + "\n";
        body += "Firmware: " + Build.VERSION.SDK_INT + "\n\n";
        body += "UserKey: " + T5DBHelper.getBupaUser(getActivity()).getUserKey();

        // Subject and recipient come from string resources, so they can change without touching
        // this code.
        DeviceHelper.sendEmail(getActivity(), null, body,
                getString(R.string.settings_email_subject), getString(R.string.settings_email_to_address), false, null);
    }

}
