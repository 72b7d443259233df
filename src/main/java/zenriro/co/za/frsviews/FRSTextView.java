/*
 * Text view that applies an asset font picked by the integer FRSStyle fontName attribute. All
 * constructors route through init, which maps that integer to an asset path and sets the resulting
 * typeface. Unlike the sibling views it extends plain TextView.
 */
package zenriro.co.za.frsviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FRSTextView extends TextView {

    public FRSTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public FRSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * The code-only constructor passes null, so no custom font is applied.
     */
    public FRSTextView(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        // isInEditMode skips loading the asset while the layout editor renders the view, so the
        // preview keeps the default typeface.
        if (attrs != null && !isInEditMode()) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FRSStyle);
            // An absent attribute yields 0, which chooses the case 0 path.
            int fontValue = a.getInt(R.styleable.FRSStyle_fontName, 0);
            String fontName;
            switch (fontValue) {
                case 0:
                    fontName = "fonts/gotham_rounded_bold.ttf";
                    break;
                case 1:
                    fontName = "fonts/gotham_rounded_book.ttf";
                    break;
                case 2:
                    fontName = "fonts/gotham_rounded_light.ttf";
                    break;
                case 3:
                    fontName = "fonts/gotham_rounded_medium.ttf";
                    break;
                case 4:
                    fontName = "fonts/opensans_light.ttf";
                    break;
                case 5:
                    fontName = "fonts/Roboto-Thin.ttf";
                    break;
                case 6:
                    fontName = "fonts/Roboto-Bold.ttf";
                    break;
                case 7:
                    fontName = "fonts/Roboto-Light.ttf";
                    break;
                case 8:
                    fontName = "fonts/Roboto-Regular.ttf";
                    break;
                // Unlisted values, for example 20, reuse the case 2 path.
                default:
                    fontName = "fonts/gotham_rounded_light.ttf";
                    break;
            }
            Typeface myTypeFace = Typeface.createFromAsset(getContext().getAssets(), fontName);
            if (myTypeFace != null) {
                setTypeface(myTypeFace);
            }
            a.recycle();
        }
    }

}
