/*
 * A text view that works as a drop-down: releasing a touch opens a ListPopupWindow anchored to it,
 * whose rows come from the attached list through an inner adapter. Picking a row stores its index,
 * shows the item through the selected-text formatter, closes the popup and then calls the
 * listener. Rows inside the popup use the separate spinner-text formatter. The arrow at the end is
 * drawn in onDraw, in padding reserved during init.
 */
package com.dalrora.commoditymanager.view.nicespinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * 下拉选择框：显示选中项的文字，点击弹出列表。
 * automatic为true时attachDataSource会自动选中第一项，否则在选择或setSelectedIndex之前不显示内容。
 */
public class NiceSpinner extends AppCompatTextView {

    private List<?> items;
    /**
     * -1 means nothing is chosen; attachDataSource resets it to this value.
     */
    private int selectedIndex = -1;
    private boolean automatic;
    /**
     * Formats each row of the popup list.
     */
    private SpinnerTextFormatter spinnerTextFormatter = new SimpleSpinnerTextFormatter();
    /**
     * Formats the text shown in the spinner itself for the chosen item.
     */
    private SpinnerTextFormatter selectedTextFormatter = new SimpleSpinnerTextFormatter();
    private OnSpinnerItemSelectedListener onSpinnerItemSelectedListener;
    private ListPopupWindow popupWindow;
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();

    public NiceSpinner(Context context) {
        super(context);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setSingleLine(true);
        // Room for the arrow drawn at the end.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + dp(16), getPaddingBottom());
        arrowPaint.setColor(Color.GRAY);
        // A modal popup receives all touch and key input while it is shown.
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAnchorView(this);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index and text are updated before the listener runs, so the listener sees
                // the new selection.
                setSelectedIndex(position);
                popupWindow.dismiss();
                if (onSpinnerItemSelectedListener != null) {
                    onSpinnerItemSelectedListener.onItemSelected(NiceSpinner.this, view, position, id);
                }
            }
        });
    }

    public <T> void attachDataSource(List<T> list) {
        items = list;
        // Setting an adapter makes the popup list read the new items.
        popupWindow.setAdapter(new ItemAdapter());
        selectedIndex = -1;
        // Clears the text of any earlier selection so it is not shown against the new list.
        setText(null);
        if (automatic && getCount() > 0) {
            setSelectedIndex(0);
        }
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItemAtPosition(int position) {
        // Needs attached data and a position in range.
        return items.get(position);
    }

    /**
     * Shows the item at position without calling the listener. Out of range is ignored.
     */
    @SuppressWarnings("unchecked")
    public void setSelectedIndex(int position) {
        // This check also covers -1 for no selection and a null list, whose count is 0.
        if (position < 0 || position >= getCount()) {
            return;
        }
        selectedIndex = position;
        setText(selectedTextFormatter.format(items.get(position)));
    }

    public void setSpinnerTextFormatter(SpinnerTextFormatter spinnerTextFormatter) {
        this.spinnerTextFormatter = spinnerTextFormatter;
    }

    /**
     * Formats the selected item's text; a selection already shown is reformatted.
     */
    public void setSelectedTextFormatter(SpinnerTextFormatter selectedTextFormatter) {
        this.selectedTextFormatter = selectedTextFormatter;
        // Re-applying the current index refreshes the text; with -1 the range check makes this do
        // nothing.
        setSelectedIndex(selectedIndex);
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener onSpinnerItemSelectedListener) {
        this.onSpinnerItemSelectedListener = onSpinnerItemSelectedListener;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    /**
     * Opens or closes the list on release; the click still reaches any OnClickListener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acting on release means one tap toggles the popup once; with no items the popup is never
        // opened.
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else if (getCount() > 0) {
                popupWindow.show();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closing the popup here keeps it from staying on screen after its anchor is gone.
        popupWindow.dismiss();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A small downward triangle at the end.
        float size = dp(8);
        // At density 2, the triangle is 16 px wide and 8 px tall, ends 12 px in from the view's
        // right edge, and is centred on the middle line.
        float right = getWidth() - dp(6);
        float top = getHeight() / 2f - size / 4f;
        arrowPath.reset();
        arrowPath.moveTo(right - size, top);
        arrowPath.lineTo(right, top);
        arrowPath.lineTo(right - size / 2f, top + size / 2f);
        arrowPath.close();
        canvas.drawPath(arrowPath, arrowPaint);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return NiceSpinner.this.getCount();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                int padding = dp(12);
                textView.setPadding(padding, padding, padding, padding);
                // A new row copies the spinner's text size (in pixels) and current colour; a
                // recycled row keeps the values it was created with.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
                textView.setTextColor(getCurrentTextColor());
            }
            // convertView is reused when one is given, so only the text is reset for each row.
            textView.setText(spinnerTextFormatter.format(items.get(position)));
            return textView;
        }
    }
}
