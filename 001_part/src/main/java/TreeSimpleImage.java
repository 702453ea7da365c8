/*
 * Draws a collapsible tree of WebPage nodes on an AWT canvas. Each visible node takes one 18-pixel
 * row with an expand box, dotted connector lines, an icon and its anchor text. traverse flattens
 * the visible part of the tree, depth-first, into a TreeVector. paint draws only the rows that the
 * scroll offsets tx and ty bring into view, into an offscreen image, and then copies that image to
 * the screen. The mouse handlers turn pixel positions back into rows, so a click can open or close
 * a folder or ask the applet to show a URL. While animation is set, paint shows a waiting screen
 * instead, and a background thread refreshes it once a second until stopAnimation.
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

/**
 * Main drawing class
 * 
 */
public class TreeSimpleImage extends Canvas implements Runnable{    
    /**
     * Each row is this many pixels tall: row index = y / 18, and line i has its baseline at
     * Y_OFFSET + i * 18.
     */
    static final int LINE_HEIGHT    = 18 ;
    /**
     * Width of the offscreen tree image. It does not depend on the canvas width, so a horizontal
     * shift tx can bring text past the right edge into view.
     */
    static final int LINE_WIDTH     = 2000 ;
    // how far to indent each level of link
    static final int INDENTATION    = 18 ;
    // how wide the little box + line spacing is
    static final int HEADER_SPACE   = 35 ;

    static final Color DEFAULT_COLOR= new Color(250,250,250);
    static final Color SELECT_COLOR = new Color(250,250,150);
    static final Color FOLDER_COLOR = new Color(250,250,10);
    // where to start drawing, needed to get text to align with boxes
    static final int X_OFFSET       = -10 ;
    static final int Y_OFFSET       = -10 ;
    /**
     * Side of the expand box in pixels. Its minus stroke runs 3 pixels in from each side at height
     * 6, and its plus stroke at x + 6.
     */
    static final int HEADER_SIZE    = 12  ;
    /**
     * Gap between the expand box and the icon, bridged by a dotted connector.
     */
    static final int ADDITIONAL_X_OFFSET = 8 ;
  
    // Basic initial variables
    private AppletContext context ;

    /**
     * Fill colour for backgroundImage, which paint builds once.
     */
    private Color bgColor = new Color(255, 255, 255) ; 
    /**
     * Used to look up icons, set the status line and open URLs.
     */
    private BasicSitemapViewerAuto applet ;

    // Colors
    private boolean isMousePressed = false;
    private Dimension preferredSize = new Dimension(300, 230) ;
    private Color linkColor = Color.blue ; 
    private Color textColor = Color.black;
    private Color alinkColor = Color.red ; 
    private Color selectionBackground = Color.black ; 
    private Color selectionForeground = Color.white ; 
    private Color branchColor   = Color.darkGray ; 

    /**
     * Chooses which text createAnimationImage draws.
     */
    private boolean license = false;
    private Font textFont = new Font("Helvetica", Font.PLAIN, 12) ; 
    
    
    /**
     * Rows currently visible, in drawing order; a node's row number is its index here. Several
     * methods rebuild it with traverse.
     */
    public TreeVector vector;
    /**
     * Offscreen buffer, LINE_WIDTH wide and canvas height + 36 tall. paint creates it on first
     * use; resizeImage replaces it.
     */
    public Image image;
    /**
     * Background fill plus tiled bgImage, made once and copied into image before the rows are
     * drawn on each paint.
     */
    public Image backgroundImage;
    /**
     * selectedNode is the row whose text the mouse is over (set by mouseMove); currentPage is the
     * page last opened by a click and is drawn with the selection colours.
     */
    WebPage selectedNode, currentPage;

    // graphics
    private Graphics graphics, backgroundGraphics;

