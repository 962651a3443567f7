/*
 * Runs one test: a list of tests from the loader, the chosen test's description, then its
 * questions one by one, with the score summed from each picked answer. After that come a done
 * screen, the result text for the total and an optional save to the "result_test" record store.
 * state selects the draw and update methods, and each move into a state first lays out listView or
 * textView, which those screens share. nextState remembers which screen help returns to, and
 * finished blocks a second save. A saved record holds a timestamp title, the loaded test id and
 * the score, the layout that ResultFrame reads back.
 */
package app.test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import app.test.MapLoader.QuestionItem;

public class TestFrame extends GameState {

    /**
     * Sub-state, as the switches below number it: 0 shows the test list, 1 the description, 2 the
     * questions, 3 the help image, 4 the done screen, 5 the result, 6 the saved notice.
     */
    public int state = 0; // 0-list,1-description,2-question,3-help,4-done,5-result,6-saved
    /**
     * The sub-state that key 57 on the help screen returns to; it is set to 2 or 4 before help
     * opens.
     */
    public int nextState = 2;
    public MapLoader loader = new MapLoader();
    public Menu listView = new Menu();
    public TextPanel textView = new TextPanel();
    /**
     * Zero-based index into loader.entry.questions of the question shown; it also equals the
     * number of questions answered so far.
     */
    public int questionIndex = 0;
    /**
     * Sum of the scores of the chosen answers, passed to lookupLabel to get the result text.
     */
    public int score = 0;
    public String resultText;
    public String titleText = "";
    public String prefixText = "";
    public String suffixText = "";
    public boolean finished = false;

    public final byte[] getRequiredResources() {
        return new byte[]{
            GameConfig.uiImage,
            GameConfig.uiFrames,
            GameConfig.normalFont,
            GameConfig.boldFont,
            GameConfig.uiSprites,
            GameConfig.testGraphics,
            GameConfig.softKeyLabels,
            GameConfig.resultSavedFrame,
            GameConfig.testDoneFrame,
            GameConfig.testTexts,};
    }

    public final void enter() {
        loader.init();
        listView.itemFont = GameConfig.normalFont;
        listView.selectedFont = GameConfig.boldFont;
        listView.scrollBar = new ScrollBar(GameConfig.scrollUpFrame, GameConfig.scrollDownFrame);
        listView.iconId = GameConfig.listIconFrame;
        textView.setFont(GameConfig.normalFont);
        textView.scrollBar = new ScrollBar(GameConfig.scrollUpFrame, GameConfig.scrollDownFrame);
        // The two fields of the test texts resource frame the question number in each question
        // header.
        prefixText = GameConfig.getField(((TextResource) ResourceManager.resources[GameConfig.testTexts]).text, 0) + " ";
        suffixText = " " + GameConfig.getField(((TextResource) ResourceManager.resources[GameConfig.testTexts]).text, 1) + " ";
        layoutTestList();
    }

    public final void render(Graphics g) {
        g.setColor(69, 66, 156);
        g.fillRect(0, 0, Engine.screenWidth, Engine.screenHeight);
        switch (state) {
            case 0:
                drawList(g);
                break;
            case 1:
                drawDescription(g);
                break;
            case 2:
                drawAnswers(g);
                break;
            case 3:
                drawHelp(g);
                break;
            case 4:
                drawEnd(g);
                break;
            case 5:
                drawResult(g);
                break;
            case 6:
                drawSaved(g);
                break;
        }
    }

    public final void update() {
        switch (state) {
            case 0:
                updateList();
                break;
            case 1:
                updateDescription();
                break;
            case 2:
                updateAnswers();
                break;
            case 3:
                updateHelp();
                break;
            case 4:
                updateEnd();
                break;
            case 5:
                updateSave();
                break;
            case 6:
                updateSaved();
                break;
        }
        Engine.clearKeys();
    }

    private void layoutTestList() {
        // The header height covers both title frames plus 4-pixel gaps; 30 pixels are kept at the
        // bottom for the soft-key labels.
        int headerHeight = Engine.frameHeight(GameConfig.testTitleFrame) + 4 + Engine.frameHeight(GameConfig.testSubtitleFrame) + 4;
        int listHeight = Engine.screenHeight - headerHeight - 30;
        listView.setBounds(new Rect(3, headerHeight, Engine.screenWidth - 22, listHeight));
        listView.setItems(loader.names);
        listView.scrollBar.layout();
    }

