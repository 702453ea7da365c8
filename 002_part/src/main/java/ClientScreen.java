/*
 * Builds the scrolling view around a TreeSimpleImage canvas. The canvas sits inside a panel framed
 * by four thin border strips, with a vertical ImageScrollbar beside it and a horizontal one below.
 * Scroll events from either bar are clamped to the part of the image that extends past the canvas,
 * stored as the canvas offset tx or ty, and the canvas is repainted. Whenever the screen paints or
 * is asked to, it fetches the image size from the canvas and recomputes each bar's range and page
 * size from it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

public class ClientScreen extends Panel {
    
    ImageScrollbar vert;
    ImageScrollbar horz;
    ColorCanvas leftCanvas, rightCanvas, topCanvas, bottomCanvas;
    static Color BORDER_COLOR = new Color(71, 71, 71);
    /**
     * Extent used until the first call that reads returnImageSize from the canvas; handleEvent and
     * the resize methods clamp against whatever value it holds.
     */
    Dimension imageSize = new Dimension(900, 380);

    public ClientScreen(int scrollBarPos) {
    	Panel dataPanel = new Panel();
    	
	dataPanel.setLayout(new BorderLayout());	
	// Create the canvas on the four sides
	leftCanvas = new ColorCanvas(BORDER_COLOR.brighter());      
	dataPanel.add("West", leftCanvas);
	rightCanvas = new ColorCanvas(BORDER_COLOR.brighter());   
	dataPanel.add("East", rightCanvas);
	topCanvas = new ColorCanvas(BORDER_COLOR.brighter());
	bottomCanvas = new ColorCanvas(BORDER_COLOR.brighter());    
	dataPanel.add("North", topCanvas);     
	dataPanel.add("South", bottomCanvas);
	leftCanvas.resize(4, 4);     rightCanvas.resize(4, 4);    topCanvas.resize(4, 4);    bottomCanvas.resize(4, 4);
	// Put the tree canvas in the middle
	dataPanel.add("Center", canvas);  	canvas.resize(canvas.preferredSize());
	dataPanel.resize(dataPanel.preferredSize());
	
    // then, create the scrollbars
	horz = new ImageScrollbar(0);
	vert = new ImageScrollbar(1);
	// Row one holds the vertical bar and the data panel: RELATIVE marks the next-to-last cell and
	// REMAINDER ends the row, so the horizontal bar added after the branch falls on a row of its
	// own.
	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	setLayout(gbl);

	// in the GridBagLayout, we put the scrollbars and the SimpleImage panel in different positions, according to the parameters
	gbc.insets = new Insets(0, 4, 0, 8);
	gbc.fill = GridBagConstraints.VERTICAL;
	// Only LEFT puts the vertical bar to the left of the data panel; any other value puts it to the
	// right.
	if (scrollBarPos == LEFT) {
	    gbc.gridwidth = GridBagConstraints.RELATIVE;
	    gbl.setConstraints(vert, gbc);
	    add(vert);  
	    gbc.insets = new Insets(0, 0, 0, 0);
	    gbc.gridwidth = GridBagConstraints.REMAINDER;
	    gbl.setConstraints(dataPanel, gbc);
	    add(dataPanel); 
	    // These insets are not used by any cell in this branch; they are picked up by the
	    // horizontal bar added after the if.
	    gbc.insets = new Insets(8, 26, 5, 3);
	} else {
	    gbc.insets = new Insets(0, 8, 0, 0);
	    gbc.gridwidth = GridBagConstraints.RELATIVE;
	    gbl.setConstraints(dataPanel, gbc);
	    add(dataPanel); 
	    gbc.insets = new Insets(0, 4, 0, 4);
	    gbc.gridwidth = GridBagConstraints.REMAINDER;
	    gbl.setConstraints(vert, gbc);
	    add(vert); 
	    gbc.insets = new Insets(8, 7, 5, 22);
	}
	
	// The horizontal bar takes the insets left by whichever branch ran and, with REMAINDER on a
	// fresh row, spans the full width under both cells.
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbl.setConstraints(horz, gbc);
	add(horz);   

	// and set the default color of the scrollbar
	setBackground(new Color(71, 71, 71));
	
	// resize the canvas to its preferred size
	canvas.resize(canvas.preferredSize());

	// resize the horizontal and vertical scrollbars
	resizeHorz(); resizeVert();
    }

    // handle a user event
    public boolean handleEvent(Event evt) {
	int n;
	switch (evt.id) {
	  case Event.SCROLL_LINE_UP:
	  case Event.SCROLL_LINE_DOWN:
	  case Event.SCROLL_PAGE_UP:
	  case Event.SCROLL_PAGE_DOWN:
	  case Event.SCROLL_ABSOLUTE:
	// All five scroll ids are handled alike; only the Integer in evt.arg matters. With an image
	// 380 high and a canvas 300 high the limit sy is 80, so an argument of 120 becomes ty = 80 and
	// a negative one becomes 0.
	if (evt.target == vert) {
	    n = ((Integer)evt.arg).intValue();
	    if (n < 0)
		n = 0;	    
	    int ly = imageSize.height - canvas.size().height;
	    int sy = (ly < 0) ? 0 : ly;
	    if (n > sy)
		n = sy;  
	    canvas.ty=n;
	    canvas.repaint();
	}
	    
	if (evt.target == horz) {  
	    n = ((Integer)evt.arg).intValue();
	    if (n < 0) 		
		n = 0;	   
	    int lx = imageSize.width - canvas.size().width;
	    int sx = (lx < 0) ? 0 : lx;
	    if (n > sx)
		n = sx;   
	    canvas.tx = n;
	    canvas.repaint();
	}

    }
	// Scroll events are passed on too, so the return value always comes from the superclass.
	return super.handleEvent(evt);
    }
    
    /**
     * Field initializers run before the constructor body, so this canvas exists when the
     * constructor adds it even though it is declared further down; FancySitemapViewerAuto takes
     * this same instance.
     */
    TreeSimpleImage canvas=new TreeSimpleImage();
    /**
     * Does nothing while the canvas has no width yet. Otherwise it pulls tx back so the view stays
     * inside the image, then sets the bar range to 0..image width minus canvas width with a page
     * of 90% of the canvas width: a 900-wide image in a 460-wide canvas gives range 0..440 and
     * page 414. A canvas wider than the image makes the maximum negative, and setValues then
     * collapses the bar.
     */
    void resizeHorz( ) {
	int v = canvas.size().width; 
	if (v <= 0) 
	    return;
	else {
	    if ((canvas.tx + v)> imageSize.width) {
		int tmpval = imageSize.width - v;
		if (tmpval < 0)
		    tmpval = 0;
		canvas.tx = tmpval;
	    }
	    horz.setValues(canvas.tx, (int) (v*0.90) , 0, imageSize.width - v);   
	    horz.setPageIncrement((int) (v*0.90));
	}
    }
    void resizeVert() {
	int v = canvas.size().height; 
	if (v <= 0) {
	    System.out.println("Canvas has no height; can't resize scrollbar");
	    return;
	}
	else {
	    if ((canvas.ty + v)> imageSize.height) {
		int tmpval = imageSize.height - v;
		if (tmpval < 0)
		    tmpval = 0;
		canvas.ty = tmpval;
	    }
	    vert.setValues(canvas.ty, (int) (v*0.90), 0, imageSize.height - v);
	    vert.setPageIncrement((int)(v*0.90));
	}
    }
   
    /**
     * Refreshes only the cached size; the bars keep their old ranges until resizeScrollbars or
     * paint runs.
     */
    public void getImageSize() {
	imageSize = canvas.returnImageSize();
    }
    
    public void resizeScrollbars() {
    	imageSize = canvas.returnImageSize();
	resizeHorz(); resizeVert();
    }	
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /**
     * Draws nothing itself; each repaint re-reads the image size and re-syncs both bars, which is
     * how they follow changes in the canvas content.
     */
    public void paint(Graphics g) {	
	imageSize = canvas.returnImageSize();
	resizeHorz(); resizeVert();
    }    
    public void setColors (Color screenColor, Color buttonColor) {
	horz.setButtonColor(buttonColor);
	vert.setButtonColor(buttonColor);
	this.setBackground(screenColor);
	horz.repaint();
	vert.repaint();
    }

}
