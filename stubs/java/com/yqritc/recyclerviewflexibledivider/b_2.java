// Stand-in for recyclerview-flexibledivider (com.yqritc:recyclerview-flexibledivider, not served by a registry here):
// b_2 is the R8 name of HorizontalDividerItemDecoration, as some callers name it; b_2.a_2 is its Builder.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    public static class a_2 extends HorizontalDividerItemDecoration.Builder {
        public a_2(Context context) {
            super(context);
        }
    }
}
