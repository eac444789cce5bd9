// Stand-in for co.dift.ui.SwipeToAction (a swipe library that is not served): swiping a row of
// the RecyclerView left or right, tapping it or long-pressing it hands the row's data to the
// listener. A swiped row slides back into place afterwards.
package co.dift.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public class SwipeToAction {

    public interface SwipeListener<T> {
        boolean swipeLeft(T itemData);

        boolean swipeRight(T itemData);

        void onClick(T itemData);

        void onLongClick(T itemData);
    }

    /** A row holder that carries the data the listener gets. */
    public static class ViewHolder<T> extends RecyclerView.ViewHolder {
        public T data;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final RecyclerView recyclerView;
    private final SwipeListener listener;

    @SuppressWarnings("unchecked")
    public SwipeToAction(final RecyclerView recyclerView, final SwipeListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;

        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
                Object data = vh instanceof ViewHolder ? ((ViewHolder) vh).data : null;
                if (direction == ItemTouchHelper.LEFT) {
                    // The listener's boolean result is ignored here, and the row always slides
                    // back through notifyItemChanged below; in the swipe library, returning true
                    // moves the front view back to its starting position and returning false
                    // leaves the row swiped.
                    listener.swipeLeft(data);
                } else {
                    listener.swipeRight(data);
                }
                int position = vh.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyItemChanged(position);
                }
            }
        }).attachToRecyclerView(recyclerView);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                final RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                if (!(vh instanceof ViewHolder)) {
                    return;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(((ViewHolder) vh).data);
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        listener.onLongClick(((ViewHolder) vh).data);
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }
}
