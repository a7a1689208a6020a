// Stand-in for FirebaseUI Database (com.firebase.ui.database.FirebaseRecyclerAdapter): a RecyclerView adapter over the children of a location, refreshed while listening.
package com.firebase.ui.database;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Each value event reparses every child and redraws the whole list with notifyDataSetChanged;
 * FirebaseUI instead applies child events one at a time and notifies only the inserted, changed,
 * moved or removed item.
 */
public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirebaseRecyclerOptions<T> options;
    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            options.getSnapshots().setSnapshot(snapshot);
            notifyDataSetChanged();
        }

        @Override
        public void onCancelled(DatabaseError error) {
            onError(error);
        }
    };

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        options.getQuery().addValueEventListener(listener);
    }

    public void stopListening() {
        options.getQuery().removeEventListener(listener);
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return options.getSnapshots();
    }

    public T getItem(int position) {
        return options.getSnapshots().get(position);
    }

    @Override
    public int getItemCount() {
        return options.getSnapshots().size();
    }

    /** Listening stopped with an error; the list keeps what it showed. */
    public void onError(DatabaseError error) {
        android.util.Log.w("FirebaseRecyclerAdapter", error.getMessage());
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}
