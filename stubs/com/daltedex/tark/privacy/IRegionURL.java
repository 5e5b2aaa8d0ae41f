// Stand-in for the tark privacy module (com.daltedex.tark, not served): a document URL per region.
package com.daltedex.tark.privacy;

public interface IRegionURL {
    String getCN();

    String getUS();

    String getEEA();

    String getOther();
}
