import java.util.Hashtable;
import java.util.Vector;

/**
 * Complete web page description structure. Anything
 * associated with a web page like, item description, URL string,
 * etc  is in this class.
 * Individual frames will ignore webpages which are not links
 * WebPage is a link if it exists and length > 1
 */

public class WebPage implements Cloneable {
    
    /** 
     * Vector of all the WebPages that this WebPage is pointing too
     */

    public Vector links ;

    /**
     * URL String of this web reference
     */

    public String URLString ;

    /**
     * Description that goes with this WebPage
     */

    public String description ; 
    
    /**
     * Text which goes with this WebPage, identical to the 
     * Anchor text of HTML
     */
   
    public String anchorText ; 

    /**
     * If there is an IMG tag inside the A tag, then this value
     * will be filled with that image name
     */
  
    public String anchorImage ;

    /**
     * Determines whether to show the children of this WebPage
     */

    private boolean showLinks = true ;    
    
    /**
     * Parent node to the current WebPage 
     */

    private WebPage parent;

    /**
     * The level of this WebPage in the tree, number of parents that
     * root has. Root has level 0.
     */

    protected int level ; 
    
    /**
     * Length of current page
     */

    protected int len ;

    /**
     * While this is true, returnChildren gives all children whatever their show state;
     * TreeSimpleImage clears it after setUp's first walk.
     */
    protected static boolean ignoreHide = true;

    /**
     * Keywords for the current WebPage
     */

    private Hashtable keyWords ;

    public boolean isLink;
    
    /**
     * Empty and unassigned WebPage
     */

    WebPage() {
    }

    /**
     * WebPage with both url and anchor text
     * @param s String URL of page
     * @param s1 String Text associated with page
     */
    
    WebPage(String s, String s1)  {
        URLString  = s ; 
        anchorText = s1 ; 
    }

    /** 
     * Sets the level of this WebPage only
     */

    public final void setLevel(int level) {
    	this.level = level ; 
    }

    /**
     * Switches visibility of children
     */
    
    public final void switchState() {
    	showLinks = ! showLinks;
    }

    public final int returnLevel() {
    	return level ;
    }

    final void setShowLinks(boolean value) {
    	showLinks = value;
    }     

    public final boolean hasChildren() {
    	if (links == null)
	    return false;
    	if (links.size() == 0)
	    return false;
    	return true ; 
    }

    public final boolean isShow() {
        return showLinks;
    }
    
    public final void addChild(WebPage child) {
    	if (links == null)
	    links = new Vector();
    	links.addElement(child) ; 
    	child.parent = this ; 
    	// Only the child itself gets a new level; its own children keep theirs until a traverse
    	// sets them again.
    	child.level = level + 1;
    }
    
    public final void addChildren(Vector v) {
	if (links == null) {
	    // When there are no links yet, v itself is stored, and its elements' parent and level are
	    // left unchanged.
	    links = v;
	    return;
	}
	if (v != null) {
	    for (int i = 0; i < v.size(); i++) {
		WebPage page = (WebPage)v.elementAt(i);
		page.level = level +  1;
		page.parent = this;
		links.addElement(page);
	    }
	}
    }

    public static final void setIgnoreHide(boolean value) {
        ignoreHide = value;
    }

    public final Vector returnChildren() {
        if (ignoreHide)
            return links ;
        // When hide is honoured, a collapsed node reports no children, so traversals skip its
        // subtree.
        if (showLinks) 
            return links ;
        return null ;
    }

    public final Vector getChildren() {
        return  links;
    }

    public final WebPage returnParent() {
    	return parent;
    }
    
    public final void setParent(WebPage wp) {
    	parent = wp;
    }
}
