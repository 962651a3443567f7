/*
 * Shows the main menu, a vertical list of three sprite items with wrap-around selection, and a
 * full-screen preview image reached from the third item. state picks which draw and key handlers
 * render and update call. The preview image is loaded when the preview opens and unloaded when key
 * 57 leaves it, so it is only held while it is shown.
 */
package app.test;

import javax.microedition.lcdui.Graphics;

public class MenuFrame extends GameState {

    public int state; // 0 = menu, 1 = preview

    /**
     * Static, so the highlighted item is kept across instances of this screen; it always stays in
     * 0..2.
     */
    public static int selectedIndex = 0;
    
    public final byte[] getRequiredResources() {
        return new byte[]{
            GameConfig.uiSprites,
            GameConfig.softKeyLabels,
            GameConfig.uiImage,
            GameConfig.uiFrames,
            GameConfig.menuGraphics,
            GameConfig.menuItems};
    }

    public final void enter() {
        // Reloads the preview image if the screen is entered while still in preview mode, because
        // drawPreview reads it straight from the resource table.
        if (state == 1) openPreview();
    }

    public final void render(Graphics graphics) {
        if (state == 0) drawMenu(graphics);
        else if (state == 1) drawPreview(graphics);
    }

    public final void update() {
        if (state == 0) handleMenuKeys();
        else if (state == 1) handlePreviewKeys();
    }

    public final void drawMenu(Graphics g) {
        Engine.resetClip(g);

        g.setColor(69, 66, 156);
        g.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);

        int logoWidth = Engine.frameWidth(GameConfig.menuLogoFrame);
        int logoX = (Engine.screenWidth - logoWidth) / 2;
        Engine.drawFrame(g, GameConfig.menuLogoFrame, logoX, 0, false, false);

        int menuStartY = Engine.frameHeight(GameConfig.menuLogoFrame)
                + 4 + (Engine.screenHeight - 25);
        int centerY = menuStartY / 2 - 22;
        // Item i is drawn at centerY + i * 15, passing i and, for the selected item only, 1
        // instead of 0.
        for (int i = 0; i < 3; i++) {
            Engine.drawSprite(g, GameConfig.menuItems,
                    Engine.screenWidth / 2,
                    centerY + i * 15,
                    i,
                    i == selectedIndex ? 1 : 0,
                    false, false);
        }

        Engine.drawSprite(g, GameConfig.softKeyLabels, 1, Engine.screenHeight - 25, 0, 0, false, false);
        Engine.drawSprite(g, GameConfig.softKeyLabels, Engine.screenWidth - 86, Engine.screenHeight - 25, 0, 5, false, false);
    }

    public final void handleMenuKeys() {
        // Keys 63 and 114 move up and keys 62 and 120 move down, each wrapping: moving up from 0
        // gives -1, which becomes 2.
        if (Engine.keys[63] || Engine.keys[114]) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = 2; // wrap to bottom
            }
        }
        if (Engine.keys[62] || Engine.keys[120]) {
            selectedIndex++;
            if (selectedIndex >= 3) {
                selectedIndex = 0; // wrap to top
            }
        }

        // Indexes 0 and 1 hand control to other screens; index 2 stays here and switches to the
        // preview.
        if (Engine.keys[58]) {
            switch (selectedIndex) {
                case 0:
                    Engine.canvas.switchState((byte) 1);
                    break;
                case 1:
                    Engine.canvas.switchState((byte) 2);
                    break;
                case 2:
                    state = 1;
                    openPreview();
                    break;
            }
        }

        if (Engine.keys[57]) {
            Engine.quit();
        }
    }

    private void openPreview() {
        ResourceManager.loadResource(GameConfig.infoImage); // preview
    }

    public final void drawPreview(Graphics g) {
        Engine.resetClip(g);

        ImageResource previewImg = (ImageResource) ResourceManager.resources[GameConfig.infoImage];
        g.drawImage(previewImg.image, 0, 0, Graphics.LEFT | Graphics.TOP);
        Engine.drawSprite(g, GameConfig.softKeyLabels, Engine.screenWidth - 86, Engine.screenHeight - 25, 0, 1, false, false);
    }

    public final void handlePreviewKeys() {
        if (Engine.keys[57]) {
            state = 0;
            ResourceManager.unloadResource(GameConfig.infoImage);
        }
    }
}
