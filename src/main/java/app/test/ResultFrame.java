/*
 * Shows saved test results from the "result_test" record store at three levels: tests that have at
 * least one result, the results of the chosen test, and one result's detail with a delete key.
 * Each record holds a UTF title, an int test id and an int score, in the order
 * TestFrame.saveRecord writes them. names and recordIds are parallel vectors rebuilt by
 * loadRecordList or loadRecordListByTest, and selectedIndex indexes both. enter opens the store,
 * which stays open until leaveToMenu closes it.
 */
package app.test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ResultFrame extends GameState {

    /**
     * 0 lists tests, 1 lists the results of selectedTestId, 2 shows one result; render draws 0 and
     * 1 the same way, while update sends them to updateList and updateDetails.
     */
    public int state = 0;

    public Menu listView = new Menu();
    public TextPanel detailView = new TextPanel();
    public MapLoader loader = new MapLoader();
    public int selectedIndex = 0;
    private String title;
    private int headerHeight;
    private int titleHeight;
    private RecordStore recordStore;
    /**
     * In the test list each element is an Integer test id; in the filtered list each is the
     * record's title string. Elements are always added in pairs with recordIds, so both vectors
     * have the same length.
     */
    private Vector names;
    /**
     * Record ids, as Integers, parallel to names.
     */
    private Vector recordIds;
    public int selectedTestId;


    public final byte[] getRequiredResources() {
        return new byte[]{
            GameConfig.uiImage,
            GameConfig.uiFrames,
            GameConfig.normalFont,
            GameConfig.boldFont,
            GameConfig.uiSprites,
            GameConfig.softKeyLabels
        };
    }
    
    /**
     * Keeps only the first record seen for each test id, so the list has one entry per test. For
     * example, records with test ids 2, 5, 2 give names [2, 5] and the record ids of the first two
     * records. A record that fails to parse is skipped.
     */
    public final void loadRecordList() throws RecordStoreException {
        names = new Vector();
        recordIds = new Vector();

        RecordEnumeration enumeration =
                recordStore.enumerateRecords(null, null, false);

        while (enumeration.hasNextElement()) {
            try {
                int id = enumeration.nextRecordId();
                byte[] data = recordStore.getRecord(id);
                DataInputStream in =
                        new DataInputStream(new ByteArrayInputStream(data));

                String testTitle = in.readUTF();                      
                // Boxed so that Vector.contains compares ids by value through Integer.equals.
                Integer testId   = new Integer(in.readInt());
                int score = in.readInt();
                System.out.println(" " + testTitle + " " + testId + " " + score);
                in.close();
                if (names.contains(testId)) {
                    continue;
                }
                names.addElement(testId);
                recordIds.addElement(new Integer(id));
            } catch (IOException e) {
                continue;
            }
        }
    }
    
       /**
        * Collects every record whose test id equals selectedTestId and stores its title. Any
        * exception stops the scan and leaves the vectors holding what was read so far.
        */
       public final void loadRecordListByTest() throws RecordStoreException {
        names = new Vector();
        recordIds = new Vector();

        try {
            RecordEnumeration enumeration =
                    recordStore.enumerateRecords(null, null, false);

            while (enumeration.hasNextElement()) {
                int id = enumeration.nextRecordId();
                byte[] data = recordStore.getRecord(id);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));

                String title = in.readUTF();
                int testId = in.readInt();
                in.readInt(); // score
                in.close();

                if (testId != selectedTestId) {
                    continue;
                }

                names.addElement(title);
                recordIds.addElement(new Integer(id));
            }
        } catch (Exception e) {
            System.out.println("Exception in ResultFrame.loadRecordListByTest() : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns a reader over the raw record bytes; the fields must be read in stored order: UTF
     * title, int test id, int score.
     */
    public final DataInputStream openRecordStream(int recordId) throws RecordStoreException {
        byte[] data = recordStore.getRecord(recordId);
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    public final void enter() {

        try {
            // Created if absent; the handle stays in recordStore until leaveToMenu closes it. If
            // opening fails, only the stack trace is printed.
            recordStore = RecordStore.openRecordStore("result_test", true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }


        loader.init();
        listView.itemFont = GameConfig.normalFont;
        listView.selectedFont = GameConfig.boldFont;
        listView.scrollBar = new ScrollBar(GameConfig.scrollUpFrame, GameConfig.scrollDownFrame);
        listView.iconId = GameConfig.listIconFrame;

        detailView.setFont(GameConfig.normalFont);
        detailView.scrollBar = new ScrollBar(GameConfig.scrollUpFrame, GameConfig.scrollDownFrame);


        refreshList();
    }
    
               private void refreshList() {
        try {
            headerHeight = Engine.frameHeight(GameConfig.resultsTitleFrame);

            loadRecordList();

            // The list sits 3 pixels below the header and leaves 30 pixels at the bottom for the
            // soft-key labels. With a screen 208 pixels high and a 20-pixel header, topY is 23 and
            // the list height is 155.
            int topY = Engine.frameHeight(GameConfig.resultsTitleFrame) + 3;
            int listHeight = Engine.screenHeight - topY - 30;

            listView.setBounds(new Rect(3, topY,
                    Engine.screenWidth - 22,
                    listHeight));

            Vector testNames = new Vector();
            // Turns each stored test id into its display name through the loader, so the list
            // items match names index for index.
            for (int i = 0; i < names.size(); i++) {
                Object obj = names.elementAt(i);
                if (obj instanceof Integer) {
                    int testId = ((Integer) obj).intValue();
                    testNames.addElement(loader.getName(testId));
                    System.out.println("names[" + i + "] is Integer");
                } else {
                    System.out.println("names[" + i + "] is not Integer");
                }
            }

            listView.setItems(testNames);
            listView.scrollBar.layout();
            listView.setSelected(selectedIndex);
            listView.centered = true;
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }

    }

     private void refreshFilteredList() {
        try {
            headerHeight = Engine.frameHeight(GameConfig.resultsTitleFrame);
            loadRecordListByTest();

            int topY = Engine.frameHeight(GameConfig.resultsTitleFrame) + 3;
            int listHeight = Engine.screenHeight - topY - 30;

            listView.setBounds(new Rect(3, topY,
                    Engine.screenWidth - 22,
                    listHeight));

            // Here names already holds the title strings, so it is handed to the list directly.
            listView.setItems(names);
            listView.scrollBar.layout();
            listView.setSelected(selectedIndex);
            listView.centered = true;
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private void showDetails() {
        try {
            // selectedIndex was copied from the filtered list, so it indexes recordIds as
            // loadRecordListByTest built them.
            int currentId = ((Integer) recordIds.elementAt(selectedIndex)).intValue();
            DataInputStream in = openRecordStream(currentId);

            title = in.readUTF();                      // title
            int testId = in.readInt();                 // test ID
            int score = in.readInt();                  // score
            in.close();

            // Loads the test so that its title can be measured and drawn and the label for this
            // score looked up.
            loader.loadEntry(testId);
            titleHeight = Engine.measureTextHeight(loader.entry.title, GameConfig.normalFont);
            // The detail text starts below the header and the test title, with a 4-pixel gap after
            // each.
            int topY = headerHeight + 4 + titleHeight + 4;
            int detailHeight = Engine.screenHeight - topY - 30;

            detailView.setBounds(new Rect(3, topY,
                    Engine.screenWidth - 22,
                    detailHeight));
            String scoreText = loader.lookupLabel(score);
            detailView.setText(title + "\n\n" + scoreText);

            // Paired with the setPaused(false) calls in updateDelete.
            Engine.setPaused(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void render(Graphics g) {
        g.setColor(69, 66, 156);
        g.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);

        int headerWidth = Engine.frameWidth(GameConfig.resultsTitleFrame);
        int headerX = (Engine.screenWidth - headerWidth) / 2;
        Engine.drawFrame(g, GameConfig.resultsTitleFrame, headerX, 1, false, false);

        switch (state) {
            case 0:
                drawList(g);
                break;
            case 1:
                drawList(g);
                break;
            case 2:
                drawDetails(g);
                break;
        }
    }

    private void drawList(Graphics g) {
        // The left soft-key label is drawn only when the list has something to select.
        if (listView.items != null && listView.items.size() > 0) {
            listView.paint(g);
            Engine.drawSprite(g, GameConfig.softKeyLabels, 1, Engine.screenHeight - 25, 0, 0, false, false);
        }
        Engine.drawSprite(g, GameConfig.softKeyLabels, Engine.screenWidth - 86, Engine.screenHeight - 25, 0, 1, false, false);

    }

    private void drawDetails(Graphics g) {
        Engine.drawTextCentered(g, loader.entry.title,
                Engine.screenWidth / 2, headerHeight + 4, GameConfig.boldFont);

        detailView.paint(g);

        Engine.drawSprite(g, GameConfig.softKeyLabels, 1, Engine.screenHeight - 25, 0, 7, false, false);
        Engine.drawSprite(g, GameConfig.softKeyLabels, Engine.screenWidth - 86, Engine.screenHeight - 25, 0, 1, false, false);
    }

    public final void update() {

        switch (state) {
            case 0:
                updateList();
                break;
            case 1:
                updateDetails();
                break;
            case 2:
                updateDelete();
                break;
        }
        Engine.clearKeys();
    }

    private void updateList() {
        listView.update();
        // Opening a test needs a non-empty list; the element of names at the chosen index is the
        // Integer test id that loadRecordList put there.
        if (Engine.keys[58] && listView.items != null && listView.items.size() > 0) {
            selectedIndex = listView.selectedIndex;
            selectedTestId = ((Integer) names.elementAt(selectedIndex)).intValue();
            state = 1;
            refreshFilteredList();
        }
        if (Engine.keys[57]) {
            leaveToMenu();
        }

    }

    /**
     * Closes the store this screen opened in enter, then goes back to the menu.
     */
    private void leaveToMenu() {
        try {
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
        }
        Engine.canvas.switchState((byte) 0);
    }

    private void updateDetails() {
        listView.update();

        // Key 58 on a result opens its details; key 57 goes back to the list of tests, rebuilt
        // from the store.
        if (Engine.keys[58] && listView.items != null && listView.items.size() > 0) {
            selectedIndex = listView.selectedIndex;
            state = 2;
            showDetails();
        }
        if (Engine.keys[57]) {
            state = 0;
            refreshList();
        }
    }

    /**
     * Key 58 deletes the record shown; key 57 returns to the filtered list without reloading it.
     */
    private void updateDelete() {
        detailView.update();

        if (Engine.keys[58]) {
            try {
                // recordIds still holds the filtered list in which the record was chosen.
                int recordId = ((Integer) recordIds.elementAt(selectedIndex)).intValue();
                recordStore.deleteRecord(recordId);
              
                if (listView.items != null && selectedIndex >= listView.items.size()) {
                    selectedIndex = listView.items.size() - 1;
                }
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
            // After a delete the full list is rebuilt first; if no records remain at all the
            // store is closed and the screen exits to the menu.
            refreshList();
            if (recordIds.size() == 0) {
                leaveToMenu();
            } else {
                // Records remain, so the filtered list for the same test is rebuilt; if that test
                // has none left, the view falls back to the test list.
                refreshFilteredList();        
                if (recordIds.size() == 0) {
                    refreshList();
                    state = 0;
                } else {
                    state = 1;
                }
            }
            Engine.setPaused(false);
        }
        if (Engine.keys[57]) {
            state = 1;
            Engine.setPaused(false);
        }
    }
}
