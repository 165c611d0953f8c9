// Stand-in for io.fabric.sdk.android.Kit of Twitter's Fabric SDK (not served by any registry here):
// the base of the kits handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {

    /** Name of the kit, as Fabric logs it when it starts the kit. */
    public abstract String getIdentifier();
}
