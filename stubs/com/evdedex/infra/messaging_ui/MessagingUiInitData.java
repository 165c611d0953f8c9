// Stand-in for the chat SDK's UI init data (com.evdedex.infra.messaging_ui.MessagingUiInitData).
package com.evdedex.infra.messaging_ui;

import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;

public class MessagingUiInitData {

    private final InitEvdeDexProperties mProperties;

    public MessagingUiInitData(InitEvdeDexProperties properties) {
        mProperties = properties;
    }

    public String getBrandId() {
        return mProperties.getBrandId();
    }

    public InitEvdeDexCallBack getInitCallBack() {
        return mProperties.getInitCallBack();
    }
}
