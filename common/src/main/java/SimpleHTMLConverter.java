import java.awt.Color;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

public class SimpleHTMLConverter {
	static final int IS_TAG1 = 1;
	static final int IS_TAG2 = 2;
	static int nBuffer = 10280, ntypes = 10;
	static String[] typeNames = { "IMAGE", "AUDIO", "VIDEO", "PLAIN_TEXT",
			"FTP", "MAIL", "TELNET", "EXE", "GLOBAL_HTML", "NEWS" };

	WebPage root;

	String HTMLDoc, divider1, divider2;

	Vector imageFiles;

	public String baseURLString;

	private int divider1Length, divider2Length;

	private int[] dividerLengths = new int[2];

	Stack stack;

	SitemapViewer applet;

	Color buttonColor, textColor, linkColor, alinkColor, bgColor, screenColor;

	Image backgroundImage;

	SimpleHTMLConverter(String source, String divider1,
			SitemapViewer applet) {
		// get HTML document from the web
		HTMLDoc = fetchAPage(source);

		this.applet = applet;

		if (HTMLDoc == null) {
			System.out.println("unable to get the source" + source);
			return;
		}

		this.divider1 = divider1;
		// The closing divider is the opening one with "/" after its first char, e.g. "<UL>" gives
		// "</UL>", so it is always one char longer.
		this.divider2 = divider1.substring(0, 1) + "/" + divider1.substring(1);
		this.divider1Length = this.divider1.length();
		this.divider2Length = this.divider1Length + 1;
		this.dividerLengths[0] = this.divider1Length;
		this.dividerLengths[1] = this.divider2Length;

		// create a stack to hold WebPages
		stack = new Stack();
	}

	public boolean convert() {
		// stack is only created once the page has been fetched
		if (stack == null) {
			return false;
		}

		int ij, ijType = -1;
		int k, l, kl = -1, kType = -1;

		// get body tag end position
		int bodyTagStart = indexOfIgnoreCase(HTMLDoc, "<BODY");
		// If no "<BODY" is found, bodyTagStart is -1 and the search starts at index 3.
		int bodyTagEnd = HTMLDoc.indexOf(">", bodyTagStart + 4);

		// get body tag attributes
		getBodyAttributes(HTMLDoc.substring(bodyTagStart + 4, bodyTagEnd));
		if (baseURLString == null)
			baseURLString = applet.getCodeBase().toString();

		// find the next divider1 or divider2
		for (k = bodyTagEnd + 1; k < HTMLDoc.length(); k++)
			if ((kType = matchTags(k)) != 0) {
				kl = k;
				break;
			}

		// if there is no divider1 or divider2, return
		if (k == HTMLDoc.length())
			return false;

		// The first divider after the body must be an opening one, otherwise the tree would close
		// a level it never opened.
		if (kType != IS_TAG1) {
			return false;
		}

		if (kl == -1) {
			return false;
		}

		// create a first WebPage
		root = new WebPage(" ", " ");
		stack.push(root);
		// start right after the body tag
		k = bodyTagEnd + 1;

		// set first pointer to the top of the tree
		WebPage p = root, tmp = root;
		Vector children;
		// find next divider1 or divider2
		for (l = k; l < HTMLDoc.length(); l++) {
			if ((ijType = matchTags(l)) != 0) { // 1: divider1 2:divider2
				// store tag char position
				ij = l;
				// make a HTML string between tags
				String str = HTMLDoc.substring(k, ij);

				children = generatePages(str);

				// if stack is not empty, get the top element
				if (!stack.isEmpty())
					tmp = (WebPage) stack.peek();

				if (children == null) {
					str = plainText(str);
					if (str.trim().compareTo("") != 0) {
						// create a new child wp
						WebPage childEntity = new WebPage();
						// add structure
						childEntity.anchorText = str;
						tmp.addChild(childEntity);
						childEntity.setParent(tmp);
						if (ijType == IS_TAG1)
							stack.push(childEntity);
					} else {
						// if it is divider1, push p. otherwise, don't
						// touch
						if (ijType == IS_TAG1) {
							if (p != null)
								stack.push(p);
						}
					}
				} else {
					tmp.addChildren(children);
					if (ijType == IS_TAG1) {
						// Only the last link of a group becomes parent of the next level.
						stack.push(children.lastElement());
					}
				}

				// top of the tree is pointed by p
				if (ijType == IS_TAG2) {
					p = (WebPage) stack.pop();
				}
				// region of the next tagged string
				k = ij + this.dividerLengths[ijType - 1];
				// l is incremented by the loop, so the search goes on at the char right after the
				// divider, where the next divider may start.
				l = k - 1;
			}
		}

		return true;
	}

