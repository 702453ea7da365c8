/*
 * Hosts a TreeSimpleImage canvas inside a border layout with a vertical and a horizontal
 * scrollbar, and scrolls the canvas by writing its tx and ty offsets. Scroll events clamp the new
 * offset to the range from zero to the image extent less the visible canvas extent.
 * resizeScrollbars reads the image size back from the canvas, adds a bar where the image outgrows
 * the view, removes it where it fits, and sets range and steps. Call it only once the canvas has
 * its real size.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Scrollbar;

public class BasicTreePanel extends Panel
{
  static Color BORDER_COLOR = new Color(0x47, 0x47, 0x47);
  public static final int LEFT = 0;
  public static final int RIGHT = 1;
  TreeSimpleImage canvas;
  /**
   * Default extent, kept until getImageSize or resizeScrollbars replaces it with the canvas's
   * image size.
   */
  Dimension imageSize = new Dimension(900, 380);
  Scrollbar vert, horz;
  Panel horzPanel;
  private int pos;


  /**
   * LEFT docks the vertical bar on the west side and any other value on the east; the same choice
   * is stored in pos for when resizeVert rebuilds the bar.
   */
  public BasicTreePanel(int position)
  {
    canvas = new TreeSimpleImage();
    setLayout(new BorderLayout());
    add("Center", canvas);
    horz = new Scrollbar(Scrollbar.HORIZONTAL);    
    vert = new Scrollbar(Scrollbar.VERTICAL);
    pos = position;
    if (position == LEFT)
     add("West", vert);
    else
     add("East", vert);
    add("South", horz);
  }

  public boolean handleEvent(Event event)
  {
    int i;
    switch (event.id)
    {
      case Event.SCROLL_LINE_UP:
      case Event.SCROLL_LINE_DOWN:
      case Event.SCROLL_PAGE_UP:
      case Event.SCROLL_PAGE_DOWN:
      // All five scroll kinds carry the new bar value in event.arg, so they share one path.
      case Event.SCROLL_ABSOLUTE:
        if (event.target == vert)
        {
          i = ((Integer) event.arg).intValue();
          if (i < 0)
           i = 0;
          // Example: a 900-pixel image in a 300-pixel canvas caps ty at 600, so a value of 700
          // becomes 600; an image smaller than the view gives a cap of 0.
          int j = imageSize.height - canvas.size().height;

          if (j < 0)
           j = 0;
          if (i > j)
           i = j;
          canvas.ty = i;
          canvas.repaint();
        }
        else // assume horizontal
        {
          int i1 = ((Integer) event.arg).intValue();

          if (i1 < 0)
           i1 = 0;
          int j1 = imageSize.width - canvas.size().width;
          if (j1 < 0)
           j1 = 0;
          if (i1 > j1)
           i1 = j1;
          canvas.tx = i1;
          canvas.repaint();
        }
        // True marks the scroll event as handled; every other event returns false and goes on to
        // default handling.
        return true;
    }
    return false;
  }


  void resizeHorz()
  {
    if (canvas == null || imageSize == null)
     return;
    int width = canvas.size().width;

    if (width <= 0)
     return;
    // Pulls tx back when the view would run past the image's right edge, such as after the canvas
    // grows.
    if (canvas.tx + width > imageSize.width)
    {
      int i = imageSize.width - width;

      if (i < 0)
       i = 0;
      canvas.tx = i;
    }
    if (imageSize.width > width && horz == null)
    {
      horz = new Scrollbar(Scrollbar.HORIZONTAL);
      add("South", horz);
      validate();
    }
    else if (imageSize.width <= width && horz != null)
    {
      if (horz != null)
       remove(horz);
      horz = null;
      validate();
    }
    if (horz != null)
    {
      // Visible amount and page step are 90% of the view; for a 300-pixel wide canvas both are
      // 270.
      // An AWT scrollbar's maximum includes the visible amount, so the value reaches the image
      // width less the view.
      horz.setValues(canvas.tx, (int) (0.9 * width), 0, imageSize.width - width + (int) (0.9 * width));
      horz.setPageIncrement((int) (0.9 * width));
      horz.setLineIncrement(20);
    }
  }

  void resizeVert()
  {
    if (canvas == null || imageSize == null)
     return ;
    int height = canvas.size().height;

    if (height <= 0)
    {
      System.out.println("Canvas has no height; can't resize scrollbar");
      return;
    }
    // Pulls ty back in the same way when the view would run past the image's bottom.
    if (canvas.ty + height > imageSize.height)
    {
      int i = imageSize.height - height;

      if (i < 0)
       i = 0;
      canvas.ty = i;
    }
    if (imageSize.height > height && vert == null)
    {
      vert = new Scrollbar(Scrollbar.VERTICAL);
      if (pos == LEFT)
       add("West", vert);
      else
       add("East", vert);
      validate();
    }
    if (imageSize.height <= height && vert != null)
    {
      remove(vert);
      vert = null;
      validate();
    }
    if (vert != null)
    {
      // Same 90% rule as the horizontal bar: a 400-pixel canvas gives a visible amount of 360 and
      // a maximum of the image height less 40.
      vert.setValues(canvas.ty, (int) (0.9 * height), 0, imageSize.height - height + (int) (0.9 * height));
      vert.setPageIncrement((int) (0.9 * height));
      vert.setLineIncrement(20);
    }
  }

  public void getImageSize()
  {
    // Refreshes only the stored size; the bars stay as they are until resizeScrollbars runs.
    imageSize = canvas.returnImageSize();
  }

  public void resizeScrollbars()
  {
    imageSize = canvas.returnImageSize();
    resizeHorz();
    resizeVert();
  }

  public void setColors(Color bg, Color fg)
  {
    // A null background leaves the current colour unchanged.
    if (bg != null)
     setBackground(bg);
    if (horz != null)
     horz.repaint();
    if (vert != null)
     vert.repaint();
  }

}
