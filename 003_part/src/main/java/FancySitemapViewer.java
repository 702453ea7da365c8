/*
 * Shows a website sitemap as a scrollable tree, configured by applet parameters for icons, colors,
 * font, scrollbar side and link target. init loads icons and colors, builds the layout around the
 * tree canvas, starts its animation and launches a worker thread. The thread's run calls setLevel,
 * which parses the sitemap resource through SimpleHTMLConverter, passes its colors, font, icons
 * and root page to the canvas, then lays it out through showContent. Icons are loaded
 * synchronously and can be cached in imageTable under a file name or a caller-chosen key. showURL
 * opens a chosen link, in the target frame when one is given.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FancySitemapViewer extends Applet
    implements Runnable, SitemapViewer {

	public ClientScreen scroll;
	public TreeSimpleImage canvas;
	
	/**
	 * Stays -1 until setLevel runs; showContent passes it to canvas.setUp.
	 */
	private int level = -1;
	/**
	 * Static, so shared by every instance; getTVColors may replace it from FRAMECOLOR before the
	 * scroll view and border canvases take it.
	 */
	public static Color TVColor = new Color(71, 71, 71);
	/**
	 * Null unless a BUTTONCOLOR parameter is given.
	 */
	public static Color buttonColor;

	/**
	 * Created in init; loadImage and getIconImage return null before then.
	 */
	public Hashtable imageTable;

	public Image openFolder; 	  	 
        public Image closeFolder; 	  	 
        public Image pageIcon;  	  	 
        
	private Thread myThread; 	  	 
	private Canvas topCanvas, rightCanvas;
	private String frameName;
	private AppletContext context;   
	/**
	 * Only read in run; while false, run waits two seconds before stopping the animation.
	 */
	private boolean license = false;
	private boolean virgin = true;
	private Font textFont = new Font("TimesRoman", Font.PLAIN, 12);
	private Color selectionForeground = Color.black;    
        private Color selectionBackground = Color.white;  	 
        private Color branchColor = Color.darkGray;
        
	/**
	 * Sets the starting size that init reads when it sizes the tree canvas.
	 */
	public FancySitemapViewer() {
	  resize (500, 500);
	}
	
	public void init () {
	   getOpenFolder ();
	   getCloseFolder ();
	   getPageIcon ();
	   getSelectionColors ();

	   // Create a scrollable view
	   String orientation = getParameter ("SCROLLBARPOS");  	 
	   // Any value other than "LEFT" (case and surrounding spaces ignored), including a missing
	   // parameter, gives ClientScreen.RIGHT.
	   if (orientation != null && orientation.trim().equalsIgnoreCase ("LEFT")) 
	      scroll = new ClientScreen (ClientScreen.LEFT);
	   else     	 
	   	   scroll = new ClientScreen (ClientScreen.RIGHT);
	   	   
	   canvas = scroll.canvas;
	   // With the constructor's 500x500, the canvas prefers 460x460, 40 pixels less each way.
	   canvas.setPreferredSize (size ().width - 40, size ().height - 40);
           canvas.setApplet (this);
           
	   // Must run before setColors and the border canvases' setBackground calls so that parameter
	   // colors reach them.
	   getTVColors ();
	   scroll.resize (scroll.preferredSize ());
	   scroll.setColors (TVColor, buttonColor);
	   
	   setLayout (new BorderLayout ());   	 
           add ("Center", scroll);
           
           add ("East", rightCanvas = new Canvas ());   	 
           rightCanvas.setBackground (TVColor);
           rightCanvas.resize (10, 10);
           
           add ("North", topCanvas = new Canvas ());
           topCanvas.resize (10, 10);
           topCanvas.setBackground (TVColor);
           
           resize (preferredSize ());
           rightCanvas.invalidate ();
           topCanvas.invalidate ();
           
           // Created before the worker thread starts.
           imageTable = new Hashtable ();
           
           // The animation runs while the worker thread loads the sitemap; run stops it at the
           // end.
           canvas.startAnimation(); 	 
           // Keeps a repeated init from starting a second worker thread.
           if (myThread == null) { 	
           	myThread = new Thread (this); 	 
           	myThread.start (); 	
           } 	
	}
	
	/**
	 * Each parameter is a hex color parsed by SimpleHTMLConverter.getColorFromHex; a missing one
	 * keeps the black, white or dark gray default.
	 */
	public void getSelectionColors () {
	   	String color = getParameter ("SELECTIONFOREGROUND");
        	if (color != null)
            	    selectionForeground =
            	    	 SimpleHTMLConverter.getColorFromHex (color);
        	    color = getParameter ("SELECTIONBACKGROUND");  	 
                if (color != null)  	 
            	   selectionBackground = 
            	   	  SimpleHTMLConverter.getColorFromHex (color); 	 
         	color = getParameter ("TREEBRANCH");  	 
            	if (color != null)  	 
             	    branchColor = 
             	    	   SimpleHTMLConverter.getColorFromHex (color);
	}

	/**
	 * The context and target frame are looked up on first use and reused. With no target the
	 * document opens through the single-argument showDocument, and a malformed URL opens nothing.
	 */
	public void showURL (String loc) {
	   if (context == null)
	   	 context = getAppletContext ();

	   if (frameName == null)
	   	 frameName = getParameter ("target");
	   	 	
	   try {
	      if (frameName != null)
	         context.showDocument (new URL (loc), frameName);
	      else        
	         context.showDocument (new URL (loc));      	
	   }
	   catch (MalformedURLException e) {
	   }
	}
	
	/**
	 * A missing or unparsable initialLevel, such as "abc", gives level 1.
	 */
	public void run () { 	
	   	int initialLevel = 1;
	   	String level = getParameter ("initialLevel");
	   	
	   	if (level != null) {
	   	  	try {
	   	  	 	initialLevel = Integer.parseInt (level);
	   	  	}
	   	  	catch (NumberFormatException e) {
	   	  	 	initialLevel = 1;
	   	  	}
	   	}
	   	
            setLevel (initialLevel);    	
		
	   	if (!license) {  	 
           	try {  	 
              		Thread.sleep (2000);
           	}
           	catch (InterruptedException e) {  	
           	}  	 
        	}
        	
        	canvas.stopAnimation ();
	}    	

	/**
	 * Order matters: the font and resource are read, the converter parses the page, the canvas
	 * gets its parameters and root, and only then does showContent lay out the tree at this level.
	 */
	public final void setLevel (int level) {  	 
	   	this.level = level;
	   	
	   	// Optional text font given as "name,style,size"
	   	String	tf = getParameter ("textFont");
	   	
	   	if (tf != null) {
	   		Font f = getFontFromString (tf);
	   		if (f != null)
	   			textFont = f;
	   	}
	   	
	   	// A relative name such as "map.html" becomes a full URL under the code base; if that
	   	// fails, the raw parameter is passed on.
	   	String resource = getParameter ("resource");
	   	// resolve the resource name against the code base
	   	try {
	   		resource = new URL (getCodeBase (), resource).toString ();
	   	}
	   	catch (MalformedURLException e) {
	   	}

		SimpleHTMLConverter converter =  	 
		    new SimpleHTMLConverter (resource, "<UL>", this);  	 
		converter.convert ();
		
		// Pass colors, font and icons to the tree canvas.
		canvas.setParameters (converter.screenColor, converter.textColor,  	 
                  converter.linkColor, converter.alinkColor,  	 
                  branchColor, selectionForeground, selectionBackground,
                  textFont, openFolder, closeFolder, pageIcon, 
                  converter.backgroundImage);
                     	 	
	   	setSurfPoint (converter.root);
	   	
	   	// Update entire screen
	   	scroll.repaint ();
	   	// Runs after setParameters and setSurfPoint, so setUp works on the new root and font.
	   	showContent ();
	   	validate ();
	   	resize (preferredSize ());  
	}   
   
	/**
	 * The OPENFOLDER file name is resolved against the code base; a missing parameter, bad URL or
	 * failed load leaves openFolder null. getCloseFolder and getPageIcon follow the same pattern.
	 */
	public void getOpenFolder () {
	    	String openFileName = getParameter ("OPENFOLDER");  	 
            
            if (openFileName != null) {    
               try {
              		openFolder = loadIconImage 
              			(new URL (getCodeBase (), openFileName).toString ());
            	  	
            	}
            	catch (MalformedURLException e) {
               		openFolder = null;	
            	}
            }
            else  	 
            	openFolder = null;
       }
       
       public void getCloseFolder () {
            String closeFileName = getParameter ("CLOSEFOLDER");
        
            if (closeFileName != null) {
               try {
              		  closeFolder = loadIconImage 
              			(new URL (getCodeBase (), closeFileName).toString ());
            	   }
            	   catch (MalformedURLException e) {
               	   		closeFolder = null;	
            	   }
            }
            else
            	closeFolder = null;
       }
        
       public void getPageIcon () {
            String pageIconStr = getParameter ("WEBPAGE");
            if (pageIconStr != null) {
               try {
              	  pageIcon = loadIconImage (new URL 
                          (getCodeBase (), pageIconStr).toString ());
            	 }
            	 catch (MalformedURLException e) {
            	          	    System.out.println ("Unable to get the icon for webpage");  	 
                        	    pageIcon = null;
            	 }
            }
            else  	 
               pageIcon = null;
       } 
       
       
        /**
         * Assigns the parse result directly, so an absent or unparsable TEXTFONT sets textFont to
         * null.
         */
        public void getTextFont () {
            textFont = getFontFromString (getParameter ("TEXTFONT"));
        }

        /**
         * Expects "name,style,size" with integer style and size, e.g. "Arial,1,14" gives
         * Font("Arial", 1, 14). A missing or non-integer part returns null; tokens after the size
         * are ignored.
         */
        public Font getFontFromString (String description) {
            if (description == null || description.length () == 0)
               return null;

            StringTokenizer st = new StringTokenizer (description, ",");
            
            if (st.hasMoreTokens ()) {
               String name = st.nextToken ();
               
               if (st.hasMoreTokens ()) {
               	try { 	
               		int style = Integer.parseInt (st.nextToken ());
               		if (st.hasMoreTokens ()) {
               			try {
               				int size = Integer.parseInt (st.nextToken ());
               				return new Font (name, style, size);  
                		 }
                		 catch (NumberFormatException e) {
                		 	return null;
                		 }
                	}	
                	else
               			return null;
               		}
               		catch (NumberFormatException e) {
               			return null;
               		}
               }
               else
               		return null; 	 
            }
            
            return null;
        }
	

	public void setSurfPoint (WebPage root) {
	   canvas.setRoot (root);
	}

	public void showContent () {
	   canvas.setUp (level);
	   scroll.getImageSize();
	   scroll.resizeScrollbars ();
	   canvas.repaint ();
	}

    	public void getTVColors () {
        String b = getParameter ("BUTTONCOLOR");

        if (b != null)
            buttonColor = SimpleHTMLConverter.getColorFromHex (b);
        
        b = getParameter ("FRAMECOLOR");  	 

        if (b != null)  	 
            TVColor = SimpleHTMLConverter.getColorFromHex (b);  	 
    	}
    	


    	/**
    	 * Blocks until the image finishes loading through MediaTracker. If width or height is
    	 * still -1 afterwards, as for a missing file, it returns null. An interruption is printed
    	 * and the size check still runs.
    	 */
    	public Image loadIconImage (String location) {
        		try {
                		URL iconURL = new URL (getCodeBase (), location);
                		MediaTracker tracker = new MediaTracker (this);
                		Image image = getImage (iconURL);

                		tracker.addImage (image, 0);
                		try {
                    			tracker.waitForID (0);
             	 		}
                		catch (InterruptedException e) {
                    			System.out.println ("Interrepted");
                		}

               			if (image.getWidth (this) == -1 || image.getHeight (this) == -1) {
                   			return null;
                		}

                		return image;
        		}
        		catch (MalformedURLException e) {
            			System.out.println ("the url is " + location);
            			System.out.println ("Wrong type");
            			return null;
        		}
    	}
    	
    	/**
    	 * Cached by file name. A null name or a not-yet-created table returns null, and failed
    	 * loads are not cached, so they are retried on the next call.
    	 */
    	public Image loadImage (String imageFile) {
    	  
    	  	if (imageFile == null || imageTable == null)
    	  		return null;
                  // if already present return it
      		if (imageTable.containsKey (imageFile))
      			return (Image) imageTable.get (imageFile);
      		else {
      			Image imageToDraw = loadIconImage (imageFile);
      			
             		if (imageToDraw != null)
             			imageTable.put (imageFile, imageToDraw);
             		
             		return imageToDraw;
      		}
    	}

    	/**
    	 * Cached under imageKey instead of the file name, so a later call with the same key
    	 * returns the first image whatever imageFile is.
    	 */
    	public Image loadImage (String imageFile, String imageKey) {
    	
      		if (!imageTable.containsKey (imageKey)) {
      			Image imageToDraw = loadIconImage (imageFile);
             		if (imageToDraw != null)
             			imageTable.put (imageKey, imageToDraw);
                  	return imageToDraw;
      		}
      		else
      			return (Image) imageTable.get (imageKey);
    	}

    	/**
    	 * Scales the size proportionally to fit a 30x20 box, e.g. 60x20 gives scale max(1, 2) = 2,
    	 * so the result is 30x10.
    	 */
    	public static Dimension getPreferredImageSize (int width, int height) {

       		float scale = Math.max ((float) (height)/20, ((float)width)/30);
        	return new Dimension ((int)(width/scale),
           	(int)(height/scale));
    	}

    	/**
    	 * Only looks in the cache and never loads; returns null when the table is absent, empty or
    	 * lacks the name.
    	 */
    	public Image getIconImage (String imageName) {
    		if (imageTable == null || imageTable.size () == 0)
        		return null;
    		else
        		return (Image) imageTable.get (imageName);
	}
    	
}
