package app.animation;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

/** A row that animates its own arrival and removal; CustomItemAnimator drives it. */
public interface AnimatedViewHolder {
    void preAnimateAdd(RecyclerView.ViewHolder viewHolder);

    void preAnimateRemove(RecyclerView.ViewHolder viewHolder);

    void animateAdd(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorListener listener);

    void animateRemove(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorListener listener);
}