    private WebPage root ;
    private Dimension imageSize ;
    private boolean init = true;
    /**
     * paint redraws the rows only while this is true.
     */
    private boolean generate = true;
    private Image      anchorImage  ;
    private int        plusOffset, minusOffset ;
    // all to do with border between image text and show anchor text 
    private FontMetrics textMetrics ;
    private int docWidth ;
    private Image[] typeImages ;
    private Image bgImage, openFolderImage, closeFolderImage, pageIconImage;
    private Font plusFont = new Font("TimesRoman", Font.BOLD, 14);
    private Color lightRed = new Color(250, 100, 100);
    /**
     * Horizontal and vertical scroll offsets in pixels, used by paint and by the mouse hit tests.
     */
    int tx, ty;

    /**
     * Starts true, so the canvas shows the waiting screen until stopAnimation is called.
     */
    private boolean animation = true;
    /**
     * Volatile so that the run loop sees the null that stopAnimation writes from another thread.
     */
    private volatile Thread myThread;
    private Image animationImage;
    private Graphics animationGraphics;
    /**
     * Counts animation frames; its parity moves the face's eyes.
     */
    private int counter;

    TreeSimpleImage() {
        setBackground(Color.white);
        // Metrics for the default font, so charHeight is ready before any row is drawn.
        textMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
        charHeight = textMetrics. getHeight() ; 
        repaint() ;
    }

    /**
     * A null colour or font keeps the current value. The four images are replaced even when null,
     * and a null icon just means no icon is drawn for those rows.
     */
    public void setParameters(Color bgColor, Color textColor, Color linkColor,
                Color alinkColor,
                Color branchColor, Color selectionForeground, 
                Color selectionBackground, Font textFont, 
                Image openFolderImage, Image closeFolderImage,
                Image pageIconImage,
                Image bgImage) {

     if (textColor != null)
         this.textColor = textColor;
     if (linkColor != null)
         this.linkColor = linkColor;
     if (branchColor != null) 
         this.branchColor = branchColor;
     if (textFont != null)
         this.textFont = textFont;

     if (bgColor != null)
        this.bgColor = bgColor;
     if (alinkColor != null)
         this.alinkColor = alinkColor;

     if (selectionBackground != null)
         this.selectionBackground = selectionBackground;
     if (selectionForeground != null)
         this.selectionForeground = selectionForeground;
 
     // A new font means new metrics; charHeight drives the vertical centring of boxes and icons.
     if (textFont != null) {
        textMetrics =
            Toolkit.getDefaultToolkit().getFontMetrics(textFont);
        charHeight = textMetrics.getHeight();
     }

     this.openFolderImage = openFolderImage;
     this.closeFolderImage = closeFolderImage;
     this.pageIconImage = pageIconImage;
     this.bgImage = bgImage;
     if (openFolderImage == null)
         System.out.println("null open folder image");
     repaint() ;
    }

    /**
     * Stores pointer to applet for cross-calling
     */
   
    public void setApplet(BasicSitemapViewerAuto applet) {
        this.applet = applet ;
    }

    public void setLicenseType(boolean type) {
         license = type;
    }
    /**
     * Gets how large the canvas is
     */

    @Override
	public Dimension preferredSize() {
        return preferredSize ;
    }

    public void setPreferredSize(int width, int height) {
        preferredSize = new Dimension(width, height);
    }

    /**
     * Sets up the initial tree
     * @param maxLevel The maximum level allowed in the tree
     */
    
    public void setUp(int maxLevel) {
	// Builds the rows twice. In the first pass ignoreHide makes returnChildren return every child,
	// so every node is listed and each gets showLinks = (level <= maxLevel). The second pass
	// honours those flags. For example, with maxLevel 1 the level-2 nodes appear as rows, but
	// their own children do not.
	vector = new TreeVector(textFont);
        // needed for correctly returning children for treevector
        WebPage.setIgnoreHide(true);
        traverse(root, vector, 0) ;
        WebPage.setIgnoreHide(false);

        // Widest row plus box, gap and an 80-pixel margin, but never less than the canvas width.
        docWidth = Math.max(size().width, vector.documentWidth + HEADER_SIZE + ADDITIONAL_X_OFFSET + 80);
        Enumeration e = vector.elements();
        while (e.hasMoreElements()) {
            WebPage wp = (WebPage) e.nextElement();
            if (wp.level <= maxLevel)
                wp.setShowLinks(true);
             else
                 wp.setShowLinks(false);
	}
        
        // theoretically, I have to do this twice 
	vector = new TreeVector(textFont);
        
        traverse(root, vector, 0) ;

        resizeScrollbars();
        repaint();
    }

