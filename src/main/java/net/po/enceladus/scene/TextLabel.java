/*
 * Holds a text string with its font and size, and measures the block it takes up from the font's
 * glyph advances and line height. setText stores the string, resets the cursor and recomputes
 * textWidth and textHeight through layoutText. When masking is on, setText also builds an asterisk
 * string of the same length. measureWidth and measureHeight run the same scan without storing
 * anything. Once a newline is seen, later lines never change the measured width.
 */
package net.po.enceladus.scene;

import net.po.enceladus.core.ResourceCache;
import net.po.enceladus.render.LabelRenderer;
import net.po.enceladus.model.Font;

/**
 * A TextLabel draws text to the screen and measures its layout
 *
 */
public class TextLabel extends SceneObject2
{
	/**
	 * One renderer shared by every label; each label gets its initial size from it through
	 * setRenderer.
	 */
	private static LabelRenderer defaultFont = new LabelRenderer();
	private static int defaultSize = 60;
	private static boolean cacheEnabled = true;

    private String text = "";
    private int cursorPosition = 0;
    private boolean multiline = false;
    private boolean masked = false;
    private float fontSize = 0;
    
    public int alignment;
    private String maskedText = "";
    
    private boolean italic = false;
    public Font font = null;
    
    private int maxLength = 0;
    
    public float textWidth = 0;
    public float textHeight = 0;
    public boolean autoSize = false;
    
    public TextLabel( String text, float x, float y )
    {
    	this( text, x, y, 0.0f );
    }
    
    public TextLabel(String text, float x, float y, float z )
    {
    	// Starting from a null renderer gives a 1 by 1 size, which setRenderer then raises to the
    	// shared renderer's size.
    	super( null, x, y, z );

    	setRenderer( defaultFont );
    	
    	// Null or empty text skips setText, leaving text empty and textWidth at 0. The font field
    	// is assigned only after this, so a layout here falls back to ResourceCache.getActive().
    	if ( text != null && text.length() > 0 )
    	{
    		setText( text );
    	}
    	
    	font = ResourceCache.getActive();
    }
        
    public String getText()
    {
                return text;
    }

    public void setFontSize(float newSize)
    {
        // A negative size is flipped, so -12 becomes 12, and zero is ignored so fontSize keeps its
        // old value.
        if (newSize < 0)
        {
            newSize = -newSize;
        }
        if ( newSize != 0 )
        {
        	fontSize = newSize;
        }
    }
    
    public void layoutText( int start )
    {
    	Font font = getFont();
    	if ( font == null )
    		font = ResourceCache.getActive();
        String text = this.text;
        int length = text.length();
        float lineHeight = font.getLineHeight();
        float wrapValue = 0;
        float newHeight = lineHeight;
        float penY = 0;
        float lineWidth = 0;
                
        for (int i = start; i < length; i++)
        {
            char ch = text.charAt(i);
            char glyph = ch;
            // Characters beyond the font's charToIndex table are laid out with the space glyph.
            if ( glyph >= font.charToIndex.length ) { // Prevent index out of bounds
            	glyph = ' '; // Draw a space instead
            }
            int glyphIndex = font.charToIndex[glyph];
            
            float glyphWidth = font.glyphWidth[glyphIndex]; 
            float glyphHeight = -font.glyphHeight[glyphIndex];
                        
            // The newline's own advance is included in nextWidth, so it counts toward the stored
            // width of the first line.
            float nextWidth = font.glyphAdvance[glyphIndex] + lineWidth;

            // On a line break the width of the first finished line is kept
            if ( ch == '\n' ) 
            {
                    penY -= lineHeight;
                    newHeight += lineHeight;
                    // Only the first newline records a width; later newlines copy wrapValue back
                    // into itself. Example with advance 10 per glyph and 0 for newline: "ab\ncde"
                    // gives textWidth 20 and textHeight of two line heights.
                    if ( wrapValue != 0 )
                    {
                            nextWidth = wrapValue; 
                    }
                    lineWidth = 0;
                    wrapValue = nextWidth;
            }
            else
            {
                    lineWidth = nextWidth;
            }
        }
        
        // When no newline has recorded a nonzero width, as in text without newlines, the width of
        // the last line is used.
        textWidth = ( wrapValue != 0 ? wrapValue : lineWidth);
        textHeight = newHeight;
    }
    
    public void setText(String string)
    {
        if (string == null)
        {
            string = "";
        }
        text = string;
        cursorPosition = 0;
        
        layoutText( 0 );
        
        // Masking writes one asterisk per character, so "abc" becomes "***"; the layout above
        // still comes from the unmasked text.
        if (masked)
        {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < text.length(); i++)
            {
                    buffer.append("*");
            }
            maskedText = buffer.toString();
        }
    }
    
    public float measureWidth( int start )
    {
        Font font = this.font;
    	if ( font == null )
    		font = ResourceCache.getActive();
    	int length = text.length();
        float wrapValue = 0;
        float lineWidth = 0;
        
        for (int i = start; i < length; i++)
        {
            char ch = text.charAt(i);
            int glyphIndex = font.charToIndex[ch < font.charToIndex.length ? ch : ' '];
            
            float nextWidth = lineWidth + font.glyphAdvance[glyphIndex];

            if ( ch == '\n' ) 
            {
                    if ( wrapValue != 0 )
                    {
                            nextWidth = wrapValue; 
                    }
                    lineWidth = 0;
                    wrapValue = nextWidth;
            }
            else
            {
                    lineWidth = nextWidth;
            }
        }
        
        // Gives the same width rule as layoutText, but starts at index start and changes no field.
        return ( wrapValue != 0 ? wrapValue : lineWidth);
    }
    
    public float measureHeight( int start )
    {
    	Font font = getFont();
    	if ( font == null )
    		font = ResourceCache.getActive();
    	String text = this.text;
        int length = text.length();
        float lineHeight = font.getLineHeight();
        float wrapValue = 0;
        float newHeight = lineHeight;
        float penY = 0;
        float lineWidth = 0;
                
        for (int i = start; i < length; i++)
        {
            char ch = text.charAt(i);
            int glyphIndex = font.charToIndex[ch < font.charToIndex.length ? ch : ' '];
            
            float nextWidth = lineWidth + font.glyphAdvance[glyphIndex];

            if ( ch == '\n' ) 
            {
                    penY -= lineHeight;
                    // Each newline adds one line height to the one counted for the first line, so
                    // n newlines give n + 1 lines.
                    newHeight += lineHeight;
                    if ( wrapValue != 0 )
                    {
                            nextWidth = wrapValue; 
                    }
                    lineWidth = 0;
                    wrapValue = nextWidth;
            }
            else
            {
                    lineWidth = nextWidth;
            }
        }
        
        return newHeight;
    }
    

    
    public Font getFont()
    {
    	return this.font;
    }
            
    public String getMaskedText()
    {
            return maskedText;
    }
    
    public float getFontSize()
    {
            return fontSize;
    }
                
    public void applyStyle( String style )
    {
            // Tokens are split on hyphens. Each numeric token replaces fontSize, so the last one
            // wins, and "arial" in any case selects the active font. For example, "Arial-24" sets
            // both; other tokens are ignored.
            String [] styles = style.split( "-" );
            
            for ( int i = 0; i < styles.length; i++ ) {
                    try {
                            fontSize = Integer.parseInt( styles[i] );
                    } catch (NumberFormatException nfe)
                    {
                            if (styles[i].toUpperCase().equals("ARIAL"))
                            {
                            	this.font = ResourceCache.getActive();
                            }
                    }
            }
    }
}
