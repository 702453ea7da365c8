import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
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
 * Applet that builds a tree from an HTML list resource and shows it in a scrollable panel; the
 * tree is loaded on a separate thread started from init.
 */
public class BasicSitemapViewerAuto extends Applet implements Runnable, SitemapViewer
{
  public BasicTreePanel scroll;
  public TreeSimpleImage canvas;
  private int level = -1;
  public static Color TVColor = new Color(0x47, 0x47, 0x47);
  public Hashtable imageTable;
  public Image openFolder;
  public Image closeFolder;
  public Image pageIcon;
  private Thread myThread;
  private String frameName;
  private AppletContext context;
  private boolean license = false;

  private Font textFont = new Font("TimesRoman", Font.PLAIN, 12);
  private Color selectionBackground = Color.black;
  private Color selectionForeground = Color.white;
  private Color branchColor = Color.darkGray;

  public BasicSitemapViewerAuto()
  {
    resize(500, 500);
  }

  public void init()
  {
    // Only "LEFT" (any case, surrounding blanks ignored) puts the vertical scrollbar on the left;
    // a missing or any other value puts it on the right.
    String P = getParameter("SCROLLBARPOS");
    if (P != null && P.trim().equalsIgnoreCase("LEFT"))
     scroll = new BasicTreePanel(BasicTreePanel.LEFT);
    else
     scroll = new BasicTreePanel(BasicTreePanel.RIGHT);

    canvas = scroll.canvas;
    canvas.setPreferredSize(size().width, size().height);
    canvas.setApplet(this);
    scroll.resize(scroll.preferredSize());
    scroll.setBackground(TVColor);
    setLayout(new BorderLayout());
    add("Center", scroll);
    imageTable = new Hashtable();
    canvas.startAnimation();

    // The guard keeps a repeated init from starting a second loader thread.
    if (myThread == null)
    {
      myThread = new Thread(this);
      myThread.start();
    }
  }

  public void showURL(String url)
  {
    if (context == null)
     context = getAppletContext();
    if (frameName == null)
     frameName = getParameter("target");
    try
    {
      if (frameName != null)
       context.showDocument(new URL(url), frameName);
      else
       context.showDocument(new URL(url));
    }
    catch (MalformedURLException ex)
    {
    }
  }

  public void run()
  {
    int initialLevel = 1;
    // A missing or non-numeric initialLevel falls back to 1.
    String S = getParameter("initialLevel");
    if (S != null)
    {
      try
      {
        initialLevel = Integer.parseInt(S);
      }
      catch (NumberFormatException exp)
      {
        initialLevel = 1;
      }
    }
    setLevel(initialLevel);
    // license is never set true in this class, so the animation always runs at least two seconds
    // before it is stopped.
    if (!license)
    {
      try
      {
        Thread.sleep(2000);
      }
      catch (InterruptedException e)
      {
      }
    }
    canvas.stopAnimation();
  }

  /**
   * Reads every tree parameter, converts the resource, hands colours, font and icons to the
   * canvas, then sizes the scrollbars; the canvas needs its root and parameters before
   * showContent.
   */
  public final void setLevel(int L)
  {
    level = L;
    String S = getParameter("textFont");
    if (S != null)
    {
      // A textFont value that does not parse keeps the previous font.
      Font f2 = getFontFromString(S);
      if (f2 != null)
       textFont = f2;
    }
    S = getParameter("resource");
    try
    {
      // A relative resource is resolved against the code base; if that fails the raw parameter
      // value is passed on unchanged.
      S = (new URL(getCodeBase(), S)).toString();

    }
    catch (MalformedURLException exp)
    {
    }
    SimpleHTMLConverter converter = new SimpleHTMLConverter(S, "<UL>", this);
    converter.convert();
    getOpenFolder();
    getCloseFolder();
    getPageIcon();
    getSelectionColors();

    // The converter's page colours and background image are combined with the applet's selection,
    // branch, font and icon settings here.
    canvas.setParameters(converter.screenColor, converter.textColor, converter.linkColor,
     converter.alinkColor, branchColor, selectionForeground, selectionBackground, textFont,
     openFolder, closeFolder, pageIcon, converter.backgroundImage);

    setSurfPoint(converter.root);
    scroll.repaint();

    // The canvas is laid out first, since showContent sizes the scrollbars by it.
    validate();
    showContent();
    resize(preferredSize());
  }

  public void getSelectionColors()
  {
    String S = getParameter("SELECTIONFOREGROUND");

    // Each selection or branch colour is replaced only when its parameter is present; otherwise
    // the default set in the field stays.
    if (S != null)
     selectionForeground = SimpleHTMLConverter.getColorFromHex(S);
    S = getParameter("SELECTIONBACKGROUND");
    if (S != null)
     selectionBackground = SimpleHTMLConverter.getColorFromHex(S);
    S = getParameter("TREEBRANCH");
    if (S != null)
     branchColor = SimpleHTMLConverter.getColorFromHex(S);
  }