    /**
     * Walks up the container chain to the nearest BasicTreePanel; does nothing if there is none.
     */
    public void resizeScrollbars() {
        Component p= getParent();
        while (p != null && !(p instanceof BasicTreePanel))
            p= p.getParent();
        if (p != null)
            ((BasicTreePanel)p).resizeScrollbars();
    }

    /**
     * Defines the root of this tree
     * @param root Root of the tree which this applet will draw
     */

     public void setRoot(WebPage root) {
        // traverse also resets the level and parent link of every visible descendant.
        this.root = root;
        root.level = 0;
        vector = new TreeVector(textFont);
        traverse(this.root, vector, 0) ;
    }

  /**
     * Create the base image
     */
    
   public void createImageBase() {
        vector = new TreeVector(textFont);
        traverse(root, vector, 0) ;
    }

     public void resizeImage() {
        // The extra 36 pixels (two rows) cover the part-rows above and below when ty is not a
        // multiple of 18.
        image = createImage(LINE_WIDTH, size().height + 36);
        graphics = image.getGraphics();
    }

     /**
      * Rebuilds the rows and returns the scrollable size. For example, 40 rows give a height of 40
      * * 18 + 5 = 725, unless the canvas is taller. Before any rows exist it just returns the
      * canvas size.
      */
     public Dimension returnImageSize() {
        if (vector == null)
            return new Dimension(size().width, size().height);
        vector = new TreeVector(textFont);
        traverse(root, vector, 0);
        docWidth = Math.max(size().width, vector.documentWidth +
                            HEADER_SIZE + ADDITIONAL_X_OFFSET+80);
        int imageHeight = Math.max(size().height, vector.size()*LINE_HEIGHT + 5);
        return new Dimension(docWidth, imageHeight);
    }

   /**
    * Draws one node on line i; the root (level 0) is never drawn. For level 2 the box starts at x
    * = -10 + 36 = 26, the icon at 26 + 12 + 8 = 46 and the text at 46 + 35 = 81.
    */
   void createImageLine(Graphics graphics, WebPage wp, int i, boolean isSelected) {
       if (wp.level == 0)
           return;
        String text = wp.anchorText ; 
        int graphicY = Y_OFFSET ; 
        int graphicX = X_OFFSET ;
        graphicY += i* LINE_HEIGHT ; 
        int xOffset = wp.level * INDENTATION ; 	    
        graphicX    += xOffset ; 

        int startX = graphicX + HEADER_SIZE + ADDITIONAL_X_OFFSET ;
        // fallback..
        if (text == null)
            text = "" ; 
        drawRectHeader(graphics,wp,graphicX, graphicY);

        Image image;
        // A named anchor image wins. Otherwise a node with a links list gets the open or closed
        // folder icon by its show state, and a node without one gets the page icon.
        if (wp.anchorImage != null && wp.anchorImage.trim().length() > 0) {
            image = applet.getIconImage(wp.anchorImage);
        }
        else {
            if (wp.links  != null) {
                if (wp.isShow())
                    image = openFolderImage;
                else
                    image = closeFolderImage;
            }
            else
                image = pageIconImage;
        }
        // getWidth and getHeight return -1 until the image has loaded; the icon is then skipped,
        // and passing this as observer lets AWT repaint once loading finishes.
        int iwidth = -1;
        int iheight = -1;        
        if (image != null) {
                iwidth = image.getWidth(this);
                iheight = image.getHeight(this);
        }
        
        if (image != null) {
            if (iwidth != -1 && iheight != -1) {
                // Icons under 30x20 are drawn at their own size; larger ones are scaled to the
                // size from getPreferredImageSize. Both are placed (height + charHeight) / 2 above
                // the baseline.
                if (iheight < 20 && iwidth < 30) { 
                    graphics.drawImage(image,startX, graphicY - (iheight+charHeight)/2,this);
                }
                else { 

                    Dimension d = BasicSitemapViewerAuto.getPreferredImageSize(iwidth,iheight);
                    graphics.drawImage(image,startX, graphicY - 
                                       (d.height+charHeight)/2, 
                                        d.width, d.height, this);
                }
            }
        }
        graphics.setFont(textFont);
        // Colour order: text colour when there is no URL, otherwise link colour. Hovering
        // overrides that, and the current page overrides everything with the selection fill.
        graphics.setColor(wp.URLString == null ? textColor : linkColor);
        if (isSelected)
            graphics.setColor(alinkColor);
       if (wp != null && wp == currentPage) {
            graphics.setColor(selectionBackground) ;
            // The fill starts 1 pixel left of the text, is 4 pixels wider than the text and one
            // row tall, and ends 3 pixels below the baseline.
            graphics.fillRect(startX + HEADER_SPACE-1, graphicY - LINE_HEIGHT+3,
                                   textMetrics.stringWidth(text)+4, LINE_HEIGHT) ; 
            graphics.setColor(selectionForeground) ;
        }
        graphics.drawString(text, 
                            startX + HEADER_SPACE, graphicY-3) ;
    }

