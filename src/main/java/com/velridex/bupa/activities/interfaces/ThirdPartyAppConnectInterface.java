package com.velridex.bupa.activities.interfaces;

/** Interface used to provide callback mechanism for third party success or failure connecting. 
 * 
 *
 */
public interface ThirdPartyAppConnectInterface {

   /**
    * errorCode and sleepProviderName let one callback report both failures and sleep provider
    * connections.
    */
   public void handleLoginResult(long providerId, int errorCode, String sleepProviderName);
    
}
