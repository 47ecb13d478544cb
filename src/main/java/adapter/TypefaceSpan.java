/*
 * A span that applies a typeface loaded from an asset to the text it covers. The typeface is
 * applied both when the text is measured and when it is drawn, so widths match what is painted.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public TypefaceSpan(Context context, String asset) {
        typeface = Typeface.createFromAsset(context.getAssets(), asset);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
