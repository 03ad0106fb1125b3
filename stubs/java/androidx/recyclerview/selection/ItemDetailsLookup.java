// Stand-in for androidx.recyclerview:recyclerview-selection (not served by a registry here): ItemDetailsLookup, which
// finds the item under a touch.
package androidx.recyclerview.selection;

import android.view.MotionEvent;

public abstract class ItemDetailsLookup<K> {
    /** The item under the event, or null. */
    public abstract ItemDetails<K> getItemDetails(MotionEvent e);

    /** An item's position and selection key. */
    public abstract static class ItemDetails<K> {
        public abstract int getPosition();

        public abstract K getSelectionKey();
    }
}
