/*
 * Stand-in for the segmented-control button of at.bookworm.widget.segcontrol (a library no
 * registry serves), written from the project's callers: a RadioButton drawn as one segment of a
 * bar, a filled rectangle with its text centred in textPaint and a line at the bottom, styled by
 * the attributes of R.styleable.SegmentedControlButton.
 */
package at.bookworm.widget.segcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class SegmentedControlButton extends RadioButton {

	/**
	 * The paint the text is drawn with; its size is in pixels.
	 */
	public TextPaint textPaint;

	private int textColorSelected;
	private int textColorUnselected;
	private int lineColor;
	private int backgroundSelected;
	private int backgroundUnselected = 0xff2a2a2a;
	private float textDistanceFromLine;
	private float lineHeightUnselected;
	private float lineHeightSelected;
	private final Paint fillPaint = new Paint();

	public SegmentedControlButton(Context context) {
		this(context, null);
	}

	public SegmentedControlButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public SegmentedControlButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentedControlButton, defStyle, 0);
		textColorSelected = a.getColor(R.styleable.SegmentedControlButton_textColorSelected, 0xffffffff);
		textColorUnselected = a.getColor(R.styleable.SegmentedControlButton_textColorUnselected, 0xffaaaaaa);
		lineColor = a.getColor(R.styleable.SegmentedControlButton_lineColor, 0xff33b5e5);
		backgroundSelected = a.getColor(R.styleable.SegmentedControlButton_backgroundSelected, 0xff505050);
		textDistanceFromLine = a.getDimension(R.styleable.SegmentedControlButton_textDistanceFromLine, 2 * density);
		lineHeightUnselected = a.getDimension(R.styleable.SegmentedControlButton_lineHeightUnselected, 1 * density);
		lineHeightSelected = a.getDimension(R.styleable.SegmentedControlButton_lineHeightSelected, 4 * density);
		a.recycle();

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(getTextSize());
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	/**
	 * Sized for the text in textPaint, the distance and the thicker line, plus padding.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		String text = getText().toString();
		int width = (int) Math.ceil(textPaint.measureText(text)) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(textPaint.descent() - textPaint.ascent() + textDistanceFromLine
				+ Math.max(lineHeightSelected, lineHeightUnselected)) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		boolean checked = isChecked();

		fillPaint.setColor(checked ? backgroundSelected : backgroundUnselected);
		canvas.drawRect(0, 0, width, height, fillPaint);

		float lineHeight = checked ? lineHeightSelected : lineHeightUnselected;
		fillPaint.setColor(lineColor);
		canvas.drawRect(0, height - lineHeight, width, height, fillPaint);

		// The text is centred in the space above the line less the distance kept from it.
		textPaint.setColor(checked ? textColorSelected : textColorUnselected);
		float textArea = height - lineHeight - textDistanceFromLine;
		float baseline = (textArea - textPaint.descent() - textPaint.ascent()) / 2;
		canvas.drawText(getText().toString(), width / 2f, baseline, textPaint);
	}
}
