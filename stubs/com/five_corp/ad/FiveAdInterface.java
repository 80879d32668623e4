// Stand-in for the Five ad SDK's (com.five_corp.ad) FiveAdInterface: what every Five ad object tells its listener.
package com.five_corp.ad;

public interface FiveAdInterface {
    String getSlotId();
}
