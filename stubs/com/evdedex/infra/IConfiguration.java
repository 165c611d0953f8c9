// Stand-in for the chat SDK's configuration interface (com.evdedex.infra.IConfiguration). Being an
// interface, its feature map is a single shared constant.
package com.evdedex.infra;

import java.util.HashMap;

public interface IConfiguration {

    HashMap<String, Boolean> mFeaturesMap = new HashMap<>();
}
