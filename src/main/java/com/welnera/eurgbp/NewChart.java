/*
 * Reads last5 once in onCreate and parses every part as a float. It then either shows the
 * no_chart_data text or hands the array to ChartView, with a title built from monedadalt and
 * monedabaix. ChartView keeps both and recomputes its layout from the view's current size on every
 * draw.
 */
package com.welnera.eurgbp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Charts the last five rates that ChartRequest stored as "last5" ("r1tttr2ttt...", oldest first).
 * A missing, empty or unreadable last5, or one with a rate that is not above zero, shows a message.
 */
public class NewChart extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences shares = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// A missing or empty value splits into one empty string, which parseFloat rejects, so it
		// ends in the message.
		String[] last5 = shares.getString("last5", "").split("ttt");
		float[] rates = new float[last5.length];
		try {
			for (int i = 0; i < rates.length; i++) {
				rates[i] = Float.parseFloat(last5[i]);
				// The negated test also catches NaN, which a plain rate <= 0 check would let
				// through.
				if (!(rates[i] > 0)) throw new NumberFormatException(last5[i]);
			}
		} catch (NumberFormatException e) {
			TextView message = new TextView(this);
			message.setText(R.string.no_chart_data);
			message.setTextSize(18);
			setContentView(message);
			return;
		}
		// The rates are monedabaix per one monedadalt, e.g. 1.17 € for 1 £.
		String title = shares.getString("monedadalt", "").trim() + " \u2192 " + shares.getString("monedabaix", "").trim();
		setContentView(new ChartView(this, rates, title));
	}

	/**
	 * Draws the rates as a line over the width, the highest at the top, with the title above and
	 * the highest and lowest rate written at the left.
	 */
	static class ChartView extends View {
		private final float[] rates;
		private final String title;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ChartView(Context context, float[] rates, String title) {
			super(context);
			this.rates = rates;
			this.title = title;
			setBackgroundColor(Color.BLACK);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float max = rates[0], min = rates[0];
			for (float rate : rates) {
				max = Math.max(max, rate);
				min = Math.min(min, rate);
			}
			// Layout is in proportions of the view: on 1080x1920, text is 1080/16 = 67.5 px and
			// the plot spans x 324 to 1026 and y 384 to 1536.
			float textSize = getWidth() / 16f, left = getWidth() * 0.3f, right = getWidth() * 0.95f;
			float top = getHeight() * 0.2f, bottom = getHeight() * 0.8f;
			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize);
			canvas.drawText(title, left, top - 2 * textSize, paint);
			canvas.drawText(String.valueOf(max), textSize / 2, top + textSize / 2, paint);
			canvas.drawText(String.valueOf(min), textSize / 2, bottom + textSize / 2, paint);
			paint.setColor(Color.GREEN);
			paint.setStrokeWidth(textSize / 4);
			// One rate gives stepX 0, so its point sits at left; five rates give four gaps,
			// (1026-324)/4 = 175.5 px.
			float stepX = rates.length > 1 ? (right - left) / (rates.length - 1) : 0;
			// Equal rates would divide by zero, so scaleY is 0 and every point lies on bottom.
			float scaleY = max > min ? (bottom - top) / (max - min) : 0;
			float lastY = 0;
			for (int i = 0; i < rates.length; i++) {
				// Higher rates get smaller y: for 1.1 to 1.5 above, scaleY is 1152/0.4 = 2880, so
				// 1.3 lands at 1536 - 576 = 960.
				float x = left + i * stepX, y = bottom - (rates[i] - min) * scaleY;
				canvas.drawCircle(x, y, textSize / 3, paint);
				if (i > 0) canvas.drawLine(x - stepX, lastY, x, y, paint);
				lastY = y;
			}
		}
	}
}
