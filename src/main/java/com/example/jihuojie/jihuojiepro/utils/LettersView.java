/*
 * Draws a vertical index of the 26 letters plus "#" in equal cells and turns a finger's y position
 * into one of them. onTouchEvent keeps the touched index in a field that onDraw reads to colour
 * that letter. It calls the listener only when the index changes, and shows the letter in the
 * shared hint TextView until the finger lifts or the gesture is cancelled.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧A-Z字母栏：手指按到哪个字母就通知监听者，并在中间的提示框里显示这个字母，松手后隐藏。
 */
public class LettersView extends View {

    public interface OnLettersListViewListener {
        void onLettersListener(String s);
    }

    /**
     * This order is both the top-to-bottom drawing order and the index space that touched and the
     * touch mapping use.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /** 中间的字母提示框（分类页翻页时也会把它隐藏） */
    public static TextView mTextView;

    private OnLettersListViewListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is pressed, so onDraw highlights none.
     */
    private int touched = -1;

    public LettersView(Context context) {
        super(context);
    }

    public LettersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmTextView(TextView textView) {
        mTextView = textView;
    }

    public void setOnLettersListViewListener(OnLettersListViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the height. A 540px view gives 20px cells, and letter
        // 0 is drawn with its baseline at 20 - 5 = 15px.
        float itemHeight = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(itemHeight * 0.7f, getWidth() * 0.7f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? Color.parseColor("#ff526a") : Color.parseColor("#666666"));
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.25f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a cell by proportion: y = 100 in a 540px view gives 100 / 540 * 27 = 5, which
        // is "F". The clamp keeps a finger dragged above or below the view on "A" or "#".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(index, LETTERS.length - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Acting only on a change stops repeated callbacks while the finger moves within
                // one cell.
                if (index != touched) {
                    touched = index;
                    if (listener != null) {
                        listener.onLettersListener(LETTERS[index]);
                    }
                    if (mTextView != null) {
                        mTextView.setText(LETTERS[index]);
                        mTextView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                // Returning true on DOWN is what makes the later MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 removes the highlight and lets the next press on the same letter
                // notify again.
                touched = -1;
                if (mTextView != null) {
                    mTextView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
