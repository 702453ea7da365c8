/*
 * Applet that reads its layout, color, icon and font settings from applet parameters and builds a
 * ClientScreen whose TreeSimpleImage canvas draws the sitemap tree, framed by two colored strips.
 * init prepares the view and starts the canvas animation, then a background thread loads the
 * sitemap. setLevel converts the HTML resource named by the resource parameter with
 * SimpleHTMLConverter, passes its colors, the icons and the root WebPage to the canvas, and
 * showContent lays the tree out and re-syncs the scrollbars. Icons are loaded synchronously
 * through a MediaTracker and can be cached in imageTable by URL or by key.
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

/**
 * Creates an animated screen for the SiteMap which shows surf points.
 *
 */
public class FancySitemapViewerAuto extends Applet 
     implements Runnable, SitemapViewer {
     
     public ClientScreen scroll;
     public TreeSimpleImage canvas;
     private Thread myThread;
     private Canvas topCanvas, rightCanvas;
     
     private AppletContext context;
     private String frameName;

     /**
      * While false, run keeps the animation going for two extra seconds before stopping it.
      */
     private boolean license = false;
     private boolean virgin = true;
     
     private Font textFont = new Font("TimesRoman", Font.PLAIN, 12);
    private Color selectionForeground = Color.black;
    private Color selectionBackground = Color.white;
    // Color of the branches
    private Color branchColor = Color.darkGray;

     	
    /**
      * The level to which the sitemap is displayed.
    */
    private int level = -1 ;
    
    /**
     * Static, so one value is shared by every instance loaded by the same class loader;
     * getTVColors may replace it from FRAMECOLOR.
     */
    public static Color TVColor = new Color(71,71,71);
    public Hashtable imageTable;
    public FancySitemapViewerAuto() {
    	resize(500, 500);
    }
    public Image openFolder;
    public Image closeFolder;    
    public static Color buttonColor;
    public Image pageIcon;
    /**
     * Order matters here. Icons and selection colors are read before the view exists, and
     * getTVColors must run before setColors so that parameter colors are applied. imageTable is
     * created only after the icons, which go through loadIconImage and so are not cached.
     */
    public void init(){
    	String at;

    	getOpenFolder();
    	getCloseFolder();
    	getPageIcon();    	
    	getSelectionColors();

    	// Only LEFT, in any letter case and ignoring surrounding spaces, puts the vertical bar on
    	// the left; a missing or different value gives RIGHT.
    	at = getParameter ("SCROLLBARPOS");
    	if (at == null || (!at.trim().equalsIgnoreCase("LEFT"))) 
    		scroll = new ClientScreen (ClientScreen.RIGHT );    	
	else    	
	    scroll = new ClientScreen (ClientScreen.LEFT);    
          
	// This is the canvas ClientScreen created. Its preferred size leaves 40 pixels in each
	// direction for the bars and the frame, e.g. 460x460 in a 500x500 applet.
	canvas = scroll.canvas; canvas.setPreferredSize(size().width-40, size().height - 40);   
	canvas.setApplet(this); 
	 
	getTVColors();
	scroll.resize(scroll.preferredSize());
	scroll.setColors(TVColor, buttonColor);

	setLayout(new BorderLayout());	
	add("Center", scroll);
	
	add("East", rightCanvas = new Canvas());
	rightCanvas.setBackground(TVColor);
	rightCanvas.resize(10,10);
	add("North", topCanvas = new Canvas());
	topCanvas.resize(10,10);
	topCanvas.setBackground(TVColor);

	//resize to the preferred(optimum) size
	resize(preferredSize());
	
	rightCanvas.invalidate(); topCanvas.invalidate();
	
	//Create the image table for private use.
	imageTable = new Hashtable();
	
	// The animation runs from here until run has loaded the sitemap and calls stopAnimation.
	canvas.startAnimation();

	//for licensing

	if (myThread == null) {
	    myThread = new Thread(this);
	    myThread.start();
    	}
	
    } 
    
    
    public void getSelectionColors() {
        String str;
        str = getParameter("SELECTIONFOREGROUND");
        if (str != null)
            selectionForeground= SimpleHTMLConverter.getColorFromHex(str);
        str = getParameter("SELECTIONBACKGROUND");
        if (str != null)
            selectionBackground= SimpleHTMLConverter.getColorFromHex(str);
        str = getParameter("TREEBRANCH");
        if (str != null)
            branchColor= SimpleHTMLConverter.getColorFromHex(str);
        
        
    }
    /**
     * Shows the URL in different windows
     */
    public void showURL(String url) {
        // The context is looked up once and reused; the target frame is too, but while the target
        // parameter is absent it is looked up again on each call.
        if (context == null) {
            context = getAppletContext();
        } 
        if (frameName == null) {
            frameName = getParameter("target");
        }
        // A malformed URL is ignored, so nothing is shown.
        try {
            if (frameName != null) {
                context.showDocument(new URL(url),frameName);
            } else {
                context.showDocument(new URL(url));
            }
        } catch (MalformedURLException e) {
        }
    }

    /**
      * Loads the sitemap at the initial level; without a license the
      * animation keeps running for two more seconds before it is stopped.
    **/
    public void run() {
        // initialLevel defaults to 1 when it is absent or not an integer. Loading happens on this
        // thread, not on the thread that ran init.
        int ilevel = 1;
        String s = getParameter("initialLevel");
        if (s != null) {
            try {
                ilevel = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                ilevel = 1;
            }
        } 
        setLevel(ilevel);        
        if (!license) {
           try {
            Thread.sleep(2000);
           } catch (InterruptedException e) {
           }
        }
        canvas.stopAnimation();             
    }
    
    /*
     * Sets the initial level at which the view of the sitemap will be shown.
     */
    public final void setLevel(int level) {
        // The textFont parameter replaces the current font only when getFontFromString can parse
        // it. The resource name is resolved against the code base; if that throws, the raw
        // parameter goes to the converter unchanged.
        this.level = level;
        String s = getParameter("textFont");
        if (s != null) {
            Font f = getFontFromString(s);
            if (f != null) {
                textFont = f;
            }
        }
        String resourceName = getParameter("resource");
        try {
            resourceName= (new URL(this.getCodeBase(), resourceName)).toString();
        } catch (MalformedURLException e) {
        }
        
        SimpleHTMLConverter converter= new SimpleHTMLConverter(resourceName, "<UL>", this);
        converter.convert();

	// The canvas gets its colors, font and icons before its root is set and before showContent
	// calls setUp.
	canvas.setParameters(converter.screenColor, converter.textColor, converter.linkColor, converter.alinkColor, branchColor, selectionForeground, selectionBackground, textFont, openFolder, closeFolder, pageIcon, converter.backgroundImage);
        setSurfPoint(converter.root);        
        
        scroll.repaint();
        showContent();
        
        validate();
        
        resize(preferredSize());
        
    }
   
    
    /**
     * When the parameter is missing or the URL is malformed, the field is left null. The path is
     * resolved against the code base, and the resulting absolute string is resolved again in
     * loadIconImage, where it stays unchanged.
     */
    public void getOpenFolder()
    {
    	String at;
    	at = getParameter ("OPENFOLDER");
    	if (at == null )
    	{
    		openFolder = null;
    		return;
    	}
    	try
    	{
    		openFolder = loadIconImage((new URL(this.getCodeBase(), at)).toString());	
    	}
    	catch (java.net.MalformedURLException e) 
    	{
    		openFolder = null;
    	}
    }

	/**
	 * Same steps as getOpenFolder, for CLOSEFOLDER.
	 */
	public void getCloseFolder()
	{
		String at;
		at = getParameter ("CLOSEFOLDER");
		if (at == null)
		{
			closeFolder = null;
			return;
		}
		
		try
		{
			closeFolder = loadIconImage((new URL(this.getCodeBase(), at)).toString());
		}
		catch (java.net.MalformedURLException e)
		{
			closeFolder = null;
		}
	}
    
    /**
     * Same steps as getOpenFolder, for WEBPAGE, with a message when the URL is malformed.
     */
    public void getPageIcon()
    {
    	String at;
    	at = getParameter ("WEBPAGE");
    	if ( at == null )
    	{
    		pageIcon = null;
    		return;
    	}
    	try
    	{
    		pageIcon = loadIconImage((new URL(this.getCodeBase(), at)).toString());
    	} 
    	catch (java.net.MalformedURLException e) {	    
    		System.out.println ("Unable to get the icon for webpage");
    		pageIcon = null;
    	}
	    
    }
    
    
    /**
     * textFont becomes null when TEXTFONT is absent or cannot be parsed.
     */
    public void getTextFont() {
        textFont = getFontFromString(getParameter("TEXTFONT"));
    }

    /**
     * Expects name,style,size with an integer style and size: "Serif,1,14" gives Serif in style 1
     * (bold) at size 14. A missing part or a non-integer gives null, and tokens after the third
     * are ignored.
     */
    public Font getFontFromString(String str) {
        if (str == null || str.length() ==0) {
            return null;
        }
        
        StringTokenizer st= new StringTokenizer(str, ",");
        if (st.hasMoreTokens()) {
            String fontName = st.nextToken();
            if (st.hasMoreTokens()) {
                try {
                    int fontStyle = Integer.parseInt(st.nextToken());
                    if (st.hasMoreTokens()) {
                        try {
                            int fontSize = Integer.parseInt(st.nextToken());
                            return new Font(fontName, fontStyle, fontSize);
                        } catch (NumberFormatException ne) {
                            return null;
                        }
                    } else {
                       return null;
                    }
                } catch (NumberFormatException ne) {
                        return null;
                }
             } else {
                return null;
             }                        
        } else {
            return null;
        }
        
    }
    
    /*
     * Sets the surf point for the current sitemap
     */
    
    public void setSurfPoint(WebPage sp){
	canvas.setRoot(sp);
    }

	/*
     	* Repaints the whole canvas
     	*/
    public void showContent() {
    	// The tree is laid out at the current level before the screen re-reads the image size and
    	// rebuilds the scrollbar ranges.
    	canvas.setUp(level);
	scroll.getImageSize();
	scroll.resizeScrollbars();
    	canvas.repaint();
    }
    
    
    /**
     * Both fields are static, so the values set here are shared by every instance of the class; a
     * missing parameter leaves the previous value.
     */
    public void getTVColors() {
	String st;
	st = getParameter( "BUTTONCOLOR" );
	if ( st != null )
		buttonColor = SimpleHTMLConverter.getColorFromHex( st );
	st = getParameter( "FRAMECOLOR" );
	if ( st != null )
		TVColor = SimpleHTMLConverter.getColorFromHex( st );
    }
    
       
    /**
     * Loads an image as icon for the treeview. Returns null
     * if the image is not valid or cannot be loaded.
     */
    public Image loadIconImage(String url) {
        // getImage returns at once; waitForID blocks the caller until loading finishes or fails. A
        // width or height of -1 after the wait means the image never became available, so null is
        // returned. An interrupt is only logged, and the size check still decides the result.
        try {
            Image vp = getImage(new URL(getCodeBase(), url));
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(vp, 0);
            try {
                tracker.waitForID(0);
            } catch (InterruptedException e) {
                System.out.println("Interrepted");
            }

            if ((vp.getWidth(this) == -1) ||
                   (vp.getHeight(this) == -1)) 
                {
                    return null;
                }
            return vp;
        } catch (java.net.MalformedURLException e) { 
            System.out.println("the url is " + url);
            System.out.println("Wrong type");
            return null;
        }
    }
    
    /**
     * Loads the icon for this url.
     */
    public Image loadImage(String url) {
        // Caches by URL and returns null until init has created the table. A failed load is not
        // stored, so a later call tries again.
        if(url == null || imageTable == null)
        {
            return null;
        } else if(imageTable.containsKey(url))
        {
            return (Image)imageTable.get(url);
        } 
        else
        {
            Image vp = loadIconImage(url);
            if(vp != null)
            {
                imageTable.put(url, vp);
            }
            return vp;
        }
    }
           
    /**
     * Loads and keeps track of loaded images.
     */
    public Image loadImage(String url, String key) {
         // Caches under a caller-chosen key, so the first image loaded for a key is returned for
         // later calls whatever URL they pass. Needs imageTable, which init creates.
         if(!imageTable.containsKey(key))
            {
                Image vp = loadIconImage(url);
                if(vp != null)
                {
                    imageTable.put(key, vp);
                }
                return vp;
            } 
            else
            {
                Image vp = (Image)imageTable.get(key);
                return vp;
            }
        
    }

    /**
     * Returns the size at which an icon image fits into a 30x20 box.
     * @param width Width of the icon image.
     * @param height Height of the icon image.
     */
    public static Dimension getPreferredImageSize(int width, int height) 
    {
        // f is the larger of the two ratios to the box, so the dimension that overshoots more
        // decides and the aspect ratio is kept; smaller images are scaled up. 60x20 gives f=2 and
        // 30x10; 15x10 gives f=0.5 and 30x20. For 0x0 f is zero, both divisions give NaN, and the
        // int casts give 0.
        float f = Math.max((float)height / 20f, (float)width/30f);
        width = (int)(width / f);
        height = (int)(height / f);
        return new Dimension(width, height);
    }
     
    /**
     * Gets an icon image that was loaded previously.
     */
    public Image getIconImage(String path)
    {
        // Only looks up and never loads, so it returns null for any path not already stored
        // through loadImage.
        if(imageTable == null || imageTable.size() == 0)
        {
            return null;
        } else
        {
            return (Image)imageTable.get(path);
        }
    }
 }
