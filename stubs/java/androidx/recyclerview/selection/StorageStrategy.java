// Stand-in for androidx.recyclerview:recyclerview-selection (not served by a registry here): StorageStrategy, the type
// of the selection keys (for saving a selection).
package androidx.recyclerview.selection;

public final class StorageStrategy<K> {
    private final Class<K> keyType;

    private StorageStrategy(Class<K> keyType) {
        this.keyType = keyType;
    }

    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<>(Long.class);
    }
}
