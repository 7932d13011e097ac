/*
 * A TextView whose three constructors all end in the three-argument one, which sets white text
 * after the superclass has applied the layout attributes.
 */
package com.ixravex.getfitplus.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public final class MyriadProTextView extends TextView {
    
    public MyriadProTextView(Context _context)
    {
        this(_context, null, 0);
    }
    
    public MyriadProTextView(Context _context, AttributeSet _attrs)
    {
        this(_context, _attrs, 0);
    }
    
    public MyriadProTextView(final Context _context, final AttributeSet _attrs, final int _defStyle)
    {
        super(_context, _attrs, _defStyle);
        fontInit(_context);
    }
    
    private void fontInit(final Context _context)
    {
        // This runs after super, so it overrides any text color given in XML.
        setTextColor(getResources().getColor(android.R.color.white));
    }
    
}
