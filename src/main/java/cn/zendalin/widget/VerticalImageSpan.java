package cn.zendalin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图片Span
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		if (fm != null) {
			// 行高取文字与图片中较高者，两者中线对齐
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int center = (pfm.descent + pfm.ascent) / 2;
			int half = Math.max(d.getBounds().height(), pfm.descent - pfm.ascent) / 2;
			fm.ascent = fm.top = center - half;
			fm.descent = fm.bottom = center + half;
		}
		return d.getBounds().right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
