/*
 * Starts FancySitemapViewerAuto through Hosted for each test and runs the shared checks on its
 * canvas, whose parent container sits beside ImageScrollbar bars. The scroll test drives a bar
 * with mouse presses and drags on its painted image, then posts SCROLL_ABSOLUTE events. It ends by
 * checking that the panel's resizeScrollbars keeps the bar's value at the canvas offset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FancySitemapViewerAuto's jobs, as the stand-in host starts it, and the rules they rest on. */
public class FancySitemapViewerAutoTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private Hosted hosted;

    private FancySitemapViewerAuto open(int width, int height, String body, String list, String... params)
            throws Exception {
        hosted = new Hosted(dir.getRoot(), "FancySitemapViewerAuto", width, height, body, list, params);
        return (FancySitemapViewerAuto) hosted.applet;
    }

    @After
    public void close() {
        if (hosted != null)
            hosted.close();
    }

    @Test
    public void loadsTheSitemapAfterTheEvaluationNotice() throws Exception {
        FancySitemapViewerAuto applet = open(300, 300, Hosted.BODY, Hosted.LIST, "initialLevel=2");
        hosted.assertLoads(applet.canvas);
    }

    @Test
    public void clickInABoxFoldsAndUnfolds() throws Exception {
        FancySitemapViewerAuto applet = open(300, 100, Hosted.BODY, Hosted.LIST, "initialLevel=1");
        hosted.awaitTree(applet.canvas);
        // The lambda posts a SCROLL_ABSOLUTE event with the vertical bar as target; assertFolds
        // runs it on the event thread and then expects ty to be 36.
        hosted.assertFolds(applet.canvas,
                v -> applet.scroll.postEvent(new Event(applet.scroll.vert, Event.SCROLL_ABSOLUTE, v)));
    }

    @Test
    public void hoverShowsALinkAndAClickFollowsIt() throws Exception {
        FancySitemapViewerAuto applet = open(300, 300, Hosted.BODY, Hosted.LIST, "initialLevel=1",
                "target=main", "SELECTIONBACKGROUND=#008000", "SELECTIONFOREGROUND=#FFFF00");
        hosted.awaitTree(applet.canvas);
        hosted.assertHoverAndFollow(applet.canvas, new Color(0x008000), new Color(0xFFFF00));
    }

    @Test
    public void imageScrollbarsScrollATreeLargerThanTheView() throws Exception {
        FancySitemapViewerAuto applet = open(120, 100, Hosted.BODY, Hosted.LIST, "initialLevel=2",
                "SCROLLBARPOS=LEFT");
        TreeSimpleImage canvas = applet.canvas;
        hosted.awaitTree(canvas);
        ImageScrollbar vert = applet.scroll.vert;
        // Measured against the canvas's parent, the container that holds the canvas here.
        assertTrue("vertical bar on the left", vert.getX() < canvas.getParent().getX());
        // Drag the thumb to the end of the bar, then click above it to page back.
        int bottom = canvas.returnImageSize().height - canvas.getHeight();
        // Each mouse sequence follows a paint of the bar, as a bar on screen is painted before
        // anyone presses it.
        Hosted.paint(vert);
        // Press at y 16, drag to the bar's full height and release: the thumb goes as far down as
        // it can.
        Hosted.mouse(vert, MouseEvent.MOUSE_PRESSED, 5, 16);
        Hosted.mouse(vert, MouseEvent.MOUSE_DRAGGED, 5, vert.getHeight());
        Hosted.mouse(vert, MouseEvent.MOUSE_RELEASED, 5, vert.getHeight());
        assertEquals(bottom, canvas.ty);
        Hosted.paint(vert);
        // A press at y 2, above the thumb that now sits at the bottom, pages up instead of
        // dragging.
        Hosted.mouse(vert, MouseEvent.MOUSE_PRESSED, 5, 2);
        // The bar maps pixels to values, so a page may come out one short.
        int page = (int) (canvas.getHeight() * 0.9);
        assertTrue("one page up", canvas.ty <= bottom - page && canvas.ty >= bottom - page - 1);
        Hosted.assertOffsetsStayInside(canvas, applet.scroll, applet.scroll.horz, vert);
        // The value that the panel sets on a bar holds before the bar's thumb is drawn again.
        Hosted.paint(vert);
        // A one-element array, since the lambda cannot assign a local.
        int[] value = new int[1];
        EventQueue.invokeAndWait(() -> {
            // The value is read right after the resize, before the bar is painted again.
            applet.scroll.resizeScrollbars();
            value[0] = vert.getValue();
        });
        assertEquals(canvas.ty, value[0]);
    }

    @Test
    public void lookParametersReachTheCanvasAndTheFrame() throws Exception {
        FancySitemapViewerAuto applet = open(300, 300, Hosted.LOOK_BODY, Hosted.LIST, Hosted.LOOK[0],
                Hosted.LOOK[1], Hosted.LOOK[2], "FRAMECOLOR=#304860", "BUTTONCOLOR=#A0B0C0");
        hosted.assertLook(applet.canvas);
        // FRAMECOLOR becomes the scroll panel's background, and BUTTONCOLOR must show in the
        // top-left 10 by 40 pixels of the painted vertical bar.
        assertEquals(new Color(0x304860), applet.scroll.getBackground());
        assertTrue(Hosted.has(Hosted.paint(applet.scroll.vert), new Color(0xA0B0C0), 0, 0, 10, 40));
    }

    @Test
    public void iconParametersAndLinkImagesReachTheCanvas() throws Exception {
        FancySitemapViewerAuto applet = open(300, 300, Hosted.BODY, Hosted.ICON_LIST, Hosted.ICONS);
        hosted.assertIcons(applet.canvas);
        assertNull(applet.closeFolder);
    }

    @Test
    public void malformedInitialLevelAndFontFallBack() throws Exception {
        FancySitemapViewerAuto applet = open(300, 300, Hosted.BODY, Hosted.LIST, Hosted.FALLBACK);
        hosted.assertFallsBack(applet.canvas);
    }

    @Test
    public void fontFromString() {
        // The applet is only constructed, never started: the parser needs no host.
        Hosted.assertFontFromString(new FancySitemapViewerAuto()::getFontFromString);
    }

    @Test
    public void preferredImageSizeFitsThirtyByTwenty() {
        // 60 by 20 scales by the smaller of 30/60 and 20/20, which is 0.5, to 30 by 10; 20 by 40
        // scales by 20/40 to 10 by 20.
        assertEquals(new Dimension(30, 10), FancySitemapViewerAuto.getPreferredImageSize(60, 20));
        assertEquals(new Dimension(10, 20), FancySitemapViewerAuto.getPreferredImageSize(20, 40));
    }
}
