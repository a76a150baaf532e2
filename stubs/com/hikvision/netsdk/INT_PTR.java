// Stand-in for Hikvision HCNetSDK's INT_PTR (not served by any registry): an int out-parameter.
package com.hikvision.netsdk;

public class INT_PTR {

    public int iValue;
}
