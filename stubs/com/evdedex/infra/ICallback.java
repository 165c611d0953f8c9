// Stand-in for the chat SDK's generic result callback (com.evdedex.infra.ICallback).
package com.evdedex.infra;

public interface ICallback<T, E extends Throwable> {

    void onSuccess(T value);

    void onError(E exception);
}
