/*
 * Starts FancySitemapViewer through Hosted in a 300 by 300 page for each test and runs the shared
 * checks on its canvas, its frame colours and its bar placement. A SpaceCanvas is also painted
 * directly to check its raised edges. The font and SpaceCanvas tests start no applet, so close
 * skips them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FancySitemapViewer's jobs, as the stand-in host starts it, the rules they rest on, and SpaceCanvas. */
public class FancySitemapViewerTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private Hosted hosted;

	private FancySitemapViewer open(String body, String list, String... params) throws Exception {
		// Every applet here is 300 by 300; only the body, list and parameters differ.
		hosted = new Hosted(dir.getRoot(), "FancySitemapViewer", 300, 300, body, list, params);
		return (FancySitemapViewer) hosted.applet;
	}

	@After
	public void close() {
		if (hosted != null)
			hosted.close();
	}

	@Test
	public void loadsTheSitemapAfterTheEvaluationNotice() throws Exception {
		FancySitemapViewer applet = open(Hosted.BODY, Hosted.LIST, "initialLevel=2");
		hosted.assertLoads(applet.canvas);
	}

	@Test
	public void hoverShowsALinkAndAClickFollowsIt() throws Exception {
		FancySitemapViewer applet = open(Hosted.BODY, Hosted.LIST, "initialLevel=1", "target=main",
				"SELECTIONBACKGROUND=#008000", "SELECTIONFOREGROUND=#FFFF00");
		hosted.awaitTree(applet.canvas);
		hosted.assertHoverAndFollow(applet.canvas, new Color(0x008000), new Color(0xFFFF00));
	}

	@Test
	public void lookParametersReachTheCanvasAndTheFrame() throws Exception {
		FancySitemapViewer applet = open(Hosted.LOOK_BODY, Hosted.LIST, Hosted.LOOK[0], Hosted.LOOK[1],
				Hosted.LOOK[2], "FRAMECOLOR=#304860", "BUTTONCOLOR=#A0B0C0", "SCROLLBARPOS=left");
		hosted.assertLook(applet.canvas);
		assertEquals(new Color(0x304860), applet.scroll.getBackground());
		// BUTTONCOLOR must show within the top-left 10 by 40 pixels of the painted vertical bar.
		assertTrue(Hosted.has(Hosted.paint(applet.scroll.vert), new Color(0xA0B0C0), 0, 0, 10, 40));
		assertTrue("vertical bar on the left", applet.scroll.vert.getX() < applet.canvas.getParent().getX());
	}

	@Test
	public void iconParametersAndLinkImagesReachTheCanvas() throws Exception {
		FancySitemapViewer applet = open(Hosted.BODY, Hosted.ICON_LIST, Hosted.ICONS);
		hosted.assertIcons(applet.canvas);
		// CLOSEFOLDER names missing.png, which is never written, so closeFolder stays null.
		assertNull(applet.closeFolder);
	}

	@Test
	public void malformedInitialLevelAndFontFallBack() throws Exception {
		FancySitemapViewer applet = open(Hosted.BODY, Hosted.LIST, Hosted.FALLBACK);
		hosted.assertFallsBack(applet.canvas);
	}

	@Test
	public void fontFromString() {
		Hosted.assertFontFromString(new FancySitemapViewer()::getFontFromString);
	}

	@Test
	public void spaceCanvasPaintsARaisedBlockOfItsPreferredSize() throws Exception {
		SpaceCanvas space = new SpaceCanvas();
		space.setPreferredSize(new Dimension(40, 24));
		// preferredSize returns the size set just before.
		assertEquals(new Dimension(40, 24), space.preferredSize());
		// Hosted.paint draws at the component's size, so the size is set first and a 40 by 24
		// image results.
		space.setSize(space.preferredSize());
		BufferedImage image = Hosted.paint(space);
		Color face = SystemColor.scrollbar;
		// The middle pixel (20, 12) has the scrollbar system colour.
		assertEquals(face.getRGB(), image.getRGB(20, 12));
		// Row 0 is brighter and the last row, 23, darker than the face, which gives the raised
		// look.
		assertEquals("lit top edge", face.brighter().getRGB(), image.getRGB(20, 0));
		assertEquals("shaded bottom edge", face.darker().getRGB(), image.getRGB(20, 23));
	}
}
