/*
 * Filler canvas that paints a raised 3D block in the system scrollbar color over its whole area,
 * with a settable preferred size defaulting to 20x20.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

public class SpaceCanvas extends Canvas {

   Dimension preferredSize = new Dimension (20, 20);

   public void setPreferredSize (Dimension dim) {
      preferredSize = dim;
   }

   public Dimension preferredSize () {
      return preferredSize;
   }
   
   /**
    * Calls paint directly without clearing first, since paint fills the whole area.
    */
   public void update (Graphics g) {
      paint (g);
   }
   
   public void paint (Graphics g) {
      g.setColor (SystemColor.scrollbar);
      System.out.println ("size " + size ().width + ":" + size ().height + 
                 SystemColor.scrollbar.toString ());
      g.fill3DRect (0, 0, size ().width, size ().height, true);
   }
}
