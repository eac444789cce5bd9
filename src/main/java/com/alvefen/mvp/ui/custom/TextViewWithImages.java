/*
 * A text view that replaces inline markers of the form [img src=name/] with the drawable resource
 * of that name. Each setText call is routed through buildSpannable, which wraps the text in a new
 * Spannable and lets insertImages place an ImageSpan over each marker. The text is always stored
 * as SPANNABLE, whatever buffer type the caller asked for.
 */
package com.alvefen.mvp.ui.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewWithImages extends AppCompatTextView {

    private static final Spannable.Factory factory = Spannable.Factory.getInstance();

    public TextViewWithImages(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithImages(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(buildSpannable(getContext(), text), BufferType.SPANNABLE);
    }

    /**
     * Scans the text for markers and returns whether any image was placed. A name may hold only
     * letters, digits and underscores, so [img src=ic_home/] matches with the name ic_home. An
     * ImageSpan lying wholly inside a match is removed so the new one replaces it. A span reaching
     * outside the match stops insertion for that marker. A name that resolves to no drawable gives
     * id 0, and that marker stays as plain text.
     */
    private static boolean insertImages(Context context, final Spannable spannable) {
        final Matcher matcher = Pattern.compile("\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E").matcher(spannable);
        boolean result = false;
        while (matcher.find()) {
            boolean canInsert = true;
            final ImageSpan spans[] = spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class);
            for (final ImageSpan span : spans) {
                if (spannable.getSpanStart(span) < matcher.start() || spannable.getSpanEnd(span) > matcher.end()) {
                    canInsert = false;
                    break;
                }
                spannable.removeSpan(span);
            }
            final String name = spannable.subSequence(matcher.start(1), matcher.end(1)).toString().trim();
            final int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (canInsert && id != 0) {
                spannable.setSpan(new ImageSpan(context, id), matcher.start(), matcher.end(), 33);
                result = true;
            }
        }
        return result;
    }

    private static Spannable buildSpannable(Context context, CharSequence text) {
        // Null text is turned into an empty string, so the factory and the matcher always get a
        // non-null input.
        final Spannable spannable = factory.newSpannable(text == null ? "" : text);
        insertImages(context, spannable);
        return spannable;
    }
}