   int charHeight;

    /**
     * sy puts the box (charHeight + 12) / 2 above the baseline. A node with children gets a minus
     * stroke, plus a vertical stroke when collapsed. A leaf still gets the horizontal stroke.
     */
    void drawRectHeader(Graphics graphics, WebPage wp, int startX, int startY) {
        graphics.setColor(branchColor);
        int sy = startY -(charHeight+HEADER_SIZE)/2;
        graphics.drawRect(startX, sy, HEADER_SIZE, HEADER_SIZE);
        if (wp.hasChildren()) {
            graphics.drawLine(startX + 3, sy +  6, startX +
                               HEADER_SIZE - 3, sy + 6);
            if (!wp.isShow()) 
                graphics.drawLine(startX + 6, sy + 3, startX + 6,
                                   sy + HEADER_SIZE - 3);

            // print out connection lines
            Vector v = wp.getChildren();
	    // The vertical line runs from the bottom of the box down to the middle of the last child's
	    // row. If the last child is 3 rows below, it runs from sy + 12 to sy + 60. When the node
	    // is collapsed its children are not in vector, so indexOf gives -1, offset is negative and
	    // no line is drawn.
	    if (v != null && v.size() > 0) {
		WebPage newWP = (WebPage) v.lastElement();
		int index1 = vector.indexOf(newWP) ;
		int index2 = vector.indexOf(wp);
		int offset =   index1 - index2;
                if (offset > 0) {
                    int lineX = startX + 6;
                    graphics.setColor(branchColor);
                    drawDottedLine(graphics, lineX,
                                   sy + HEADER_SIZE, lineX, 
                                   sy + HEADER_SIZE + offset * LINE_HEIGHT-6);
		}
            }
	}
        else {
            graphics.setColor(branchColor);
            graphics.drawLine(startX + 3, sy +  6, startX + HEADER_SIZE - 3,
                               sy + 6);
        }            
        // For levels above 1, a stub joins this box to the parent's vertical line at startX - 18 +
        // 6. A second stub joins the box to the icon.
        graphics.setColor(branchColor);
        // print header to level above
        if (wp.level > 1)
            drawDottedLine(graphics, startX - INDENTATION + 6, 
                           sy + 6, startX, sy + 6);
        // print the header from the box to the text
           drawDottedLine(graphics, startX + HEADER_SIZE, sy +  6, 
                              startX + HEADER_SIZE + ADDITIONAL_X_OFFSET, sy + 6);
    }

    

    /**
     * Draws unselected into the shared buffer, which exists only after paint or resizeImage has
     * created it.
     */
    public void drawImageLine(WebPage wp,  int level, int line)  {
	createImageLine(graphics, wp, line,false);
    }
   
    public void generateTreeImage() {
        createImageBase();
	resizeScrollbars();
        repaint();
    }

    
    /**
     * Overriden method to only draw the new segment of the most recently
     * selected area
     * We always draw to the applet directly, and never double build it, so
     * no clearing is needed
     */

