/*
 * Draws a scrollbar on a Canvas with double-buffered painting: type 1 is vertical, type 0
 * horizontal, and a 32-pixel button slides along a groove. value lies in minValue..maxValue and
 * maps linearly to the button's pixel position along the track. Pressing outside the button moves
 * value by one page toward the click, and dragging moves it continuously. Each user move posts an
 * Event with the new value as an Integer to the parent container, which ClientScreen handles.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class ImageScrollbar extends Canvas {
    /**
     * Thickness across the bar; its length along the bar comes from layout.
     */
    static int WIDTH = 10;
    static int BUTTON_LENGTH = 32;
    static int GROOVE_WIDTH = 4;
    static int OFFSET = 2;
    static Color BACKGROUND = new Color(71,71,71);
    protected Color bgColor = BACKGROUND;
    
    private Color buttonColor = new Color(121,121,111);
    private int position,  // the position of the button
                value,      // the integer represent for the current position
                length,     // the increment "distance" of Page Increment
                minValue,  // the minimum value corresponds to position 0   
                maxValue,  // the maximum value corresponds to position n-1
                loffset;	  // the relative offset between the mouse position and the button
   
    private boolean isDrag=false;
    /**
     * Track length the offscreen image was built for; paint rebuilds the image when the
     * component's length differs.
     */
    private int size;
    /**
     * Button bounds from the latest drawButton call, used by mouseDown for hit testing.
     */
    Rectangle currentRect; 
    Image offScreenImage;
    Graphics offScreenGraphics;
    /**
     * Only a WIDTH square; the layout's fill setting stretches the bar along its axis.
     */
    private Dimension preferredSize;
    private int type;
    ImageScrollbar(int t, int v, int l, int min, int max) {
	type = t; preferredSize = new Dimension(WIDTH, WIDTH);
	setValues(v, l, min, max);    
	if (type == 0)
	    resize(100, WIDTH); 
	else
	    resize(WIDTH, 100);  
    }
    /**
     * Starts with range 0..100 and page 50; ClientScreen replaces these through setValues once the
     * canvas has a size.
     */
    ImageScrollbar(int t) {
	type = t;
	value = 0;
	length = 50;   
	minValue = 0;  
	position = 0;
	maxValue = 100;
	preferredSize = new Dimension(WIDTH,WIDTH);
	if (type == 0)
	    resize(10, WIDTH); 
	else
	    resize(WIDTH, 10);  
    }
    public Dimension preferredSize() {
	return preferredSize;
    }
   
    /**
     * Skips the default background clear, since paint covers the whole area from the offscreen
     * image; this avoids flicker.
     */
    public void update(Graphics g) {
	paint(g);
    }
    public void paint(Graphics g) {
	// The offscreen image is created on the first paint and recreated only when the length along
	// the bar changes; its thickness is always WIDTH.
	if (offScreenImage == null) {  // First Time
	    if (type == 1) {
		offScreenImage = createImage(WIDTH, size().height);
		offScreenGraphics = offScreenImage.getGraphics();
		size = size().height;
	    }
	    else {
		offScreenImage = createImage(size().width, WIDTH);	
		offScreenGraphics = offScreenImage.getGraphics();
		size = size().width;
	    }
	}
	else {
	    if ((type == 1) && (size != size().height)) { // Vertical ImageScrollbar and size changed
		offScreenImage = createImage(WIDTH, size().height);
		offScreenGraphics = offScreenImage.getGraphics();
		size = size().height;
	    } else if ((type == 0) && (size != size().width)) {
		offScreenImage = createImage(size().width, WIDTH);
		offScreenGraphics = offScreenImage.getGraphics();
		size = size().width;
	    }
	}
	        
	generateImage(offScreenGraphics);
	g.drawImage(offScreenImage, 0, 0, this);
    }
    
    void generateImage(Graphics g) {
	    	  
	g.setColor(bgColor);
	if (type == 1) {
	    g.fillRect(0, 0, WIDTH, size().height);
	    g.setColor(Color.gray);
	    // A gray band two pixels wider than the groove is drawn first, then the black groove
	    // inside it, leaving a one-pixel gray rim on each side.
	    g.fillRect((WIDTH-GROOVE_WIDTH)/2-1,1,GROOVE_WIDTH+2, size().height-2);
	    g.setColor(Color.black);
	    g.fillRect((WIDTH-GROOVE_WIDTH)/2,2,GROOVE_WIDTH, size().height-4);
	}
	else {
	    g.fillRect(0, 0, size().width, WIDTH);
	    g.setColor(Color.gray);
	    g.fillRect(1, (size().height-GROOVE_WIDTH)/2-1, size().width-2, GROOVE_WIDTH+2);
	    g.setColor(Color.black);
	    g.fillRect(2, (size().height-GROOVE_WIDTH)/2, size().width-4, GROOVE_WIDTH);
	}
	// add buttons
	drawButton(g);
    }
    
    protected void setValue(int v) {
	value = v;
    }
    public int getValue( ) {
	return value;
    }
    public void setPageIncrement(int l) {
	length = l;
    }
    /**
     * An empty or inverted range collapses to its minimum with a zero page, so translateToPos
     * returns 0 and paging does nothing; min 0 and max -20 (image shorter than canvas) leave value
     * 0.
     */
    void setValues(int v, int l, int min, int max) {
	value = v;    
	length = l;   
	minValue = min;   
	maxValue = max;
	if (minValue >= maxValue) {
	    value = minValue;
	    maxValue = minValue;
	    length = 0;   
	}
	repaint();	
    }
    /**
     * Recomputes position from value, so a changed value shows on the next paint. The body is a
     * 25-pixel bar starting 3 pixels into the 32-pixel slot, with background-colored 6-pixel ovals
     * over both ends to round them and a 4-pixel green dot in the middle.
     */
    void drawButton (Graphics g) {
	position = translateToPos(value);
	int pos = position;
	if (type == 1) {
	    // Vertical
	    g.setColor(buttonColor);
	    g.fillRect(0, pos + BUTTON_LENGTH/10, WIDTH, BUTTON_LENGTH*4/5);
	    g.setColor(bgColor);
	    g.fillOval(0, pos, WIDTH, BUTTON_LENGTH/5);
	    g.fillOval(0, pos+BUTTON_LENGTH*4/5, WIDTH, BUTTON_LENGTH/5);
	    g.setColor(Color.green);
	    g.fillOval(WIDTH/2-2, pos+BUTTON_LENGTH/2-2, 4, 4);
	    currentRect = new Rectangle(0, pos, WIDTH, BUTTON_LENGTH);
	} else {
	    // Horizonal
	    g.setColor(buttonColor);
	    g.fillRect(pos + BUTTON_LENGTH/10, 0,BUTTON_LENGTH*4/5, WIDTH); 
	    g.setColor(bgColor);
	    g.fillOval(pos, 0, BUTTON_LENGTH/5, WIDTH);
	    g.fillOval(pos+BUTTON_LENGTH*4/5, 0, BUTTON_LENGTH/5, WIDTH);
	    g.setColor(Color.green);
	    g.fillOval(pos+BUTTON_LENGTH/2-2, WIDTH/2-2, 4, 4);
	    currentRect = new Rectangle(pos,0, BUTTON_LENGTH, WIDTH);
	}
    }
    
    /**
     * Returns false so the container still receives the event.
     */
    public boolean mouseUp(Event evt, int x, int y) {
	isDrag = false;
	return false;
    }
    /**
     * Relies on currentRect from the last paint. A press on the button starts a drag and records
     * where in the button it was grabbed, so the button does not jump; a press anywhere else moves
     * value one page toward the click and clamps it to the range.
     */
    public boolean mouseDown (Event evt, int x, int y) {	 //if scrollbar being dragged return
	if (isDrag)
	{return false;}		
	position = translateToPos(value);
	if  (currentRect.inside(x,y)) { // Start Drag
	    isDrag = true;            
	    if (type==0)    
		loffset = x - currentRect.x;
	    else             
		loffset = y - currentRect.y;
	} else {
	    int click = (type == 1) ? y : x;
	    int oldPosition = position;
	    // Move by one increment Page Down or Page Up
	    value += (click > oldPosition) ? length : -length;
	    value = (value < minValue) ? minValue : value;
	    value = (value > maxValue) ? maxValue : value;
	    position = translateToPos(value);        
              
	    repaint(); 
	    // ClientScreen handles every scroll id the same way, so only the Integer matters; it is
	    // computed back from the new position and can differ from value by integer rounding.
	    Event event = new Event(this, (click > oldPosition) ? Event.SCROLL_LINE_UP : Event.SCROLL_LINE_DOWN, new Integer(translateToValue(position)));
		getParent().postEvent(event);         
	}
	return true;
    }
    
    /**
     * Keeps the grab point under the pointer and clamps position to 0..track length minus
     * BUTTON_LENGTH, e.g. 0..268 on a 300-pixel track; the value derived from it is posted as
     * SCROLL_ABSOLUTE.
     */
    public boolean mouseDrag(Event evt, int x, int y) 
    {				
	if (isDrag) 
	    {
		position = (type == 1) ? y-loffset : x-loffset;
		int m = (type == 1) ? size().height : size().width;
		position = position < 0 ? 0 : position;
		position = position > (m - BUTTON_LENGTH) ? (m - BUTTON_LENGTH) : position;
		value = translateToValue(position);        
		Event event = new Event(this, Event.SCROLL_ABSOLUTE, new Integer(value));
		getParent().postEvent(event);         
            		repaint();
		return true;
	    } 
	else 
	    {
		isDrag = false;
		return false;
	    }	
    }
       
    /**
     * Maps value linearly onto 0..track minus button: track 300, range 0..440 and value 220 give
     * 220*268/440 = 134. A collapsed range returns 0 before any division by zero.
     */
    int translateToPos(int v) 
    {    
	int length = (type == 1) ? size().height : size().width;
	if (minValue == maxValue) return 0;
		return ((v-minValue)*(length - BUTTON_LENGTH)/(maxValue - minValue)); 
    }
    /**
     * Inverse of translateToPos: position 134 on the same track gives 134*440/268 + 0 = 220.
     */
    int translateToValue(int p) 
    {    
	int length = (type == 1) ? size().height : size().width;	
        return (position*(maxValue - minValue)/(length - BUTTON_LENGTH) + minValue); 
    }
    public void setButtonColor (Color buColor)
    {
	buttonColor = buColor;
	repaint();
    }
}
