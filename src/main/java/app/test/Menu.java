/*
 * Vertical list of text items drawn inside bounds, with the selected item in its own font and an
 * optional icon. refresh keeps scrollOffset such that the selected item fits within bounds.height,
 * using item heights from measureTextHeight. update moves the selection with wraparound from key
 * flags. setBounds must come before setItems, which reads bounds.height.
 */
package app.test;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Menu {

	public ScrollBar scrollBar = null;

	// Boundary rectangle for the menu.
	public Rect bounds;

	public boolean centered = false;
	public int scrollOffset = 0;

	public byte itemFont = -1;
	public byte selectedFont = -1;
	public int iconId = -1;

	public Vector items = null;
	// Current selected index.
	public int selectedIndex = 0;

	public final void setBounds(Rect _bounds) {
		bounds = _bounds;
		if ( scrollBar != null ) {
			// The scrollbar sits in a 10-pixel column just right of the bounds.
			scrollBar.setBounds(new Rect(bounds.x + bounds.width, bounds.y, 10,
					bounds.height));
		}
	}

	/**
	 * An out-of-range index selects item 0 without refreshing the scroll.
	 */
	public final void setSelected(int index) {
		if ( index >= 0 && index < items.size() ) {
			selectedIndex = index;
			refresh();
		} else selectedIndex = 0;
	}

	public final void setItems(Vector v) {
		items = v;
		selectedIndex = 0;
		refresh();

		// A list shorter than the bounds is centered vertically: 40 pixels of items in a 60-pixel
		// box gives an offset of 10.
		int th = totalHeight(items, itemFont);
		if ( th < bounds.height ) {
			scrollOffset = (bounds.height - th) / 2;
		}
	}

	public static final int totalHeight(Vector v, byte fontId) {
		int res = 0;
		for (int i = 0; i < v.size(); i++) {
			if ( v.elementAt(i) instanceof String ) {
				res += Engine.measureTextHeight((String) v.elementAt(i), fontId);
			}
		}
		return res;
	}

	/**
	 * Bottom of an item, measured from the list top, as the sum of heights up to and including it;
	 * itemStart leaves it out. Both return 0 for an index past the end.
	 */
	public final int itemEnd(int itemIndex) {
		int res = 0;
		if ( items.size() > itemIndex ) {
			for (int i = 0; i <= itemIndex; i++) {
				res += Engine.measureTextHeight((String) items.elementAt(i),
						itemFont);
			}
		}
		return res;
	}

	public final int itemStart(int itemIndex) {
		int res = 0;
		if ( items.size() > itemIndex ) {
			for (int i = 0; i < itemIndex; i++) {
				res += Engine.measureTextHeight((String) items.elementAt(i),
						itemFont);
			}
		}
		return res;
	}

	public final void paint(Graphics g) {

		if ( (items == null) || (items.size() == 0) ) return;

		g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
		
		// Narrows Engine.clipRect to the menu so drawFrame trims glyphs at its edges. It is reset
		// to the full screen after the loop.
		Engine.clipRect.copyFrom(bounds);

		String item;

		int itemY = 0;
		int iconOffset = 0;

		// Draw ITEMS
		for (int i = 0; i < items.size(); i++) {
			item = (String) items.elementAt(i);

			// Icon offset according to icon height.
			iconOffset = iconId >= 0 ? Engine.frameHeight(iconId) + 2 : 0;

			// Check whether decorate the selected item.
			if ( i == selectedIndex ) {

				// Draw selected item.
				if ( centered ) {
					Engine.drawTextCentered(g, item, bounds.x + bounds.width
							/ 2, bounds.y + itemY + scrollOffset, selectedFont);
				} else {
					Engine.drawText(g, item, bounds.x + iconOffset, bounds.y
							+ itemY + scrollOffset, selectedFont);
				}

				// Draw icon using current coordinates.
				if ( iconId >= 0 ) {
					int iconX = bounds.x;
					// Centers the icon on the item's line: a 12-pixel line and an 8-pixel icon
					// place it 2 pixels down. In centered mode a second copy goes at the right
					// edge.
					int iconY = bounds.y
							+ itemY
							+ scrollOffset
							+ (Engine.measureTextHeight((String) items
									.elementAt(i), itemFont) - Engine
									.frameHeight(iconId)) / 2;
					Engine.drawFrame(g, iconId, iconX, iconY, false, false);

					if ( centered ) {
						iconX = bounds.x + bounds.width
								- Engine.frameWidth(iconId);
						Engine.drawFrame(g, iconId, iconX, iconY, false, false);
					}
				}
			} else {
				// Draw not selected item.
				if ( centered ) {
					Engine.drawTextCentered(g, item, bounds.x + bounds.width
							/ 2, bounds.y + itemY + scrollOffset, itemFont);
				} else {
					Engine.drawText(g, item, bounds.x + iconOffset, bounds.y
							+ itemY + scrollOffset, itemFont);
				}
			}
			itemY += Engine.measureTextHeight(item, itemFont);
		}

		Engine.clipRect.set(0, 0, Engine.screenWidth, Engine.screenHeight);
		g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);

		if ( scrollBar != null ) scrollBar.paint(g);
	}

	public final void update() {
		// Move the selection to the previous item.
		if ( Engine.keys[63] || Engine.keys[114] ) {
			selectedIndex--;
			if ( selectedIndex < 0 ) selectedIndex = items.size() - 1;
		}
		// Move the selection down.
		if ( Engine.keys[62] || Engine.keys[120] ) {
			selectedIndex++;
			if ( selectedIndex >= items.size() ) selectedIndex = 0;
		}

		refresh();
	}

	private void refresh() {
		if ( (items == null) || (items.size() == 0) ) return;

		int totalHeight = totalHeight(items, itemFont);
		int currentY = itemStart(selectedIndex);
		int currentEnd = itemEnd(selectedIndex);

		// Check the scrolling.
		if ( scrollOffset + currentY < 0 ) {
			scrollOffset = -currentY;
		}
		if ( scrollOffset + currentEnd > bounds.height ) {
			scrollOffset = bounds.height - itemEnd(selectedIndex);
		}

		// Update current scrollbar.
		if ( scrollBar != null ) {
			scrollBar.range = items.size();
			scrollBar.offset = selectedIndex;
			scrollBar.viewSize = 1;

			scrollBar.refresh();
		}
	}
}
