/*
 * Draws a site-map tree on an AWT canvas and turns mouse actions into folding, unfolding and page
 * navigation. traverse flattens the tree under root into vector, a TreeVector of the visible rows
 * in display order with each node's level set. Layout, hit tests and branch lines all index that
 * vector by row number, with each row LINE_HEIGHT pixels tall. paint draws the rows visible at the
 * vertical scroll offset ty into an off-screen image over a cached background, then copies it to
 * the screen. While animation is on, paint instead shows a loading screen that the run thread
 * repaints once a second, and the folder handlers rebuild or prune vector and ask the enclosing
 * ClientScreen to resize its scrollbars.
 */
import java.applet.AppletContext;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Vector;

public class TreeSimpleImage extends Canvas implements Runnable {
  /**
   * Vertical pitch of every row, used both for drawing and for mapping a mouse y to a row index
   * (row = y / 18).
   */
  static final int LINE_HEIGHT = 18;
  static final int LINE_WIDTH = 2000;
  static final int INDENTATION = 18;
  static final int HEADER_SPACE = 35;
  static final Color DEFAULT_COLOR = new Color(250, 250, 250);
  static final Color SELECT_COLOR = new Color(250, 250, 150);
  static final Color FOLDER_COLOR = new Color(250, 250, 10);
  /**
   * Shifts all drawing 10 px left and up; the root (level 0) is never drawn, so a level-1 header
   * box starts at 1 * 18 - 10 = 8.
   */
  static final int X_OFFSET = -10;
  static final int Y_OFFSET = -10;
  private AppletContext context;
  private SitemapViewer applet;
  private int charHeight;
  private Color bgColor = new Color(255, 255, 255);
  private boolean isMousePressed = false;
  private Dimension preferredSize = new Dimension(300, 230);
  private Color linkColor = Color.blue;
  private Color textColor = Color.black;
  private Color alinkColor = Color.red;
  private Color selectionForeground = Color.yellow;
  private Color selectionBackground = Color.black;
  private Color branchColor = Color.darkGray;
  private Font textFont = new Font("Helvetica", Font.PLAIN, 12);
  private boolean license = false;
  public TreeVector vector;
  public Image image;
  public Image backgroundImage;
  /**
   * Row whose link text is under the mouse; paint draws it in alinkColor and mouseDown opens its
   * URL.
   */
  WebPage selectedNode;
  WebPage currentPage; // last visited page
  private Graphics graphics;
  private Graphics backgroundGraphics;
  private WebPage root;
  private Dimension imageSize;
  private boolean init = true;
  private boolean generate = true;
  private Image anchorImage;
  private int plusOffset;
  private int minusOffset;
  private FontMetrics textMetrics;
  private int docWidth;
  private Image[] typeImages;
  private Image bgImage;
  private Image openFolderImage;
  private Image closeFolderImage;
  private Image pageIconImage;
  private Font plusFont = new Font("TimesRoman", Font.BOLD, 14);
  private Color lightRed = new Color(250, 100, 100);
	/**
	 * Scroll offsets in pixels; ty / LINE_HEIGHT gives the first visible row and the remainder
	 * gives the partial-row shift.
	 */
	int tx;
	int ty;
  static final int HEADER_SIZE = 12;
  static final int ADDITIONAL_X_OFFSET = 8;
  private boolean animation = true;
  /**
   * run keeps looping only while this field refers to its own thread; volatile so the null written
   * by stopAnimation is seen by that thread.
   */
  private volatile Thread myThread;
  private Image animationImage;
  private Graphics animationGraphics;
  /**
   * Counts animation frames; its parity moves the two dots in the loading picture by 3 px.
   */
  private int counter;

  TreeSimpleImage() {
    setBackground(Color.white); // bg color
    textMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
    // charHeight is what rows use to centre icons and header boxes vertically on the text
    // baseline.
    charHeight = textMetrics.getHeight();
    repaint();
  }

