/*
 * A Vector of tree rows that, as each page is added, records the widest row in pixels and marks
 * the page as a link or not.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Vector;

public class TreeVector extends Vector {
    int documentWidth;
    int initialLevel = -1;
    FontMetrics fontMetrics;

    TreeVector(Font textFont) {
	fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
    }

    /**
     * Row width = level * 18 + text width: level 3 with 60-pixel text gives 114. A null or
     * one-character URL is not a link.
     */
    public final void addPage(WebPage wp,  int level, int k)  {
	addElement(wp);
	int width = level * TreeSimpleImage.INDENTATION + fontMetrics.stringWidth(wp.anchorText);
	if (width > documentWidth)
	    documentWidth = width;
	if (initialLevel > 0 && level  >= initialLevel)
           wp.setShowLinks(false);

        wp.setLevel(level);
        if (wp.URLString == null) {
            wp.isLink = false;
            return;
        }
        if (wp.URLString.length()<= 1) {
            wp.isLink  = false;
            return;
        }
        wp.isLink = true;
    }

}
