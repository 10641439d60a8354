/*
 * Page indicator that draws evenly spaced grey dots and one white dot. While the pager scrolls,
 * the white dot slides by the fractional page offset; onPageScrollEnd snaps it to the selected
 * position. Dot size and spacing come from the view's height.
 */
package cn.mellerex.renren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots under a pager; the bright dot follows the swipe and settles on the page shown.
 */
public class AnimDian extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int dianCount;
	private int selectPosition;
	private float offset;

	public AnimDian(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDianCount(int count) {
		dianCount = count;
		invalidate();
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
		invalidate();
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		offset = position + positionOffset;
		invalidate();
	}

	public void onPageScrollEnd() {
		offset = selectPosition;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is a quarter of the height, dots sit four radii apart, and the row is
		// centred. At height 20, width 200 and 3 dots: r is 5, step is 20, start is (200 - 40) / 2
		// = 80, so the centres are at 80, 100 and 120.
		float r = getHeight() / 4f, step = r * 4, start = (getWidth() - step * (dianCount - 1)) / 2f;
		paint.setColor(Color.LTGRAY);
		for (int i = 0; i < dianCount; i++) {
			canvas.drawCircle(start + step * i, getHeight() / 2f, r, paint);
		}
		paint.setColor(Color.WHITE);
		canvas.drawCircle(start + step * offset, getHeight() / 2f, r, paint);
	}
}
