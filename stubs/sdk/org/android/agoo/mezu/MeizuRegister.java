// Stand-in for the Umeng Meizu push channel (written for this project): register is a no-op.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
