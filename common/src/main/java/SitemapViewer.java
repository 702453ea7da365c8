import java.awt.Image;
import java.net.URL;

/**
 * The applet as SimpleHTMLConverter and the Fancy TreeSimpleImage see it: the members they call on
 * the applet that shows the tree.
 */
public interface SitemapViewer {
	URL getCodeBase();

	/**
	 * Other classes show the given URL through showURL.
	 */
	Image loadImage(String path);

	Image getIconImage(String key);

	void showURL(String url);

	void showStatus(String msg);
}
