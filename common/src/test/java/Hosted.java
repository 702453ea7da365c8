import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.IntConsumer;
import javax.imageio.ImageIO;

/**
 * Test helper, compiled into each applet's tests against that applet's own TreeSimpleImage: writes
 * a page with an applet tag, its sitemap and icons into a folder, starts the applet there in the
 * stand-in host from stubs/, drives and paints the canvas on the event thread as AWT does, and
 * holds the checks that the applets share.
 */
public class Hosted {
  /**
   * This is the splash background. awaitTree and assertLoads read it at pixel (1, 1), where the
   * tree's background shows once loading ends.
   */
  static final Color SPLASH = new Color(100, 100, 255);
  /** Resource page colours: background, text, link and hovered link. */
  static final String BODY = "bgcolor=\"#FFFFF0\" text=\"#404040\" link=\"#0000C0\" alink=\"#C00000\"";
  /**
   * These must match the hex values in BODY, since the checks look for exactly these pixels.
   */
  static final Color TEXT = new Color(0x404040), LINK = new Color(0x0000C0), ALINK = new Color(0xC00000);
  static final Color OPEN = new Color(0x00C000), PAGE = new Color(0xFF8000), BIG = new Color(0x00A0A0);

  /** A sitemap list: "Alpha two" holds a third level; "Beta" is a text row with a branch. */
  static final String LIST = "<UL>\n"
      + "<LI><A HREF=\"a.html\">Alpha</A>\n"
      + "<UL>\n<LI><A HREF=\"a1.html\">Alpha one</A>\n<LI><A HREF=\"a2.html\">Alpha two</A>\n"
      + "<UL><LI><A HREF=\"a21.html\">Alpha two one</A></UL></UL>\n"
      + "<LI>Beta\n<UL>\n<LI><A HREF=\"b1.html\">Beta one</A>\n</UL>\n"
      + "<LI><A HREF=\"c.html\">Gamma</A>\n</UL>\n";

  /** The look: a tiled background over the page colours, a font and the branch colour. */
  static final String LOOK_BODY = BODY + " background=\"tile.png\"";
  /**
   * Style 1 in textFont is Font.BOLD, the font that assertLook measures with.
   */
  static final String[] LOOK = {"initialLevel=1", "textFont=Serif,1,20", "TREEBRANCH=#FF00FF"};

  /** Icons: an open branch, a closed one whose icon file is missing, leaves, link images. */
  static final String ICON_LIST = "<UL>\n<LI><A HREF=\"a.html\">Alpha</A>\n<UL>\n"
      + "<LI><A HREF=\"a1.html\">Alpha one</A>\n"
      + "<LI><A HREF=\"a2.html\">Alpha two</A>\n<UL><LI><A HREF=\"a21.html\">Alpha two one</A></UL>\n"
      + "<LI><A HREF=\"a3.html\"><IMG SRC=\"big.png\">Alpha three</A>\n"
      + "<LI><A HREF=\"a4.html\"><IMG SRC=\"gone.png\">Alpha four</A>\n</UL>\n</UL>\n";
  /**
   * missing.png is never written, so the closed branch draws no icon.
   */
  static final String[] ICONS =
      {"initialLevel=1", "OPENFOLDER=open.png", "CLOSEFOLDER=missing.png", "WEBPAGE=page.png"};
  /** Malformed parameters: an initialLevel that is no number, a textFont without a numeric style. */
  static final String[] FALLBACK = {"initialLevel=two", "textFont=Serif,bold,12"};

  final File dir;
  final AppletHost host;
  final Applet applet;
  private final long start;