    public void update(Graphics g) {
        // Overrides the default update so the canvas is not cleared first. During the animation
        // the clip is a centred square with side min(w, h) / 8. A 300x230 canvas gives 28, clipped
        // at (136, 101), so only the face area redraws on each tick.
        if (animation) {
            int dim = Math.min(size().width, size().height) /8;
            g.clipRect(size().width/2 - dim/2, size().height/2 - dim/2, 
                       dim,dim);
        }
        else
            g.clipRect(0, 0, size().width, size().height);
        paint(g); 
    }

   /**
     * Starts the animation by creating a new thread
     */       

    public void startAnimation() {
        // Each call starts a new thread; an earlier thread exits once myThread stops naming it.
        animation=  true;
        myThread = new Thread(this);
        myThread.start();
    }

  /**
     * Does the real animation
     */

    public void run() {
        // This calls repaint once a second while myThread is this thread; stopAnimation clears it.
        while (myThread == Thread.currentThread()) {
            repaint();
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException err) {
            }
        }                             
    }

    /**
     * Stops animation.  Must be called whenever thread gets killed
     */

    public void stopAnimation() {
        if (myThread != null) {
          // Wakes run from its sleep; it ends once myThread no longer names its thread.
          myThread.interrupt();
        }
        myThread =null;
        animation = false;
        animationImage= null;
        animationGraphics = null;
        repaint();
    }

    /**
     * Fills the canvas and draws the text chosen by license. In the licensed case it also draws a
     * small face. For non-negative counter, c = counter - counter / 2 * 2 is 0 or 1, so the eyes
     * shift 3 pixels on every other frame.
     */
    void createAnimationImage(Graphics g) {
        g.setColor(new Color(100, 100, 255));
        g.fillRect(0,0, size().width, size().height);
	g.setFont(new Font("TimesRoman", Font.BOLD, 14));
        g.setColor(Color.yellow);
        if (license) {
            g.drawString("Loading map", 10, 30);
            g.drawString("Please stand by", 10, 50);
        }
        
        g.setColor(Color.yellow);
        if (!license) {
            g.drawString("This is the evaluation copy", 10, 90);
            g.drawString("of MagicMapper. To order the", 10, 110);
            g.drawString("full version. Please contact", 10, 130);
            g.drawString("http://www.treeviewer.example", 10, 150);
        }
        else {
            g.setColor(Color.black);
            int dim = Math.min(size().width, size().height) /8;
            int c = counter - counter/2 * 2;
            g.drawOval((size().width - dim)/2,(size().height - dim)/2, dim, dim);
            g.fillOval((size().width - dim)/2 + dim/3 + c*3,(size().height - dim)/2 + dim/3, 2, 2);
            g.fillOval((size().width - dim)/2 + dim*2/3 + c*3,(size().height - dim)/2 + dim/3, 2, 2);
            g.drawArc((size().width - dim)/2 + dim/3,(size().height - dim)/2 + dim/3, dim/3, dim/2, -35, -100);
        }
        counter++;
    }

    @Override
	public void paint(Graphics g) {
        if (animation) {
            if (animationImage == null) {
                // Made once at the canvas size; stopAnimation discards it.
                animationImage = createImage(size().width, size().height);
                animationGraphics = animationImage.getGraphics();
            }
            createAnimationImage(animationGraphics);
            if (animationImage != null)
                g.drawImage(animationImage,0,0,this);
            return;
        }

        int imageWidth   = LINE_WIDTH ;
        int imageHeight  = size().height + 36;
        if (image == null)  {
            image = createImage(imageWidth, imageHeight);
            graphics = image.getGraphics();
        }
        // numLines is the number of rows covered: a height of 230 gives 266 / 18 + 1 = 15.
        // startNumber is the first row and startNumberMod the pixels of it scrolled off: ty = 50
        // gives row 2 and 14.
        int numLines     = imageHeight/LINE_HEIGHT + 1; 
        int startNumber = ty / LINE_HEIGHT ;
        int startNumberMod = ty - startNumber*LINE_HEIGHT ; 
        // draw the top row, the rectangular border and links
        if (generate) {
	    if (backgroundImage == null) {
		// make the background clear color
		backgroundImage = createImage(imageWidth, imageHeight);
		backgroundGraphics = backgroundImage.getGraphics();
		backgroundGraphics.setColor(bgColor);
		backgroundGraphics.fillRect(0,0,imageWidth, imageHeight);
	        if (bgImage != null)
                    replicateImage(backgroundGraphics,bgImage, imageWidth, imageHeight);
            }
	    // The background goes in at (tx, startNumberMod) so that the translate at the end cancels
	    // the shift, keeping the background still while the tree scrolls.
	    graphics.drawImage(backgroundImage, tx, startNumberMod,this);
            for (int i = startNumber; i < startNumber + numLines ; i++) {
                if (vector != null && i < vector.size() && i >= 0) {
		    WebPage wp = (WebPage) vector.elementAt(i);
		    boolean isSelected = (selectedNode == wp);
                    createImageLine(graphics,wp,
		       (i+1) - startNumber, isSelected) ;
                }
            }
            
            // Second pass: the vertical lines of the ancestors that run past this row. Column k (x
            // = -10 + k * 18 + 6) is the box centre of the ancestor at level k. It gets a one-row
            // segment only when the ancestor one level deeper has later siblings. The first column
            // is 6 pixels shorter when the parent sits on the row directly above, so it starts at
            // the bottom of the parent's box.
            for (int i = startNumber; i < startNumber + numLines ; i++) {
                if (vector != null && i < vector.size() && i >= 0) {
		    WebPage wp = (WebPage) vector.elementAt(i);
                    if (i == 0) // root
                        continue;  
		    boolean reachTop = true;
		    WebPage tmp1 = wp;
		    // After each step tmp1 is the ancestor at level k and tmp2 is its parent. reachTop for
		    // column k - 1 is true unless tmp1 is tmp2's last shown child.
		    for (int k = wp.level - 1; k > 0; k--) {
                        if (reachTop) {
                            graphics.setColor(branchColor);
                            int xoffset = X_OFFSET + k*INDENTATION + 6;
                            int yoffset = Y_OFFSET + ((i+1)-startNumber) * LINE_HEIGHT -
                                               charHeight/2;
                            if (k == wp.level-1 && vector.indexOf(wp.returnParent()) == i-1) {
                                drawDottedLine(graphics,xoffset, yoffset,
                                  xoffset, yoffset - LINE_HEIGHT+6);
                            }
                            else  {
                                drawDottedLine(graphics,xoffset, yoffset,
                                   xoffset, yoffset - LINE_HEIGHT);
                            }
                        }
			if (tmp1 != null) {
			    tmp1 = tmp1.returnParent();
			    WebPage tmp2 = tmp1.returnParent();
			    if (tmp2!= null) {
				Vector v;
                                if (((v = tmp2.returnChildren()) != null) && 
                                     v.lastElement() == tmp1)
                                    reachTop = false;
                                else
                                    reachTop = true;
                            }
			    else
				reachTop = true;
			}
			else
			    reachTop = true;
		    }
		}
	    }
	}
	// Shifts the buffer left by tx and up by the pixels of the top row that are scrolled off.
	g.translate(-tx, -startNumberMod);
	g.drawImage(image, 0, 0, this) ;
	generate = true;
    }

    /**
     * Nifty routine to convert double to integer (which is needed to
     * avoid bizzare round-off errors in doubled lines)
     */

