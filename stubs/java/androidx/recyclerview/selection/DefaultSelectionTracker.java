// Stand-in for androidx.recyclerview:recyclerview-selection (not served by a registry here): DefaultSelectionTracker,
// the SelectionTracker that SelectionTracker.Builder makes.
package androidx.recyclerview.selection;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class DefaultSelectionTracker<K> extends SelectionTracker<K> {
    private final RecyclerView recyclerView;
    private final ItemKeyProvider<K> keyProvider;
    private final ItemDetailsLookup<K> detailsLookup;
    private final SelectionPredicate<K> predicate;
    private final Set<K> selection = new LinkedHashSet<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();

    DefaultSelectionTracker(RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                            ItemDetailsLookup<K> detailsLookup, SelectionPredicate<K> predicate) {
        this.recyclerView = recyclerView;
        this.keyProvider = keyProvider;
        this.detailsLookup = detailsLookup;
        this.predicate = predicate;

        final GestureDetector detector = new GestureDetector(recyclerView.getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    K key = keyAt(e);
                    if (key == null || !hasSelection()) {
                        return false;
                    }
                    return isSelected(key) ? deselect(key) : select(key);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    K key = keyAt(e);
                    if (key != null) {
                        select(key);
                    }
                }
            });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                detector.onTouchEvent(e);
                return false;
            }
        });
    }

    private K keyAt(MotionEvent e) {
        ItemDetailsLookup.ItemDetails<K> details = detailsLookup.getItemDetails(e);
        return details == null ? null : details.getSelectionKey();
    }

    @Override
    public void addObserver(SelectionObserver<K> observer) {
        observers.add(observer);
    }

    @Override
    public boolean hasSelection() {
        return !selection.isEmpty();
    }

    @Override
    public boolean isSelected(K key) {
        return selection.contains(key);
    }

    @Override
    public boolean select(K key) {
        // A null key just gives false here; the library's tracker rejects it with an
        // IllegalArgumentException.
        if (key == null || selection.contains(key) || !predicate.canSetStateForKey(key, true)) {
            return false;
        }
        if (!predicate.canSelectMultiple()) {
            for (K other : new ArrayList<>(selection)) {
                if (predicate.canSetStateForKey(other, false)) {
                    selection.remove(other);
                    itemStateChanged(other, false);
                }
            }
        }
        selection.add(key);
        itemStateChanged(key, true);
        selectionChanged();
        return true;
    }

    private boolean deselect(K key) {
        if (!selection.contains(key) || !predicate.canSetStateForKey(key, false)) {
            return false;
        }
        selection.remove(key);
        itemStateChanged(key, false);
        selectionChanged();
        return true;
    }

    private void itemStateChanged(K key, boolean selected) {
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
            observer.onItemStateChanged(key, selected);
        }
        final int position = keyProvider.getPosition(key);
        final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemChanged(position);
                }
            });
        } else {
            // The item is rebound with no payload, so onBindViewHolder gets an empty payload list;
            // the library passes SelectionTracker.SELECTION_CHANGED_MARKER as the payload instead.
            adapter.notifyItemChanged(position);
        }
    }

    private void selectionChanged() {
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
            observer.onSelectionChanged();
        }
    }
}