  /**
   * Writes sitemap.html (a BODY tag with the given attributes around the list), the icons and
   * page.html (an applet tag of the given class and size with "resource" and the NAME=VALUE
   * parameters) into the folder, and opens the page in the stand-in host.
   */
  Hosted(File dir, String code, int width, int height, String body, String list, String... params)
      throws Exception {
    this.dir = dir;
    // Every file is written before the host opens the page, because the applet may load them
    // during init or start.
    Files.writeString(new File(dir, "sitemap.html").toPath(),
        "<HTML><HEAD><TITLE>Map</TITLE></HEAD>\n<BODY " + body + ">\n" + list + "</BODY></HTML>\n");
    icon("open.png", 10, 10, OPEN);
    icon("page.png", 10, 10, PAGE);
    icon("big.png", 60, 40, BIG);
    // Only pixel (0, 0) is red. The other three stay transparent, so bgcolor shows through them,
    // which assertLook checks at even and odd coordinates.
    BufferedImage tile = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
    tile.setRGB(0, 0, Color.red.getRGB());
    ImageIO.write(tile, "png", new File(dir, "tile.png"));
    StringBuilder page = new StringBuilder("<HTML><BODY>\n<APPLET CODE=\"" + code + ".class\" WIDTH=\""
        + width + "\" HEIGHT=\"" + height + "\">\n<PARAM NAME=\"resource\" VALUE=\"sitemap.html\">\n");
    for (String param : params) {
      // The split is at the first '=', so a value may itself hold '='. A parameter without '='
      // makes substring throw.
      int eq = param.indexOf('=');
      page.append("<PARAM NAME=\"" + param.substring(0, eq) + "\" VALUE=\"" + param.substring(eq + 1) + "\">\n");
    }
    File file = new File(dir, "page.html");
    Files.writeString(file.toPath(), page.append("</APPLET>\n</BODY></HTML>\n"));
    host = new AppletHost(file);
    // This time is taken before open(), so awaitTree's elapsed time includes init and loading.
    start = System.currentTimeMillis();
    applet = host.open();
  }

  private void icon(String name, int width, int height, Color color) throws IOException {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(color);
    g.fillRect(0, 0, width, height);
    ImageIO.write(image, "png", new File(dir, name));
  }

  /** Waits until the canvas no longer paints the splash; returns the ms since the page opened. */
  long awaitTree(Component canvas) throws Exception {
    // Each poll paints again on the event thread. The 20-second cap turns a hang into a failure.
    while (new Color(paint(canvas).getRGB(1, 1)).equals(SPLASH)) {
      if (System.currentTimeMillis() - start > 20000)
        throw new AssertionError("the splash never ended");
      Thread.sleep(50);
    }
    return System.currentTimeMillis() - start;
  }

  void close() {
    host.frame.dispose();
  }

  String url(String name) throws IOException {
    return new File(dir, name).toURI().toURL().toString();
  }

  String last() {
    // This throws if nothing has been printed yet.
    return host.printed.get(host.printed.size() - 1);
  }

  /**
   * The splash with the evaluation notice shows while the tree loads and stays two seconds at
   * least; then the canvas shows LIST opened to initialLevel 2, links resolved against the page.
   */
  void assertLoads(TreeSimpleImage canvas) throws Exception {
    // The splash is painted before awaitTree, while loading still shows it.
    BufferedImage splash = paint(canvas);
    assertEquals(SPLASH, new Color(splash.getRGB(1, 1)));
    // The notice lies in rows 75 to 154 and the 'loading' lines in rows 15 to 54.
    assertTrue("the evaluation notice", has(splash, Color.yellow, 0, 75, canvas.getWidth(), 80));
    assertFalse("no 'loading' lines", has(splash, Color.yellow, 0, 15, canvas.getWidth(), 40));
    assertTrue("the notice stays two seconds", awaitTree(canvas) >= 2000);
    assertEquals(Arrays.asList("1 Alpha", "2 Alpha one", "2 Alpha two", "3 Alpha two one", "1 Beta",
        "2 Beta one", "1 Gamma"), rows(canvas));
    // Vector index 0 is the root, which rows() leaves out, so index 4 is "Alpha two one" and index
    // 5 is "Beta".
    WebPage twoOne = (WebPage) canvas.vector.elementAt(4), beta = (WebPage) canvas.vector.elementAt(5);
    assertEquals(url("a21.html"), twoOne.URLString);
    assertTrue(twoOne.isLink);
    assertNull(beta.URLString);
    assertFalse(beta.isLink);
    BufferedImage tree = paint(canvas);
    // The rectangle of 17 rows runs from 8 above to 8 below the row's middle, as in the other
    // checks.
    assertTrue("the tree is drawn", has(tree, LINK, textX(3), rowY(canvas, 4) - 8, 60, 17));
  }