	int matchTags(int position) {
		if (HTMLDoc.regionMatches(true, position, divider1, 0, divider1Length))
			return IS_TAG1;
		else if (HTMLDoc
				.regionMatches(true, position, divider2, 0, divider2Length))
			return IS_TAG2;
		else
			return 0;
	}

	/**
	 * Returns null rather than an empty Vector when the text holds no link or text line.
	 */
	Vector generatePages(String str) {
		Vector children = null;
		// find tags in the text
		children = findLinks(this.baseURLString, str);

		if (children.size() == 0) {
			return null;
		}
		return children;
	}

	/**
	 * Splits the text at <BR>, </P>, <LI> and </LI>, then makes one WebPage per line: a link page
	 * if it has "<A", otherwise a text-only page.
	 */
	Vector findLinks(String base, String doc) {
		Vector links = new Vector();
		WebPage p;

		Vector lines = new Vector();
		int i;
		int start = 0;

		// Take only one line for each anchor.
		for (i = 0; i < doc.length(); i++) {
			if (i + 4 <= doc.length()
					&& (doc.substring(i, i + 4).equalsIgnoreCase("<BR>")
							|| doc.substring(i, i + 4)
									.equalsIgnoreCase("</P>") || doc.substring(
							i, i + 4).equalsIgnoreCase("<LI>"))) {
				lines.addElement(doc.substring(start, i));
				// Together with the loop increment this skips one char past the tag; start marks
				// the char right after it.
				i = i + 4;
				start = i;
			}
			if (i + 5 <= doc.length()
					&& (doc.substring(i, i + 5).equalsIgnoreCase("</LI>"))) {
				lines.addElement(doc.substring(start, i));
				i = i + 5;
				start = i;
			}
		}
		String rest = doc.substring(start, doc.length());
		if (rest != null && rest.length() != 0)
			lines.addElement(rest);

		String anchorString;

		Enumeration linesE = lines.elements();
		while (linesE.hasMoreElements()) {
			String line = (String) linesE.nextElement();

			p = null;
			if ((i = indexOfIgnoreCase(line, "<A")) != -1) {
				// Takes from just after "<A" up to "</A>", or to the end of a line that has no "</A>".
				int end = indexOfIgnoreCase(line, "</A>", i);
				anchorString = line.substring(i + 2, end == -1 ? line.length() : end);
				p = getWebPage(base, anchorString);
				if (p != null) {
					links.addElement(p);
				}
			} else {
				String txt = plainText(line.trim());
				if (txt == null || txt.length() == 0)
					continue;
				else {
					p = new WebPage();
					p.URLString = null;
					p.anchorText = txt;
					links.addElement(p);
				}
			}

			if ((i = indexOfIgnoreCase(line, "<IMG")) != -1) {
				if (p != null) {
					// i + 3 starts the "src=" search inside the "<IMG" tag.
					p.anchorImage = getImage(line, i + 3);
					applet.loadImage(p.anchorImage);
				}
			}
		}
		return links;
	}

	String getImage(String p, int i) {
		int j;
		for (j = i; j < p.length(); j++) {
			if (p.regionMatches(true, j, "src=", 0, 4)) {
				return getLinkString(p, j);
			}
		}
		return null;
	}

