// Stand-in for the chat SDK's init callback (com.evdedex.infra.callbacks.InitEvdeDexCallBack).
package com.evdedex.infra.callbacks;

public interface InitEvdeDexCallBack {

    void onInitSucceed();

    void onInitFailed(Exception e);
}
