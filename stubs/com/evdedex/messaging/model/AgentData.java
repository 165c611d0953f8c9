// Stand-in for the chat SDK's agent details (com.evdedex.messaging.model.AgentData).
package com.evdedex.messaging.model;

public class AgentData {

    public String mFirstName;
    public String mLastName;
    public String mNickName;
    public String mAvatarURL;
    public String mEmployeeId;
}
