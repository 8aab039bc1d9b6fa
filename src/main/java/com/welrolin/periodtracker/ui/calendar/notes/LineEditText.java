/*
 * An edit text that draws ruled horizontal lines beneath its text rows, like notepaper, in the
 * primary_light colour.
 */
package com.welrolin.periodtracker.ui.calendar.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.welrolin.periodtracker.R;

public final class LineEditText extends AppCompatEditText {
   private final Rect bounds;
   private final Paint linePaint;

   public LineEditText(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.bounds = new Rect();
      this.linePaint = new Paint();
      this.linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
      this.linePaint.setColor(ContextCompat.getColor(context, R.color.primary_light));
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Rule the whole view height, or every text line if the text is longer
      int numberOfLines = this.getHeight() / this.getLineHeight();
      if (this.getLineCount() > numberOfLines) {
         numberOfLines = this.getLineCount();
      }

      // getLineBounds fills bounds with the first line's box and returns that line's baseline.
      // Each rule is drawn one pixel below a baseline, spans the box's left to right, and the next
      // one moves down by one line height. For example, a 480-pixel view with 48-pixel lines gets
      // 10 rules, or 14 if the text already wraps to 14 lines.
      int baseline = this.getLineBounds(0, this.bounds);

      for(int i = 0; i < numberOfLines; ++i) {
         canvas.drawLine((float)this.bounds.left, (float)(baseline + 1), (float)this.bounds.right, (float)(baseline + 1), this.linePaint);
         baseline += this.getLineHeight();
      }

   }
}
