// Stand-in for an unnamed outside SDK's init entry (com.b.a.a_2.a(Application)): does nothing.
package com.b.a;

import android.app.Application;

public class a_2 {
    public static void a(Application application) {
    }
}
