// Stand-in for the chat SDK's monitoring command (com.evdedex.monitoring.Command).
package com.evdedex.monitoring;

public interface Command {

    void execute();
}
