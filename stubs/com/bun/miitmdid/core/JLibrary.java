// Stand-in for the MSA OAID SDK's library entry (the real one loads its native library).
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
