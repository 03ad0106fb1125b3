// Stand-in for androidx.recyclerview:recyclerview-selection (not served by a registry here): ItemKeyProvider, between
// adapter positions and selection keys.
package androidx.recyclerview.selection;

public abstract class ItemKeyProvider<K> {
    private final int scope;

    /** @param scope 0: keys of every item are known; 1: only keys of items laid out */
    protected ItemKeyProvider(int scope) {
        this.scope = scope;
    }

    /** The key of the item at position, or null. */
    public abstract K getKey(int position);

    /** The position of the item with key, or RecyclerView.NO_POSITION. */
    public abstract int getPosition(K key);
}
