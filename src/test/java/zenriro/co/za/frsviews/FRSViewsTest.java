/*
 * Builds each of the four FRS view classes by reflection, through the (Context, AttributeSet)
 * constructor that layout inflation uses. It then reads the font family from Robolectric's legacy
 * Typeface shadow, which holds the asset path the typeface came from. Known fontName values must
 * give their asset path. An empty attribute set gives gotham_rounded_bold, and a number out of
 * range gives gotham_rounded_light. Views built with only a Context must not get an asset font.
 */
package zenriro.co.za.frsviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The four FRS views take their font from the fontName attribute, as XML inflation makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class FRSViewsTest {

    private static final Class<?>[] VIEWS = {FRSButton.class, FRSCheckBox.class, FRSEditText.class, FRSTextView.class};
    /**
     * Each row pairs a fontName value with the asset path the view is expected to load; the nine
     * rows match the 0 to 8 range noted below.
     */
    private static final String[][] FONTS = {
            {"gotham_rounded_bold", "fonts/gotham_rounded_bold.ttf"},
            {"gotham_rounded_book", "fonts/gotham_rounded_book.ttf"},
            {"gotham_rounded_light", "fonts/gotham_rounded_light.ttf"},
            {"gotham_rounded_medium", "fonts/gotham_rounded_medium.ttf"},
            {"opensans_light", "fonts/opensans_light.ttf"},
            {"roboto_thin", "fonts/Roboto-Thin.ttf"},
            {"roboto_bold", "fonts/Roboto-Bold.ttf"},
            {"roboto_light", "fonts/Roboto-Light.ttf"},
            {"roboto_regular", "fonts/Roboto-Regular.ttf"},
    };

    /**
     * Every view is built in an AppCompat-themed wrapper around the application instead of the
     * bare application context.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            android.support.v7.appcompat.R.style.Theme_AppCompat);

    @Test
    public void eachViewTakesTheFontThatFontNameNames() {
        for (int i = 0; i < FONTS.length; i++) {
            // i % 4 spreads the nine fonts over the four views, so every view meets at least two
            // fonts. FRSButton, for example, gets rows 0, 4 and 8: gotham_rounded_bold,
            // opensans_light and roboto_regular.
            Class<?> view = VIEWS[i % VIEWS.length];
            assertEquals(view.getSimpleName(), FONTS[i][1], font(view, fontName(FONTS[i][0])));
        }
    }

    @Test
    public void missingOrUnknownFontNamesFallBack() {
        for (Class<?> view : VIEWS) {
            // An attribute set with no fontName at all is expected to give gotham_rounded_bold.
            assertEquals(view.getSimpleName(), "fonts/gotham_rounded_bold.ttf",
                    font(view, Robolectric.buildAttributeSet().build()));
            // The reference resolves to 400, a value outside 0 to 8.
            assertEquals(view.getSimpleName(), "fonts/gotham_rounded_light.ttf",
                    font(view, fontName("@android:integer/config_mediumAnimTime")));
        }
    }

    @Test
    public void viewsMadeInCodeKeepTheDefaultTypeface() {
        for (Class<?> view : VIEWS) {
            // The one-argument constructor, used when a view is made in code with no attributes.
            TextView made = (TextView) ReflectionHelpers.callConstructor(view, ClassParameter.from(Context.class, context));
            // Asset fonts are all loaded from paths under "fonts/", so any other family name means
            // the default typeface was kept.
            assertFalse(view.getSimpleName(), family(made).startsWith("fonts/"));
        }
    }

    private static AttributeSet fontName(String value) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.fontName, value).build();
    }

    private String font(Class<?> view, AttributeSet attrs) {
        // Calls the two-argument constructor with the given attributes, as XML inflation would,
        // and returns the resulting family name.
        return family((TextView) ReflectionHelpers.callConstructor(view,
                ClassParameter.from(Context.class, context), ClassParameter.from(AttributeSet.class, attrs)));
    }

    private static String family(TextView view) {
        // Shadow.extract returns the shadow that records how the view's typeface was created.
        ShadowLegacyTypeface typeface = Shadow.extract(view.getTypeface());
        return typeface.getFontDescription().getFamilyName();
    }
}