  /**
   * With LIST at initialLevel 1 in a view 40 to 77 pixels high: a click in Alpha's box folds it,
   * another unfolds it and folds Beta; scrolled two rows down, a click in Beta's box unfolds it and
   * folds Alpha, and Beta stays under the mouse.
   */
  void assertFolds(TreeSimpleImage canvas, IntConsumer scrollTo) throws Exception {
    mouse(canvas, MouseEvent.MOUSE_PRESSED, boxX(1), rowY(canvas, 1));
    assertEquals(Arrays.asList("1 Alpha", "1 Beta", "2 Beta one", "1 Gamma"), rows(canvas));
    // Unfolding shows only the next level: "Alpha two one" stays hidden, and Beta folds.
    mouse(canvas, MouseEvent.MOUSE_PRESSED, boxX(1), rowY(canvas, 1));
    assertEquals(Arrays.asList("1 Alpha", "2 Alpha one", "2 Alpha two", "1 Beta", "1 Gamma"), rows(canvas));
    // scrollTo changes components, so it runs on the event thread like the mouse events.
    EventQueue.invokeAndWait(() -> scrollTo.accept(36));
    assertEquals(36, canvas.ty);
    // y is taken after the scroll, so it already includes ty. Index 4 is Beta: root, Alpha, Alpha
    // one, Alpha two, Beta.
    int y = rowY(canvas, 4);
    mouse(canvas, MouseEvent.MOUSE_PRESSED, boxX(1), y);
    assertEquals(Arrays.asList("1 Alpha", "1 Beta", "2 Beta one", "1 Gamma"), rows(canvas));
    // findTreeNode takes tree coordinates: the view y plus ty, less Y_OFFSET. Beta must still be
    // found there after Alpha folds above it.
    assertEquals("Beta", canvas.findTreeNode(y + canvas.ty - TreeSimpleImage.Y_OFFSET).anchorText);
  }

  /**
   * With LIST at initialLevel 1, target "main" and selection colours: hovering "Alpha one" shows
   * its URL and the alink colour, a click follows it and makes it the current page; the text row
   * "Beta" is neither shown nor followed.
   */
  void assertHoverAndFollow(TreeSimpleImage canvas, Color selectionBackground, Color selectionForeground)
      throws Exception {
    // Index 2 is "Alpha one": root, Alpha, Alpha one.
    int y = rowY(canvas, 2);
    mouse(canvas, MouseEvent.MOUSE_MOVED, textX(2), y);
    assertEquals("status " + url("a1.html"), last());
    assertTrue("the alink colour", has(paint(canvas), ALINK, textX(2), y - 8, 80, 17));
    mouse(canvas, MouseEvent.MOUSE_PRESSED, textX(2), y);
    // "main" is the target parameter of the calling test's page.
    assertEquals("showDocument " + url("a1.html") + " main", last());
    assertSame(canvas.vector.elementAt(2), canvas.currentPage);
    BufferedImage image = paint(canvas);
    assertTrue("the selection background", has(image, selectionBackground, textX(2), y - 8, 80, 17));
    assertTrue("the selection foreground", has(image, selectionForeground, textX(2), y - 8, 80, 17));
    // Index 4 is Beta, a text row. An unchanged line count proves that neither the hover nor the
    // click printed anything.
    int printed = host.printed.size();
    mouse(canvas, MouseEvent.MOUSE_MOVED, textX(1), rowY(canvas, 4));
    mouse(canvas, MouseEvent.MOUSE_PRESSED, textX(1), rowY(canvas, 4));
    assertEquals(printed, host.printed.size());
    assertSame(canvas.vector.elementAt(2), canvas.currentPage);
  }

