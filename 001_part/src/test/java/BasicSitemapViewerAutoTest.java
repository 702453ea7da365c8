/*
 * Starts BasicSitemapViewerAuto through Hosted in a fresh folder for each test and passes its
 * canvas and scroll panel to the checks Hosted shares with the other applets' tests. open writes
 * the page, sitemap and icons and starts the applet, and close disposes the host's frame
 * afterwards. The last two tests call the font parser and the icon sizing directly and start
 * nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.event.AdjustmentEvent;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** BasicSitemapViewerAuto's jobs, as the stand-in host starts it, and the rules they rest on. */
public class BasicSitemapViewerAutoTest
{
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();
  /**
   * Stays null in the tests that never call open, hence the check in close.
   */
  private Hosted hosted;

  /**
   * Each param is NAME=VALUE and is split at its first '='.
   */
  private BasicSitemapViewerAuto open(int width, int height, String body, String list, String... params)
   throws Exception
  {
    hosted = new Hosted(dir.getRoot(), "BasicSitemapViewerAuto", width, height, body, list, params);
    return (BasicSitemapViewerAuto) hosted.applet;
  }

  @After
  public void close()
  {
    if (hosted != null)
     hosted.close();
  }

  @Test
  public void loadsTheSitemapAfterTheEvaluationNotice() throws Exception
  {
    BasicSitemapViewerAuto applet = open(300, 300, Hosted.BODY, Hosted.LIST, "initialLevel=2");
    hosted.assertLoads(applet.canvas);
    assertNull("a tree that fits needs no scrollbar", applet.scroll.vert);
    assertNull(applet.scroll.horz);
  }

  @Test
  public void clickInABoxFoldsAndUnfolds() throws Exception
  {
    // At 60 pixels high the tree is taller than the view, so a vertical bar exists for assertFolds
    // to scroll 36 pixels with.
    BasicSitemapViewerAuto applet = open(300, 60, Hosted.BODY, Hosted.LIST, "initialLevel=1");
    hosted.awaitTree(applet.canvas);
    hosted.assertFolds(applet.canvas,
     v -> applet.scroll.postEvent(new Event(applet.scroll.vert, Event.SCROLL_ABSOLUTE, v)));
  }

  @Test
  public void hoverShowsALinkAndAClickFollowsIt() throws Exception
  {
    BasicSitemapViewerAuto applet = open(300, 300, Hosted.BODY, Hosted.LIST, "initialLevel=1",
     "target=main", "SELECTIONBACKGROUND=#008000", "SELECTIONFOREGROUND=#FFFF00");
    hosted.awaitTree(applet.canvas);
    hosted.assertHoverAndFollow(applet.canvas, new Color(0x008000), new Color(0xFFFF00));
  }

  @Test
  public void scrollbarsScrollATreeLargerThanTheView() throws Exception
  {
    // 80 by 60 is smaller than the tree at level 2 both ways, which assertOffsetsStayInside
    // requires.
    BasicSitemapViewerAuto applet = open(80, 60, Hosted.BODY, Hosted.LIST, "initialLevel=2",
     "SCROLLBARPOS=LEFT");
    TreeSimpleImage canvas = applet.canvas;
    hosted.awaitTree(canvas);
    BasicTreePanel scroll = applet.scroll;
    assertTrue("vertical bar on the left", scroll.vert.getX() < canvas.getX());
    // The user drags the thumb to the end: the last rows come into view.
    EventQueue.invokeAndWait(() -> {
      // AWT clamps this to the maximum less the visible amount, which is the thumb's last
      // position.
      scroll.vert.setValue(scroll.vert.getMaximum());
      // Setting the value notifies no listener, so the event a drag would send is dispatched by
      // hand.
      scroll.vert.dispatchEvent(new AdjustmentEvent(scroll.vert, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
       AdjustmentEvent.TRACK, scroll.vert.getValue(), true));
    });
    assertEquals(canvas.returnImageSize().height - canvas.getHeight(), canvas.ty);
    Hosted.assertOffsetsStayInside(canvas, scroll, scroll.horz, scroll.vert);
  }

  @Test
  public void lookParametersReachTheCanvas() throws Exception
  {
    BasicSitemapViewerAuto applet = open(300, 300, Hosted.LOOK_BODY, Hosted.LIST, Hosted.LOOK);
    hosted.assertLook(applet.canvas);
  }

  @Test
  public void iconParametersAndLinkImagesReachTheCanvas() throws Exception
  {
    BasicSitemapViewerAuto applet = open(300, 300, Hosted.BODY, Hosted.ICON_LIST, Hosted.ICONS);
    hosted.assertIcons(applet.canvas);
    // CLOSEFOLDER names missing.png, which is never written, so no image is kept for it.
    assertNull(applet.closeFolder);
  }

  @Test
  public void malformedInitialLevelAndFontFallBack() throws Exception
  {
    BasicSitemapViewerAuto applet = open(300, 300, Hosted.BODY, Hosted.LIST, Hosted.FALLBACK);
    hosted.assertFallsBack(applet.canvas);
  }

  @Test
  public void fontFromString() throws Exception
  {
    Hosted.assertFontFromString(new BasicSitemapViewerAuto()::getFontFromString);
  }

  @Test
  public void preferredImageSizeFitsThirtyByTwenty()
  {
    // The size keeps its shape within 30 by 20: 60 by 20 scales by the smaller of 30/60 and 20/20,
    // which is 0.5, to 30 by 10, and 20 by 40 scales by 20/40 to 10 by 20.
    assertEquals(new Dimension(30, 10), BasicSitemapViewerAuto.getPreferredImageSize(60, 20));
    assertEquals(new Dimension(10, 20), BasicSitemapViewerAuto.getPreferredImageSize(20, 40));
  }
}
