/*----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
* definiert eine Spinne und speichert Bewegungshinweise
*---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------*/
public class Dangler {
	/**
	 * The thread hangs from originX, originY; baseX sits 16 left of it so getCenterX lines up with
	 * the anchor when not swinging.
	 */
	private int originX, originY;
	private int baseX, y;
	private int targetY;
	/**
	 * sway is the swing amplitude whose sign gives the current direction; swingOffset is the
	 * present horizontal displacement.
	 */
	private int sway;
	private int speed;
	private int swingOffset;
	private int lastX, lastY;
	private int state = 1;
	private int count = 0;

	public Dangler(int x, int y) {
		originX = x;
		originY = y;
		baseX = originX - 16;
		this.y = originY;
		sway = 0;
		swingOffset = 0;
	}

	public final void drawThread() {
		Spider.currentGraphics.setColor(120, 180, 180);
		Spider.currentGraphics.drawLine(originX, originY, baseX + 16 + swingOffset, y + 16);
	}

	public final void drawLegs() {
		Spider.currentGraphics.setColor(0);
		// Leg arcs stretch by lastY - y, so they lengthen while the body is moving; the shadow
		// version sets lastY = y first, giving fixed heights.
		Spider.currentGraphics.drawArc((baseX - 4) + swingOffset, y + 16, 20, (lastY - y) + 18, 90, 70);
		Spider.currentGraphics.drawArc(baseX + 0 + swingOffset, y + 20, 20, (lastY - y) + 20, 90, 90);
		Spider.currentGraphics.drawArc(baseX + 15 + swingOffset, y + 16, 20, (lastY - y) + 18, 90, -70);
		Spider.currentGraphics.drawArc(baseX + 13 + swingOffset, y + 20, 20, (lastY - y) + 20, 90, -90);
	}

	public final void drawShadowLegs() {
		lastY = y;
		Spider.currentGraphics.setColor(100, 100, 100);
		Spider.currentGraphics.drawArc((baseX - 4) + swingOffset, y + 16, 20, (lastY - y) + 18, 90, 70);
		Spider.currentGraphics.drawArc(baseX + 0 + swingOffset, y + 20, 20, (lastY - y) + 20, 90, 90);
		Spider.currentGraphics.drawArc(baseX + 15 + swingOffset, y + 16, 20, (lastY - y) + 18, 90, -70);
		Spider.currentGraphics.drawArc(baseX + 13 + swingOffset, y + 20, 20, (lastY - y) + 20, 90, -90);
	}

	public void update() {
		lastX = baseX;
		// lastY is y minus the previous step, recording where the body was before the last move.
		lastY = y - speed;
		speed = 0;
		if (targetY > y) {
			speed = 4;
			move();
		} else if (targetY < y) {
			speed = -4;
			move();
		}
		// Each reversal shrinks the amplitude by one, e.g. sway 3 swings the offset to 4, back to
		// -3, out to 2, then it is centred at 0.
		if (Math.abs(sway) > 0) {
			if (sway > 0) {
				swingOffset++;
				if (swingOffset > sway) {
					sway--;
					if (sway != 0)
						sway = -sway;
				}
			}
			if (sway <= 0) {
				swingOffset--;
				if (swingOffset < sway) {
					sway++;
					if (sway != 0)
						sway = -sway;
				}
			}
			if (sway == 0)
				swingOffset = 0;
		}
		if (state == 2) {
			// A dangler in state 2 that climbs to y 52 or above sets sound 2, returns to state 1
			// and bumps count.
			if (getY() <= 52) {
				Spider.soundPending[2] = true;
				state = 1;
				count++;
			}
		}
	}

	public final void move() {
		// Vertical movement is held back while the swing amplitude is above 2.
		if (Math.abs(sway) <= 2)
			y += speed;
	}

	public final void setTargetY(int y) {
		targetY = y;
	}

	public final int getX() {
		return baseX + swingOffset;
	}

	public final int getY() {
		return y;
	}

	public final int getCenterX() {
		return baseX + 16 + swingOffset;
	}

	public final int getBottom() {
		// The bottom includes the current step, giving where it will be after moving.
		return (y + 12) + speed;
	}

	public void setSway(int s) {
		// The sign of the current sway is kept, and a sway of zero stores -s.
		if (sway > 0)
			sway = s;
		else
			sway = -s;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int s) {
		state = s;
	}

	public final int getCount() {
		return count;
	}

	public final void setY(int newY) {
		y = newY;
	}
}
