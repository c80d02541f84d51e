package com.selbera.extras;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Header laid out over the top of a vertical RecyclerView: the list keeps its height free above
 * the first row, and the header follows that row as the list scrolls.
 */
public class RecyclerViewHeader extends RelativeLayout {

	private RecyclerView mRecycler;

	public RecyclerViewHeader(Context context) {
		super(context);
	}

	public RecyclerViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call after the list has its layout manager. headerAlreadyAligned: the layout already places
	 * this header over the top of the list, so it stays where it is in the view tree.
	 */
	public void attachTo(RecyclerView recycler, boolean headerAlreadyAligned) {
		// Held for followFirstRow and for refreshing decorations after a resize.
		mRecycler = recycler;
		recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				if (parent.getChildLayoutPosition(view) == 0) {
					// Reads the header's height at layout time. Before the header is measured this
					// is 0, so no space is left.
					outRect.top = getHeight();
				}
			}
		});
		recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				followFirstRow();
			}
		});
	}

	private void followFirstRow() {
		RecyclerView.LayoutManager manager = mRecycler.getLayoutManager();
		// Null when row 0 is not laid out, either scrolled off or not yet placed.
		View first = manager.findViewByPosition(0);
		// With no items neither branch runs, and the header keeps its last translation.
		if (first != null) {
			// The decorated top includes the reserved space. With top 16 and padding 16 the header
			// sits at 0, and 30 pixels more of scrolling gives -30.
			setTranslationY(manager.getDecoratedTop(first) - mRecycler.getPaddingTop());
		} else if (manager.getItemCount() > 0) {
			// The first row has scrolled away: the header goes above the list's top.
			setTranslationY(-getHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before attachTo there is no list to update.
		if (mRecycler != null && h != oldh) {
			// The reserved space follows the header's height, after the current layout pass.
			post(new Runnable() {
				@Override
				public void run() {
					mRecycler.invalidateItemDecorations();
				}
			});
		}
	}
}
