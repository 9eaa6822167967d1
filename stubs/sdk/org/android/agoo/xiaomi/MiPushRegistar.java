// Stand-in for the Umeng Xiaomi push channel (written for this project): register is a no-op.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