public static int toInt(float aFloatNumber)
    {
        // Adds 0.5 and truncates, so 2.5 gives 3 and 2.4 gives 2. For negative values the
        // truncation goes toward zero: -1.7 gives -1.
        return (int) (aFloatNumber + 0.5) ;
    }

    /**
     * Nifty routine to convert double to integer (which is needed to
     * avoid bizzare round-off errors in doubled lines)
     */

    public static int toInt(double aDoubleNumber)
    {
          return (int) (aDoubleNumber + 0.5) ;
    }

/**
 * Tiles the image over width x height. numHorizontalImages counts rows of tiles and
 * numVerticalImages counts columns: 2000 pixels wide with a 100-pixel tile gives 21 columns.
 */
public void replicateImage(Graphics graphics, Image image, int width, int height) {
    int imageHeight = image.getHeight(this);
    int imageWidth= image.getWidth(this);
    int numHorizontalImages = height/imageHeight + 1;
    int numVerticalImages = width/imageWidth + 1;

    for (int i = 0; i < numHorizontalImages; i++) {
        for (int j = 0; j < numVerticalImages; j++) {
            graphics.drawImage(image, j*imageWidth, i*imageHeight, this);
        }
    }
}
    
/** 
 * Open subtree
 * @param wp WebPage Node to open 
 */

   
    void openFolder(WebPage wp) {
        // Accordion behaviour: every sibling is collapsed first, then wp is expanded. After the
        // rebuild, ty moves by how far wp's row shifted, so wp stays at the same screen height. If
        // it moves from row 10 to row 6, ty drops by 72, but not below 0.
        if (wp == null || wp.isShow())
            return ;
        WebPage tmp = null;
        if ((wp.returnParent()) != null) {
            Enumeration e = wp.returnParent().returnChildren().elements();
            while (e.hasMoreElements()) {
                tmp = (WebPage) e.nextElement();
                if (tmp != null)
                    tmp.setShowLinks(false);
            }
        }
        int index1 = vector.indexOf(wp); 
	wp.setShowLinks(true);
	vector = new TreeVector(textFont);
        traverse(root, vector,0) ;

        int index2 = vector.indexOf(wp);
	int yNew = ty + LINE_HEIGHT * (index2 - index1) ;
	ty = yNew > 0 ? yNew : 0;
	resizeScrollbars();
        generate = true;
        repaint();
    }

     /**
      * Removes only wp's descendants instead of rebuilding. Traversing from wp at its own level
      * lists wp first (skipped at index 0) and then its visible subtree, each removed by its first
      * match in vector.
      */
     void closeFolder(WebPage wp) { 
        if (!wp.isShow())
            return;

        TreeVector newVector = new TreeVector(textFont);
        traverse(wp, newVector, wp.level) ;
        for (int i = 1; i < newVector.size() ; i++) 
            vector.removeElement(newVector.elementAt(i));
        wp.setShowLinks(false);
	resizeScrollbars();
        generate = true;
        repaint();

     }

    @Override

    public boolean mouseDown(Event e, int x, int y) {
         if (vector == null || vector.size() == 0) {
            return false ; 
        }
	WebPage wp = findTreeNode(y + ty - Y_OFFSET);

        int offset =  X_OFFSET + wp.level*INDENTATION;
        // if the box of a folder was hit, expand or collapse it
        // otherwise, go to the file
        if (wp != null && (x+tx) >= offset &&
                (x+tx)<= offset + HEADER_SIZE && wp.links != null) {
        // if collapsed, then open it, else close it 
       	    generate = true;
            if (wp.isShow()) 
                closeFolder(wp);
            else 
                openFolder(wp);
        }
        else {

            if (selectedNode != null) {
                try {
                    applet.showURL(selectedNode.URLString);
                }
                catch (Exception ex) {
                }
                currentPage = selectedNode;            
            }
        }
        repaint(); 
        return false ;
    }


    /*
     * Different from mouseOver in treepanel...this one won't cut it
     * if the user drags out of the area
     */

    @Override
	public boolean mouseExit(Event e, int x, int y) {
        // set the current selection to null
        // which will set the status line
        selectedNode = null ; 
        repaint() ;
        return false ;
    }

  /**
     * Handles all the mouse cursor moving. Changes the 
     * view appropriately based on where it is.
     */
    
    @Override
	public boolean mouseMove(Event e, int x, int y) {
	// row = (y + ty + 10) / 18 and vx = x + tx - 45, so row text starts at vx = level * 18; a
	// level-2 row's text at canvas x 81 gives vx = 36. Hovering needs vx inside the text span and
	// a non-empty URL.
	if (y < 0 || y > size().height || x < 0 || x > size().width) { 
	    selectedNode = null ; 
	    return false;
	}
	// get the node
	int row = (y+ty- Y_OFFSET)  / LINE_HEIGHT ; 
        // virtual x; the row's anchor text starts at wp.level*INDENTATION
	int vx = x+tx - X_OFFSET  - HEADER_SIZE -
	    ADDITIONAL_X_OFFSET - HEADER_SPACE ; 
	// A row past the end makes elementAt throw; the catch clears the hover.
	try {
	    WebPage wp = (WebPage) vector.elementAt(row);
	    if (vx < textMetrics.stringWidth(wp.anchorText) +
		wp.level*INDENTATION && 
		vx > wp.level*INDENTATION
	        && wp.URLString != null && wp.URLString.length() > 0) {            applet.showStatus(wp.URLString) ;
		selectedNode = wp ; 
	    } else {
		selectedNode = null;
            }
            repaint();
	    return false;
	}
	catch (Exception err)  {
          selectedNode = null ; 
	}
	return false ; 

    }

    // find the tree node which just contains the x and y
    WebPage findTreeNode(int x, int y) {
	// A row past the end is clamped to the last row. The node is returned only if x - 10 falls
	// between level * 18 and 25 pixels beyond it; otherwise null.
	int row = y / LINE_HEIGHT;
	if (vector == null || vector.size() == 0) {
	    return null;
	}
	try {
	    row = (row >=  vector.size())? vector.size() - 1 : row; 
	    WebPage wp  = (WebPage) vector.elementAt(row);
	    int xOffset = x - X_OFFSET - HEADER_SIZE - ADDITIONAL_X_OFFSET;
	    if (xOffset < wp.level * INDENTATION ||
		xOffset > wp.level * INDENTATION + 25)
		return null;
	    else  {	    
		return wp ;
	    }
	}
	catch (Exception err) {
	    return null ;
	}
    }

    /**
     * Same row mapping with no x test; past the end gives the last row, and an index that throws
     * gives null.
     */
    WebPage findTreeNode(int y) {
	int row = y / LINE_HEIGHT;
	if (vector == null || vector.size() == 0) {
	    return null;
	}
	try {
	    row = (row >  vector.size()-1)? vector.size() - 1 : row; 
	    WebPage wp  = (WebPage) vector.elementAt(row);
            return wp ;
	}
	catch (Exception err) {
	    return null ;
	}
    } 

    /**
     * Steps 2 pixels along the line and draws a one-pixel, zero-length segment at each step. A
     * horizontal 8-pixel line gets dots at 0, 2, 4, 6 and 8.
     */
    public  void drawDottedLine (Graphics g, int x1, int y1, int x2, int y2) {
        double distance = Math.sqrt((double) (x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
        double directionx = (x2-x1)/distance;
        double directiony = (y2-y1)/distance;
        double dotX, dotY;
        for (double i = 0.0; i <= distance; i= i + 2.0) {
            dotX = i * directionx + x1;
            dotY = i * directiony + y1;
            g.drawLine(toInt(dotX), toInt(dotY), toInt(dotX + 0.0*directionx),
                toInt(dotY +  0.0 *directiony));
        }
    }
    
    /**
     * Recursive call which works through the entire tree and sets
     * everything up so that what's showing and what's not adheres
     * to the showLinks value
     */
    
    public boolean traverse(WebPage wp, TreeVector vector, int level)   {
        // Walks depth-first, parent before children, appending each node. returnChildren leaves
        // out the children of collapsed nodes unless ignoreHide is set, so vector ends up holding
        // the visible rows in order. Levels and parent links are reset along the way. Returns true
        // when the node had a child list.
        if (wp == null)
	    return false;
        wp.setLevel(level) ;
	vector.addPage(wp, wp.level, 0) ;
	Vector v = wp.returnChildren();
        if (v != null)  {	
            for (int i = 0; i<v.size(); i++)  {
                traverse((WebPage) v.elementAt(i), vector, level + 1);
                ((WebPage) v.elementAt(i)).setParent(wp);
	    } 
            return true ;
	} 
        return false  ;
    }

}
