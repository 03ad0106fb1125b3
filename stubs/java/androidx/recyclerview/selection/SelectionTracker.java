// Stand-in for androidx.recyclerview:recyclerview-selection (not served by a registry here): SelectionTracker, which keeps
// the selected items of a RecyclerView, selects on a long press (and, while a selection exists, toggles on a tap), tells
// its observers and rebinds the items that changed.
package androidx.recyclerview.selection;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectionTracker<K> {
    public abstract void addObserver(SelectionObserver<K> observer);

    /** Whether any item is selected. */
    public abstract boolean hasSelection();

    public abstract boolean isSelected(K key);

    /** True when the selection changed. */
    public abstract boolean select(K key);

    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {
        }

        /** Called after the selection changed. */
        public void onSelectionChanged() {
        }
    }

    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }

    public static final class Builder<K> {
        private final String selectionId;
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private final StorageStrategy<K> storage;
        private SelectionPredicate<K> predicate;

        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            this.selectionId = selectionId;
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
            this.storage = storage;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            SelectionPredicate<K> p = predicate;
            if (p == null) {
                p = new SelectionPredicate<K>() {
                    @Override
                    public boolean canSetStateForKey(K key, boolean nextState) {
                        return true;
                    }

                    @Override
                    public boolean canSetStateAtPosition(int position, boolean nextState) {
                        return true;
                    }

                    @Override
                    public boolean canSelectMultiple() {
                        return true;
                    }
                };
            }
            return new DefaultSelectionTracker<>(recyclerView, keyProvider, detailsLookup, p);
        }
    }
}
