/*
 * Stand-in for the browser's applet viewer. JDK 17 has no appletviewer and no browser runs applets
 * here, so this plays the host's part: it reads the first <APPLET> tag of an HTML page and its
 * <PARAM>s, creates the applet class by name, serves it as applet stub and context, frames it at
 * the tag's size and calls init() and start(). With no browser to show them, the status line and
 * showDocument are printed on standard output.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext {
  private static final Pattern APPLET =
      Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern ATTRIBUTE =
      Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");

  private final Map<String, String> tag;
  // Parameter names are kept in lower case: browsers match them without regard to case.
  private final Map<String, String> params = new HashMap<>();
  private final URL documentBase;
  private final URL codeBase;
  /** Every line printed for showStatus and showDocument, in order. */
  public final List<String> printed = Collections.synchronizedList(new ArrayList<>());
  Frame frame;
  private Applet applet;
  private boolean active;

  public AppletHost(File page) throws IOException {
    documentBase = page.getAbsoluteFile().toURI().toURL();
    String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.ISO_8859_1);
    Matcher m = APPLET.matcher(html);
    if (!m.find())
      throw new IOException("no <APPLET> tag in " + page);
    tag = attributes(m.group(1));
    Matcher p = PARAM.matcher(m.group(2));
    while (p.find()) {
      Map<String, String> param = attributes(p.group(1));
      if (param.containsKey("name"))
        params.put(param.get("name").toLowerCase(), param.get("value"));
    }
    String base = tag.getOrDefault("codebase", ".");
    codeBase = new URL(documentBase, base.endsWith("/") ? base : base + "/");
  }

  private static Map<String, String> attributes(String text) {
    Map<String, String> map = new HashMap<>();
    Matcher m = ATTRIBUTE.matcher(text);
    while (m.find()) {
      String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
      map.put(m.group(1).toLowerCase(), value);
    }
    return map;
  }

  /**
   * Creates the applet named by the tag's code, puts it in a frame of the tag's size, calls init()
   * and start() and shows the frame; closing the window ends the program.
   */
  public Applet open() throws ReflectiveOperationException {
    String code = tag.get("code");
    if (code.endsWith(".class"))
      code = code.substring(0, code.length() - ".class".length());
    applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
    frame = new Frame(code);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    // No layout: the applet keeps the size that the tag and the applet give it, as in a page.
    frame.setLayout(null);
    frame.add(applet);
    applet.setStub(this);
    frame.addNotify();
    appletResize(Integer.parseInt(tag.get("width")), Integer.parseInt(tag.get("height")));
    frame.setVisible(true);
    applet.init();
    frame.validate();
    active = true;
    applet.start();
    return applet;
  }

  private void print(String line) {
    System.out.println(line);
    printed.add(line);
  }

  // AppletStub

  public boolean isActive() {
    return active;
  }

  public URL getDocumentBase() {
    return documentBase;
  }

  public URL getCodeBase() {
    return codeBase;
  }

  public String getParameter(String name) {
    return params.get(name.toLowerCase());
  }

  public AppletContext getAppletContext() {
    return this;
  }

  /** The applet takes the size it asks for, and the frame follows. */
  public void appletResize(int width, int height) {
    Insets insets = frame.getInsets();
    applet.setBounds(insets.left, insets.top, width, height);
    frame.setSize(width + insets.left + insets.right, height + insets.top + insets.bottom);
    frame.validate();
  }

  // AppletContext

  public Image getImage(URL url) {
    return Toolkit.getDefaultToolkit().createImage(url);
  }

  public void showStatus(String status) {
    print("status " + status);
  }

  public void showDocument(URL url) {
    print("showDocument " + url);
  }

  public void showDocument(URL url, String target) {
    print("showDocument " + url + " " + target);
  }

  public Applet getApplet(String name) {
    return name.equals(tag.get("name")) ? applet : null;
  }

  public Enumeration<Applet> getApplets() {
    return Collections.enumeration(Collections.singletonList(applet));
  }

  // The applets play no sound and keep no streams.

  public AudioClip getAudioClip(URL url) {
    // A browser's applet viewer returns an AudioClip here, while this stub throws instead.
    throw new UnsupportedOperationException("no audio in this host");
  }

  public void setStream(String key, InputStream stream) {
    // AppletContext keeps a stream under its key for getStream. This stub throws here, and its
    // getStream always returns null.
    throw new UnsupportedOperationException("no streams in this host");
  }

  public InputStream getStream(String key) {
    return null;
  }

  public Iterator<String> getStreamKeys() {
    return Collections.emptyIterator();
  }

  public static void main(String[] args) throws Exception {
    new AppletHost(new File(args[0])).open();
  }
}