  public void setParameters(Color bgColor, Color textColor, Color linkColor, Color alinkColor, Color branchColor,
                            Color selectionForeground, Color selectionBackground, Font textFont,
                            Image openFolderImage, Image closeFolderImage, Image pageIconImage, Image bgImage) {
    if (textColor != null)
      this.textColor = textColor;
    if (linkColor != null)
      this.linkColor = linkColor;
    if (textFont != null)
      this.textFont = textFont;
    if (bgColor != null)
      this.bgColor = bgColor;
    if (alinkColor != null)
      this.alinkColor = alinkColor;
    if (branchColor != null)
      this.branchColor = branchColor;
    if (selectionForeground != null)
      this.selectionForeground = selectionForeground;
    if (selectionBackground != null)
      this.selectionBackground = selectionBackground;
    // Metrics are recomputed only with a new font, so charHeight and text widths keep matching
    // textFont.
    if (textFont != null) {
      textMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
      charHeight = textMetrics.getHeight();
    }
    // Unlike the colours, the images are assigned even when null; a null icon simply makes
    // createImageLine draw no image for that row.
    this.openFolderImage = openFolderImage;
    this.closeFolderImage = closeFolderImage;
    this.pageIconImage = pageIconImage;
    this.bgImage = bgImage;
    if (openFolderImage == null)
      System.out.println("null open folder image");
    repaint();
  }

  public void setApplet(SitemapViewer applet) {
    this.applet = applet;
  }

  public void setLicenseType(boolean license) {
    this.license = license;
  }

  public Dimension preferredSize() {
    return preferredSize;
  }

  public void setPreferredSize(int x, int y) {
    preferredSize = new Dimension(x, y);
  }

  /**
   * Opens the tree down to the given depth. A first traverse, run with WebPage's ignore-hide flag
   * on, collects the nodes; each then shows its children only if its level is at most level, so
   * level 1 opens the root and every level-1 folder, revealing level-2 rows. A second traverse
   * rebuilds vector under the new flags.
   */
  public void setUp(int level) {
    vector = new TreeVector(textFont); // vector with all nodes to display
    WebPage.setIgnoreHide(true);
    traverse(root, vector, 0);
    WebPage.setIgnoreHide(false);

    // Content width is the larger of the canvas and the widest row plus the 12 px header box, the
    // 8 px gap and an 80 px margin.
    docWidth = Math.max(size().width, vector.documentWidth + HEADER_SIZE + ADDITIONAL_X_OFFSET + 80);
    Enumeration e = vector.elements();
    while (e.hasMoreElements()) {
      WebPage node = (WebPage) e.nextElement();
      node.setShowLinks(node.level <= level);
    }
    vector = new TreeVector(textFont); // vector with all nodes to display
    traverse(root, vector, 0);
    resizeScrollbars();
    repaint();
  }

  /**
   * Walks up the parent chain to the nearest ClientScreen; with none in the chain nothing happens.
   */
  public void resizeScrollbars() {
    Component comp = getParent();
    while (comp != null && (!(comp instanceof ClientScreen))) {
      comp = comp.getParent();
    }
    if (comp != null) {
      ((ClientScreen) comp).resizeScrollbars();
    }
  }

  public void setRoot(WebPage root) {
    this.root = root;
    // The root is fixed at level 0, and createImageLine never draws level-0 rows, so visible rows
    // start with its children.
    root.level = 0;
    vector = new TreeVector(textFont); // vector with all nodes to display
    traverse(this.root, vector, 0);
  }

  public void createImageBase() {
    vector = new TreeVector(textFont); // vector with all nodes to display
    traverse(this.root, vector, 0);
  }

  public void resizeImage() {
    // Width is fixed at LINE_WIDTH; height leaves 36 px (two rows) spare so a partly scrolled
    // bottom row still fits.
    image = createImage(LINE_WIDTH, size().height + 36);
    graphics = image.getGraphics();
  }

  /**
   * Rebuilds vector and reports the content size; for example 40 rows give 40 * 18 + 5 = 725 px
   * high unless the canvas is taller.
   */
  public Dimension returnImageSize() {
    if (vector == null) {
      return new Dimension(size().width, size().height);
    } else {
      vector = new TreeVector(textFont); // vector with all nodes to display
      traverse(root, vector, 0);
      docWidth = Math.max(size().width, vector.documentWidth + HEADER_SIZE + ADDITIONAL_X_OFFSET + 80);
      return new Dimension(docWidth, Math.max(size().height, vector.size() * LINE_HEIGHT + 5));
    }
  }

