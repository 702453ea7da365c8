/*
 * Writes small HTML pages to files and checks what SimpleHTMLConverter reads from them: the
 * WebPage tree, link URLs, icons, body colours, and the pages for which convert returns false. One
 * applet, started once for the class, is passed to every converter as its SitemapViewer, and icons
 * load through it. The tree helper renders a result as bracketed text, so a whole tree compares in
 * one assertion.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** How SimpleHTMLConverter reads a resource page, for an applet that the stand-in host started. */
public class SimpleHTMLConverterTest {
	/**
	 * One folder for the class; newFile gives each page a fresh name beside the icons and tile
	 * that Hosted wrote.
	 */
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();
	private static Hosted hosted;

	@BeforeClass
	public static void open() throws Exception {
		hosted = new Hosted(dir.getRoot(), "FancySitemapViewerAuto", 300, 300, Hosted.BODY, Hosted.LIST);
	}

	@AfterClass
	public static void close() {
		hosted.close();
	}

	private static SimpleHTMLConverter convert(String html, boolean converts) throws Exception {
		File page = dir.newFile();
		Files.writeString(page.toPath(), html);
		// "<UL>" is the divider whose lists become branches.
		SimpleHTMLConverter converter = new SimpleHTMLConverter(page.toURI().toURL().toString(), "<UL>",
				(SitemapViewer) hosted.applet);
		// convert's return says whether a tree was built; pagesThatGiveNoTree expects false
		// together with a null root.
		assertEquals(converts, converter.convert());
		return converter;
	}

	/** The tree as text: each page's anchor text, its children in brackets. */
	private static String tree(WebPage wp) {
		String text = wp.anchorText.trim();
		// A null links vector marks a leaf, shown as bare text.
		if (wp.links == null)
			return text;
		StringBuilder children = new StringBuilder();
		for (Object child : wp.links)
			children.append(children.length() == 0 ? "" : " ").append(tree((WebPage) child));
		// No space goes before a bracket after empty text: a root with no text holding Map, which
		// holds A, gives [Map [A]].
		return text + (text.isEmpty() ? "" : " ") + "[" + children + "]";
	}

	@Test
	public void nestedListsBecomeBranches() throws Exception {
		SimpleHTMLConverter converter = convert("<HTML><BODY><H1>Map</H1>\n<UL><LI><A HREF=\"a.html\">A</A>"
				+ "<UL><LI><A HREF=\"sub/b.html\">B</A><UL><LI><A HREF=\"/c.html\">C</A></UL></UL>"
				+ "<LI>Plain <B>text</B><UL><LI><a href=\"d.html\">D</a></UL>"
				+ "<LI><A HREF=\"http://host.example/e.html\">E</A></UL></BODY></HTML>", true);
		// The H1 heading becomes the top node, tags inside an item's text drop out, and a
		// lower-case anchor reads like an upper-case one.
		assertEquals("[Map [A [B [C]] Plain text [D] E]]", tree(converter.root));
		WebPage map = (WebPage) converter.root.links.elementAt(0);
		WebPage a = (WebPage) map.links.elementAt(0);
		WebPage b = (WebPage) a.links.elementAt(0);
		WebPage plain = (WebPage) map.links.elementAt(1);
		// Relative links resolve to files of the page's folder.
		assertEquals(hosted.url("a.html"), a.URLString);
		assertEquals(hosted.url("sub/b.html"), b.URLString);
		// A link starting with / resolves to the root of the file URL; a full http URL is kept as
		// written.
		assertEquals("file:/c.html", ((WebPage) b.links.elementAt(0)).URLString);
		assertEquals("http://host.example/e.html", ((WebPage) map.links.elementAt(2)).URLString);
		assertNull(plain.URLString);
		// An anchor that a <BR> splits, or one never closed, runs to the end of its line.
		assertEquals("[A b B]", tree(convert("<HTML><BODY><UL><LI><A HREF=\"a.html\">A<BR>b</A>"
				+ "<LI><A HREF=\"b.html\">B</UL></BODY></HTML>", true).root));
	}

	@Test
	public void anImageInALinkIsItsIcon() throws Exception {
		SimpleHTMLConverter converter = convert("<HTML><BODY><UL><LI><A HREF=\"a.html\"><IMG SRC=\"big.png\">A</A>"
				+ "<LI><A HREF=\"b.html\"><IMG SRC=\"gone.png\">B</A></UL></BODY></HTML>", true);
		WebPage a = (WebPage) converter.root.links.elementAt(0), b = (WebPage) converter.root.links.elementAt(1);
		assertEquals("big.png", a.anchorImage);
		assertEquals("A", a.anchorText);
		// The converter loaded big.png into the applet under its SRC; a missing file still leaves
		// its SRC on the node but no image.
		assertNotNull(((SitemapViewer) hosted.applet).getIconImage("big.png"));
		assertEquals("gone.png", b.anchorImage);
		assertNull("a missing icon file", ((SitemapViewer) hosted.applet).getIconImage("gone.png"));
	}

	@Test
	public void bodyColoursAndBackground() throws Exception {
		// LINK has no '#' and is read all the same.
		SimpleHTMLConverter converter = convert("<HTML><BODY BGCOLOR=\"#102030\" TEXT=\"#405060\" LINK=\"708090\""
				+ " ALINK=\"#A0B0C0\" BACKGROUND=\"tile.png\"><UL><LI>A</UL></BODY></HTML>", true);
		assertEquals(new Color(0x102030), converter.screenColor);
		assertEquals(new Color(0x405060), converter.textColor);
		assertEquals(new Color(0x708090), converter.linkColor);
		assertEquals(new Color(0xA0B0C0), converter.alinkColor);
		// tile.png is Hosted's 2 by 2 tile, loaded as the background.
		assertEquals(2, converter.backgroundImage.getWidth(null));
		// A colour that is no hex number, or an empty value, is left unset and the rest is read.
		converter = convert("<HTML><BODY BGCOLOR=\"yellow\" ALINK=\"\" TEXT=\"#405060\"><UL><LI>A</UL></BODY></HTML>",
				true);
		assertNull(converter.screenColor);
		assertNull(converter.alinkColor);
		assertEquals(new Color(0x405060), converter.textColor);
	}

	@Test
	public void pagesThatGiveNoTree() throws Exception {
		assertNull(convert("<HTML><BODY><P>No list here</P></BODY></HTML>", false).root);
		// An </UL> before the first <UL> gives no tree either.
		assertNull("a first divider that closes", convert("<HTML><BODY></UL><UL><LI>A</UL></BODY></HTML>", false).root);
		assertNull("not HTML", convert("just text, no tags at all", false).root);
	}

	@Test
	public void colorFromHex() {
		assertEquals(new Color(255, 128, 0), SimpleHTMLConverter.getColorFromHex("#FF8000"));
		// '#' is optional and lower-case digits are read, but the three-digit short form gives
		// null.
		assertEquals(new Color(255, 128, 0), SimpleHTMLConverter.getColorFromHex("ff8000"));
		assertNull(SimpleHTMLConverter.getColorFromHex("#F80"));
	}
}
