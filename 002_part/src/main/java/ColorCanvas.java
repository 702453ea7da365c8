/*
 * Fills its whole area with one fixed color; ClientScreen uses it for the border strips around the
 * canvas.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

class ColorCanvas extends Canvas {
    private Color borderColor;
    ColorCanvas(Color bc) {
	borderColor = bc;
	repaint();
    }
    public void paint(Graphics g) {
	g.setColor(borderColor);
	g.fillRect(0,0, size().width, size().height);
    }
}