  /**
   * Draws one row at screen row l, with baseline y = -10 + l * 18. The header box sits at level *
   * 18 - 10, the icon 20 px to its right, and the text a further 35 px right.
   */
  void createImageLine(Graphics g, WebPage node, int l, boolean isMouseOver) {
    int header = 0;
	  String text = node.anchorText;
	  if (node.level == 0) {
		  return;
	  } else {
		  header = (node.level) * (INDENTATION);
	  }
	  header += X_OFFSET;
	  int lineLevel = Y_OFFSET + l * LINE_HEIGHT;
    int anchorTextX = header + HEADER_SIZE + ADDITIONAL_X_OFFSET;
	  if (text == null) {
		  text = "";
	  }
	  drawRectHeader(g, node, header, lineLevel);
	  Image img = null;
	  // The icon is chosen in order: an explicit anchorImage through the applet, then an open or
	  // closed folder when links is non-null, otherwise the page icon.
	  if ((node.anchorImage != null) && (node.anchorImage.trim().length() > 0)) {
		  img = applet.getIconImage(node.anchorImage);
	  } else if (node.links != null) { // folder
		  if (node.isShow()) {
			  img = openFolderImage;
		  } else {
			  img = closeFolderImage;
		  }
	  } else {
		  img = pageIconImage;
	  }
	  int w = -1;
	  int h = -1;
	  if (img != null) {
		  w = img.getWidth(this);
		  h = img.getHeight(this);
	  }
	  // A size of -1 means the image is not loaded yet; it is skipped for now and the image
	  // observer (this canvas) gets a later chance to repaint.
	  if ((img != null) && (w != -1) && (h != -1)) {
		  // Icons under 20 by 30 px are drawn at their own size; larger ones are scaled to the
		  // size FancySitemapViewerAuto.getPreferredImageSize returns.
		  if ((h < 20) && (w < 30)) {
			  g.drawImage(img, anchorTextX, lineLevel - (h + charHeight) / 2, this);
		  } else {
			  Dimension size = FancySitemapViewerAuto.getPreferredImageSize(w, h);
			  g.drawImage(img, anchorTextX, lineLevel - (size.height + charHeight) / 2, size.width, size.height, this);
		  }
	  }
    g.setFont(textFont);

    // Colour precedence: link or plain text colour, then hover colour, then the current page's
    // selection colours over a filled box.
    g.setColor(node.URLString == null ? textColor : linkColor);
    if (isMouseOver) g.setColor(alinkColor);
    // page being displayed - to change font and color
    if (node != null && node == currentPage) {
      g.setColor(selectionBackground);
      g.fillRect(anchorTextX + HEADER_SPACE - 1, lineLevel - LINE_HEIGHT / 2 - 6, textMetrics.stringWidth(text) + 4, LINE_HEIGHT);
      g.setColor(selectionForeground);
    }
    g.drawString(text, anchorTextX + HEADER_SPACE, lineLevel - 3);
  }

  /**
   * Draws the 12 px box, centred (charHeight + 12) / 2 above the baseline. A node with children
   * gets a minus sign, plus a vertical bar making a plus sign while folded.
   */
  void drawRectHeader(Graphics g, WebPage node, int header, int lineLevel) {
    g.setColor(branchColor);
    int newY = lineLevel - (charHeight + HEADER_SIZE) / 2;
    g.drawRect(header, newY, HEADER_SIZE, HEADER_SIZE);
	  if (node.hasChildren()) {
		  g.drawLine(header + 3, newY + (HEADER_SIZE) / 2, header + HEADER_SIZE - 3, newY + (HEADER_SIZE) / 2);
		  if (!node.isShow()) {
			  g.drawLine(header + HEADER_SIZE / 2, newY + 3, header + HEADER_SIZE / 2, newY + HEADER_SIZE - 3);
		  }
		  Vector children = node.getChildren();
		  if (children != null && children.size() > 0) {
			  WebPage lastChild = (WebPage) children.lastElement();
			  // The vertical line runs down to the last child's row. For a node at row 3 whose
			  // last child is at row 7, size is 4 and the line is 4 * 18 - 6 = 66 px long. A
			  // folded last child is absent from vector, so the size is not positive and no line
			  // is drawn.
			  int endIndex = vector.indexOf(lastChild);
			  int startIndex = vector.indexOf(node);
			  int size = endIndex - startIndex;
			  if (size > 0) {
				  int levelX = header + HEADER_SIZE / 2;
				  int levelAfterHeaderY = newY + HEADER_SIZE;
				  g.setColor(branchColor);
				  drawDottedLine(g, levelX, levelAfterHeaderY, levelX, levelAfterHeaderY + (size * LINE_HEIGHT) - LINE_HEIGHT / 3);
			  }
		  }
	  } else {
		  g.setColor(branchColor);
		  g.drawLine(header + 3, newY + (HEADER_SIZE) / 2, header + HEADER_SIZE - 3, newY + (HEADER_SIZE) / 2);
	  }
	  g.setColor(branchColor);
	  // Rows deeper than level 1 get a horizontal connector from the parent's vertical line, one
	  // indentation left at the box centre, to this box.
	  if (node.level > 1) {
		  drawDottedLine(g, header - INDENTATION + HEADER_SIZE / 2, newY + HEADER_SIZE / 2, header, newY + HEADER_SIZE / 2);
	  }
	  // Short stub that bridges the 8 px gap from the box to the icon.
	  drawDottedLine(g, header + HEADER_SIZE, newY + HEADER_SIZE / 2, header + HEADER_SIZE + ADDITIONAL_X_OFFSET, newY + HEADER_SIZE / 2);
  }

