// Stand-in for MobSDK: told how a request to the Mob service ended.
package com.mob;

public abstract class OperationCallback<T> {

    public abstract void onComplete(T result);

    public abstract void onFailure(Throwable throwable);
}
