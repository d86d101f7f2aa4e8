/*
 * Shrinks a TextView's text size so the text fits the view's width within its maximum line count.
 * create reads the styled attributes and enables the helper, which attaches a text watcher and a
 * layout listener. Every text or layout change runs autofit. autofit binary-searches a size
 * between zero and maxTextSize, raises it to at least minTextSize and applies it in pixels.
 * Registered listeners hear about each size change. The resizing flag keeps the helper's own
 * changes from being recorded as the original size.
 */
package com.nornetix.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.nornetix.R;

public class AutofitHelper
{

	/**
	 * The size the view has outside of fitting. It is restored when the helper is disabled, and it
	 * seeds maxTextSize.
	 */
	private float originalTextSize;
	private View.OnLayoutChangeListener layoutChangeListener = new AutofitLayoutListener();
	private TextWatcher textWatcher = new AutofitTextWatcher();
	private TextPaint textPaint;
	private TextView textView;
	private ArrayList<OnTextSizeChangeListener> listeners;
	private boolean enabled;
	/**
	 * True only while autofitText runs. setTextSizeInternal ignores calls while it is set.
	 */
	private boolean resizing;
	/**
	 * All three sizes are in pixels.
	 */
	private float maxTextSize, minTextSize, precision;
	private int maxLines;

	private AutofitHelper(TextView view)
	{
		final float scaledDensity = view.getContext().getResources().getDisplayMetrics().scaledDensity;
		textView = view;
		textPaint = new TextPaint();
		applyOriginalTextSize(view.getTextSize());
		maxLines = getMaxLinesOf(view);
		// 8 scaled pixels, for example 16 px at a scaled density of 2.
		minTextSize = 8 * scaledDensity;
		maxTextSize = originalTextSize;
		precision = 0.5f;
	}

