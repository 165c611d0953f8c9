// Stand-in for the chat SDK's permission kinds (com.evdedex.api.sdk.PermissionType).
package com.evdedex.api.sdk;

public enum PermissionType {
    CAMERA, STORAGE
}
