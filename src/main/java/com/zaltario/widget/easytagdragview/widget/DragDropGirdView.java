package com.zaltario.widget.easytagdragview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * GridView whose tiles can be dragged to a new place. A tile starts a system drag (View.startDrag)
 * with "FAVORITE_TILE" as local state; this grid then follows the drag, shows a picture of the
 * tile in the shadow overlay under the finger, and reports each step through its
 * DragDropController. Near the top or bottom edge the grid scrolls.
 */
public class DragDropGirdView extends GridView implements View.OnDragListener, DragDropController.DragItemContainer {

	public static final String DRAG_FAVORITE_TILE = "FAVORITE_TILE";
	private static final float DRAG_SHADOW_ALPHA = 0.7f;
	/** Part of the height, at each edge, where hovering scrolls the grid. */
	private static final float SCROLL_ZONE = 0.15f;

	private final DragDropController mDragDropController = new DragDropController(this);

	private ImageView mDragShadowOverlay;
	private Bitmap mDragShadowBitmap;
	/** Where the finger touched the tile, from the tile's top left. */
	private int mTouchOffsetToChildLeft;
	private int mTouchOffsetToChildTop;
	private final int[] mLocationOnScreen = new int[2];
	private final int[] mOverlayParentLocation = new int[2];
	private int mLastDragX;
	private int mLastDragY;
	private boolean mIsDragging = false;

	public DragDropGirdView(Context context) {
		this(context, null);
	}

	public DragDropGirdView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public DragDropGirdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnDragListener(this);
	}

	public DragDropController getDragDropController() {
		return mDragDropController;
	}

	/** The image view, above the grid in the same parent, that shows the dragged tile. */
	public void setDragShadowOverlay(ImageView overlay) {
		mDragShadowOverlay = overlay;
		if (mDragShadowOverlay != null) {
			mDragShadowOverlay.setVisibility(GONE);
		}
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		final int eX = (int) event.getX();
		final int eY = (int) event.getY();
		switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				if (!DRAG_FAVORITE_TILE.equals(event.getLocalState())) {
					// Not a tile drag: this grid takes no part.
					return false;
				}
				if (!mDragDropController.handleDragStarted(eX, eY)) {
					return false;
				}
				mIsDragging = true;
				mLastDragX = eX;
				mLastDragY = eY;
				showDragShadow(eX, eY);
				break;
			case DragEvent.ACTION_DRAG_LOCATION:
				mLastDragX = eX;
				mLastDragY = eY;
				mDragDropController.handleDragHovered(eX, eY);
				moveDragShadow(eX, eY);
				scrollNearEdges(eY);
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				// ENDED carries no position; the last hovered one is used.
				if (mIsDragging) {
					mIsDragging = false;
					hideDragShadow();
					mDragDropController.handleDragFinished(mLastDragX, mLastDragY, false);
				}
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public View getViewForLocation(int x, int y) {
		Rect frame = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.getHitRect(frame);
			if (frame.contains(x, y)) {
				return child;
			}
		}
		return null;
	}

	private void showDragShadow(int x, int y) {
		View tile = getViewForLocation(x, y);
		if (mDragShadowOverlay == null || tile == null || tile.getWidth() <= 0 || tile.getHeight() <= 0) {
			return;
		}
		mDragShadowBitmap = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
		tile.draw(new Canvas(mDragShadowBitmap));
		mTouchOffsetToChildLeft = x - tile.getLeft();
		mTouchOffsetToChildTop = y - tile.getTop();
		mDragShadowOverlay.setImageBitmap(mDragShadowBitmap);
		mDragShadowOverlay.setAlpha(DRAG_SHADOW_ALPHA);
		mDragShadowOverlay.setVisibility(VISIBLE);
		moveDragShadow(x, y);
	}

	private void moveDragShadow(int x, int y) {
		if (mDragShadowOverlay == null || mDragShadowOverlay.getVisibility() != VISIBLE) {
			return;
		}
		// x and y are grid coordinates; the overlay is placed in its parent's coordinates.
		getLocationOnScreen(mLocationOnScreen);
		View overlayParent = (View) mDragShadowOverlay.getParent();
		if (overlayParent != null) {
			overlayParent.getLocationOnScreen(mOverlayParentLocation);
		}
		mDragShadowOverlay.setX(mLocationOnScreen[0] - mOverlayParentLocation[0] + x - mTouchOffsetToChildLeft);
		mDragShadowOverlay.setY(mLocationOnScreen[1] - mOverlayParentLocation[1] + y - mTouchOffsetToChildTop);
	}

	private void hideDragShadow() {
		if (mDragShadowOverlay != null) {
			mDragShadowOverlay.setVisibility(GONE);
			mDragShadowOverlay.setImageBitmap(null);
		}
		if (mDragShadowBitmap != null) {
			mDragShadowBitmap.recycle();
			mDragShadowBitmap = null;
		}
	}

	private void scrollNearEdges(int y) {
		int zone = (int) (getHeight() * SCROLL_ZONE);
		int step = Math.max(1, zone / 4);
		if (y < zone) {
			smoothScrollBy(-step, 0);
		} else if (y > getHeight() - zone) {
			smoothScrollBy(step, 0);
		}
	}
}
