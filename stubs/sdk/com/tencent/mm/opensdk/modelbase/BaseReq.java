// Stand-in for the WeChat OpenSDK (written for this project).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