  /**
   * A missing or malformed OPENFOLDER leaves openFolder null, as does an image that fails to load.
   */
  public void getOpenFolder()
  {
    String s = getParameter("OPENFOLDER");

    if (s != null)
    {
      try
      {
        URL url = new URL(getCodeBase(), s);

        if (url == null)
         return;
        openFolder = loadIconImage(url.toString());
      }
      catch (MalformedURLException ex)
      {
        openFolder = null;
      }
    }
    else
    {
      openFolder = null;
    }
  }

  public void getCloseFolder()
  {
    String s = getParameter("CLOSEFOLDER");

    if (s != null)
    {
      try
      {
        URL url = new URL(getCodeBase(), s);

        closeFolder = loadIconImage(url.toString());
      }
      catch (MalformedURLException ex)
      {
        closeFolder = null;
      }
    }
    else
    {
      closeFolder = null;
    }
  }

  public void getPageIcon()
  {
    String s = getParameter("WEBPAGE");

    if (s != null)
    {
      try
      {
        URL url = new URL(getCodeBase(), s);

        pageIcon = loadIconImage(url.toString());        
      }
      catch (MalformedURLException ex)
      {
	System.out.println("Unable to get the icon for webpage");
        pageIcon = null;
      }
    }
    else
     pageIcon = null;
  }

  public void getTextFont()
  {
    textFont = getFontFromString(getParameter("TEXTFONT"));
  }

  /**
   * Expects "name,style,size", for example "Helvetica,1,14" giving a bold 14-point font; any
   * missing or non-integer part yields null.
   */
  public Font getFontFromString(String S)
  {
    if (S == null || S.length() == 0)
     return null;
    StringTokenizer st = new StringTokenizer(S, ",");
    if (!st.hasMoreTokens())
     return null;
    String name = st.nextToken();
    if (!st.hasMoreTokens())
     return null;
    int style;
    try
    {
      style = Integer.parseInt(st.nextToken());
    }
    catch (NumberFormatException exp)
    {
      return null;
    }
    if(st.hasMoreTokens())
    {
    try
    {
    int size = Integer.parseInt(st.nextToken());
    return new Font(name, style, size);
    }
    catch (NumberFormatException exp)
    {
     return null;
    }
    }
    else
     return null;
  }




  public void setSurfPoint(WebPage wp)
  {
    canvas.setRoot(wp);
  }

  public void showContent()
  {
    canvas.setUp(level);
    scroll.getImageSize();
    scroll.resizeScrollbars();
    canvas.repaint();
  }

  /**
   * Blocks until the image has finished loading, so the caller always gets a fully loaded image or
   * null.
   */
  public Image loadIconImage(String S)
  {
    Image im;

    try
    {
      im = getImage(new URL(getCodeBase(), S));
    }
    catch (MalformedURLException ex)
    {
      return null;
    }
    MediaTracker tracker = new MediaTracker(this);

    tracker.addImage(im, 0);
    try
    {
      // If the wait is interrupted, the size check below still decides the result.
      tracker.waitForID(0);
    }
    catch (InterruptedException ie)
    {
      System.out.println("Interrepted");
    }
    // A width or height of -1 means the image never loaded, so null is returned instead of a
    // broken image.
    if (im.getWidth(this) == -1 || im.getHeight(this) == -1)
     return null;
    return im;
  }


  /**
   * If the image is already in the table it is returned there, otherwise
   * an attempt is made to load the image and store it in the table with
   * key path. If path is represents path to image or resource then both
   * key and path are the same, but the key can be used to represent the
   * same image from different files.
   * @param  path - location of the image to be loaded
   * @return loaded image or null it it fails
   */
  public Image loadImage(String path)
  {
    // Failed loads are not stored, so a later call with the same path tries again.
    if (path == null || imageTable == null)
     return null;
    Image im;

    if (imageTable.containsKey(path))
    {
      return (Image) imageTable.get(path);
    }
    else
    {
      im = loadIconImage(path);
      if (im != null)
       imageTable.put(path, im);
      return im;
    }
  }

  /**
   * If the image is already in the table it is returned there, otherwise
   * an attempt is made to load the image and store it in the table with
   * key key. path is needed to locate the actual image
   * @param  path - location of the image to be loaded
   * @param key   - key to be used in looking up the image at a later time
   * @return loaded image or null it it fails
   */
  public Image loadImage(String path, String key)
  {
    Image im;

    // Unlike the single-argument form, this has no null check and needs init to have created
    // imageTable first.
    if (imageTable.containsKey(key))
    {
      return (Image) imageTable.get(key);
    }
    else
    {
      im = loadIconImage(path);
      if (im != null)
       imageTable.put(key, im);
      return im;
    }
  }


  /**
   * Scales to fit a 30 by 20 box keeping the aspect ratio; 60x20 gives scale 2 and a 30x10 result.
   */
  public static Dimension getPreferredImageSize(int W, int H)
  {
    float scale = Math.max((float)H/20, (float)W/30);
    return new Dimension((int)(W/scale), (int)(H/scale));
  }

  public Image getIconImage(String key)
  {
    // Returns null while no image has been cached yet.
    if (imageTable == null || imageTable.size() == 0)
     return null;
    return (Image) imageTable.get(key);
  }


}