    private void drawList(Graphics g) {
        Engine.drawFrame(g, GameConfig.testTitleFrame, 2, 1, false, false);
        Engine.drawFrame(g, GameConfig.testSubtitleFrame, 34, 11, false, false);
        listView.paint(g);
        Engine.drawSprite(g, GameConfig.softKeyLabels, 1, Engine.screenHeight - 25, 0, 0, false, false);
        Engine.drawSprite(g, GameConfig.softKeyLabels, Engine.screenWidth - 86, Engine.screenHeight - 25, 0, 1, false, false);
    }

    private void updateList() {
        listView.update();
        // The list position is used as the test index for loadEntry, so the order of loader.names
        // must match the loader's entry numbering.
        if (Engine.keys[58]) {
            // Load the chosen entry
            loader.loadEntry(listView.selectedIndex);

            state = 1;
            layoutDescription();
        }

        if (Engine.keys[57]) {
            Engine.canvas.switchState((byte) 0);
        }
    }

    private void layoutDescription() {
        // Leaves room for the title frame and for the test title drawn below it, measured here
        // with the normal font plus 5 pixels.
        int headerHeight = Engine.frameHeight(GameConfig.testTitleFrame) + 4 + (Engine.measureTextHeight(loader.entry.title, GameConfig.normalFont) + 5) + 4;
        int listHeight = Engine.screenHeight - headerHeight - 30;
        textView.setBounds(new Rect(3, headerHeight, Engine.screenWidth - 22, listHeight));
        textView.setText(loader.entry.description);
    }

    private void drawDescription(Graphics g) {
        Engine.drawFrame(g, GameConfig.testTitleFrame, 2, 1, false, false);
        Engine.drawTextCentered(g, loader.entry.title, Engine.screenWidth / 2, 15, GameConfig.boldFont);
        textView.paint(g);
        Engine.drawSprite(g, GameConfig.softKeyLabels, 1, Engine.screenHeight - 25, 0, 2, false, false);
        Engine.drawSprite(g, GameConfig.softKeyLabels, Engine.screenWidth - 86, Engine.screenHeight - 25, 0, 1, false, false);

    }

    private void updateDescription() {
        textView.update();
        if (Engine.keys[58]) {
            state = 2;
            startAnswers(); // show first question
        }

        if (Engine.keys[57]) {
            state = 0;
            layoutTestList();
        }
    }

    /**
     * Resets the counters so that a test taken again starts from the first question with a zero
     * score.
     */
    private void startAnswers() {
        questionIndex = 0;
        score = 0;
        layoutAnswers();
    }

    /**
     * Builds the header and the answer list of the question at questionIndex.
     */
    private void layoutAnswers() {
        // For question index 0 of five, titleText is field 0, a space, 1, a space, field 1, a
        // space, 5, a colon, a line break and the question text.
        titleText = prefixText + (questionIndex + 1) + suffixText + loader.entry.questions.size() + ":\n" + ((QuestionItem) loader.entry.questions.elementAt(questionIndex)).text;
        int titleHeight = Engine.measureTextHeight(titleText, GameConfig.normalFont);
        int yOffset = titleHeight + 8;
        // A header taller than two thirds of the screen would leave almost no list, so the list is
        // pinned at y 70 instead.
        if (yOffset > Engine.screenHeight - (Engine.screenHeight / 3)) {
            yOffset = 70;
        }
        // On a 208-pixel screen the pin applies once yOffset passes 139, and the list is then 208
        // - 70 - 30 = 108 pixels high.
        int listHeight = Engine.screenHeight - yOffset - 30;
        listView.setBounds(new Rect(3, yOffset, Engine.screenWidth - 22, listHeight));
        // Options and scores of a question are matched by index: the list item chosen selects the
        // score that updateAnswers adds.
        Vector answers = ((QuestionItem) loader.entry.questions.elementAt(questionIndex)).options;
        listView.setItems(answers);
        listView.scrollBar.layout();
    }

    private void drawAnswers(Graphics g) {
        // Drawn with the normal font, the same font layoutAnswers measured the header with.
        Engine.drawText(g, titleText, 3, 3, GameConfig.normalFont);
        listView.paint(g);
        Engine.drawSprite(g, GameConfig.softKeyLabels, 1, Engine.screenHeight - 25, 0, 6, false, false);
        Engine.drawSprite(g, GameConfig.softKeyLabels, Engine.screenWidth - 86, Engine.screenHeight - 25, 0, 5, false, false);
    }

