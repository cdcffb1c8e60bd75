package edu.zenvavo.cs.collab.serial;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.Serializable;

/**
 * <p>
 * <code>ShareFontMetrics</code> provides serializable wrapper to
 * a FontMetrics object. It keeps a reference to the Font and
 * asks for the FontMetrics object from the toolkit when needed.
 * The FontMetrics object cannot be directly serialized since the
 * implementation is native.
 * 
 * </p>
 */
public class ShareFontMetrics implements Serializable {
  
  /**
   * <code>Font</code> object to get FontMetrics from.
   */
  Font font;
  
  /**
   * Creates a new <code>ShareFontMetrics</code> instance.
   *
   * @param fontMetrics a FontMetrics object whose font is kept
   * by this object.
   */
  public ShareFontMetrics( FontMetrics fontMetrics )
  {
    // Only the Font is kept because it is Serializable; FontMetrics is not and is rebuilt on
    // demand.
    font = fontMetrics.getFont();
  }
  
  /**
   * Gets a FontMetrics object from this object.
   * Retrieves a FontMetrics object from the Toolkit. This object
   * does not directly keep a reference to a FontMetrics object,
   * only to its font.
   *
   * @return FontMetrics object from the Toolkit
   */
  public FontMetrics getFontMetrics()
  {
    // Each call asks the default Toolkit again, so the result depends on the receiving VM's
    // toolkit and may differ from the sender's metrics.
    return Toolkit.getDefaultToolkit().getFontMetrics( font );
  }
  
}
