// Stand-in for Umeng analytics' page tracking (the SDK is not served), under the obfuscated name
// MoreFragment calls: a(page) when a page shows, b(page) when it leaves. The hooks do nothing.
package com.umeng.a;

public class b_2 {

    private b_2() {
    }

    public static void a(String page) {
    }

    public static void b(String page) {
    }
}
