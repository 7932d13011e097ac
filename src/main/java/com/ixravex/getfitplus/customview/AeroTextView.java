/*
 * A TextView subclass that adds no behavior. The shorter constructors chain into the
 * three-argument one with null attributes and a zero default style, and that one hands all three
 * to TextView.
 */
package com.ixravex.getfitplus.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public final class AeroTextView extends TextView {

    public AeroTextView(final Context _context) {
        this(_context, null, 0);
    }

    public AeroTextView(final Context _context, final AttributeSet _attrs) {
        this(_context, _attrs, 0);
    }

    public AeroTextView(final Context _context, final AttributeSet _attrs,
                            final int _defStyle) {
        super(_context, _attrs, _defStyle);
    }

    private void fontInit(final Context _context) {
    }

}