    private void updateAnswers() {
        listView.update();
        // number keys pick an answer directly
        int numberIndex = -1;
        // Keys 113 to 121 map to answers 0 to 8; if several are set at once, the last key checked
        // wins.
        if (Engine.keys[113]) {
            numberIndex = 0;
        }
        if (Engine.keys[114]) {
            numberIndex = 1;
        }
        if (Engine.keys[115]) {
            numberIndex = 2;
        }
        if (Engine.keys[116]) {
            numberIndex = 3;
        }
        if (Engine.keys[117]) {
            numberIndex = 4;
        }
        if (Engine.keys[118]) {
            numberIndex = 5;
        }
        if (Engine.keys[119]) {
            numberIndex = 6;
        }
        if (Engine.keys[120]) {
            numberIndex = 7;
        }
        if (Engine.keys[121]) {
            numberIndex = 8;
        }
        Vector scores = ((QuestionItem) loader.entry.questions.elementAt(questionIndex)).scores;
        // A number beyond this question's answers is ignored. A valid one selects that item and
        // sets key 59, so the confirm branch below takes it in this same update.
        if (numberIndex >= 0 && numberIndex < scores.size()) {
            listView.setSelected(numberIndex);
            Engine.keys[59] = true;
        }

        if ((Engine.keys[59]) || (Engine.keys[58])) {
            int selectedSlot = listView.selectedIndex;
            // Adds the score of the highlighted answer; after the last question the done screen
            // follows, otherwise the next question is laid out.
            score += ((Integer) scores.elementAt(selectedSlot)).intValue();
            questionIndex++;
            if (questionIndex >= loader.entry.questions.size()) {
                state = 4;
                showResult();
            } else {
                layoutAnswers();
            }
        }
        if (Engine.keys[57]) {
            // Help opened from a question comes back to that same question, whose layout is left
            // unchanged.
            nextState = 2;
            state = 3;
            openHelp();
        }
    }

    /**
     * Loads the help image on demand; updateHelp unloads it on either exit.
     */
    private void openHelp() {
        ImageResource img = (ImageResource) ResourceManager.resources[GameConfig.helpImage];
        if (!img.isLoaded()) {
            img.load();
        }
    }