  /**
   * level is not used; line is the screen row passed to createImageLine.
   */
  public void drawImageLine(WebPage node, int level, int line) {
    createImageLine(graphics, node, line, false);
  }


  public void generateTreeImage() {

    createImageBase();
    resizeScrollbars();
    repaint();

  }

  /**
   * Replaces the default update so the canvas is not cleared first. During the animation the clip
   * is the central square of side min(width, height) / 8, so only the spinner area is copied.
   */
  public void update(Graphics g) {
    if (animation) {
      int rectSize = Math.min(size().width, size().height) / 8;
      g.clipRect(size().width / 2 - rectSize / 2, size().height / 2 - rectSize / 2, rectSize, rectSize);
    } else {
      g.clipRect(0, 0, size().width, size().height);
    }
    paint(g);
  }

  /**
   * A new thread is started on each call; any earlier one ends its loop because myThread no longer
   * refers to it.
   */
  public void startAnimation() {
    animation = true;
    myThread = new Thread(this);
    myThread.start();
  }

  public void run() {
    // Runs while myThread is this thread, asking for one repaint a second; stopAnimation clears it.
    while (myThread == Thread.currentThread()) {
      repaint();
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
      }
    }
  }

  public void stopAnimation() {
    if (myThread != null) {
      // The interrupt cuts short the one-second sleep so the old thread sees the cleared field
      // without waiting.
      myThread.interrupt();
    }
    myThread = null;
    animation = false;
    animationImage = null;
    animationGraphics = null;
    repaint();
  }

  void createAnimationImage(Graphics g) {
    g.setColor(new Color(100, 100, 255));
    g.fillRect(0, 0, size().width, size().height);
    g.setFont(new Font("TimesRoman", Font.BOLD, 14));
    g.setColor(Color.yellow);
    if (license) {
      g.drawString("Loading map", 10, 30);
      g.drawString("Please stand by", 10, 50);
    }

    g.setColor(Color.yellow);
    if (!license) {
      g.drawString("This is the evaluation copy", 10, 90);
      g.drawString("of SiteTree. To order the", 10, 110);
      g.drawString("full version. Please contact", 10, 130);
      g.drawString("http://www.vendor.example", 10, 150);
    } else {
      g.setColor(Color.black);
      int rectSize = Math.min(size().width, size().height) / 8;
      // counter mod 2 for non-negative counts, so the two dots shift 3 px right on every other
      // frame.
      int offset = counter - counter / 2 * 2;
      g.drawOval((size().width - rectSize) / 2, (size().height - rectSize) / 2, rectSize, rectSize);
      g.fillOval((size().width - rectSize) / 2 + rectSize / 3 + offset * 3, (size().height - rectSize) / 2 + rectSize / 3, 2, 2);
      g.fillOval((size().width - rectSize) / 2 + rectSize * 2 / 3 + offset * 3, (size().height - rectSize) / 2 + rectSize / 3, 2, 2);
      g.drawArc((size().width - rectSize) / 2 + rectSize / 3, (size().height - rectSize) / 2 + rectSize / 3, rectSize / 3, rectSize / 2, -35, -100);
    }
    counter++;
  }

  public void paint(Graphics g) {
    if (animation) {
      if (animationImage == null) {
        animationImage = createImage(size().width, size().height);
        animationGraphics = animationImage.getGraphics();
      }
      createAnimationImage(animationGraphics);
      if (animationImage != null) {
        g.drawImage(animationImage, 0, 0, this);
      }
    } else {
	    // For a 230 px canvas, itemHeight is 266 and linesInScreen is 266 / 18 + 1 = 15, enough to
	    // cover a partly scrolled extra row.
	    int itemWidth = LINE_WIDTH ;
	    int itemHeight = size().height + 36;
      if (image == null) {
			    image = createImage(itemWidth, itemHeight);
			    graphics = image.getGraphics();
	    }
	    int linesInScreen = itemHeight / LINE_HEIGHT + 1;
      // For ty = 50, elementTop is 2 and dy is 14; drawing the background at dy and later
      // translating by -dy shifts the rows up by the partial row.
      int elementTop = ty / LINE_HEIGHT;
	    int dy = ty - elementTop * LINE_HEIGHT;
	    int i;
	    if (generate) {
		    if (backgroundImage == null) {
			    backgroundImage = createImage(itemWidth, itemHeight);
			    backgroundGraphics = backgroundImage.getGraphics();
			    backgroundGraphics.setColor(bgColor);
			    backgroundGraphics.fillRect(0, 0, itemWidth, itemHeight);
          if (bgImage != null) {
            replicateImage(backgroundGraphics, bgImage, itemWidth, itemHeight);
          }
		    }
		    graphics.drawImage(backgroundImage, tx, dy, this);
		    // Vector row i goes to screen row i + 1 - elementTop, so the first visible row is
		    // drawn at row 1 (baseline 8).
		    for (i = elementTop; i < (elementTop + linesInScreen); i++) {
			    if (vector != null && i < vector.size() && i >= 0) {
				    WebPage node = (WebPage) vector.elementAt(i);
				    boolean isMouseOver = selectedNode == node;
				    // draws line
				    createImageLine(graphics, node, i + 1 - elementTop, isMouseOver);
			    }
		    }
        // draws dotted line
		    for (i = elementTop; i < (elementTop + linesInScreen); i++) {
			    if (vector != null && i < vector.size() && i >= 0) {
				    WebPage node = (WebPage) vector.elementAt(i);
				    // Second pass: for each visible row, draws one row-height segment of each
				    // ancestor's vertical guide, at column j (the box centre of the ancestor at
				    // level j). The parent's column is always drawn. Column j - 1 is skipped when
				    // the ancestor at level j is the last child of its own parent, since nothing
				    // below continues that branch.
				    if (i != 0) { // draws level lines
					    boolean isLastInLevel = true;
					    WebPage tmp = node;
					    for (int j = node.level - 1; j > 0; j--) {
						    if (isLastInLevel) {
							    graphics.setColor(branchColor);
                  int startX = X_OFFSET + j * INDENTATION + HEADER_SIZE / 2;
                  int startY = Y_OFFSET + (i + 1 - elementTop) * LINE_HEIGHT - charHeight / 2;
                  // When the parent is the row directly above, the segment stops 6 px short so it
                  // ends at the parent's box instead of crossing it.
                  if ((j == node.level - 1) && (vector.indexOf(node.returnParent()) == i - 1)) {
	                  // first child - to avoid line trough the rectangle
	                  drawDottedLine(graphics,
		                  startX, startY, startX, startY - LINE_HEIGHT + HEADER_SIZE / 2);
                  } else {
									  drawDottedLine(graphics,
										  startX, startY, startX, startY - LINE_HEIGHT);
								  }
						    }
						    if (tmp != null) {
							    tmp = tmp.returnParent();
							    WebPage tmp2 = tmp.returnParent();
							    if (tmp2 != null) {
								    Vector v;
								    if (((v = tmp2.returnChildren()) != null) && (v.lastElement() == tmp)) {
									    isLastInLevel = false;
								    } else {
									    isLastInLevel = true;
								    }
							    } else {
								    isLastInLevel = true;
							    }
						    } else {
							    isLastInLevel = true;
						    }
					    }
				    }
			    }
		    }
	    }
	    g.translate(-tx, -dy);
	    g.drawImage(image, 0, 0, this);
	    // Every path here sets generate, so the next paint redraws the rows again.
	    generate = true;
    }
  }

  /**
   * Adds 0.5 and casts; 3.5 gives 4, while -2.7 gives -2 because the cast truncates toward zero.
   */
  public static int toInt(float a) {
    return (int) (a + 0.5);
  }

  public static int toInt(double a) {
    return (int) (a + 0.5);
  }

  /**
   * Tiles img from the top-left corner; for height 266 and a 40 px image that is 266 / 40 + 1 = 7
   * rows, covering 280 px.
   */
  public void replicateImage(Graphics g, Image img, int width, int height) {
    int imageHeight = img.getHeight(this);
    int imageWidth = img.getWidth(this);
    int heightInTimes = height / imageHeight + 1;
    int widthInTimes = width / imageWidth + 1;
    for (int i = 0; i < heightInTimes; i++) {
      for (int j = 0; j < widthInTimes; j++) {
        g.drawImage(img, j * imageWidth, i * imageHeight, this);
      }
    }
  }

  /**
   * Behaves as an accordion: all children of the node's parent, the node included, are folded
   * before the node itself is opened, so sibling subtrees close. After the rebuild, ty moves by
   * the node's change in row so it stays in place on screen. If the node moved from row 10 to row
   * 5, ty drops by 90, clamped at 0.
   */
  void openFolder(WebPage node) {
    if (node != null && (!node.isShow())) {
      WebPage parent = null;
      if ((parent = node.returnParent()) != null) {
        Enumeration e = parent.returnChildren().elements();
        while (e.hasMoreElements()) {
          WebPage item = (WebPage) e.nextElement();
          if (item != null) {
            item.setShowLinks(false);
          }
        }
      }
      int indexOf = vector.indexOf(node);
      node.setShowLinks(true);
      // nie ma potrzeby przebudowywania calego drzewa - mozna dodac same dzieci
      vector = new TreeVector(textFont); // vector with all nodes to display
      traverse(root, vector, 0);
      int newIndexOf = vector.indexOf(node);
      ty = ty + (newIndexOf - indexOf) * LINE_HEIGHT > 0 ? ty + (newIndexOf - indexOf) * LINE_HEIGHT : 0;
      resizeScrollbars();
      generate = true;
      repaint();
    }
  }

  void closeFolder(WebPage node) {
    // sprawdza, czy aby na pewno opened
    // nie ma sensu w rekurencji bo dane sa w vectorze
    if (node.isShow()) {
      // The subtree is collected while the node is still shown, so deleteVector holds the node
      // followed by its visible descendants. That is why setShowLinks(false) must come after this
      // step.
      TreeVector deleteVector = new TreeVector(textFont);
      traverse(node, deleteVector, node.level); // mozna dac wczesniej level children bo dane i tak dalej sa dla dzieci (sa hidden) a hasChildren je ignoruje
      // Index 0 is the node itself, which stays; only its descendants leave vector.
      for (int i = 1; i < deleteVector.size(); i++) {
        vector.removeElement(deleteVector.elementAt(i));
      }
      node.setShowLinks(false);
      resizeScrollbars();
      generate = true;
      repaint();
    }
  }

  public boolean mouseDown(Event e, int x, int y) {
    if (vector == null || vector.size() == 0) return false;
	  // y + ty - Y_OFFSET turns the screen y into content y, and findTreeNode clamps it to a row.
	  WebPage node = findTreeNode(y + ty - Y_OFFSET);
    int startX = (node.level) * (INDENTATION) + X_OFFSET;
	  // A click inside a folder's header box, in scrolled content coordinates, toggles it. Any
	  // other click opens the hovered link chosen by mouseMove.
	  if (node != null && (x + tx >= startX && x + tx <= startX + HEADER_SIZE) && node.links != null) {
		  generate = true;
		  if (node.isShow()) {
			  closeFolder(node);
		  } else {
			  openFolder(node);
		  }
	  } else {
		  if (selectedNode != null) {
			  try {
				  applet.showURL(selectedNode.URLString);
			  } catch (Exception ex) {
				  ;
			  }
      currentPage = selectedNode;
		  }
	  }
	  repaint();
	  return false;
  }

  public boolean mouseExit(Event e, int x, int y) {
	  selectedNode = null;
	  repaint();
	  return false;
  }

  public boolean mouseMove(Event e, int x, int y) {
    if (y < 0 || y > size().height || x < 0 || x > (size().width)) {
      selectedNode = null;
      return false;
    }
	  // Row index of the mouse; a row past the end makes elementAt throw, and the catch then
	  // clears selectedNode.
	  int elementTop = (y + ty - Y_OFFSET) / LINE_HEIGHT;
    // Horizontal offset of the mouse from where an unindented row's anchor text would start; a row's
    // text starts at its level times INDENTATION.
    int startAnchor = x + tx - X_OFFSET - HEADER_SIZE - ADDITIONAL_X_OFFSET - HEADER_SPACE;
	  try {
		  WebPage node = (WebPage) vector.elementAt(elementTop);
		  // Hit only inside the text span of the row and only for a non-empty URL. For a level-2
		  // row with tx 0 and x 100, startAnchor is 55, which lies above 36 and is a hit if the
		  // text is wider than 19 px.
		  if ((startAnchor < textMetrics.stringWidth(node.anchorText) + (node.level) * (INDENTATION)) && (startAnchor > (node.level) * (INDENTATION)) &&
          node.URLString != null && node.URLString.length() > 0) {
			  applet.showStatus(node.URLString);
			  selectedNode = node; // dla repaintu
		  } else {
			  selectedNode = null;
		  }
		  repaint();
	  } catch (Exception ex) {
		  selectedNode = null;
	  }
    return false;
  }

  /**
   * Clamps the row to the last one, then accepts the node only if x falls within 25 px after the
   * text start for its level; otherwise, or on an exception, returns null.
   */
  WebPage findTreeNode(int x, int y) {
    int i = y / LINE_HEIGHT;
    if (vector != null && vector.size() != 0) {
      try {
        if (i >= vector.size()) {
          i = vector.size() - 1;
        }
        WebPage node = (WebPage) vector.elementAt(i);
        int posX = x - X_OFFSET - HEADER_SIZE - ADDITIONAL_X_OFFSET;
        if ((posX >= (node.level) * (INDENTATION)) &&
          (posX <= ((node.level) * (INDENTATION) + 25))) {
          return node;
        }
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Rows below the last clamp to the last row. A y below -17 gives a negative index, elementAt
   * throws, and null is returned.
   */
  WebPage findTreeNode(int y) {
    int i = y / LINE_HEIGHT;
    if (vector != null && vector.size() != 0) {
      try {
        if (i > (vector.size() - 1)) {
          i = vector.size() - 1;
        }
        WebPage node = (WebPage) vector.elementAt(i);
        return node;
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Walks along the segment in 2 px steps and draws a one-pixel dot at each point, since each
   * drawLine has equal start and end.
   */
  public void drawDottedLine(Graphics g, int xStart, int yStart, int xEnd, int yEnd) {
    double length = Math.sqrt((double) (xEnd - xStart) * (xEnd - xStart) + (yEnd - yStart) * (yEnd - yStart));
    double stepX = (xEnd - xStart) / length;
    double stepY = (yEnd - yStart) / length;
    for (double i = 0; i <= length; i += 2) {
      double dotX = stepX * i + xStart;
      double dotY = stepY * i + yStart;
      g.drawLine(toInt(dotX), toInt(dotY), toInt(dotX + 0 * stepX), toInt(dotY + 0 * stepY));
    }
  }

  /**
   * Depth-first pre-order: sets each node's level, appends it to vector, then recurses into its
   * children and links each child back to tree. Returns false for a null tree or a node with no
   * child list.
   */
  public boolean traverse(WebPage tree, TreeVector vector, int level) {
    if (tree == null) return false;
    tree.setLevel(level);
    vector.addPage(tree, tree.level, 0);
    // Which children are visited (none of a folded node) is decided by returnChildren.
    Vector children = tree.returnChildren();
    if (children != null) {
      int items = children.size();
      for (int i = 0; i < items; i++) {
        traverse((WebPage) children.elementAt(i), vector, level + 1);
        ((WebPage) children.elementAt(i)).setParent(tree);
      }
    } else {
      return false;
    }
    return true;
  }
}
