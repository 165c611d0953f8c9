// Stand-in for the chat SDK's init step (com.evdedex.infra.statemachine.InitProcess): the work a
// module does on init and the callback told of the outcome.
package com.evdedex.infra.statemachine;

import com.evdedex.infra.callbacks.InitEvdeDexCallBack;

public abstract class InitProcess {

    public abstract InitEvdeDexCallBack getInitCallback();

    public abstract void init();
}
