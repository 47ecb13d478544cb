/*
 * A ProgressBar subclass with only the XML-inflation constructor; it adds no behaviour of its own.
 */
package adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