  /** With LOOK_BODY, LIST and LOOK. */
  void assertLook(TreeSimpleImage canvas) throws Exception {
    awaitTree(canvas);
    BufferedImage image = paint(canvas);
    // Row 8 lies below the six rows shown, so only the background is there. Both coordinates are
    // even, so they land on the tile's red pixel.
    int y = 8 * TreeSimpleImage.LINE_HEIGHT;
    assertEquals("the tile", Color.red.getRGB(), image.getRGB(200, y));
    assertEquals("bgcolor under the tile", new Color(0xFFFFF0).getRGB(), image.getRGB(201, y));
    assertEquals(new Color(0xFFFFF0).getRGB(), image.getRGB(200, y + 1));
    assertTrue("link colour", has(image, LINK, textX(1), rowY(canvas, 1) - 8, 60, 17));
    // Row 4 is Beta, a text row, so it takes the text colour rather than the link colour.
    assertTrue("text colour", has(image, TEXT, textX(1), rowY(canvas, 4) - 8, 60, 17));
    assertTrue("branch colour", has(image, new Color(0xFF00FF), boxX(1) - 6, rowY(canvas, 1) - 8, 13, 17));
    // The widest row is computed as TreeVector.addPage does, in the bold 20-point font that LOOK
    // asks for.
    FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(new Font("Serif", Font.BOLD, 20));
    int width = 0;
    for (Object row : canvas.vector) {
      WebPage wp = (WebPage) row;
      width = Math.max(width, wp.level * TreeSimpleImage.INDENTATION + metrics.stringWidth(wp.anchorText));
    }
    assertEquals("the text font", width, canvas.vector.documentWidth);
  }

  /**
   * With ICON_LIST and ICONS: the open branch shows OPENFOLDER, the leaf WEBPAGE, the closed
   * branch nothing (its file is missing); a link's larger image is scaled to 30 by 20, and a missing
   * one leaves its row without an icon.
   */
  void assertIcons(TreeSimpleImage canvas) throws Exception {
    awaitTree(canvas);
    BufferedImage image = paint(canvas);
    int w = image.getWidth(), h = image.getHeight();
    // 100 is the pixel count of a fully drawn 10 by 10 icon.
    assertEquals("OPENFOLDER", 100, count(image, OPEN, iconX(1), rowY(canvas, 1) - 9, 30, 18));
    assertEquals("WEBPAGE", 100, count(image, PAGE, iconX(2), rowY(canvas, 2) - 9, 30, 18));
    // Index 4 is "Alpha three", since the closed "Alpha two" hides its child. The 60 by 40 image
    // scaled to 30 by 20 gives 600 pixels.
    assertEquals("the link's image, scaled", 30 * 20, count(image, BIG, iconX(2), rowY(canvas, 4) - 10, 30, 24));
    // The only icons are OPENFOLDER on Alpha, WEBPAGE on "Alpha one" and the scaled image. The
    // closed branch and "Alpha four" add none, and no leaf WEBPAGE shows on the link-image rows.
    assertEquals("no icon on other rows", 100 + 100 + 600,
        count(image, OPEN, 0, 0, w, h) + count(image, PAGE, 0, 0, w, h) + count(image, BIG, 0, 0, w, h));
  }

  /**
   * Scroll events past either end of either bar leave the canvas at that end of the tree, which is
   * larger than the view both ways.
   */
  static void assertOffsetsStayInside(TreeSimpleImage canvas, Container scroll, Component horz, Component vert)
      throws Exception {
    Dimension image = canvas.returnImageSize();
    int right = image.width - canvas.getWidth(), bottom = image.height - canvas.getHeight();
    // Clamping is only tested if both offsets have room to move.
    assertTrue(right > 0 && bottom > 0);
    EventQueue.invokeAndWait(() -> {
      // The values lie far past either end. The bars must clamp them to right and bottom.
      scroll.postEvent(new Event(horz, Event.SCROLL_ABSOLUTE, 5000));
      scroll.postEvent(new Event(vert, Event.SCROLL_ABSOLUTE, 5000));
    });
    assertEquals(right, canvas.tx);
    assertEquals(bottom, canvas.ty);
    EventQueue.invokeAndWait(() -> {
      scroll.postEvent(new Event(horz, Event.SCROLL_ABSOLUTE, -20));
      scroll.postEvent(new Event(vert, Event.SCROLL_ABSOLUTE, -20));
    });
    assertEquals(0, canvas.tx);
    assertEquals(0, canvas.ty);
  }

