// Stand-in for recyclerview-flexibledivider (com.yqritc:recyclerview-flexibledivider, not served by a registry here):
// c_2 is the R8 name of VerticalDividerItemDecoration, as some callers name it; c_2.a_2 is its Builder.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;

public final class c_2 {
    private c_2() {
    }

    public static class a_2 extends VerticalDividerItemDecoration.Builder {
        public a_2(Context context) {
            super(context);
        }
    }
}
