// Stand-in for the chat SDK's conversation data (com.evdedex.api.sdk.LPConversationData); the app
// only receives it in callbacks and reads none of it.
package com.evdedex.api.sdk;

public class LPConversationData {
}
