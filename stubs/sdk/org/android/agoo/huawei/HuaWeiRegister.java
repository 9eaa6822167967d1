// Stand-in for the Umeng Huawei push channel (written for this project): register is a no-op.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