    private void drawHelp(Graphics g) {
        ImageResource img = (ImageResource) ResourceManager.resources[GameConfig.helpImage];
        // If the image is not loaded, only the soft-key labels are drawn.
        if (img.isLoaded()) {
            g.drawImage(img.image, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
        Engine.drawSprite(g, GameConfig.softKeyLabels, 1, Engine.screenHeight - 25, 0, 3, false, false);
        Engine.drawSprite(g, GameConfig.softKeyLabels, Engine.screenWidth - 86, Engine.screenHeight - 25, 0, 4, false, false);
    }

    private void updateHelp() {
        // Key 58 abandons the test and returns to the test list; key 57 goes back to the screen
        // recorded in nextState.
        if (Engine.keys[58]) {
            ImageResource img = (ImageResource) ResourceManager.resources[GameConfig.helpImage];
            if (img.isLoaded()) {
                img.unload();
            }
            state = 0;
            layoutTestList();
            // Leaving help that the done screen opened ends the pause that showResult set.
            Engine.setPaused(false);
        }
        if (Engine.keys[57]) {
            ImageResource img = (ImageResource) ResourceManager.resources[GameConfig.helpImage];
            if (img.isLoaded()) {
                img.unload();
            }
            state = nextState;
        }
    }

    private void showResult() {
        // Runs both when the last question is answered and again when the done screen moves to
        // state 5. Each run rebuilds the text, pauses the engine and clears finished.
        int headerHeight = Engine.measureTextHeight(loader.entry.title, GameConfig.normalFont);
        int topY = 10 + headerHeight + 8;
        int detailHeight = Engine.screenHeight - topY - 30;
        textView.setBounds(new Rect(3, topY, Engine.screenWidth - 22, detailHeight));
        resultText = loader.lookupLabel(score);
        // A null label for the score is replaced by a fixed text.
        if (resultText == null) {
            resultText = "Unknown result";
        }
        textView.setText(resultText);
        Engine.setPaused(true);
        finished = false;
    }

    private void drawResult(Graphics g) {
        Engine.drawFrame(g, GameConfig.testTitleFrame, 2, 1, false, false);
        Engine.drawTextCentered(g, loader.entry.title, Engine.screenWidth / 2, 15, GameConfig.boldFont);
        textView.paint(g);
        // Once the result is saved, the save label is hidden because key 58 no longer does
        // anything here.
        if (!finished) {
            Engine.drawSprite(g, GameConfig.softKeyLabels, 1, Engine.screenHeight - 25, 0, 8, false, false);
        }
        Engine.drawSprite(g, GameConfig.softKeyLabels, Engine.screenWidth - 86, Engine.screenHeight - 25, 0, 5, false, false);
    }

    private void updateSave() {
        textView.update();
        if (!finished) {
            if (Engine.keys[58]) {
                try {
                    // loadedIndex becomes the test id in the record; ResultFrame passes that id to
                    // getName and loadEntry.
                    int testId = loader.loadedIndex;
                    saveRecord(formatTimestamp(), testId, score);
                    nextState = 5;
                    state = 6;
                    // Set only after saveRecord returns, so a failed save leaves the save key
                    // active; the pause ends either way.
                    finished = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Engine.setPaused(false);
            }
        }
        if (Engine.keys[57]) {
            // Key 57 leaves the result, saved or not, and returns to the test list.
            state = 0;
            layoutTestList();
            Engine.setPaused(false);
        }
    }

    private void drawEnd(Graphics g) {
        Engine.drawFrames(g, GameConfig.testDoneFrame, Engine.screenWidth / 2, Engine.screenHeight / 2);
        Engine.drawSprite(g, GameConfig.softKeyLabels, 1, Engine.screenHeight - 25, 0, 2, false, false);
        Engine.drawSprite(g, GameConfig.softKeyLabels, Engine.screenWidth - 86, Engine.screenHeight - 25, 0, 1, false, false);
    }

    private void updateEnd() {
        // Key 58 shows the result; key 57 opens help, which returns here through nextState 4.
        if (Engine.keys[58]) {
            state = 5; // show the result
            showResult();
        }
        if (Engine.keys[57]) {
            nextState = 4;
            state = 3;
            openHelp();
        }
    }

    private void drawSaved(Graphics g) {
        Engine.drawFrames(g, GameConfig.resultSavedFrame, Engine.screenWidth / 2, Engine.screenHeight / 2);
        Engine.drawSprite(g, GameConfig.softKeyLabels, 1, Engine.screenHeight - 25, 0, 2, false, false);
    }

    private void updateSaved() {
        // Only key 58 leaves this notice, and it always goes to the test list.
        if (Engine.keys[58]) {
            state = 0;
            layoutTestList();
        }
    }

    private void saveRecord(String title, int testId, int score)
            throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        out.writeUTF(title); // title
        out.writeInt(testId); // Test
        out.writeInt(score); // Score

        // The store is opened for each save and closed in finally even if addRecord throws; the
        // field order above matches what ResultFrame reads.
        RecordStore rs = RecordStore.openRecordStore("result_test", true);
        try {
            int recordId = rs.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
            System.out.println("Add new Record id = " + recordId);
        } finally {
            rs.closeRecordStore();
        }
    }

    /**
     * Builds "dd.mm.yyyy - hh:mm:ss" with the hour on the 24-hour clock.
     */
    private String formatTimestamp() {
        Calendar calendar = Calendar.getInstance();

        String day = "" + calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, hence the +1. The day, month and time parts below are
        // padded to two digits, so a month value of 2 becomes 03 and an hour of 9 becomes 09,
        // while the year is left as it is.
        String month = "" + (calendar.get(Calendar.MONTH) + 1);
        String year = "" + calendar.get(Calendar.YEAR);
        String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
        String minute = "" + calendar.get(Calendar.MINUTE);
        String second = "" + calendar.get(Calendar.SECOND);

        if (day.length() == 1) {
            day = "0" + day;
        }
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        if (minute.length() == 1) {
            minute = "0" + minute;
        }
        if (second.length() == 1) {
            second = "0" + second;
        }

        return day + "." + month + "." + year + " - " + hour + ":" + minute
                + ":" + second;
    }
}
