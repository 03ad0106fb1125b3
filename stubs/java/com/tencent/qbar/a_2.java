// Stand-in for the QBar code decoder SDK (com.tencent.qbar): a_2 holds the SDK's (R8-named) result types; a_3 is one
// decoded code, with its text (data).
package com.tencent.qbar;

public class a_2 {
    public static class a_3 {
        public String data;

        public a_3(String data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "QBarResult{data=" + data + "}";
        }
    }
}