	WebPage getWebPage(String base, String doc) {
		int i;
		WebPage newPage;

		// The first "href" match, case ignored, is taken as the link.
		String s = "href";

		for (i = 0; i < doc.length(); i++) {
			if (doc.regionMatches(true, i, s, 0, 4)) {
				String link = getLinkString(doc, i + 4);
				String img = getType(doc, i + 4);

				if (link == null)
					return null;
				link = link.trim();
				// Relative links are resolved against the base; null if either is malformed.
				link = toStandard(base, link);

				newPage = new WebPage();
				newPage.URLString = link;
				if (img != null && img.length() > 0)
					newPage.anchorImage = img;

				// The anchor text is what follows the first '>', i.e. after the opening <A ...>
				// tag, with tags removed.
				String str = doc.substring(doc.indexOf('>') + 1, doc.length());
				if (str == null)
					newPage.anchorText = "";
				else {
					newPage.anchorText = plainText(str).trim();
				}
				return newPage;
			}
		}
		return null;
	}

	String getType(String p, int i) {
		int j;
		// The "type=" search stops at the tag's closing '>'.
		for (j = i; j < p.length() - 5; j++) {
			if (p.regionMatches(true, j, "type=", 0, 5))
				return getLinkString(p, j + 4);
			if (p.charAt(j) == '>')
				return null;
		}
		return null;
	}

	/**
	 * Strips tags and collapses each run of whitespace or control chars into one space; "&nbsp;"
	 * becomes a space but a following blank is then dropped.
	 */
	public static String plainText(String str) {
		int length = str.length();
		int i = 0;
		StringBuffer ret = new StringBuffer("");
		char ch;
		boolean space = false;

		final int NO_TAG = 0, IN_TAG = 1;
		int tagStatus = NO_TAG;

		while (i < length) {
			switch (tagStatus) {
			case (NO_TAG):
				ch = str.charAt(i);
				if (ch == '<') {
					tagStatus = IN_TAG;
				} else if (Character.isDefined(ch) && !Character.isSpace(ch)
						&& (ch < 9 || ch > 13)) {
					if (i + 6 <= length
							&& str.substring(i, i + 6).equals("&nbsp;")) {
						ret.append(' ');
						space = true;
						// Together with i++ below this skips the six chars of "&nbsp;".
						i = i + 5;
					} else {
						ret.append(ch);
						space = false;
					}
				} else {
					if (space == false) {
						ret.append(' ');
						space = true;
					}
				}
				break;
			case (IN_TAG):
				ch = str.charAt(i);
				if (ch == '>')
					tagStatus = NO_TAG;
				break;
			}
			i++;
		}

		return ret.toString();
	}

	/**
	 * Returns the text between the first pair of double quotes at or after i, or null if none or
	 * empty; unquoted values are not found.
	 */
	String getLinkString(String p, int i) {
		// q1 stays past the end when no opening quote is found, so null is returned.
		int q1 = p.length(), q2 = 0;

		// The opening quote must lie at least four chars before the end.
		for (int j = i; j < p.length() - 4; j++) {
			if (p.charAt(j) == '"') {
				q1 = j;
				break;
			}
		}
		for (int j = q1 + 1; j < p.length(); j++) {
			if (p.charAt(j) == '"') {
				q2 = j;
				break;
			}
		}
		if (q2 > q1 + 1) {
			return p.substring(q1 + 1, q2);
		} else
			return null;
	}

	void getImageFiles(String str) {
		StringTokenizer tmp = new StringTokenizer(str, ",");
		imageFiles = new Vector();

		while (tmp.hasMoreTokens())
			imageFiles.addElement(tmp.nextToken());
	}