  /** With LIST and FALLBACK: the tree opens to level 1, in the default font. */
  void assertFallsBack(TreeSimpleImage canvas) throws Exception {
    awaitTree(canvas);
    assertEquals(Arrays.asList("1 Alpha", "2 Alpha one", "2 Alpha two", "1 Beta", "2 Beta one", "1 Gamma"),
        rows(canvas));
    // This is the font the canvas falls back to when textFont has a non-numeric style. "Alpha two"
    // at level 2 is the widest row shown.
    FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(new Font("TimesRoman", Font.PLAIN, 12));
    assertEquals("the default font", 2 * TreeSimpleImage.INDENTATION + metrics.stringWidth("Alpha two"),
        canvas.vector.documentWidth);
  }

  /** An applet's getFontFromString: "name,style,size", null for each malformed form. */
  static void assertFontFromString(Function<String, Font> parse) {
    assertEquals(new Font("Serif", Font.BOLD, 14), parse.apply("Serif,1,14"));
    for (String malformed : new String[] {null, "", "Serif", "Serif,bold,14", "Serif,1", "Serif,1,big"})
      assertNull(malformed, parse.apply(malformed));
  }

  /** What the component paints, painted on the event thread. */
  static BufferedImage paint(Component c) throws Exception {
    // TYPE_INT_RGB pixels read back opaque, so they compare equal to Color.getRGB of the opaque
    // test colours.
    BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    EventQueue.invokeAndWait(() -> {
      Graphics g = image.getGraphics();
      c.paint(g);
      g.dispose();
    });
    return image;
  }

  /** Dispatches a mouse event of the given id at (x, y) to the component, on the event thread. */
  static void mouse(Component c, int id, int x, int y) throws Exception {
    // Moves carry no button mask and presses carry BUTTON1, so hover and click code see what a
    // real mouse sends.
    EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
        id == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
  }

  /** The rows the canvas shows, as "level text", the root left out. */
  static List<String> rows(TreeSimpleImage canvas) {
    List<String> rows = new ArrayList<>();
    for (int i = 1; i < canvas.vector.size(); i++) {
      WebPage wp = (WebPage) canvas.vector.elementAt(i);
      rows.add(wp.level + " " + wp.anchorText);
    }
    return rows;
  }

  /** The y of the middle of the row with the given index in the canvas's vector. */
  static int rowY(TreeSimpleImage canvas, int index) {
    // This is in view coordinates, so it shifts up by ty as the canvas scrolls.
    return index * TreeSimpleImage.LINE_HEIGHT - 1 - canvas.ty;
  }

  /** The x of the middle of a row's box, of the start of its icon and of its text. */
  static int boxX(int level) {
    return TreeSimpleImage.X_OFFSET + level * TreeSimpleImage.INDENTATION + TreeSimpleImage.HEADER_SIZE / 2;
  }

  static int iconX(int level) {
    return boxX(level) + TreeSimpleImage.HEADER_SIZE / 2 + TreeSimpleImage.ADDITIONAL_X_OFFSET;
  }

  static int textX(int level) {
    return iconX(level) + 38;
  }

  /** Whether a pixel of the colour lies in the rectangle (x, y, w, h) of the image. */
  static boolean has(BufferedImage image, Color color, int x, int y, int w, int h) {
    return count(image, color, x, y, w, h) > 0;
  }

  static int count(BufferedImage image, Color color, int x, int y, int w, int h) {
    int n = 0;
    // The rectangle is clipped to the image, so a row above or below the view counts zero rather
    // than throwing.
    for (int i = Math.max(x, 0); i < Math.min(x + w, image.getWidth()); i++)
      for (int j = Math.max(y, 0); j < Math.min(y + h, image.getHeight()); j++)
        if (image.getRGB(i, j) == color.getRGB())
          n++;
    return n;
  }
}