	/**
	 * Adjust the size of text
	 */
	private void autofit()
	{
		final float oldSize = textView.getTextSize();
		resizing = true;
		autofitText(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
		resizing = false;
		final float newSize = textView.getTextSize();
		if (newSize != oldSize)
		{
			notifyListeners(newSize, oldSize);
		}
	}

	/**
	 * Re-sizes the textSize of the TextView so that the text fits within the bounds of the TextView
	 */
	private static void autofitText(TextView textView, TextPaint paint, float minTextSize, float maxTextSize, int maxLines, float precision)
	{
		// Zero, negative or Integer.MAX_VALUE max lines are treated as no limit.
		if (maxLines <= 0 || maxLines == Integer.MAX_VALUE)
		{
			return; // Don't auto-size since there's no limit on lines.
		}
		final int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
		// The width is zero before the first layout. The layout listener calls autofit again once
		// the view has a size.
		if (targetWidth <= 0)
		{
			return;
		}

		CharSequence text = textView.getText();
		final TransformationMethod method = textView.getTransformationMethod();
		if (method != null)
		{
			// Measures the transformed text so that the fit matches what is actually drawn.
			text = method.getTransformation(text, textView);
		}
		final Context context = textView.getContext();
		final Resources r = context == null ? Resources.getSystem() : context.getResources();
		final DisplayMetrics displayMetrics = r.getDisplayMetrics();
		// Works on a copy of the view's paint, so measuring here never changes the paint the view
		// draws with.
		paint.set(textView.getPaint());
		paint.setTextSize(maxTextSize);
		// && binds tighter than ||. The search runs when single-line text is wider than the
		// target, or when the text at maxTextSize wraps into more lines than allowed. Otherwise
		// maxTextSize is applied unchanged, which also grows the text back after an earlier
		// shrink.
		if (
				maxLines == 1 && paint.measureText(text, 0, text.length()) > targetWidth	/* if max line 1 then simply measure the text width */
						|| getLineCountForSize(text, paint, maxTextSize, targetWidth, displayMetrics) > maxLines
		) 	{
			maxTextSize = findOptimalSize(text, paint, targetWidth, maxLines, 0, maxTextSize, precision, displayMetrics);
		}

		// The search starts from zero, so its result can fall below the minimum. This clamp sets a
		// floor even if the text then overflows.
		if (maxTextSize < minTextSize)
		{
			maxTextSize = minTextSize;
		}

		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
	}

	public static AutofitHelper create(TextView view, AttributeSet attrs, int defStyle)
	{
		final AutofitHelper helper = new AutofitHelper(view);
		boolean isEnabled = true;
		if (attrs != null)
		{
			final Context context = view.getContext();
			int minTextSize = (int) helper.getMinTextSize();
			float precision = helper.getPrecision();
			// Reads indices of R.styleable.AutofitTextView: 2 as the enabled flag (default true),
			// 0 as a pixel dimension for the minimum size, and 1 as the precision. The array is
			// recycled after the reads.
			final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
			isEnabled = ta.getBoolean(2, true);
			minTextSize = ta.getDimensionPixelSize(0, minTextSize);
			precision = ta.getFloat(1, precision);
			ta.recycle();

			// The minimum is passed in pixels, so no unit conversion changes it.
			helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
					.setPrecision(precision);
		}
		// enabled starts out false, so passing true attaches the listeners and fits at once, while
		// passing false changes nothing.
		helper.setEnabled(isEnabled);
		return helper;
	}

	private static float findOptimalSize(CharSequence text, TextPaint paint, float textViewWidth, int maxLines, float lowBound, float upperBound, float precision, DisplayMetrics displayMetrics)
	{
		// Bisection over the interval from lowBound to upperBound. With bounds 0 and 40 it tries
		// 20. Too many lines narrows the interval to 0–20 and tries 10, too few narrows it to
		// 20–40 and tries 30. This continues until the interval is narrower than precision.
		final float currentSize = (lowBound + upperBound) / 2f;
		// COMPLEX_UNIT_PX returns the value unchanged, so currentSize is used directly as pixels.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, currentSize, displayMetrics));
		int lineCount = 1;
		StaticLayout layout = null;
		// For a single line no layout is built and lineCount stays 1, so the search always falls
		// through to the width check below.
		if (maxLines != 1) /*when number of lines in text more than 1 line */
		{
			layout = new StaticLayout(text, paint, (int) textViewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

			lineCount = layout.getLineCount();
		}

		if (lineCount > maxLines) /* if the getLineCountForSize() method or StaticLayout return more then maxline then minimize the size of the text in the next round */
		{
			// Once the interval is narrower than precision, lowBound is the largest size tried
			// that did not overflow.
			if (upperBound - lowBound < precision)
			{
				return lowBound;
			}

			return findOptimalSize(text, paint, textViewWidth, maxLines, lowBound, currentSize, precision, displayMetrics);
		}
		else if (lineCount < maxLines) /* if the getLineCountForSize() method or StaticLayout return less then maxline then increase the size of the text in the next round */
		{
			return findOptimalSize(text, paint, textViewWidth, maxLines, currentSize, upperBound, precision, displayMetrics);
		}

		/* if line count is equal to max line then adjust the text to fit the text view width */
		float maxLineWidth = 0f;
		// At exactly maxLines lines, the widest line decides the next step. Wider than the target
		// shrinks the size, narrower grows it, and an exact match returns currentSize.
		if (maxLines == 1)
		{
			maxLineWidth = paint.measureText(text, 0, text.length());
		}
		else
		{
			for (int i = 0; i < lineCount; i++)
			{
				if (layout.getLineWidth(i) > maxLineWidth)
				{
					maxLineWidth = layout.getLineWidth(i);
				}
			}
		}

		if (upperBound - lowBound < precision)
		{
			return lowBound;
		}
		else if (maxLineWidth > textViewWidth)
		{
			return findOptimalSize(text, paint, textViewWidth, maxLines, lowBound, currentSize, precision, displayMetrics);
		}
		else if (maxLineWidth < textViewWidth)
		{
			return findOptimalSize(text, paint, textViewWidth, maxLines, currentSize, upperBound, precision, displayMetrics);
		}

		return currentSize;
	}


	/* Measure the number of suggested lines for the text in constraints of *width* and *size* */
	private static int getLineCountForSize(CharSequence text, TextPaint paint, float proposedSize, float constraintWidth, DisplayMetrics metrics)
	{
		// Changes the size on the passed paint. findOptimalSize sets the size again on each of its
		// steps.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, proposedSize, metrics));
		return new StaticLayout(text, paint, (int) constraintWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true).getLineCount();
	}

	private static int getMaxLinesOf(TextView view)
	{
		final TransformationMethod m = view.getTransformationMethod();
		// A single-line transformation forces one line, whatever the view's max lines are.
		return (m != null && (m instanceof SingleLineTransformationMethod))
				? 1 : view.getMaxLines();
	}

	private void notifyListeners(float newSize, float oldSize)
	{
		if (listeners == null)
		{
			return;
		}
		for (OnTextSizeChangeListener listener : listeners)
		{
			listener.onTextSizeChange(newSize, oldSize);
		}
	}

	private void applyMaxTextSize(float size)
	{
		// Refits only when the value actually changes, as the other setters do.
		if (size != maxTextSize)
		{
			maxTextSize = size;
			autofit();
		}
	}

	private void applyMinTextSize(float size)
	{
		if (size != minTextSize)
		{
			minTextSize = size;
			autofit();
		}
	}

	private void applyOriginalTextSize(float size)
	{
		if (this.originalTextSize != size)
		{
			this.originalTextSize = size;
		}
	}

	public AutofitHelper addListener(OnTextSizeChangeListener listener)
	{
		if (listeners == null)
		{
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
		return this;
	}

	public float getMaxTextSize()
	{
		return maxTextSize;
	}

	public float getMinTextSize()
	{
		return minTextSize;
	}

	public float getPrecision()
	{
		return precision;
	}

	/**
	 * Disabling detaches both listeners and restores originalTextSize.
	 */
	public AutofitHelper setEnabled(boolean enabled)
	{
		if (this.enabled != enabled)
		{
			this.enabled = enabled;
			if (enabled)
			{
				textView.addTextChangedListener(textWatcher);
				textView.addOnLayoutChangeListener(layoutChangeListener);
				autofit();
			}
			else
			{
				textView.removeTextChangedListener(textWatcher);
				textView.removeOnLayoutChangeListener(layoutChangeListener);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
			}
		}
		return this;
	}

	public AutofitHelper setMaxLines(int lines)
	{
		if (maxLines != lines)
		{
			maxLines = lines;
			autofit();
		}
		return this;
	}

	public AutofitHelper setMaxTextSize(float size)
	{
		// The one-argument form takes scaled pixels.
		return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/* max text size setting  */
	public AutofitHelper setMaxTextSize(int unit, float size)
	{
		final Context context = textView.getContext();
		final Resources r = context == null ? Resources.getSystem() : context.getResources();
		applyMaxTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
		return this;
	}

	/* text view minimum size setting based on unit */
	public AutofitHelper setMinTextSize(int unit, float size)
	{
		final Context context = textView.getContext();
		final Resources r = context == null ? Resources.getSystem() : context.getResources();
		applyMinTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
		return this;
	}

	public AutofitHelper setPrecision(float precision)
	{
		if (this.precision != precision)
		{
			this.precision = precision;
			autofit();
		}
		return this;
	}

	public void setTextSizeInternal(int unit, float size)
	{
		if (resizing)
		{
			return;
		}
		final Context context = textView.getContext();
		final Resources r = context == null ?
				Resources.getSystem() : context.getResources();
		// Records a size set from outside as the new original. It does not refit, and maxTextSize
		// keeps its previous value.
		applyOriginalTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
	}

	/* Refits the text whenever the text changes */
	private class AutofitTextWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			autofit();
		}
	}

	/* Refits the text whenever the layout of the view changes */
	private class AutofitLayoutListener implements View.OnLayoutChangeListener
	{
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
		{
			// Width changes, including the first layout, trigger a refit.
			autofit();
		}
	}

	/**
	 * Both sizes are in pixels, as read from TextView.getTextSize.
	 */
	public interface OnTextSizeChangeListener
	{

		/*
		 * This method is called after the view has measured and scaled it's text
		 */
		void onTextSizeChange(float textSize, float oldTextSize);

	}
}