	public String toStandard(String base, String link) {
		if (base == null)
			return null;
		try {
			URL tmp1 = new URL(base);
			URL tmp = new URL(tmp1, link);
			return tmp.toString();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public static String fetchAPage(String source) {
		URL url;
		byte bArray[] = new byte[nBuffer];
		StringBuffer htmlText = new StringBuffer("");
		int i, nread;

		// first check if you can be able to get HTML document.

		try {
			url = new URL(source);
		} catch (MalformedURLException e) {
			System.out.println("IOException e");
			return null;
		}

		// The stream is closed on every way out of the try.
		try (BufferedInputStream is = new BufferedInputStream(url.openStream(), nBuffer)) {

			i = 0;
			while ((nread = is.read(bArray, 0, nBuffer)) != -1) {
				// This deprecated constructor takes each byte as the low 8 bits of a char, so
				// bytes map one to one into chars.
				htmlText.append(new String(bArray, 0, 0, nread));
				// the first chunk must look like HTML
				if (i++ == 0) {
					if (indexOfIgnoreCase(htmlText.toString(), "<HTML>") == -1
							&& indexOfIgnoreCase(htmlText.toString(), "<TITLE>") == -1
							&& indexOfIgnoreCase(htmlText.toString(), "<HEAD") == -1
							&& indexOfIgnoreCase(htmlText.toString(), "<BODY") == -1)
						return null;
				}
			}
		} catch (SecurityException e) {
			System.out.println("Exception e");
			return null;
		} catch (IOException e) {
			System.out.println("IOException e");
			return null;
		}

		return htmlText.toString();
	}

	public static int indexOfIgnoreCase(String str, String str2) {
		// The bound lets the last possible start match; a longer str2 gives -1.
		for (int i = 0; i < str.length() - str2.length() + 1; i++)
			if (str.regionMatches(true, i, str2, 0, str2.length()))
				return i;

		return -1;
	}

	public static int indexOfIgnoreCase(String str, String str2, int from) {
		int i = 0;
		for (i = from; i < str.length() - str2.length() + 1; i++)
			if (str.regionMatches(true, i, str2, 0, str2.length()))
				return i;

		return -1;
	}

	/**
	 * Reads colors and a background image from the body tag attributes.
	 */
	public void getBodyAttributes(String str) {
		int nn = 0;

		while (nn < str.length()) {
			if (str.regionMatches(true, nn, "bgcolor=", 0, 8)) {
				String s = getLinkString(str, nn);
				screenColor = getColorFromHex(s);
				// Skips the name and value length; a value that getLinkString does not find (null)
				// counts as empty.
				nn = nn + 8 + (s == null ? 0 : s.length());
			} else if (str.regionMatches(true, nn, "vlink=", 0, 6)) {
				// The visited-link colour is not used; skipping its name keeps "link=" from
				// matching inside it.
				nn = nn + 6;
			} else if (str.regionMatches(true, nn, "link=", 0, 5)) {
				String s = getLinkString(str, nn);
				linkColor = getColorFromHex(s);
				nn = nn + 5 + (s == null ? 0 : s.length());
			} else if (str.regionMatches(true, nn, "alink=", 0, 6)) {
				String s = getLinkString(str, nn);
				alinkColor = getColorFromHex(s);
				nn = nn + 6 + (s == null ? 0 : s.length());
			} else if (str.regionMatches(true, nn, "text=", 0, 5)) {
				String s = getLinkString(str, nn);
				textColor = getColorFromHex(s);
				nn = nn + 5 + (s == null ? 0 : s.length());
			} else if (str.regionMatches(true, nn, "background=", 0, 11)) {
				String s = getLinkString(str, nn);
				backgroundImage = applet.loadImage(s);
				nn = nn + 11 + (s == null ? 0 : s.length());
			} else
				nn++;
		}
	}

	/**
	 * Accepts "RRGGBB" with optional '#', e.g. "#FF8000" gives (255, 128, 0); null, other lengths
	 * and non-hex digits give null.
	 */
	public static Color getColorFromHex(String str) {
		if (str == null)
			return null;
		if (str.startsWith("#"))
			str = str.substring(1);
		if (str.length() == 6) {
			try {
				int r = Integer.parseInt(str.substring(0, 2), 16);
				int g = Integer.parseInt(str.substring(2, 4), 16);
				int b = Integer.parseInt(str.substring(4, 6), 16);
				return new Color(r, g, b);
			} catch (NumberFormatException e) {
				return null;
			}
		} else
			return null;
	}
}
